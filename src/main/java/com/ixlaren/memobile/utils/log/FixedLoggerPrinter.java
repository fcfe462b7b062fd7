/*
 * Formats each message once and hands it to a copy of the registered adapters, and each adapter
 * decides through isLoggable whether to take it. The level methods all go through the private log,
 * which uses up this thread's one-off tag, fills in any format arguments and then calls the
 * synchronized public log. The public log adds the stack trace, replaces empty text and does the
 * dispatch. json pretty-prints with org.json at an indent of two spaces, and xml passes its text
 * through unchanged.
 */
package com.ixlaren.memobile.utils.log;

import android.util.Log;

import com.orhanobut.logger.LogAdapter;
import com.orhanobut.logger.Printer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;

/**
 * The Printer behind VLogger: formats each message once and hands it to every loggable adapter.
 * A one-off tag set with t() applies to the next message only.
 */
public class FixedLoggerPrinter implements Printer {

    /**
     * Every access holds this list's own lock; log loops over a copy, so addAdapter or
     * clearLogAdapters running during a dispatch cannot disturb that loop.
     */
    private final List<LogAdapter> mAdapters = new ArrayList<>();
    /**
     * Per thread, so a tag that one thread sets with t() is used only by that same thread's next
     * message.
     */
    private final ThreadLocal<String> mOnceTag = new ThreadLocal<>();

    @Override
    public void addAdapter(LogAdapter adapter) {
        synchronized (mAdapters) {
            mAdapters.add(adapter);
        }
    }

    @Override
    public Printer t(String tag) {
        // A null tag keeps any tag that was set earlier and has not been used yet.
        if (tag != null) {
            mOnceTag.set(tag);
        }
        return this;
    }

    @Override
    public void d(String message, Object... args) {
        log(Log.DEBUG, null, message, args);
    }

    @Override
    public void d(Object object) {
        // With no args the text skips String.format, so a "%" in the object's text is kept as it
        // is; a null object is logged as "null".
        log(Log.DEBUG, null, String.valueOf(object));
    }

    @Override
    public void e(String message, Object... args) {
        log(Log.ERROR, null, message, args);
    }

    @Override
    public void e(Throwable throwable, String message, Object... args) {
        log(Log.ERROR, throwable, message, args);
    }

    @Override
    public void w(String message, Object... args) {
        log(Log.WARN, null, message, args);
    }

    @Override
    public void i(String message, Object... args) {
        log(Log.INFO, null, message, args);
    }

    @Override
    public void v(String message, Object... args) {
        log(Log.VERBOSE, null, message, args);
    }

    @Override
    public void wtf(String message, Object... args) {
        log(Log.ASSERT, null, message, args);
    }

    @Override
    public void json(String json) {
        if (json == null || json.trim().isEmpty()) {
            d("Empty/Null json content");
            return;
        }
        try {
            String trimmed = json.trim();
            // A leading "[" selects array parsing, and anything else is parsed as an object, so a
            // bare number or string ends in "Invalid Json".
            if (trimmed.startsWith("[")) {
                d(new JSONArray(trimmed).toString(2));
            } else {
                d(new JSONObject(trimmed).toString(2));
            }
        } catch (JSONException e) {
            e("Invalid Json");
        }
    }

    @Override
    public void xml(String xml) {
        d(xml);
    }

    @Override
    public synchronized void log(int priority, String tag, String message, Throwable throwable) {
        if (throwable != null) {
            StringWriter sw = new StringWriter();
            throwable.printStackTrace(new PrintWriter(sw));
            // With a throwable the text becomes, e.g., "save failed : " followed by the printed
            // stack trace, or just the trace when the message is null.
            message = (message != null ? message + " : " : "") + sw;
        }
        // Adapters never receive null or empty text.
        if (message == null || message.isEmpty()) {
            message = "Empty/NULL log message";
        }
        List<LogAdapter> adapters;
        synchronized (mAdapters) {
            adapters = new ArrayList<>(mAdapters);
        }
        for (LogAdapter adapter : adapters) {
            if (adapter.isLoggable(priority, tag)) {
                adapter.log(priority, tag, message);
            }
        }
    }

    @Override
    public void clearLogAdapters() {
        synchronized (mAdapters) {
            mAdapters.clear();
        }
    }

    private void log(int priority, Throwable throwable, String message, Object... args) {
        // The tag is read and then removed before the text is checked, so it never carries over to
        // a later call, even one whose message is empty.
        String tag = mOnceTag.get();
        mOnceTag.remove();
        // Format arguments apply only when given, e.g. ("%d items", 3) gives "3 items"; a null
        // message stays null until the public log replaces it.
        String text = message == null ? null : (args == null || args.length == 0 ? message : String.format(message, args));
        log(priority, tag, text, throwable);
    }
}
