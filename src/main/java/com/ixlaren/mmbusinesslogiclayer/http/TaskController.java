package com.ixlaren.mmbusinesslogiclayer.http;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The upload and download tasks that run now, by the alias each was started under (a message's
 * id for the file it carries).
 */
public final class TaskController {

    private static final TaskController INSTANCE = new TaskController();

    private final Set<String> runningAliases = ConcurrentHashMap.newKeySet();

    private TaskController() {
    }

    public static TaskController get() {
        return INSTANCE;
    }

    public boolean isTaskRunningForGivenAlias(String alias) {
        return alias != null && runningAliases.contains(alias);
    }
}
