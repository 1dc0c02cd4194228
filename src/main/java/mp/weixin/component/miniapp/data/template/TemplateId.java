/*
 * Reads the template id returned after adding a template, mapped from the template_id key, plus
 * the errcode and errmsg inherited through BaseData. Unknown keys are ignored.
 */
package mp.weixin.component.miniapp.data.template;

import mp.weixin.component.miniapp.data.BaseData;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;

/**
 * 添加到帐号下的模板id
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class TemplateId extends BaseData {

    @JsonProperty("template_id")
    private String templateId;

    public String getTemplateId() {
        return templateId;
    }

    public void setTemplateId(String templateId) {
        this.templateId = templateId;
    }

}
