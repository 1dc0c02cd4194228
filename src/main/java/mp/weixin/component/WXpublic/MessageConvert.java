/*
 * Turns one XML push from the WeChat server into a typed receive object, hands it to the bound
 * WXMessageListener, and returns the listener's reply wrapper. preConvert parses the document,
 * reads the four common header elements and switches on MsgType. Ordinary messages are built
 * inline, while EVENT documents go to eventEntityConvert, which switches again on the Event
 * element. Each handled branch calls ml.befor with the populated entity, then the type-specific
 * handler, then ml.after. bindingListener must therefore run before any conversion.
 */
package mp.weixin.component.WXpublic;

import java.io.IOException;
import java.io.StringReader;
import java.util.Date;

import mp.weixin.component.receive.BaseReceiveMessage;
import mp.weixin.component.receive.RImageEntity;
import mp.weixin.component.receive.RLinkEntity;
import mp.weixin.component.receive.RLocationEntity;
import mp.weixin.component.receive.RShortVideoEntity;
import mp.weixin.component.receive.RTextEntity;
import mp.weixin.component.receive.RVideoEntity;
import mp.weixin.component.receive.RVoiceEntity;
import mp.weixin.component.receive.event.ClickEventEntity;
import mp.weixin.component.receive.event.KfCloseSession;
import mp.weixin.component.receive.event.KfCreateSession;
import mp.weixin.component.receive.event.KfSwitchSession;
import mp.weixin.component.receive.event.LocationEventEntity;
import mp.weixin.component.receive.event.ScanEventEntity;
import mp.weixin.component.receive.event.SubscribeEventEntity;
import mp.weixin.component.receive.event.TemplateSendJobFinish;
import mp.weixin.component.receive.event.UnSubscribeEventEntity;
import mp.weixin.component.receive.event.ViewEventEntity;
import mp.weixin.component.receive.event.ViewMiniProgramEventEntity;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;
import org.xml.sax.InputSource;

public class MessageConvert {

	/**
	 * Target of every befor, handler and after call; it stays null until bindingListener is
	 * called.
	 */
	private WXMessageListener ml;

