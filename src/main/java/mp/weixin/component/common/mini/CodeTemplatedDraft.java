/*
 * Holds a response whose JSON "draft_list" array binds, through Jackson 1 annotations, to a list
 * of TemplatedRaft entries, alongside the fields inherited from BaseEntity.
 */
package mp.weixin.component.common.mini;

import java.util.List;

import mp.weixin.component.common.mini.templated.TemplatedRaft;

import org.codehaus.jackson.annotate.JsonProperty;

public class CodeTemplatedDraft extends BaseEntity {
    /**
     * The JSON key "draft_list" differs from the Java name, so renaming the field does not change
     * the wire format.
     */
    @JsonProperty("draft_list")
    List<TemplatedRaft> templateList;

    public List<TemplatedRaft> getTemplateList() {
        return templateList;
    }

    public void setTemplateList(List<TemplatedRaft> templateList) {
        this.templateList = templateList;
    }
}
