/*
 * Parses XML messages pushed by the WeChat platform and dispatches them to a bound
 * ComponentMessageListener. preConvert reads the common header fields and maps MsgType to an enum.
 * It then builds a typed receive entity and calls the listener's befor hook, the type-specific
 * handler, and then after. Event messages go to eventEntityConvert, which does the same for each
 * Event value and calls after itself. The handler's SendMessageWrap is handed back as the reply,
 * and the listener is the only state shared across calls.
 */
package mp.weixin.component;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import mp.weixin.component.WXpublic.SendMessageWrap;
import mp.weixin.component.receive.BaseReceiveMessage;
import mp.weixin.component.receive.RImageEntity;
import mp.weixin.component.receive.RLinkEntity;
import mp.weixin.component.receive.RLocationEntity;
import mp.weixin.component.receive.RMiniProgramPageEntity;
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
import mp.weixin.component.receive.event.UserEnterTempsession;
import mp.weixin.component.receive.event.ViewEventEntity;
import mp.weixin.component.receive.event.ViewMiniProgramEventEntity;
import mp.weixin.component.receive.event.WebAppAuditFailEntity;
import mp.weixin.component.receive.event.WebAppAuditSuccessEntity;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;
import org.xml.sax.InputSource;

/**
 * Each call parses its own XML into local objects, so nothing carries over between messages except
 * the listener reference.
 */
public class ComponentMessageConvert {

	/**
	 * Receives every callback; it stays null until bindingListener sets it.
	 */
	private ComponentMessageListener ml;

	/**
	 * Throws JDOMException for malformed XML. If a child element that is read is missing, getChild
	 * returns null and getText throws NullPointerException. A CreateTime or MsgId that is not
	 * numeric throws NumberFormatException.
	 */
	public SendMessageWrap preConvert(String message, String echostr) throws JDOMException, IOException {

		System.out.println("返回的xml----"+message);
		StringReader xmlReader = new StringReader(message);
		InputSource xmlSource = new InputSource(xmlReader);
		SAXBuilder builder = new SAXBuilder();
		// the pushed xml is untrusted: do not resolve external entities or DTDs
		builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
		builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		builder.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);

		// The parser features only take effect if they are set before build, which is why the
		// calls above come first.
		Document doc = builder.build(xmlSource);
		Element elt = doc.getRootElement();
		
		Element msgType = elt.getChild("MsgType");
		Element toUserName = elt.getChild("ToUserName");
		Element createTime = elt.getChild("CreateTime");
		Element fromUserName = elt.getChild("FromUserName");
		
		String msgTypeStr = msgType.getText();
		String toUserNameStr = toUserName.getText();
		String createTimeStr = createTime.getText();
		String fromUserNameStr = fromUserName.getText();
		// The enum value picks the branch below, and each case reads only the child elements that
		// belong to its type.
		BaseReceiveMessage.ReceiveTypeEnum messageType = BaseReceiveMessage.ReceiveTypeEnum.getEnumByType(msgTypeStr);
		SendMessageWrap bsm = null;
		BaseReceiveMessage brm = null;
		
