/*
 * An immutable route entry that route tables create through build. Readers get what a path leads
 * to, its class, its group, the extra types by name and its priority from the getters.
 */
package com.ixlaren.annotations.model;

import com.ixlaren.annotations.enums.RouteType;

import java.util.Map;

/**
 * One entry of a route table: what the path leads to, its group, the types of its autowired extras
 * (by name) and its priority.
 */
public class XRouteMeta {

    private final RouteType type;
    private final Class<?> destination;
    private final String path;
    private final String group;
    /**
     * Maps an autowired extra's name to an integer type tag; the map is kept as passed, not
     * copied.
     */
    private final Map<String, Integer> paramsType;
    private final int priority;

    private XRouteMeta(RouteType type, Class<?> destination, String path, String group,
                       Map<String, Integer> paramsType, int priority) {
        this.type = type;
        this.destination = destination;
        this.path = path;
        this.group = group;
        this.paramsType = paramsType;
        this.priority = priority;
    }

    /**
     * The only way to create an entry, since the constructor is private; arguments are stored
     * unchecked, so nulls are kept.
     */
    public static XRouteMeta build(RouteType type, Class<?> destination, String path, String group,
                                   Map<String, Integer> paramsType, int priority) {
        return new XRouteMeta(type, destination, path, group, paramsType, priority);
    }

    public RouteType getType() {
        return type;
    }

    public Class<?> getDestination() {
        return destination;
    }

    public String getPath() {
        return path;
    }

    public String getGroup() {
        return group;
    }

    public Map<String, Integer> getParamsType() {
        return paramsType;
    }

    public int getPriority() {
        return priority;
    }
}
