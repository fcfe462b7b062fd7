/*
 * Turns replies and server pushes for four channel-management events into SignalListener
 * callbacks. The log text labels the events role change (1), apply (2), manage action (3) and
 * channel answer (4). onSuccess and onFailure pick a case by the transaction's event id. Each
 * echoes the request's field 22 back as the index, and a code of 0 on success or a mapped error
 * code on failure. dispatchNotify handles pushed messages the same way and passes along the
 * sender, target, index and type fields.
 */
package cn.rongcloud.rtc.engine.binstack.broker;

import cn.rongcloud.rtc.ErrorCodes;
import cn.rongcloud.rtc.RongRTCEngine.ActionCode;
import cn.rongcloud.rtc.RongRTCEngine.ActionType;
import cn.rongcloud.rtc.engine.binstack.protocol.BinTransaction;
import cn.rongcloud.rtc.engine.binstack.protocol.message.BinBody;
import cn.rongcloud.rtc.engine.binstack.protocol.message.BinMessage;
import cn.rongcloud.rtc.engine.binstack.protocol.message.BinResponse;
import cn.rongcloud.rtc.engine.binstack.protocol.message.ResponseCodes;
import cn.rongcloud.rtc.engine.binstack.util.RtcLog;
import cn.rongcloud.rtc.engine.context.EngineContext;
import cn.rongcloud.rtc.engine.signal.SignalListener;

public class ChannelManageBroker extends BaseBroker {
	/**
	 * Receives every result and notification from this broker and is set only by the constructor.
	 */
	private SignalListener events;
	private String tag = "ChannelManageBroker";

	public ChannelManageBroker(SignalListener events) {
		this.events = events;
	}

	@Override
	public void onFailure(byte responseType, BinTransaction trans) {
		int event = getEventId(trans);
		// Stays -1 when there is no transaction or no response, so the fallback status is what
		// gets mapped to a code.
		byte errorCode = -1;
		if (trans != null && trans.getResponse() != null) {
			errorCode = trans.getResponse().getStatus();
		}
		// Request field 22 is echoed to the listener as the index, or -1 when the field is absent.
		long index = -1;
		if (trans != null && trans.getRequest().getField((byte) 22) != null) {
			index = trans.getRequest().getField((byte) 22).getLong();
		}
		int code = -1;
		// failure type 3 is reported with its own error code instead of the response status
		if (responseType == 3) {
			code = 2;
		} else {
			// Any other failure type maps the response status byte, so a type 3 failure gives code
			// 2 whatever the status is.
			code = ErrorCodes.fromResponseStatus(errorCode);
		}

		switch (event) {
		case 1:
			RtcLog.error(tag, "ChannelManageBroker onRespNotOk: EVENT_RoleChange "
					+ "    \n" + "failedType:  " + responseType + " responseCode: "
					+ ResponseCodes.describe(errorCode) + "  index:" + index);
			this.events.onActionResult(index, code);
			break;
		case 2:
			RtcLog.error(tag, "ChannelManageBroker onRespNotOk:  EVENT_Apply     "
					+ "\n" + "failedType:   " + responseType + " responseCode: "
					+ ResponseCodes.describe(errorCode) + "  index:" + index);
			// An apply whose index equals the GetInviteUrl action code is reported through
			// onNotifyUrl with an empty URL instead of onRequestResult.
			if (index == ActionCode.GetInviteUrl.getValue()) {
				this.events.onNotifyUrl(code, "");
			} else {
				this.events.onRequestResult(index, code);
			}
			break;
		case 3:
			RtcLog.error(tag, "ChannelManageBrokerr onRespNotOk:  EVENT_ManageAction"
					+ "  \n" + " failedType: " + responseType + " responseCode: "
					+ ResponseCodes.describe(errorCode) + "  index:" + index);
			// The target and the type fall back to "" and -1 when the request lacks those fields.
			String to = "";
			if (trans != null && trans.getRequest().getField(BinMessage.TO) != null) {
				to = trans.getRequest().getField(BinMessage.TO).getString();
			}
			long type = -1;
			if (trans != null && trans.getRequest().getField(BinMessage.TYPE) != null) {
				type = trans.getRequest().getField(BinMessage.TYPE).getLong();
			}
			this.events.onControlDeviceResult(index, to, type, code);
			break;
		case 4:
			RtcLog.error(tag,"ChannelManageBrokerr onRespNotOk:  EVENT_ChannelAnswer"
							+ "  \n" + " failedType: " + responseType + " responseCode: "
							+ ResponseCodes.describe(errorCode) + "  index:" + index);
			// A failed channel answer is only logged, and the listener is never told.
			break;
		}
	}

