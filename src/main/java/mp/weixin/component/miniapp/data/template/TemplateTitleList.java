/*
 * Reads template library titles and a total count, plus the errcode and errmsg inherited through
 * BaseData. Each TemplateTitle holds only an id and a title.
 */
package mp.weixin.component.miniapp.data.template;

import java.util.List;

import mp.weixin.component.miniapp.data.BaseData;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;

/**
 * 模板库标题列表
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class TemplateTitleList extends BaseData {

    private List<TemplateTitle> list;
    /**
     * Read from total_count and held apart from list, so nothing here makes it equal list.size().
     */
    @JsonProperty("total_count")
    private int totalCount;

    public List<TemplateTitle> getList() {
        return list;
    }

    public void setList(List<TemplateTitle> list) {
        this.list = list;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    /**
     * 模板库中的一个模板标题
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class TemplateTitle {

        /**
         * The id is kept as a String, matching the id in TemplateKeywordList.
         */
        private String id;
        private String title;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }
    }

}
