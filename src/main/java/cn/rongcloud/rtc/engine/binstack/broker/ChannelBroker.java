/*
 * Runs one channel session over the shared BinClient connection: join, leave, whiteboard url
 * queries, talk type changes and a periodic keep-alive ping. Each sender builds a request with
 * newRequest, tags it with an event id and sends it as a transaction on the current socket's
 * handler thread. Replies come back through onSuccess and onFailure, which switch on that event id
 * and forward results as broadcast events or SignalListener calls. A successful join starts the
 * keep-alive timer, reports the other users listed in the reply, then queries the whiteboard url;
 * leave stops the timer. channelId is set only by join and reused by turnTalkType and keepAlive,
 * so those need a prior join.
 */
package cn.rongcloud.rtc.engine.binstack.broker;

import android.os.Bundle;
import android.text.TextUtils;

import cn.rongcloud.rtc.ErrorCodes;
import cn.rongcloud.rtc.RongRTCEngine.MediaTrackKind;
import cn.rongcloud.rtc.engine.binstack.client.BinClient;
import cn.rongcloud.rtc.engine.binstack.socket.worker.BinSocket;
import cn.rongcloud.rtc.engine.binstack.protocol.BinTransaction;
import cn.rongcloud.rtc.engine.binstack.protocol.message.BinBody;
import cn.rongcloud.rtc.engine.binstack.protocol.message.BinMessage;
import cn.rongcloud.rtc.engine.binstack.protocol.message.BinRequest;
import cn.rongcloud.rtc.engine.binstack.protocol.message.BinResponse;
import cn.rongcloud.rtc.engine.binstack.protocol.message.ResponseCodes;
import cn.rongcloud.rtc.engine.binstack.util.RtcLog;
import cn.rongcloud.rtc.engine.binstack.util.SessionManager;
import cn.rongcloud.rtc.engine.context.EngineContext;
import cn.rongcloud.rtc.engine.headset.HeadsetHelper;
import cn.rongcloud.rtc.engine.signal.SignalListener;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONObject;

public class ChannelBroker extends BaseBroker{
	public static String TAG = "ChannelBroker" ;
	public  ChannelBroker(SignalListener signalEvents){
		this.signalEvents = signalEvents;
		this.client = BinClient.getInstance();
	}
	
	/**
	 * Set only by join; turnTalkType and keepAlive send whatever value the last join stored, or
	 * null before any join.
	 */
	String channelId  ;
	private SignalListener signalEvents;
	private BinSocket connection;
	/**
	 * Null while no keep-alive runs; startKeepAlive cancels any existing timer before creating a
	 * new one.
	 */
	private Timer keepAliveTimer = null;
	/**
	 * Counts consecutive failed pings; join and a successful ping reset it to 0.
	 */
	private  int keepAliveFailures = 0;

	/**
	 * The reply comes back as event 4: success starts the keep-alive and reports users, failure
	 * broadcasts a connection failure with the mapped error code.
	 */
	public void join(String token, String channel_id, int status,String mediaId, String userName){
        // Cleared so failures from an earlier session do not count toward the keep-alive limit.
        keepAliveFailures = 0;
		this.channelId = channel_id ;
		RtcLog.info(TAG,"ChannelBroker.join");
		BinSocket conn = this.client.getConnection();
		connection = conn;
		BinRequest req = BaseBroker.newRequest((byte) 3, 4L);
		putStringField(req, (byte) 29, userName);
		putStringField(req, (byte) 18, channel_id);
		// Any default user type other than observer is sent as the normal type.
		putLongField(req, BinMessage.TYPE, (EngineContext.RtcConfig.defaultUserType == MediaTrackKind.RongRTC_User_Observer) ? MediaTrackKind.RongRTC_User_Observer.getValue() : MediaTrackKind.RongRTC_User_Normal.getValue());
		putStringField(req, (byte) 20, SessionManager.getInstance().getString("RongRTC_uuid"));

		putLongField(req, (byte) 21, 2);
		// mediaId is sent only when joinWithMediaId is on; otherwise the argument is ignored.
		if (EngineContext.RtcConfig.joinWithMediaId){
			putStringField(req, (byte) 32, mediaId);
		}
		putLongField(req, (byte) 19, status);

		if (EngineContext.RtcConfig.defaultUserType == MediaTrackKind.RongRTC_User_Observer){
			putLongField(req, (byte) 22, 3);
		} else{
			// Observers send 3. Everyone else sends 0 when the local video is closed and 1 when it is
			// open.
			putLongField(req, (byte) 22, !EngineContext.RtcConfig.localVideoClosed?1:0);
		}
		putLongField(req, (byte) 36, 1);
        putBody(req, new BinBody(token));
		// Sent straight on the socket's handler thread instead of through sendRequest. With no
		// connected socket the failure is broadcast with code 5008, and since no transaction is
		// created, neither onSuccess nor onFailure runs.
		if(conn != null &&  conn.isConnected()){
			conn.getHandlerThread().createTransaction(req, this).send();
		}else{
			EngineContext.getInstance().getBroadcastManager().notifyEvent("event_connection_failed", 1048580, 5008);
			RtcLog.error("broker init error client == null. sendRequest: EVENT_JOIN");
		}	
	}

