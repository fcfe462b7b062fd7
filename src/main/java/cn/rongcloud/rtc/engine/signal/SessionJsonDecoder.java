/*
 * Parses JSON strings produced on the signaling path back into WebRTC values: an ICE candidate
 * from the label, id and candidate keys that SessionJsonEncoder.toCandidateJson writes, or the raw
 * sdp field.
 */
package cn.rongcloud.rtc.engine.signal;

import cn.rongcloud.rtc.core.IceCandidate;

import org.json.JSONObject;

public class SessionJsonDecoder {
    public static IceCandidate parseIceCandidate(String json) {
        IceCandidate iceCandiate = null;
        try {
            JSONObject jsonObject = new JSONObject(json);
            int label = jsonObject.getInt("label");
            String sdpMid = jsonObject.getString("id");
            String sdp = jsonObject.getString("candidate");
            // The label key holds the m-line index and id holds sdpMid; a missing key or malformed
            // JSON returns null silently.
            iceCandiate = new IceCandidate(sdpMid,label,sdp);
        } catch (Exception e) {

        }
        return iceCandiate;
    }

    public static String parseSdp(String json) {
        String sdp = "";
        try {
            JSONObject jsonObject = new JSONObject(json);
            // Any failure, such as a missing sdp key, leaves the result as "".
            sdp = jsonObject.getString("sdp");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sdp;
    }
}
