package com.ixlaren.mmbusinesslogiclayer.db.dao;

import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.ixlaren.message.model.Message;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Names of users and groups by id, learnt from the messages and records that carry both.
 */
public final class NameIdCache {

    private static final Map<String, String> NAMES = new ConcurrentHashMap<>();

    private NameIdCache() {
    }

    /**
     * Learns the sender's and receiver's names of a user message, or the sender's and the group's
     * of a group message. An id already known keeps its name unless override is set.
     */
    public static void cacheMessageNameId(Message message, SQLiteDatabase db, boolean override) {
        if (message == null) {
            return;
        }
        cacheNameId(message.getSourceId(), message.getSourceName(), override);
        if ("group".equals(message.getType())) {
            cacheNameId(message.getGroupId(), message.getGroupName(), override);
        } else {
            cacheNameId(message.getTargetId(), message.getTargetName(), override);
        }
    }

    public static void cacheNameId(String id, String name, boolean override) {
        if (TextUtils.isEmpty(id) || TextUtils.isEmpty(name)) {
            return;
        }
        if (override || !NAMES.containsKey(id)) {
            NAMES.put(id, name);
        }
    }

    public static String getName(String id) {
        return id == null ? null : NAMES.get(id);
    }
}
