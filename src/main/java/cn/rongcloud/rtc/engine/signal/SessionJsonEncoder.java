/*
 * Builds the JSON text for session descriptions and ICE candidates that SessionJsonDecoder reads
 * back. On any exception, such as a null argument, each method prints the trace and returns "".
 */
package cn.rongcloud.rtc.engine.signal;

import cn.rongcloud.rtc.core.IceCandidate;
import cn.rongcloud.rtc.core.SessionDescription;

import org.json.JSONObject;

public class SessionJsonEncoder {

    public static String toSdpJson(String sdp, SessionDescription.Type type) {
        try {
            JSONObject jsonObject = new JSONObject();
            // The enum name is lowercased, so SessionDescription.Type.OFFER is written as "offer".
            jsonObject.put("type", type.name().toLowerCase());
            jsonObject.put("sdp", sdp);
            return jsonObject.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public static String toCandidateJson(IceCandidate candidate) {
        try {
            JSONObject json = new JSONObject();
            json.put("label", candidate.sdpMLineIndex);
            json.put("id", candidate.sdpMid);
            // The constant type field marks the message as a candidate; parseIceCandidate does not
            // read it.
            json.put("type", "candidate");
            json.put("candidate", candidate.sdp);
            return json.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }
}
