/*
 * Fetches WeChat user statistics for a date range. Both public methods post begin and end dates
 * through datacube and read the list array of the reply; getUserSummary maps each row by hand,
 * while getUserCumulate converts the array directly.
 */
package utils.component.WXpublic;

import java.util.ArrayList;
import java.util.List;

import mp.weixin.component.WXpublic.WeixinMessageException;
import mp.weixin.component.WXpublic.datastatistics.DataStatisticsEnum;
import mp.weixin.component.WXpublic.datastatistics.DataStatisticsParameter;
import mp.weixin.component.WXpublic.datastatistics.UserCumulateEntity;
import mp.weixin.component.WXpublic.datastatistics.UserSummaryEntity;

import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.node.ObjectNode;
import org.codehaus.jackson.type.TypeReference;

import utils.WeiXinUtil;

/**
 * 公众号用户数据统计接口
 */
public class DataStatisticsUtil {

    /**
     * Builds request bodies and converts result rows.
     */
    static final ObjectMapper MAPPER = new ObjectMapper();

    /**
     * 获取用户增减数据
     */
    public static List<UserSummaryEntity> getUserSummary(String accessToken, DataStatisticsParameter param) throws WeixinMessageException {
        List<UserSummaryEntity> summaries = new ArrayList<>();
        // A reply without list iterates as empty, giving an empty result.
        for (JsonNode node : datacube("getusersummary", accessToken, param)) {
            UserSummaryEntity summary = new UserSummaryEntity();
            summary.setRefDate(node.path("ref_date").getTextValue());
            // user_source arrives as an integer and goes through the enum lookup rather than
            // direct conversion.
            summary.setUserSource(DataStatisticsEnum.UserSource.getUserSource(node.path("user_source").getIntValue()));
            summary.setNewUser(node.path("new_user").getIntValue());
            summary.setCancelUser(node.path("cancel_user").getIntValue());
            summaries.add(summary);
        }
        return summaries;
    }

    /**
     * 获取累计用户数据
     */
    public static List<UserCumulateEntity> getUserCumulate(String accessToken, DataStatisticsParameter param) throws WeixinMessageException {
        return MAPPER.convertValue(datacube("getusercumulate", accessToken, param), new TypeReference<List<UserCumulateEntity>>() {
        });
    }

    private static JsonNode datacube(String api, String accessToken, DataStatisticsParameter param) throws WeixinMessageException {
        ObjectNode body = MAPPER.createObjectNode();
        // Dates are passed through exactly as the parameter holds them.
        body.put("begin_date", param.getBeginDate());
        body.put("end_date", param.getEndDate());
        String backStr = WeiXinUtil.httpBackDomStr("https://api.weixin.qq.com/datacube/" + api + "?access_token=" + accessToken, body.toString());
        // Only the list field is returned; any other reply fields are dropped.
        return WeiXinUtil.readValue(backStr, JsonNode.class).path("list");
    }

}