	/**
	 * 第一步，该方法。紧紧只是解析相应的信息，包括参数，返回通讯对象,xml-> object
	 * 
	 * @param xml
	 * @param echostr
	 * @return
	 * @throws JDOMException 
	 * @throws IOException 
	 */
	@SuppressWarnings("unchecked")
	public SendMessageWrap preConvert(String xml,String echostr) throws JDOMException, IOException {
		System.out.println("返回的xml----" + xml);
		StringReader is = new StringReader(xml);
		InputSource insource = new InputSource(is);
		SAXBuilder sb = new SAXBuilder();
		// 禁止 DOCTYPE 与外部实体,防止 XXE
		sb.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
		sb.setFeature("http://xml.org/sax/features/external-general-entities", false);
		sb.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		sb.setExpandEntities(false);
		// Malformed XML, or any DOCTYPE given the feature set above, makes build throw
		// JDOMException to the caller.
		Document doc = sb.build(insource);

		Element elt = doc.getRootElement();
		// getChild returns null when an element is absent, so a document missing any of these four
		// makes the getText calls below throw NullPointerException.
		Element msgType = elt.getChild("MsgType");//消息类型
		Element toUserName = elt.getChild("ToUserName"); //公众号原始id
		Element createTime = elt.getChild("CreateTime");//消息发送时间
		Element fromUserName = elt.getChild("FromUserName");//发消息的用户的id
		String msgTypeStr = msgType.getText();
		String toUserNameStr = toUserName.getText();
		String createTimeStr = createTime.getText();
		String fromUserNameStr = fromUserName.getText();

		BaseReceiveMessage.ReceiveTypeEnum messageType = BaseReceiveMessage.ReceiveTypeEnum.getEnumByType(msgTypeStr);
		// bsm is the reply returned to the caller; brm keeps the built entity so after can receive
		// it once the switch ends.
		SendMessageWrap bsm = null;
		BaseReceiveMessage brm = null;
		
		switch (messageType) {
		case LOCATION://位置
			RLocationEntity le = new RLocationEntity();
			le.setFromUserName(fromUserNameStr);
			le.setToUserName(toUserNameStr);
			// CreateTime is in seconds and Date wants milliseconds, so 1500000000 becomes
			// 1500000000000; a non-numeric value throws NumberFormatException.
			Date date = new Date(Long.parseLong(createTimeStr) * 1000);
			le.setCreateTime(date);

			Element locationX = elt.getChild("Location_X");
			Element locationY = elt.getChild("Location_Y");
			Element scale = elt.getChild("Scale");
			Element label = elt.getChild("Label");
			Element msgId = elt.getChild("MsgId");

			le.setLabel(label.getText());
			le.setLocationX(locationX.getText());
			le.setLocationY(locationY.getText());
			le.setScale(scale.getText());
			// MsgId must be a decimal long: an absent element throws NullPointerException and bad
			// digits throw NumberFormatException.
			le.setMsgId(Long.parseLong(msgId.getText()));
			
			// befor sees the fully populated entity before the handler runs; it returns nothing
			// that is used here.
			ml.befor(le);
			brm = le;
			// ml.location is also called from the LOCATION event branch with a
			// LocationEventEntity; Java picks the method by the argument's static type, so keep
			// the two entity types distinct.
			bsm = ml.location(le);
			break;
		case TEXT://文字消息
			RTextEntity te = new RTextEntity();
			te.setFromUserName(fromUserNameStr);
			te.setToUserName(toUserNameStr);
			Date date1 = new Date(Long.parseLong(createTimeStr) * 1000);
			te.setCreateTime(date1);

			Element content = elt.getChild("Content");
			Element msgId_Text = elt.getChild("MsgId");

			// Content is stored exactly as getText returns it, with no trimming.
			te.setContent(content.getText());
			te.setMsgId(Long.parseLong(msgId_Text.getText()));
			
			ml.befor(te);
			brm = te;
			bsm = ml.text(te);
			break;
		case IMAGE://图片
			RImageEntity ie = new RImageEntity();
			ie.setFromUserName(fromUserNameStr);
			ie.setToUserName(toUserNameStr);
			Date date2 = new Date(Long.parseLong(createTimeStr) * 1000);
			ie.setCreateTime(date2);

			Element picUrl = elt.getChild("PicUrl");
			Element mediaId = elt.getChild("MediaId");
			Element msgId_Image = elt.getChild("MsgId");

			ie.setPicUrl(picUrl.getText());
			ie.setMediaId(mediaId.getText());
			ie.setMsgId(Long.parseLong(msgId_Image.getText()));

			ml.befor(ie);
			brm = ie;
			bsm = ml.image(ie);
			break;
		case VOICE://语音
			RVoiceEntity ve = new RVoiceEntity();
			ve.setFromUserName(fromUserNameStr);
			ve.setToUserName(toUserNameStr);
			Date date3 = new Date(Long.parseLong(createTimeStr) * 1000);
			ve.setCreateTime(date3);

			Element format = elt.getChild("Format");
			Element mediaId_Voice = elt.getChild("MediaId");
			Element msgId_voice = elt.getChild("MsgId");

			ve.setFormat(format.getText());
			ve.setMediaId(mediaId_Voice.getText());
			ve.setMsgId(Long.parseLong(msgId_voice.getText()));

			// Here brm is assigned before befor, unlike the branches above; the order makes no
			// difference because brm is only read after the switch.
			brm = ve;
			ml.befor(ve);
			bsm = ml.voice(ve);
			break;
		case VIDEO://视频
			RVideoEntity vde = new RVideoEntity();
			vde.setFromUserName(fromUserNameStr);
			vde.setToUserName(toUserNameStr);
			Date date4 = new Date(Long.parseLong(createTimeStr) * 1000);
			vde.setCreateTime(date4);

			Element thumbMediaId = elt.getChild("ThumbMediaId");
			Element mediaId_video = elt.getChild("MediaId");
			Element msgId_video = elt.getChild("MsgId");

			vde.setThumbMediaId(thumbMediaId.getText());
			vde.setMediaId(mediaId_video.getText());
			vde.setMsgId(Long.parseLong(msgId_video.getText()));

			brm = vde;
			ml.befor(vde);
			bsm = ml.video(vde);
			break;
		case SHORTVIDEO://小视频
			RShortVideoEntity rsve = new RShortVideoEntity();
			rsve.setFromUserName(fromUserNameStr);
			rsve.setToUserName(toUserNameStr);
			Date date5 = new Date(Long.parseLong(createTimeStr) * 1000);
			rsve.setCreateTime(date5);
			
			// Short videos carry the same three elements as VIDEO but go to a separate handler,
			// shortVideo.
			Element thumbMediaId_shortvideo = elt.getChild("ThumbMediaId");
			Element mediaId_shortvideo = elt.getChild("MediaId");
			Element msgId_shortvideo = elt.getChild("MsgId");
			
			rsve.setThumbMediaId(thumbMediaId_shortvideo.getText());
			rsve.setMediaId(mediaId_shortvideo.getText());
			rsve.setMsgId(Long.parseLong(msgId_shortvideo.getText()));
			
			brm = rsve;
			ml.befor(rsve);
			bsm = ml.shortVideo(rsve);
			break;
		case LINK://链接
			RLinkEntity rle = new RLinkEntity();
			rle.setFromUserName(fromUserNameStr);
			rle.setToUserName(toUserNameStr);
			Date date6 = new Date(Long.parseLong(createTimeStr) * 1000);
			rle.setCreateTime(date6);
			
			Element title = elt.getChild("Title");
			Element description = elt.getChild("Description");
			Element url = elt.getChild("Url");
			Element msgId_link = elt.getChild("MsgId");
			
			rle.setTitle(title.getText());
			rle.setDescription(description.getText());
			rle.setUrl(url.getText());
			rle.setMsgId(Long.parseLong(msgId_link.getText()));
			
			brm = rle;
			ml.befor(rle);
			bsm = ml.link(rle);
			break;
		case EVENT://事件，after 在 eventEntityConvert 中以事件调用
			// Returning here means the after call at the end of this method never fires for an
			// event push, so after runs once per message.
			return eventEntityConvert(elt);
		// Any other type leaves brm and bsm null: after is then called with null and null is
		// returned.
		default:
			break;
		}
		// Called once per message, after the handler has produced bsm.
		ml.after(brm);
		System.out.println(bsm);
		// The result can be null when the handler returns null or the type has no case.
		return bsm;
	}

