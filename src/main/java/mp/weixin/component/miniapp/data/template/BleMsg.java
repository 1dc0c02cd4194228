/*
 * Gathers what one update to a dynamic message needs: the activity id, the target state and a list
 * of Keyword name and value pairs. Unlike the reply types beside it, it carries no JSON
 * annotations.
 */
package mp.weixin.component.miniapp.data.template;

import java.util.List;

/**
 * 要修改的动态消息：活动id、目标状态与模板参数
 */
public class BleMsg {

    private String activityId;
    //0 未开始，1 已开始
    private int targetState;
    //参数名 member_count、room_limit、path、version_type
    private List<Keyword> parameterList;

    public String getActivityId() {
        return activityId;
    }

    public void setActivityId(String activityId) {
        this.activityId = activityId;
    }

    public int getTargetState() {
        return targetState;
    }

    public void setTargetState(int targetState) {
        this.targetState = targetState;
    }

    public List<Keyword> getParameterList() {
        return parameterList;
    }

    public void setParameterList(List<Keyword> parameterList) {
        this.parameterList = parameterList;
    }

}
