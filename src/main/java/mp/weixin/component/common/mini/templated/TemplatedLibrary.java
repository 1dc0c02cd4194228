/*
 * Adds a template id, read from the template_id JSON key, to the draft fields inherited from
 * TemplatedRaft.
 */
package mp.weixin.component.common.mini.templated;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * 代码模板库中的代码模板，由草稿添加而来
 */
public class TemplatedLibrary extends TemplatedRaft {
	@JsonProperty("template_id")
	private long templateId;

	public long getTemplateId() {
		return templateId;
	}

	public void setTemplateId(long templateId) {
		this.templateId = templateId;
	}

}
