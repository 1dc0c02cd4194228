/*
 * Holds a received location message with the two coordinates, the scale and the label on top of
 * the shared header. getMsgType always returns LOCATION.
 */
package mp.weixin.component.receive;

/**
 * 接收的地理位置消息
 */
public class RLocationEntity extends BaseReceiveMessage {
	/**
	 * Coordinates and scale are kept as Strings, so any numeric use needs parsing by the caller.
	 */
	private String locationX;
	private String locationY;
	private String scale;
	private String label;

	@Override
	public ReceiveTypeEnum getMsgType() {
		return ReceiveTypeEnum.LOCATION;
	}

	public String getLocationX() {
		return locationX;
	}

	public void setLocationX(String locationX) {
		this.locationX = locationX;
	}

	public String getLocationY() {
		return locationY;
	}

	public void setLocationY(String locationY) {
		this.locationY = locationY;
	}

	public String getScale() {
		return scale;
	}

	public void setScale(String scale) {
		this.scale = scale;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

}
