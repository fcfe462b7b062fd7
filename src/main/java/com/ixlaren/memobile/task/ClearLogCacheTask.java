/*
 * Background task that deletes expired logs by calling CommonModel.clearExpiredLog. It runs only
 * while LoginModel reports that auto-login is possible. A volatile isRunning flag stops a second
 * run from starting until the callbacks of the previous run have cleared it.
 */
package com.ixlaren.memobile.task;

import com.ixlaren.annotations.TaskSupport;
import com.ixlaren.memobile.activity.login.LoginModel;
import com.ixlaren.memobile.fragment.webview.CommonModel;
import com.ixlaren.memobile.utils.log.VLogger;
import com.ixlaren.mmbusinesslogiclayer.task.Task;
import com.ixlaren.persistencelayer.http.rx.RxSchedulers;

import java.util.concurrent.Callable;

import rx.Observable;

/**
 * 清理缓存日志任务类
 */
@TaskSupport(priority = 1, taskName = "clearLogCache", taskCategory = "bgPrior")
public class ClearLogCacheTask implements Task {

    private volatile boolean isRunning;

    @Override
    public boolean executable() {
        return new LoginModel().loginAutoAble();
    }

    @Override
    public void execute() {
        // Returns early when the task is not allowed or a run is still in progress. The flag stays
        // true from here until one of the subscriber callbacks resets it.
        if (!executable() || isRunning) {
            return;
        }
        this.isRunning = true;
        // The cleanup work runs inside the Callable under the schedulers that io2Main applies, and
        // both the success and error callbacks clear isRunning so a later execute can start again.
        Observable.fromCallable((Callable<Void>) () -> {
            new CommonModel().clearExpiredLog();
            return null;
        }).compose(RxSchedulers.io2Main()).subscribe(v -> {
            this.isRunning = false;
            VLogger.d("clearLogCache task success!");
        }, t -> {
            this.isRunning = false;
            VLogger.e(t, "clearLogCache task failed!");
        });
    }

    @Override
    public boolean isRunning() {
        return this.isRunning;
    }
}
