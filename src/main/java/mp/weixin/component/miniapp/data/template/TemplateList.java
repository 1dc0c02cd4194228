/*
 * Reads the templates already added to an account, plus the errcode and errmsg inherited through
 * BaseData. Each element of list becomes a Template holding the template id, title, content and
 * example text. Unknown keys are ignored both in the reply and in each element.
 */
package mp.weixin.component.miniapp.data.template;

import java.util.List;

import mp.weixin.component.miniapp.data.BaseData;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;

/**
 * 帐号下已存在的模板列表
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class TemplateList extends BaseData {

    /**
     * No rename is applied, so this reads the list key as it stands. It is null when the key is
     * absent, so check it before iterating.
     */
    private List<Template> list;

    public List<Template> getList() {
        return list;
    }

    public void setList(List<Template> list) {
        this.list = list;
    }

    /**
     * 帐号下的一个模板
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Template {

        @JsonProperty("template_id")
        private String templateId;
        private String title;
        private String content;
        private String example;

        public String getTemplateId() {
            return templateId;
        }

        public void setTemplateId(String templateId) {
            this.templateId = templateId;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getExample() {
            return example;
        }

        public void setExample(String example) {
            this.example = example;
        }
    }

}