		switch (messageType) {
		case LOCATION:
			RLocationEntity le = new RLocationEntity();
			le.setFromUserName(fromUserNameStr);
			le.setToUserName(toUserNameStr);
			// CreateTime is in seconds since the epoch, while Date takes milliseconds, so
			// 1500000000 becomes 1500000000000; the product is computed as a long.
			Date  date = new Date(Long.parseLong(createTimeStr) * 1000);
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
			le.setMsgId(Long.parseLong(msgId.getText()));
			// befor sees the fully populated entity before the type handler runs, and the
			// handler's return value becomes this method's result.
			ml.befor(le);
			brm = le;
			bsm = ml.location(le);
			break;
		case TEXT:
			RTextEntity te = new RTextEntity();
			te.setFromUserName(fromUserNameStr);
			te.setToUserName(toUserNameStr);
			// A switch body is one scope, so this case reuses the date variable declared in the
			// LOCATION case and can only assign to it, not declare it again.
			date = new Date(Long.parseLong(createTimeStr) * 1000);
			te.setCreateTime(date);
			Element content = elt.getChild("Content");
			// msgId is reused in the same way, since it was first declared in the LOCATION case.
			msgId = elt.getChild("MsgId");
			te.setContent(content.getText());
			te.setMsgId(Long.parseLong(msgId.getText()));
			ml.befor(te);
			brm = te;
			bsm = ml.text(te);
			break;
		case IMAGE:
			RImageEntity ie = new RImageEntity();
			ie.setFromUserName(fromUserNameStr);
			ie.setToUserName(toUserNameStr);
			date = new Date(Long.parseLong(createTimeStr) * 1000);
			ie.setCreateTime(date);
			Element picUrl = elt.getChild("PicUrl");
			Element mediaId = elt.getChild("MediaId");
			msgId = elt.getChild("MsgId");

			ie.setPicUrl(picUrl.getText());
			ie.setMediaId(mediaId.getText());
			ie.setMsgId(Long.parseLong(msgId.getText()));
			ml.befor(ie);
			brm = ie;
			bsm = ml.image(ie);
			break;
		case VOICE:
			RVoiceEntity ve = new RVoiceEntity();
			ve.setFromUserName(fromUserNameStr);
			ve.setToUserName(toUserNameStr);
			date = new Date(Long.parseLong(createTimeStr) * 1000);
			ve.setCreateTime(date);
			Element format = elt.getChild("Format");
			mediaId = elt.getChild("MediaId");
			msgId = elt.getChild("MsgId");
			ve.setFormat(format.getText());
			ve.setMediaId(mediaId.getText());
			ve.setMsgId(Long.parseLong(msgId.getText()));
			// From here on, brm is assigned before befor runs, unlike the earlier cases; either
			// order passes the same object to both hooks.
			brm = ve;
			ml.befor(ve);
			bsm = ml.voice(ve);
			break;
		case VIDEO:
			RVideoEntity vde = new RVideoEntity();
			vde.setFromUserName(fromUserNameStr);
			vde.setToUserName(toUserNameStr);
			date = new Date(Long.parseLong(createTimeStr) * 1000);
			vde.setCreateTime(date);
			Element thumbMediaId = elt.getChild("ThumbMediaId");
			mediaId = elt.getChild("MediaId");
			msgId = elt.getChild("MsgId");
			vde.setThumbMediaId(thumbMediaId.getText());
			vde.setMediaId(mediaId.getText());
			vde.setMsgId(Long.parseLong(msgId.getText()));
			brm = vde;
			ml.befor(vde);
			bsm = ml.video(vde);
			break;
		case SHORTVIDEO:
			RShortVideoEntity rsve = new RShortVideoEntity();
			rsve.setFromUserName(fromUserNameStr);
			rsve.setToUserName(toUserNameStr);
			date = new Date(Long.parseLong(createTimeStr) * 1000);
			rsve.setCreateTime(date);
			// thumbMediaId was declared in the VIDEO case and is reassigned here.
			thumbMediaId = elt.getChild("ThumbMediaId");
			mediaId = elt.getChild("MediaId");
			msgId = elt.getChild("MsgId");
			rsve.setThumbMediaId(thumbMediaId.getText());
			rsve.setMediaId(mediaId.getText());
			rsve.setMsgId(Long.parseLong(msgId.getText()));
			brm = rsve;
			ml.befor(rsve);
			bsm = ml.shortVideo(rsve);
			break;
		case LINK:
			RLinkEntity rle = new RLinkEntity();
			rle.setFromUserName(fromUserNameStr);
			rle.setToUserName(toUserNameStr);
			date = new Date(Long.parseLong(createTimeStr) * 1000);
			rle.setCreateTime(date);
			Element title = elt.getChild("Title");
			Element description = elt.getChild("Description");
			Element url = elt.getChild("Url");
			msgId = elt.getChild("MsgId");
			rle.setTitle(title.getText());
			rle.setDescription(description.getText());
			rle.setUrl(url.getText());
			rle.setMsgId(Long.parseLong(msgId.getText()));
			brm = rle;
			ml.befor(rle);
			bsm = ml.link(rle);
			break;
		case MINIPROGRAMPAGE:
			// Three separate entities with identical fields are built: one for befor, one for
			// miniProgramPage, and one kept for after, so a hook that changes its object does not
			// affect the others. No CreateTime is set. The handler's return value is not kept, so
			// bsm stays null and this case returns null.
			RMiniProgramPageEntity beforeMpe = new RMiniProgramPageEntity();
			Element appIdChild = elt.getChild("AppId");
			beforeMpe.setAppId(appIdChild.getText());
			beforeMpe.setFromUserName(fromUserNameStr);
			Element pagePathStrChild = elt.getChild("PagePath");
			beforeMpe.setPagePath(pagePathStrChild.getText());
			Element thumbMediaIdChild = elt.getChild("ThumbMediaId");
			beforeMpe.setThumbMediaId(thumbMediaIdChild.getText());
			Element thumbUrlChild = elt.getChild("ThumbUrl");
			beforeMpe.setThumbUrl(thumbUrlChild.getText());
			Element mpTitle = elt.getChild("Title");
			beforeMpe.setTitle(mpTitle.getText());
			beforeMpe.setToUserName(toUserNameStr);
			ml.befor(beforeMpe);

			
			RMiniProgramPageEntity mpe = new RMiniProgramPageEntity();
			mpe.setAppId(appIdChild.getText());
			mpe.setFromUserName(fromUserNameStr);
			mpe.setPagePath(pagePathStrChild.getText());
			mpe.setThumbMediaId(thumbMediaIdChild.getText());
			mpe.setThumbUrl(thumbUrlChild.getText());
			mpe.setTitle(mpTitle.getText());
			mpe.setToUserName(toUserNameStr);
			ml.miniProgramPage(mpe);

			
			RMiniProgramPageEntity brmMpe =  new RMiniProgramPageEntity();
			brmMpe.setAppId(appIdChild.getText());
			brmMpe.setFromUserName(fromUserNameStr);
			brmMpe.setPagePath(pagePathStrChild.getText());
			brmMpe.setThumbMediaId(thumbMediaIdChild.getText());
			brmMpe.setThumbUrl(thumbUrlChild.getText());
			brmMpe.setTitle(mpTitle.getText());
			brmMpe.setToUserName(toUserNameStr);
			brm = brmMpe;
			break;
		case EVENT:
			// after 在 eventEntityConvert 中以事件调用
			return eventEntityConvert(elt);
		// For an unmatched type, brm and bsm stay null, so after receives null and the method
		// returns null.
		default:
			break;
		}
		// Reached by every non-event branch once its handler has returned, with the same entity
		// that befor received, except in the mini-program case.
		ml.after(brm);
		System.out.println(bsm);
		return bsm;
	}

	/**
	 * Reads the common header and the Event child, then builds the matching event entity. For most
	 * events it calls befor, the handler and after in that order. The reply is the handler's
	 * result, or null where no result is kept.
	 */
	private SendMessageWrap eventEntityConvert(Element elt) {
		BaseReceiveMessage be = null;
		System.out.println("eventEntityConvert="+elt.toString());
		SendMessageWrap bsm = null;
		Element toUserName = elt.getChild("ToUserName");
		Element createTime = elt.getChild("CreateTime");
		Element fromUserName = elt.getChild("FromUserName");
		
		String toUserNameStr = toUserName.getText();
		String createTimeStr = createTime.getText();
		String fromUserNameStr = fromUserName.getText();
		
		
		Element event = elt.getChild("Event");
		String eventStr = event.getText();
		BaseEvent.EventEnum ee = BaseEvent.EventEnum.getEventByType(eventStr);
		switch (ee) {
		case KF_SWITCH_SESSION:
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
		case KF_CLOSE_SESSION:
			KfCloseSession closeSession = new KfCloseSession();
			be = closeSession;
			Element kfElement = elt.getChild("KfAccount");
			closeSession.setKfAccount(kfElement.getText());
			closeSession.setCreateTime(new Date(Long.parseLong(createTimeStr) * 1000));
			closeSession.setFromUserName(fromUserNameStr);
			closeSession.setToUserName(toUserNameStr);
			ml.befor(closeSession);
			bsm = ml.kfCloseSession(closeSession);
			break;
		// Reads KfAccount exactly as the close-session case does and routes the entity to
		// kfCreateSession.
		case FK_CREATE_SESSION:
			KfCreateSession createSession = new KfCreateSession();
			be = createSession;
			Element createKfElement = elt.getChild("KfAccount");
			createSession.setKfAccount(createKfElement.getText());
			createSession.setCreateTime(new Date(Long.parseLong(createTimeStr) * 1000));
			createSession.setFromUserName(fromUserNameStr);
			createSession.setToUserName(toUserNameStr);
			ml.befor(createSession);
			bsm = ml.kfCreateSession(createSession);
			break;
		case SUBSCRIBE:
			SubscribeEventEntity sub = new SubscribeEventEntity();
			be = sub;
			// Ticket and EventKey may be missing on a plain subscribe, but only Ticket is
			// null-checked before it is used.
			Element ticket = elt.getChild("Ticket");
			Element eventKey = elt.getChild("EventKey");
			sub.setCreateTime(new Date(Long.parseLong(createTimeStr) * 1000));
			sub.setFromUserName(fromUserNameStr);
			sub.setToUserName(toUserNameStr);
			// A non-empty Ticket marks a subscribe made by scanning a code; that message goes to
			// scanAndSubscribe with the scan details attached, and any other goes to subscribe.
			if(ticket != null && !ticket.getText().equals("")){
				ScanEventEntity see = new ScanEventEntity();
				see.setCreateTime(new Date(Long.parseLong(createTimeStr) * 1000));
				see.setFromUserName(fromUserNameStr);
				see.setToUserName(toUserNameStr);
				see.setTicket(ticket.getText());
				// On this path EventKey is dereferenced without a null check, so a message with a
				// Ticket but no EventKey throws NullPointerException.
				String key = eventKey.getText();
				// subscribing through a QR code prefixes the scene key with "qrscene_"
				if (null != key) {
					if (key.startsWith("qrscene_")) {
						// replaceAll treats its first argument as a regular expression and removes
						// every match; for example, qrscene_123 becomes 123.
						key = key.replaceAll("qrscene_", "");
					}
				} 
				see.setEventKey(key);
				sub.setScan(see);
				ml.befor(sub);	
				bsm = ml.scanAndSubscribe(sub);
				// This break leaves the whole switch, so the break after the else is reached only
				// on the plain-subscribe path.
				break;
			}else{
				ScanEventEntity see = new ScanEventEntity();
				see.setCreateTime(new Date(Long.parseLong(createTimeStr) * 1000));
				see.setFromUserName(fromUserNameStr);
				see.setToUserName(toUserNameStr);
				// On a plain subscribe EventKey is optional and is stored as null when it is
				// missing.
				see.setEventKey(eventKey != null ? eventKey.getText() : null);
				sub.setScan(see);
				ml.befor(sub);	
				bsm = ml.subscribe(sub);
			}
			break;
		case UNSUBSCRIBE:
			UnSubscribeEventEntity unSub = new UnSubscribeEventEntity();
			be = unSub;
			unSub.setCreateTime(new Date(Long.parseLong(createTimeStr) * 1000));
			unSub.setFromUserName(fromUserNameStr);
			unSub.setToUserName(toUserNameStr);
			ml.befor(unSub);
			bsm = ml.unsubscribe(unSub);
			break;
		case SCAN:
			ScanEventEntity scan = new ScanEventEntity();
			be = scan;
			Element scanEventKey = elt.getChild("EventKey");
			Element scanTicket = elt.getChild("Ticket");
			// A SCAN event must carry both EventKey and Ticket; if either is missing, getText
			// throws NullPointerException.
			scan.setEventKey(scanEventKey.getText());
			scan.setTicket(scanTicket.getText());
			scan.setCreateTime(new Date(Long.parseLong(createTimeStr) * 1000));
			scan.setFromUserName(fromUserNameStr);
			scan.setToUserName(toUserNameStr);
			ml.befor(scan);
			bsm = ml.scan(scan);
			break;
		case LOCATION:
			LocationEventEntity location = new LocationEventEntity();
			be = location;
			Element latitude = elt.getChild("Latitude");
			Element longitude = elt.getChild("Longitude");
			Element precision = elt.getChild("Precision");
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
			// MenuId is read inline, so a VIEW event without it throws NullPointerException; the
			// mini-program case below reads it the same way.
			vee.setMenuId(elt.getChild("MenuId").getText());
			ml.befor(vee);
			bsm = ml.view(vee);
			break;
		case VIEW_MINIPROGRAM:
			ViewMiniProgramEventEntity vmpee = new ViewMiniProgramEventEntity();
			be = vmpee;
			Element miniProgramEventKey = elt.getChild("EventKey");
			vmpee.setCreateTime(new Date(Long.parseLong(createTimeStr) * 1000));
			vmpee.setFromUserName(fromUserNameStr);
			vmpee.setToUserName(toUserNameStr);
			vmpee.setEventKey(miniProgramEventKey.getText());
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
		case TEMPLATESENDJOBFINISH:
			TemplateSendJobFinish tsjf = new TemplateSendJobFinish();
			be = tsjf;
			// This event carries its id in MsgID, which is spelled differently from the MsgId read
			// for ordinary messages.
			Element msgId = elt.getChild("MsgID");
			Element status = elt.getChild("Status");
			tsjf.setCreateTime(new Date(Long.parseLong(createTimeStr) * 1000));
			tsjf.setFromUserName(fromUserNameStr);
			tsjf.setToUserName(toUserNameStr);
			tsjf.setMsgId(Long.parseLong(msgId.getText()));
			tsjf.setStatus(status.getText());
			ml.befor(tsjf);
			bsm = ml.templateSendJobFinish(tsjf);
			break;
		case USER_ENTER_TEMPSESSION:
			// As in the mini-program message case, befor gets its own copy while
			// userEnterTempsession and after share another. No CreateTime is set, and the
			// handler's result is not kept, so this event returns null.
			UserEnterTempsession beforeUte = new UserEnterTempsession();
			beforeUte.setFromUserName(fromUserNameStr);
			Element sessionFromChild = elt.getChild("SessionFrom");
			// Defaults to the empty string, so a missing SessionFrom gives an empty value instead
			// of throwing.
			String sessionFrom = "";
			if (null != sessionFromChild) {
				sessionFrom = sessionFromChild.getText();
			} 
			beforeUte.setSessionFrom(sessionFrom);
			beforeUte.setToUserName(toUserNameStr);
			ml.befor(beforeUte);
			
			UserEnterTempsession ute = new UserEnterTempsession();
			ute.setFromUserName(fromUserNameStr);
			ute.setSessionFrom(sessionFrom);
			ute.setToUserName(toUserNameStr);
			ml.userEnterTempsession(ute);
			be = ute;
			break;
			
		case WEAPP_AUDIT_SUCCESS:
			// Audit-success events skip befor, so only webAppAuditSuccess and after see the
			// entity. The handler's result is not kept, so the method returns null.
			Element succTimeElm = elt.getChild("SuccTime");
			String succTimeStr = succTimeElm.getText();
			WebAppAuditSuccessEntity auditEntity = new WebAppAuditSuccessEntity();
			auditEntity.setCreateTime(new Date(Long.parseLong(createTimeStr) * 1000));
			auditEntity.setFromUserName(fromUserNameStr);
			auditEntity.setToUserName(toUserNameStr);
			// SuccTime is also in seconds and is scaled to milliseconds the same way as
			// CreateTime.
			auditEntity.setSuccTime(new Date(Long.parseLong(succTimeStr) * 1000));
			ml.webAppAuditSuccess(auditEntity);
			be = auditEntity;
			break;
			
		case WEAPP_AUDIT_FAIL:

			// Reason, FailTime and ScreenShot must all be present, because a missing one makes
			// getText throw NullPointerException.
			Element reason = elt.getChild("Reason");
			String reasonStr = reason.getText();
			Element failTime = elt.getChild("FailTime");
			String failTimeStr = failTime.getText();
			Element screenShot = elt.getChild("ScreenShot");
			String screenShotStr = screenShot.getText();
			
			
			WebAppAuditFailEntity failEntity = new WebAppAuditFailEntity();
			failEntity.setCreateTime(new Date(Long.parseLong(createTimeStr) * 1000));
			failEntity.setFromUserName(fromUserNameStr);
			failEntity.setToUserName(toUserNameStr);			
			failEntity.setFailTime(new Date(Long.parseLong(failTimeStr) * 1000));
			failEntity.setReason(reasonStr);
			// ScreenShot holds several values joined by a pipe, and the pipe is escaped because
			// split takes a regular expression; for example, a|b yields [a, b]. An empty value
			// leaves the screenshot list unset.
			if(null != screenShotStr && screenShotStr.length() > 0){
				String[] split = screenShotStr.split("\\|");
				List<String> list = new ArrayList<String>();
				for (int i = 0; i < split.length; i++) {
					list.add(split[i]);
				}
				failEntity.setScreenShot(list);
			}
			ml.webAppAuditFail(failEntity);
			be = failEntity;
		default:
			break;
		}
		// after runs once for every event, after that event's handler, and receives null when the
		// event was not matched.
		ml.after(be);
		return bsm;
	}

	/**
	 * Must be called before preConvert, because every path through the converter calls into ml;
	 * calling it again replaces the listener for all later messages.
	 */
	public void bindingListener(ComponentMessageListener ml) {
		this.ml = ml;
	}

}
