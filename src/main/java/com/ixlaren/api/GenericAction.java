package com.ixlaren.api;

/**
 * A named action and the response type it produces.
 */
public abstract class GenericAction<Request extends BaseActionRequest, Response extends ActionResponse> {

    private final String name;

    protected GenericAction(String name) {
        this.name = name;
    }

    public String name() {
        return name;
    }

    public abstract Response newResponse();
}
