/*
 * Reads one title from the template library together with its keyword list, plus the errcode and
 * errmsg inherited through BaseData. Each entry in keyword_list becomes a KeywordInfo holding a
 * numeric keyword id, a name and an example. Unknown keys are ignored at both levels.
 */
package mp.weixin.component.miniapp.data.template;

import java.util.List;

import mp.weixin.component.miniapp.data.BaseData;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;

/**
 * 模板库某个模板标题下的关键词库
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class TemplateKeywordList extends BaseData {

    /**
     * The title id is a String here, while each keyword id below is an int.
     */
    private String id;
    private String title;
    /**
     * Left null when the reply has no keyword_list key.
     */
    @JsonProperty("keyword_list")
    private List<KeywordInfo> keywordList;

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

    public List<KeywordInfo> getKeywordList() {
        return keywordList;
    }

    public void setKeywordList(List<KeywordInfo> keywordList) {
        this.keywordList = keywordList;
    }

    /**
     * 关键词库中的一个关键词
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class KeywordInfo {

        /**
         * A primitive int, so a missing keyword_id reads 0.
         */
        @JsonProperty("keyword_id")
        private int keywordId;
        private String name;
        private String example;

        public int getKeywordId() {
            return keywordId;
        }

        public void setKeywordId(int keywordId) {
            this.keywordId = keywordId;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getExample() {
            return example;
        }

        public void setExample(String example) {
            this.example = example;
        }
    }

}
