/*
 * Reads the result of uploading a temporary media item to a mini program: its type, the media_id
 * to use later and the created_at time. It also carries the errcode and errmsg inherited through
 * BaseData.
 */
package mp.weixin.component.miniapp.material;

import mp.weixin.component.miniapp.data.BaseData;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;

/**
 * 小程序临时素材上传结果
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class TempMaterial extends BaseData {

    /**
     * A plain String, so compare it with MediaType.getType() and not with the enum name, since
     * IMAGE maps to the lowercase image.
     */
    private String type;
    @JsonProperty("media_id")
    private String mediaId;
    @JsonProperty("created_at")
    private long createdAt;

    /**
     * Holds only IMAGE, pairing a description with the wire type string.
     */
    public static enum MediaType {
        IMAGE("图片", "image");

        private final String desc;
        private final String type;

        MediaType(String desc, String type) {
            this.desc = desc;
            this.type = type;
        }

        public String getDesc() {
            return desc;
        }

        public String getType() {
            return type;
        }
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getMediaId() {
        return mediaId;
    }

    public void setMediaId(String mediaId) {
        this.mediaId = mediaId;
    }

    public long getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(long createdAt) {
        this.createdAt = createdAt;
    }

}
