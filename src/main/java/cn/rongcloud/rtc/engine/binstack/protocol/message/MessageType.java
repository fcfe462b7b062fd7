package cn.rongcloud.rtc.engine.binstack.protocol.message;

/** A message is a request (lead byte 0x00-0x7F, the method) or a response (0x80-0xFF, the status). */
public enum MessageType {
	CinRequest, CinResponse
}
