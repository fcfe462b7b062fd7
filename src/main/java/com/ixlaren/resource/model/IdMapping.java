package com.ixlaren.resource.model;

/**
 * A local id and the server id it stands for.
 */
public class IdMapping {

    private String id;
    private String mappingId;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getMappingId() {
        return mappingId;
    }

    public void setMappingId(String mappingId) {
        this.mappingId = mappingId;
    }
}