	/**
	 * Stops the keep-alive before sending, so no ping follows the leave request even when the
	 * request cannot be sent.
	 */
	public void leave(String channel_id){
	    stopKeepAlive();
		RtcLog.info(TAG,"ChannelBroker.leave");
		BinSocket conn = BinClient.getInstance().getConnection();
		connection = conn;
		BinRequest req = BaseBroker.newRequest((byte) 3, 2L);
		putStringField(req, (byte) 18, channel_id);
		// When not connected this only logs: no leave event is broadcast and no callback runs.
		if(conn != null &&  conn.isConnected()){
			conn.getHandlerThread().createTransaction(req,this).send();
		}else{
			RtcLog.error("broker init error client == null. sendRequest: leave");
		}	
	}


	/**
	 * The whiteboard flag stays false until a reply with a non-empty url sets it back. A failed
	 * reply leaves it false.
	 */
	public void queryEwbUrl(String channelId) {
		RtcLog.info(TAG,"ChannelBroker.queryEWBURL");
		EngineContext.RtcConfig.whiteBoardAvailable = false;
		BinSocket conn = BinClient.getInstance().getConnection();
		connection = conn;
		// Sent with event 3, whose success path only sets whiteBoardAvailable for a non-empty url
		// and broadcasts nothing.
		BinRequest request = newRequest((byte) 16, 3L);
		putStringField(request, (byte) 18, channelId);
		if(conn != null &&  conn.isConnected()){
			conn.getHandlerThread().createTransaction(request, this).send();
		}else{
			RtcLog.error("broker init error client == null. sendRequest: queryEWBURL");
		}	
	}

	
	/**
	 * action goes in field 22 and type in the TYPE field. Success calls onControlAudioVideoDevice
	 * with 0, failure with the mapped error code.
	 */
	public void turnTalkType(int action, int type){
		RtcLog.info(TAG,"ChannelBroker.turnTalkType: action=" + action + "  type=" + type);
		BinSocket conn = BinClient.getInstance().getConnection();
		connection = conn;
		BinRequest request = newRequest((byte) 3, 16L);
		putStringField(request, (byte) 18, channelId);
		putLongField(request, (byte) 22, action);
		putLongField(request, BinMessage.TYPE, type);
		if(conn != null &&  conn.isConnected()){
			conn.getHandlerThread().createTransaction(request, this).send();
		}else{
			RtcLog.error("broker init error client == null. sendRequest: turnTalkType");
		}	
	}


    /**
     * Runs on the keep-alive timer's thread. Unlike the other senders it goes through
     * BaseBroker.sendRequest, so BinClient decides which transaction to build for the current
     * connection.
     */
    public void keepAlive(){
        RtcLog.info(TAG,"ChannelBroker.keepAlive");
        connection = BinClient.getInstance().getConnection();
        BinRequest req = BaseBroker.newRequest((byte) 3, 3L);
        putStringField(req, (byte) 18, channelId);
        RtcLog.error(TAG,"-x-x-x-x-x-x channel broker send keepAlive........");
        sendRequest(req);
    }

    /**
     * Trips on the fifth consecutive failure: successive calls see the counter at 0, 1, 2, 3 and
     * 4, and only 4 passes the > 3 test. After tripping, the counter is reset to 0 and then
     * incremented, so it stands at 1.
     */
    private  void  handleKeepAliveFailure(){
        if(keepAliveFailures > 3){
            // Broadcast with code 5007, distinct from the 5008 that join uses when the socket is
            // down.
            EngineContext.getInstance().getBroadcastManager().notifyEvent("event_connection_failed", 1048580, 5007);
            stopKeepAlive();
            keepAliveFailures  = 0;
            RtcLog.error(TAG,"-x-x-x-x-x-x Keep Alive Failed!!! Stop Timer and Leave Channel........");
        }
        keepAliveFailures++;
    }
	
