/*
 * Receives the sniffer server list parsed from a list reply.
 */
package cn.rongcloud.rtc.engine.binstack.broker;

import cn.rongcloud.rtc.engine.binstack.json.module.SnifferNotifyModule;

import java.util.List;

public interface SnifferListener {
    public void onSnifferList(List<SnifferNotifyModule> list);
}
