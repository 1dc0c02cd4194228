/*
 * Holds a response whose JSON "template_list" array binds, through Jackson 1 annotations, to a
 * list of TemplatedLibrary entries, next to the fields inherited from BaseEntity.
 */
package mp.weixin.component.common.mini;

import java.util.List;

import mp.weixin.component.common.mini.templated.TemplatedLibrary;

import org.codehaus.jackson.annotate.JsonProperty;

public class CodeTemplatedLibrary extends BaseEntity {
    /**
     * The JSON key comes from the annotation, not from the field name.
     */
    @JsonProperty("template_list")
    List<TemplatedLibrary> templateList;

    public List<TemplatedLibrary> getTemplateList() {
        return templateList;
    }

    public void setTemplateList(List<TemplatedLibrary> templateList) {
        this.templateList = templateList;
    }
}
