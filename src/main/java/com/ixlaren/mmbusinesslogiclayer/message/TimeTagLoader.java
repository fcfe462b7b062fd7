package com.ixlaren.mmbusinesslogiclayer.message;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Decides which messages of a chat show a time tag above them: the first one, and then each one
 * sent at least five minutes after the message that last showed a tag.
 */
public final class TimeTagLoader {

    private static final long INTERVAL = 5 * 60 * 1000L;
    private static final TimeTagLoader INSTANCE = new TimeTagLoader();

    private final Map<String, Long> lastTagTimes = new ConcurrentHashMap<>();

    private TimeTagLoader() {
    }

    public static TimeTagLoader get() {
        return INSTANCE;
    }

    public synchronized boolean showTimeTag(String chatId, long time) {
        String key = chatId == null ? "" : chatId;
        Long last = lastTagTimes.get(key);
        if (last == null || Math.abs(time - last) >= INTERVAL) {
            lastTagTimes.put(key, time);
            return true;
        }
        return time == last;
    }
}