	/**
	 * 关注 二维码扫描关注 批量事件的一个具体定义
	 * 
	 * @param elt
	 */
	private SendMessageWrap eventEntityConvert(Element elt) {
		
		// be collects the event built by whichever case runs, so the single after call below
		// covers all of them.
		WXBaseEvent be = null;
		SendMessageWrap bsm = null;
		// The header elements are read again from the same root; MsgType is not needed because it
		// is already known to be event.
		Element toUserName = elt.getChild("ToUserName");
		Element createTime = elt.getChild("CreateTime");
		Element fromUserName = elt.getChild("FromUserName");
		
		String toUserNameStr = toUserName.getText();
		String createTimeStr = createTime.getText();
		String fromUserNameStr = fromUserName.getText();
		
		Element event = elt.getChild("Event");
		String eventStr = event.getText();
		
		// Event strings are matched case-insensitively against EventEnum types, then by constant
		// name; no match throws IllegalArgumentException out of this method.
		WXBaseEvent.EventEnum ee = WXBaseEvent.EventEnum.getEventByType(eventStr);
		switch(ee){
			case KF_SWITCH_SESSION://客服接入会话
				KfSwitchSession switchSession = new KfSwitchSession();
				be = switchSession;
				
				Element fromKfAccount = elt.getChild("FromKfAccount");
				Element toKfAccount = elt.getChild("ToKfAccount");
				
				switchSession.setFromKfAccount(fromKfAccount.getText());
				switchSession.setToKfAccount(toKfAccount.getText());
				switchSession.setCreateTime(new Date(Long.parseLong(createTimeStr) * 1000));
				switchSession.setFromUserName(fromUserNameStr);
				switchSession.setToUserName(toUserNameStr);
				
				ml.befor(switchSession);
				bsm = ml.kfSwitchSession(switchSession);
				break;
			case KF_CLOSE_SESSION://客服关闭会话
				KfCloseSession closeSession = new KfCloseSession();
				be = closeSession;
				
				Element kfElement =  elt.getChild("KfAccount");
				closeSession.setKfAccount(kfElement.getText());
				closeSession.setCreateTime(new Date(Long.parseLong(createTimeStr) * 1000));
				closeSession.setFromUserName(fromUserNameStr);
				closeSession.setToUserName(toUserNameStr);
				
				ml.befor(closeSession);
				bsm = ml.kfCloseSession(closeSession);
				break;
			// The constant name differs from its wire type kf_create_session; getEventByType
			// matches by type, so that push still lands here.
			case FK_CREATE_SESSION://客服创建会话
				KfCreateSession createSession = new KfCreateSession();
				be = createSession;
				Element createKfElement =  elt.getChild("KfAccount");
				
				createSession.setKfAccount(createKfElement.getText());
				createSession.setCreateTime(new Date(Long.parseLong(createTimeStr) * 1000));
				createSession.setFromUserName(fromUserNameStr);
				createSession.setToUserName(toUserNameStr);
				
				ml.befor(createSession);
				bsm = ml.kfCreateSession(createSession);
				break;
			// One subscribe push covers both a plain follow and a follow through a parameter QR
			// code; a non-empty Ticket decides which handler gets it.
			case SUBSCRIBE://二维码扫描带参数 && 订阅
				SubscribeEventEntity sub = new SubscribeEventEntity();
				be = sub;
				Element ticket = elt.getChild("Ticket");
				Element eventKey = elt.getChild("EventKey");
				sub.setCreateTime(new Date(Long.parseLong(createTimeStr) * 1000));
				sub.setFromUserName(fromUserNameStr);
				sub.setToUserName(toUserNameStr);
				// Both paths attach a ScanEventEntity to sub, so subscribe handlers can read
				// EventKey either way; only this path sets a Ticket.
				if (ticket != null && !ticket.getText().equals("")) {
					// 二维码扫描,带参数
					ScanEventEntity see = new ScanEventEntity();
					see.setCreateTime(new Date(Long.parseLong(createTimeStr) * 1000));
					see.setFromUserName(fromUserNameStr);
					see.setToUserName(toUserNameStr);

					see.setTicket(ticket.getText());

					String key = eventKey.getText();
					// The scene value arrives prefixed, for example qrscene_123 is stored as 123.
					if (null != key && key.startsWith("qrscene_")) {
						key = key.replaceAll("qrscene_", "");
					}
					see.setEventKey(key);
					sub.setScan(see);
					
					ml.befor(sub);
					// scanAndSubscribe receives the subscribe entity, not the nested scan, and be
					// is the subscribe entity too.
					bsm = ml.scanAndSubscribe(sub);
				} else {
					ScanEventEntity see = new ScanEventEntity();
					see.setCreateTime(new Date(Long.parseLong(createTimeStr) * 1000));
					see.setFromUserName(fromUserNameStr);
					see.setToUserName(toUserNameStr);
					// EventKey may be absent on a plain follow; the null check stores null instead
					// of failing.
					see.setEventKey(eventKey != null ? eventKey.getText() : null);
					sub.setScan(see);
					
					ml.befor(sub);
					bsm = ml.subscribe(sub);
				}
				break;
			case UNSUBSCRIBE://取消订阅
				UnSubscribeEventEntity unSub = new UnSubscribeEventEntity();
				be = unSub;
				unSub.setCreateTime(new Date(Long.parseLong(createTimeStr) * 1000));
				unSub.setFromUserName(fromUserNameStr);
				unSub.setToUserName(toUserNameStr);
				
				ml.befor(unSub);
				bsm = ml.unsubscribe(unSub);
				break;
			// Unlike the subscribe path, EventKey is stored as sent, with no qrscene_ stripping,
			// and both EventKey and Ticket must be present.
			case SCAN://扫描带参
				ScanEventEntity scan = new ScanEventEntity();
				be = scan;
				Element scanEventKey = elt.getChild("EventKey");
				Element scanTicket = elt.getChild("Ticket");
				
				scan.setEventKey(scanEventKey.getText());
				scan.setTicket(scanTicket.getText());
				scan.setCreateTime(new Date(Long.parseLong(createTimeStr) * 1000));
				scan.setFromUserName(fromUserNameStr);
				scan.setToUserName(toUserNameStr);
				
				ml.befor(scan);
				bsm = ml.scan(scan);
				break;
			case LOCATION://上报地理位置事件
				LocationEventEntity location = new LocationEventEntity();
				be = location;
				Element latitude = elt.getChild("Latitude");
				Element longitude = elt.getChild("Longitude");
				Element precision = elt.getChild("Precision");
				
				// Latitude, longitude and precision are kept as strings and never parsed to
				// numbers.
				location.setCreateTime(new Date(Long.parseLong(createTimeStr) * 1000));
				location.setFromUserName(fromUserNameStr);
				location.setToUserName(toUserNameStr);
				location.setLatitude(latitude.getText());
				location.setLongitude(longitude.getText());
				location.setPrecision(precision.getText());
				
				ml.befor(location);
				bsm = ml.location(location);
				break;
			case VIEW:
				ViewEventEntity vee = new ViewEventEntity();
				be = vee;
				Element viewEventKey = elt.getChild("EventKey");
				
				vee.setCreateTime(new Date(Long.parseLong(createTimeStr) * 1000));
				vee.setFromUserName(fromUserNameStr);
				vee.setToUserName(toUserNameStr);	
				vee.setEventKey(viewEventKey.getText());
				
				// MenuId is read through a chained getChild, so a VIEW push without MenuId throws
				// NullPointerException.
				vee.setMenuId(elt.getChild("MenuId").getText());
				
				ml.befor(vee);
				bsm = ml.view(vee);
				break;
			case VIEW_MINIPROGRAM://点击菜单跳转小程序，事件推送
				ViewMiniProgramEventEntity vmpee = new ViewMiniProgramEventEntity();
				be = vmpee;
				Element miniProgramEventKey = elt.getChild("EventKey");
				
				vmpee.setCreateTime(new Date(Long.parseLong(createTimeStr) * 1000));
				vmpee.setFromUserName(fromUserNameStr);
				vmpee.setToUserName(toUserNameStr);	
				vmpee.setEventKey(miniProgramEventKey.getText());
				
				// Same layout as VIEW: EventKey plus a required MenuId.
				vmpee.setMenuId(elt.getChild("MenuId").getText());
				
				ml.befor(vmpee);
				bsm = ml.viewMiniProgram(vmpee);
				break;
			case CLICK:
				ClickEventEntity cee = new ClickEventEntity();
				be = cee;
				Element clickEventKey = elt.getChild("EventKey");
				
				cee.setCreateTime(new Date(Long.parseLong(createTimeStr) * 1000));
				cee.setFromUserName(fromUserNameStr);
				cee.setToUserName(toUserNameStr);	
				cee.setEventKey(clickEventKey.getText());
				
				ml.befor(cee);
				bsm = ml.click(cee);
				break;
			case TEMPLATESENDJOBFINISH://模板消息送达
				TemplateSendJobFinish tsjf = new TemplateSendJobFinish();
				be = tsjf;
				// This event names the element MsgID with a capital D; getChild matches names
				// exactly, so MsgId would not be found.
				Element msgId = elt.getChild("MsgID");
				Element status = elt.getChild("Status");
				
				tsjf.setCreateTime(new Date(Long.parseLong(createTimeStr) * 1000));
				tsjf.setFromUserName(fromUserNameStr);
				tsjf.setToUserName(toUserNameStr);	
				tsjf.setMsgId(Long.parseLong(msgId.getText()));
				// Status stays the raw string from the push.
				tsjf.setStatus(status.getText());
				
				ml.befor(tsjf);
				bsm = ml.templateSendJobFinish(tsjf);
				break;
			// Events with no case here, such as MASSSENDJOBFINISH or the third-party platform
			// ones, get no befor call and return null after after(null).
			default:
				break;
		}
		// Runs on every event path, including default, where be is null.
		ml.after(be);
		return bsm;
	}

	/**
	 * Must be called before preConvert; each call replaces the previous listener, so only one is
	 * held at a time.
	 */
	public void bindingListener(WXMessageListener ml) {
		this.ml = ml;
	}

}
