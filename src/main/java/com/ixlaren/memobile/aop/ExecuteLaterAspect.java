package com.ixlaren.memobile.aop;

import com.ixlaren.memobile.utils.log.VLogger;

/**
 * Runs methods marked @ExecuteLater once the command they wait for has happened, through
 * CmdCacheHelper's queue.
 */
public class ExecuteLaterAspect {

    /**
     * A call waiting in CmdCacheHelper for its command: told when the command arrives or when the
     * call is dropped from the queue. Subclasses do the waiting work and call super to log it.
     */
    public static class WaitingCmdCallback {

        private final String mMethodTag;

        public WaitingCmdCallback(String methodTag) {
            this.mMethodTag = methodTag;
        }

        public void onCmdArrived() {
            VLogger.d("ExecuteLater: command arrived, running %s", mMethodTag);
        }

        public void onCmdRemoved() {
            VLogger.d("ExecuteLater: %s removed from the queue", mMethodTag);
        }
    }
}