	@Override
	public void onFailure(byte error, BinTransaction trans){
        // Any whiteboard request failure, whatever its event id, broadcasts event_get_ewb with
        // 1048580 and leaves whiteBoardAvailable unchanged.
        if(trans.getRequest().isMethod((byte)16)){
        	RtcLog.error(TAG,"get EWB url failed: "+ error);
            EngineContext.getInstance().getBroadcastManager().notifyEvent("event_get_ewb", 1048580);
        }else{
            int eventId  = getEventId(trans);
            // Stays -1 when the transaction carries no response.
            byte statusOrReason = -1;
            if(trans != null && trans.getResponse() != null){
                statusOrReason = trans.getResponse().getStatus();
            }

            int errCode;
            // An error (3) maps to code 2. A non-OK reply or a timeout passes its response status,
            // or -1 when there is none, through fromResponseStatus.
            if(error == 3){
                errCode = 2;
            }else{
                errCode = ErrorCodes.fromResponseStatus(statusOrReason);
            }

            // The event ids match the senders here: 4 join, 2 leave, 16 turnTalkType and 3
            // keepAlive.
            switch (eventId){
                case 4 :
                    RtcLog.error(TAG,"channel broker onRespNotOk: EVENT_JOIN     \nfailedType:  "+error);
                    EngineContext.getInstance().getBroadcastManager().notifyEvent("event_connection_failed", 1048580, errCode);
                    break;

                case 2 :
                    RtcLog.error(TAG,"channel broker onRespNotOk:  EVENT_LEAVE     \nfailedType:   "+error);
                    EngineContext.getInstance().getBroadcastManager().notifyEvent("event_leave_channel", 1048580);
                    break;

                case 16 :
                    RtcLog.error(TAG,"channel broker onRespNotOk:  EVENT_TURNTALKTYPE     \nfailedType:   "+error+"  responseStatus: "+ResponseCodes.describe(statusOrReason));
                    signalEvents.onControlAudioVideoDevice(errCode);
                    // falls through to the media stream log
                case 17 :
                    RtcLog.debug("xxxxxx update mediaStream type OnResponse Not OK !!!!!FailType : " + error);
                    break;

                case 3 :
                    RtcLog.error(TAG,"channel broker onRespNotOk:  EVENT_PING  times == "+keepAliveFailures+" failedType: "+error);
                    // Counts the failure and, past the limit, stops pinging and broadcasts the
                    // loss.
                    handleKeepAliveFailure();
                    break;

                case 5 :
                    RtcLog.debug("xxxxxx updateType OnResponse Not OK !!!!!FailType : " + error);
                    break;

            }

        }

		
	}

