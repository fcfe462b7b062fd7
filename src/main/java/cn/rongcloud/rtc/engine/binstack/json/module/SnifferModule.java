package cn.rongcloud.rtc.engine.binstack.json.module;

/** The result of probing one host: its address and the measured delays. */
public class SnifferModule {
	public float[] ArrayDelay;
	public String HostAddr;
}
