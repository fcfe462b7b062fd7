/*
 * Adapts AsyncTask to an AsyncTaskCallBack: each lifecycle hook forwards to the matching callback
 * method, and the object given to the constructor is handed to doInBackground. onPreExecute,
 * onProgressUpdate and onPostExecute run on the main thread and doInBackground on a worker thread.
 * A null callback turns every hook into a no-op.
 */
package com.android.miracle.app.util.thread;

import android.os.AsyncTask;

import com.android.miracle.app.interfaces.AsyncTaskCallBack;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class SimpleAsyncTask extends AsyncTask<Void, Integer, Void> {
    /**
     * Shared static pools, created once when the class loads, for running tasks.
     */
    public static ExecutorService SINGLE_TASK_EXECUTOR;
    public static ExecutorService LIMITED_TASK_EXECUTOR;
    public static ExecutorService FULL_TASK_EXECUTOR;
    public static final int TASK_COUNT = 9;

    static {
        // LIMITED_TASK_EXECUTOR is a fixed pool of TASK_COUNT threads, so it runs up to that many
        // tasks at a time, unlike SINGLE_TASK_EXECUTOR. FULL_TASK_EXECUTOR adds threads without limit.
        SINGLE_TASK_EXECUTOR = Executors.newSingleThreadExecutor();
        LIMITED_TASK_EXECUTOR = Executors.newFixedThreadPool(TASK_COUNT);
        FULL_TASK_EXECUTOR = Executors.newCachedThreadPool();
    }

    AsyncTaskCallBack mAsyncTaskCallBack;
    Object obj;

    public SimpleAsyncTask(AsyncTaskCallBack mAsyncTaskCallBack, Object obj) {
        this.mAsyncTaskCallBack = mAsyncTaskCallBack;
        this.obj = obj;
    }

    @Override
    protected Void doInBackground(Void... params) {
        // obj travels with params to the callback on the worker thread.
        if (mAsyncTaskCallBack != null) mAsyncTaskCallBack.doInBackground(obj, params);
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        // result is always null, since doInBackground returns null.
        if (mAsyncTaskCallBack != null) mAsyncTaskCallBack.onPostExecute(result);
    }

    @Override
    protected void onPreExecute() {
        if (mAsyncTaskCallBack != null) mAsyncTaskCallBack.onPreExecute();
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        if (mAsyncTaskCallBack != null) mAsyncTaskCallBack.onProgressUpdate(values);
    }

}