	@Override
	public void onSuccess(BinTransaction trans, BinResponse response) {
        final int eventId  = getEventId(trans);

		// Whiteboard replies: event 1 broadcasts the url, event 3 (sent by queryEwbUrl) only sets
		// the availability flag, and other event ids are ignored.
		if(trans.getRequest().isMethod((byte)16)){
			String url = response.getBody().getString();
			switch (eventId){
				case 1 :
					if(TextUtils.isEmpty(url)){
						RtcLog.debug(TAG,"get EWB url successfully:  but url is null");
						EngineContext.getInstance().getBroadcastManager().notifyEvent("event_get_ewb", 1048580);
					}else {
						RtcLog.info(TAG,"get EWB url successfully: " + url);
						// Tags are appended to the server url: for example "u" becomes
						// "u&type=android", and for an observer "u&type=android&role=guest".
						url += "&type=android";
						if(EngineContext.RtcConfig.defaultUserType == MediaTrackKind.RongRTC_User_Observer){
							url += "&role=guest";
						}
						Bundle bundle = new Bundle();
						bundle.putString("key", url);
						EngineContext.getInstance().getBroadcastManager().notifyEvent("event_get_ewb", 1048579, bundle);
						EngineContext.RtcConfig.whiteBoardAvailable = true;
					}
					break;
				case 3:
					RtcLog.debug(TAG,"query EWB url = " +url);
					if (!TextUtils.isEmpty(url)) {
						EngineContext.RtcConfig.whiteBoardAvailable = true;
					}
					break;
			}
				
		}else{
				switch (eventId){
				case 4 :
					RtcLog.info(TAG,"join channel successfully!");
                    // The timer starts before the body is parsed, so a malformed user list still
                    // leaves keep-alive running.
                    startKeepAlive();
					EngineContext.getInstance().getBroadcastManager().notifyEvent("event_join_channel", 1048579);

                    try {
                        BinBody body = null;
                        // With two bodies the user list is in the second; otherwise it is in the
                        // first body.
                        if(response.getBodies().size() == 2){
                            body = response.getBodies().get(1);
                        }else{
                            body = response.getBody();
                        }
                        String ret = body.getString();

                        RtcLog.debug(TAG , "body-----"+ret);
                        if(!TextUtils.isEmpty(ret)){
                            try {
                                // Expects an array of objects with userId and type, plus optional
                                // talktype (default 1), screenSharingStatus (default 0) and
                                // userName (default empty). An empty array, or one whose first
                                // entry is null, is skipped.
                                JSONArray jm = new JSONArray(ret);
                                if(jm!=null && !jm.isNull(0)){
                                    int length = jm.length();
                                    for (int i = 0; i < length; i++) {
                                        // A malformed entry throws out to the catch below, so
                                        // entries after it are not reported.
                                        JSONObject jmStream = jm.getJSONObject(i);


                                        String streamId = jmStream.getString("userId");
                                        long track_type = jmStream.getLong("type");
                                        long talkType = 1;
                                        int screenSharingStatus = 0;
                                        String userName = "";
                                        if(jmStream.has("talktype")){
                                            talkType = jmStream.getLong("talktype");
                                        }
                                        if(jmStream.has("screenSharingStatus")){
                                            screenSharingStatus = jmStream.getInt("screenSharingStatus");
                                        }
                                        if(jmStream.has("userName")){
                                            userName = jmStream.getString("userName");
                                        }

                                        // The local user is never reported as joined, and entries
                                        // with an empty userId are dropped.
                                        if (!TextUtils.isEmpty(streamId) && !EngineContext.RtcConfig.localUserId.equals(streamId)) {
                                            if (null != signalEvents) {
                                                try {
                                                    // A listener exception is caught per entry, so the
                                                    // remaining users are still reported.
                                                    signalEvents.onUserJoined(streamId, userName, track_type, talkType, screenSharingStatus);
                                                } catch (Exception e1) {
                                                    e1.printStackTrace();
                                                }
                                            }
                                        }

                                        //the local user's own entry: switch to bluetooth SCO when A2DP is on
                                        if (!TextUtils.isEmpty(streamId) && EngineContext.RtcConfig.localUserId.equals(streamId)) {
                                            if (HeadsetHelper.isBluetoothA2dpOn(EngineContext.getInstance().getContext())) {
                                                HeadsetHelper.enableBluetoothSco(EngineContext.getInstance().getContext());
                                            }
                                        }
                                    }
                                }
                            }catch (Exception e){
                                e.printStackTrace();
                            }


                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }

                    // Runs after either catch, so the whiteboard query is sent even when the body
                    // could not be read.
                    queryEwbUrl(channelId);

					break;

				case 2 :
					RtcLog.info(TAG,"leave channel successfully");
					EngineContext.getInstance().getBroadcastManager().notifyEvent("event_leave_channel", 1048579);
					break;

				case 16 :
					RtcLog.debug(TAG,"turn talk type successfully!");
                    signalEvents.onControlAudioVideoDevice(0);
					break;

				case 3 :
				    // A successful ping clears the failure count, so only consecutive failures
				    // reach the limit.
				    keepAliveFailures = 0;
                    RtcLog.error(TAG,"-x-x-x-x-x-x channel broker send keepAlive onResponse OK !");
					break;

				case 5 :
					RtcLog.debug("xxxxxx updateType OnResponse OK !");
					break;

				case 17 :
					RtcLog.debug("xxxxxx mediaStream type OnResponse OK !");
					break;
				}
		}
	}


    /**
     * Pings first 10 s after join and then every 10 s on the Timer's own thread, so keepAlive and
     * keepAliveFailures are used off the caller's thread.
     */
    private void startKeepAlive() {
        try {
            if (keepAliveTimer != null) {
                stopKeepAlive();
            }
            keepAliveTimer = new Timer();
            keepAliveTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    keepAlive();
                }
            }, 10000L, 10000L);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Does nothing when no timer runs. cancel stops future pings, but a run already in progress
     * finishes.
     */
    private void stopKeepAlive() {
        if (keepAliveTimer != null) {
            keepAliveTimer.cancel();
            keepAliveTimer = null;
        }
    }
}
