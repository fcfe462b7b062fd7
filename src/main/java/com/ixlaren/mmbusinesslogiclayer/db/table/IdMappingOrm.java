package com.ixlaren.mmbusinesslogiclayer.db.table;

/**
 * A local id and the server id it stands for. Table ID_MAPPING_ORM.
 */
public class IdMappingOrm {

    private String id;
    private String mappingId;

    public IdMappingOrm() {
    }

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
