/*
 * Reads an activity id and its expiration time from a JSON reply, along with the errcode and
 * errmsg inherited through BaseData from BaseEntity.
 */
package mp.weixin.component.miniapp.activity;

import mp.weixin.component.miniapp.data.BaseData;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;

/**
 * 动态消息的活动id及其过期时间
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Activity extends BaseData {

    @JsonProperty("activity_id")
    private String activityId;
    /**
     * Kept as a raw long with no unit conversion; a missing key leaves it 0.
     */
    @JsonProperty("expiration_time")
    private long expirationTime;

    public String getActivityId() {
        return activityId;
    }

    public void setActivityId(String activityId) {
        this.activityId = activityId;
    }

    public long getExpirationTime() {
        return expirationTime;
    }

    public void setExpirationTime(long expirationTime) {
        this.expirationTime = expirationTime;
    }

}
