package com.ixlaren.mmbusinesslogiclayer.task;

/**
 * A task that runs doExecute when it may run and no earlier run is still going on. isRunning is
 * set before doExecute; the subclass clears it when its work ends.
 */
public abstract class BaseTask implements Task {

    protected volatile boolean isRunning;

    @Override
    public void execute() {
        if (!executable() || isRunning) {
            return;
        }
        isRunning = true;
        doExecute();
    }

    protected abstract void doExecute();

    @Override
    public boolean isRunning() {
        return isRunning;
    }
}
