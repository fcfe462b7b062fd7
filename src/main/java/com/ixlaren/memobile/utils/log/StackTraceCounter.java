/*
 * Names the callers nearest to a log call by walking a fresh stack trace. It skips this class's
 * frames and those of each filter class and its nested classes. The filters and the frame count
 * are fixed on construction; rebuild copies them into a Builder, which makes a new counter with
 * more filters. sInstance is the shared counter that the logcat strategy reads, and while it is
 * null no caller lines are printed.
 */
package com.ixlaren.memobile.utils.log;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Finds the code that called the logger: walks the current stack, skips the frames of the filtered
 * (logging) classes and names the first frames after them.
 */
public class StackTraceCounter {

    static volatile StackTraceCounter sInstance;

    private final Set<String> mInvokeFilters;
    private final int mMethodCount;

    private StackTraceCounter(Set<String> invokeFilters, int methodCount) {
        this.mInvokeFilters = invokeFilters;
        this.mMethodCount = methodCount;
    }

    /**
     * Starts with no filters, so only this class's own frames are skipped.
     */
    public StackTraceCounter(int methodCount) {
        this(new LinkedHashSet<String>(), methodCount);
    }

    public Builder rebuild() {
        // Copies the set, so filters added to the Builder leave this counter unchanged.
        return new Builder(new LinkedHashSet<>(mInvokeFilters), mMethodCount);
    }

    /**
     * "class.method(file:line)" of up to methodCount callers, nearest first.
     */
    public String[] count() {
        StackTraceElement[] trace = new Throwable().getStackTrace();
        List<String> names = new ArrayList<>();
        for (StackTraceElement element : trace) {
            String className = element.getClassName();
            if (className.equals(StackTraceCounter.class.getName()) || isFiltered(className)) {
                continue;
            }
            names.add(className + "." + element.getMethodName() + "(" + element.getFileName() + ":" + element.getLineNumber() + ")");
            // The count is checked after adding, so a methodCount of 0 or less still yields one
            // name.
            if (names.size() >= mMethodCount) {
                break;
            }
        }
        return names.toArray(new String[0]);
    }

    private boolean isFiltered(String className) {
        for (String filter : mInvokeFilters) {
            // Matching "filter$" also covers nested and anonymous classes: "a.Log" skips "a.Log$1"
            // but not "a.LogUtil".
            if (className.equals(filter) || className.startsWith(filter + "$")) {
                return true;
            }
        }
        return false;
    }

    public static class Builder {
        private final Set<String> invokeFilters;
        private final int methodCount;

        Builder(Set<String> invokeFilters, int methodCount) {
            this.invokeFilters = invokeFilters;
            this.methodCount = methodCount;
        }

        public Builder addInvokeFilter(String... classNames) {
            invokeFilters.addAll(Arrays.asList(classNames));
            return this;
        }

        public StackTraceCounter build() {
            // The counter keeps this same set, so filters added to this Builder after build also
            // reach the counter it built.
            return new StackTraceCounter(invokeFilters, methodCount);
        }
    }
}
