package com.ixlaren.mmbusinesslogiclayer.task;

/**
 * A piece of background work of the app (a @TaskSupport task): whether it may run now, running
 * it, and whether a run is still going on.
 */
public interface Task {

    boolean executable();

    void execute();

    boolean isRunning();
}
