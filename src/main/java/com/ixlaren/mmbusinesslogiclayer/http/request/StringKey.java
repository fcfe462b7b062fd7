/*
 * A task key made of a required string and an optional alias. Two keys match on the string alone,
 * so instances behave consistently as hash-map keys.
 */
package com.ixlaren.mmbusinesslogiclayer.http.request;

public class StringKey implements TaskKey {

    private final String taskKey;
    private final String keyAlias;

    public StringKey(String taskKey, String keyAlias) {
        // A null taskKey is rejected here because equals and hashCode dereference it without
        // checks.
        if (taskKey == null) {
            throw new NullPointerException("taskKey cannot be null!");
        }
        this.taskKey = taskKey;
        this.keyAlias = keyAlias;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        StringKey that = (StringKey) o;

        // The alias is ignored here, so keys with the same taskKey but different aliases are
        // equal.
        return taskKey.equals(that.taskKey);
    }

    @Override
    public int hashCode() {
        return taskKey.hashCode();
    }

    @Override
    public String keyAlias() {
        return keyAlias;
    }
}