	@Override
	public void onSuccess(BinTransaction trans, BinResponse response) {
		int event = getEventId(trans);
		long index = -1;
		if (trans != null && trans.getRequest().getField((byte) 22) != null) {
			index = trans.getRequest().getField((byte) 22).getLong();
		}
		switch (event) {
		case 1:
			RtcLog.debug(tag, "EVENT_RoleChange successfully index=" + index);
			this.events.onActionResult(index, 0);
			break;
		case 2:
			RtcLog.debug(tag, "EVENT_Apply successfully index=" + index);
			// On success the response body decides the callback: a body is passed on as the invite
			// URL, and no body gives onRequestResult with code 0.
			BinBody body = response.getBody();
			if (body != null) {
				String inviteUrl = body.getString();
				RtcLog.debug(tag, "inviteUrl = "+ inviteUrl);
				this.events.onNotifyUrl(0, inviteUrl);
			}else {
				this.events.onRequestResult(index, 0);
				
			}
			break;
		case 3:
			RtcLog.debug(tag, "EVENT_ManageAction successfully index=" + index);
			String to = "";
			if (trans != null && trans.getRequest().getField(BinMessage.TO) != null) {
				to = trans.getRequest().getField(BinMessage.TO).getString();
			}
			long type = -1;
			if (trans != null && trans.getRequest().getField(BinMessage.TYPE) != null) {
				type = trans.getRequest().getField(BinMessage.TYPE).getLong();
			}
			this.events.onControlDeviceResult(index, to, type, 0);
			break;
		case 4:
			RtcLog.debug(tag, "EVENT_ChannelAnswer successfully index="+ index);
			// Status comes from request field 19 and defaults to -1.
			long status = -1;
			if (trans != null && trans.getRequest().getField((byte) 19) != null) {
				status = trans.getRequest().getField((byte) 19).getLong();
			}
			// Observer mode is switched on only when the index is DegradeToObserver and the status
			// is Accept. A null audio/video client skips the switch without a log.
			if (index == ActionType.DegradeToObserver.getValue()) {
				if (status == ActionCode.Accept.getValue()) {
					if(EngineContext.getInstance().getAudioVideoClient() != null){
						EngineContext.getInstance().getAudioVideoClient().setObserverMode(true);
						RtcLog.debug(tag, "同意降级，开始重新协商SDP");
					}
				}
			}
			break;
		default:
			break;
		}
	}

	// Dispatches a channel-manage notification from the server by its event id.
	public void dispatchNotify(BinMessage message, long event) {
		// Unlike the response handlers, a notification without field 22 gets index 0, not -1.
		long index = 0L;
		long type = -1;
		if (message.getField((byte) 22) != null) {
			index = message.getField((byte) 22).getLong();
		}
		if (message.getField(BinMessage.TYPE) != null) {
			type = message.getField(BinMessage.TYPE).getLong();
		}

		if (event == 1) {
			String from = "", to = "";
			// FROM and TO are read with no null check, so role-change pushes must carry both.
			from = message.getField(BinMessage.FROM).getString();
			to = message.getField(BinMessage.TO).getString();
			RtcLog.debug(tag, "EVENT_RoleChange from user: " + from + "  index= " + index + " managedUid=" + to);
			this.events.onNotifyAction(from, to, index);
		} else if (event == 2) {
			String from = "";
			from = message.getField(BinMessage.FROM).getString();
			RtcLog.debug(tag, "EVENT_Apply from user: " + from + "  index=" + index);
			this.events.onNotifyRequest(from, index);
		} else if (event == 3) {
			String from = "", to = "";
			from = message.getField(BinMessage.FROM).getString();
			to = message.getField(BinMessage.TO).getString();
			RtcLog.debug(tag, "EVENT_ManageAction from user: " + from + "  index=" + index + " type=" + type + " to=" + to);
			this.events.onNotifyControlDevice(from, to, index, type);
		}else if (event == 4) {
			String from = "", to = "";
			from = message.getField(BinMessage.FROM).getString();
			// Optional field -5 is passed as the "to" argument of onNotifyAnswer and logged as
			// serverData. It is "" when absent.
			if (message.getField((byte) -5) != null) {
				to = message.getField((byte) -5).getString();
			}
			// Event ids outside 1 to 4 fall through every branch and are ignored.
			long status = message.getField((byte) 19).getLong();
			RtcLog.debug(tag, "EVENT_ChannelAnswer from user: " + from + "  index=" + index + " type=" + type + " status="+ status + " serverData=" + to);
			this.events.onNotifyAnswer(from, to, index, type, status);
		}
	}
}
