/*
 * Holds one server id together with either a single local id or a list of local ids. Setting a
 * single local id discards the list, and getLocalIds then returns a new empty list rather than
 * null.
 */
package com.ixlaren.bean;

import java.util.ArrayList;
import java.util.List;

public class AppResFileIds {

    String serverId;
    String localId;
    List<String> localIds = new ArrayList<String>();

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public List<String> getLocalIds() {
        if (localIds == null) {
            localIds = new ArrayList<>();
        }
        return localIds;
    }

    public void setLocalIds(List<String> localIds) {
        this.localIds = localIds;
    }

    public String getLocalId() {
        return localId;
    }

    public void setLocalId(String localId) {
        this.localIds = null;
        this.localId = localId;
    }
}
