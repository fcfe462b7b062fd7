/*
 * Callbacks for the four AsyncTask stages; doInBackground also receives an Object before its
 * params.
 */
package com.android.miracle.app.interfaces;

/**
 * SimpleAsyncTask 的回调
 */
public interface AsyncTaskCallBack {
    void onProgressUpdate(Integer... values);

    void onPreExecute();

    void onPostExecute(Void result);

    Void doInBackground(Object obj, Void... params);
}
