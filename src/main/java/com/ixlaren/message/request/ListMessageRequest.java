package com.ixlaren.message.request;

/**
 * The body of "listMessage": the messages of one chat (id and type) between two message ids,
 * at most limit of them, in the order asked ("desc" is newest first); md5 of the copy held, when
 * one is.
 */
public class ListMessageRequest {

    private String id;
    private String type;
    /**
     * Whether the messages of both sides of the chat are listed.
     */
    private boolean both;
    private String fromId;
    private String toId;
    private String limit;
    private String order;
    private String md5;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setBoth(boolean both) {
        this.both = both;
    }

    public void setFromId(String fromId) {
        this.fromId = fromId;
    }

    public void setToId(String toId) {
        this.toId = toId;
    }

    public void setLimit(String limit) {
        this.limit = limit;
    }

    public void setOrder(String order) {
        this.order = order;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }
}
