package com.ixlaren.memobile.activity.login;

import com.ixlaren.memobile.aop.ExecuteLaterAspect;
import com.ixlaren.memobile.event.CmdEvent;
import com.ixlaren.memobile.event.EventManager;
import com.ixlaren.memobile.event.LoginCommands;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Keeps the calls that wait for a command (e.g. the end of a successful login) and runs them
 * when the command's event is posted. A call whose command has already happened (its event is
 * posted sticky) runs at once.
 */
public class CmdCacheHelper {

    public enum Cmd {
        LoginProcessSuccess(LoginCommands.CommandSuccess.class);

        private final Class<? extends CmdEvent> mEventClz;

        Cmd(Class<? extends CmdEvent> eventClz) {
            mEventClz = eventClz;
        }
    }

    private static class Waiting {
        final ExecuteLaterAspect.WaitingCmdCallback callback;
        final Cmd cmd;

        Waiting(ExecuteLaterAspect.WaitingCmdCallback callback, Cmd cmd) {
            this.callback = callback;
            this.cmd = cmd;
        }
    }

    private static class InstanceHolder {
        private static final CmdCacheHelper INSTANCE = new CmdCacheHelper();
    }

    public static CmdCacheHelper get() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * Keyed by the caller's tag ("class#method..."); a later call with the same tag replaces the
     * earlier one.
     */
    private final Map<String, Waiting> mWaitings = new LinkedHashMap<>();

    private CmdCacheHelper() {
        EventManager.register(this);
    }

    public void enqueue(String tag, ExecuteLaterAspect.WaitingCmdCallback callback, Cmd cmd) {
        if (EventBus.getDefault().getStickyEvent(cmd.mEventClz) != null) {
            callback.onCmdArrived();
            return;
        }
        synchronized (mWaitings) {
            mWaitings.put(tag, new Waiting(callback, cmd));
        }
    }

    /**
     * Drops the waiting calls of the given class; each is told it was removed.
     */
    public void dequeueByClz(Class<?> clz) {
        String prefix = clz.getName() + "#";
        List<Waiting> removed = new ArrayList<>();
        synchronized (mWaitings) {
            Iterator<Map.Entry<String, Waiting>> iterator = mWaitings.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, Waiting> entry = iterator.next();
                if (entry.getKey().startsWith(prefix)) {
                    removed.add(entry.getValue());
                    iterator.remove();
                }
            }
        }
        for (Waiting waiting : removed) {
            waiting.callback.onCmdRemoved();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCmdEvent(Object event) {
        List<Waiting> arrived = new ArrayList<>();
        synchronized (mWaitings) {
            Iterator<Waiting> iterator = mWaitings.values().iterator();
            while (iterator.hasNext()) {
                Waiting waiting = iterator.next();
                if (waiting.cmd.mEventClz.isInstance(event)) {
                    arrived.add(waiting);
                    iterator.remove();
                }
            }
        }
        for (Waiting waiting : arrived) {
            waiting.callback.onCmdArrived();
        }
    }
}
