/*
 * Plain holder for one probe-list entry. Every value, including counts and sizes, is kept as a
 * string, and the public fields and the setters write the same state.
 */
package cn.rongcloud.rtc.engine.binstack.json.module;

/** One entry of the probe list the sniffer server sends. */
public class SnifferNotifyModule {
	public String IP;
	public String Port;
	public String Interval;
	public String Count;
	public String PayloadSize;
	public String Protocal;

	public void setIP(String IP) {
		this.IP = IP;
	}

	public void setPort(String port) {
		Port = port;
	}

	public void setInterval(String interval) {
		Interval = interval;
	}

	public void setCount(String count) {
		Count = count;
	}

	public void setPayloadSize(String payloadSize) {
		PayloadSize = payloadSize;
	}

	public void setProtocal(String protocal) {
		Protocal = protocal;
	}
}
