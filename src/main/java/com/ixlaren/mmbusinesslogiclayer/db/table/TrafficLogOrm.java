/*
 * Holds one TRAFFIC_LOG_ORM row: a numeric id, a traffic id string, tx and rx byte counts and a
 * creation time. The id stays null until the row is inserted, and TrafficLogOrmDao then fills it
 * with the new SQLite row id.
 */
package com.ixlaren.mmbusinesslogiclayer.db.table;

/**
 * Bytes sent and received by one request. Table TRAFFIC_LOG_ORM.
 */
public class TrafficLogOrm {

    private Long id;
    private String trafficId;
    private Long txBytes;
    private Long rxBytes;
    private Long createTime;

    public TrafficLogOrm() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getTrafficId() {
        return trafficId;
    }

    public void setTrafficId(String trafficId) {
        this.trafficId = trafficId;
    }

    public Long getTxBytes() {
        return txBytes;
    }

    public void setTxBytes(Long txBytes) {
        this.txBytes = txBytes;
    }

    public Long getRxBytes() {
        return rxBytes;
    }

    public void setRxBytes(Long rxBytes) {
        this.rxBytes = rxBytes;
    }

    public Long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Long createTime) {
        this.createTime = createTime;
    }
}
