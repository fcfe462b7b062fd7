/*
 * Carries the data for one group tip message: the group, the acting user, the affected users, a
 * timestamp and an optional server message id. Instances are made only through Builder. Its
 * constructor fills the actor with the logged-in user, the effects with an empty list and the time
 * with the current clock, so a caller sets only the group and whatever differs.
 */
package com.ixlaren.memobile.fragment.address.group.bean;

import com.ixlaren.memobile.fragment.address.addressbook.bean.SimpleUser;
import com.ixlaren.mmbusinesslogiclayer.statuscache.TempStatus;

import java.util.ArrayList;
import java.util.List;

public class GroupNotifyBean {

    private String groupId;
    private String groupName;
    private String sourceId;
    private String sourceName;
    /**
     * Affected users shown after the actor in the tip. This may be null if a caller passes null to
     * Builder.effects, and joinStr treats that like an empty list.
     */
    private List<SimpleUser> effects;
    private long time;

    /**
     * Optional server message id; it is null unless set, and doSpawnNotify copies it only when it
     * is non-empty.
     */
    private String msgId;

    /**
     * Fields are copied from the builder once; effects is the same list object the builder held,
     * not a copy.
     */
    private GroupNotifyBean(Builder builder) {
        groupId = builder.groupId;
        groupName = builder.groupName;
        sourceId = builder.sourceId;
        sourceName = builder.sourceName;
        effects = builder.effects;
        time = builder.time;

        msgId = builder.msgId;
    }

    public String getGroupId() {
        return groupId;
    }

    public String getGroupName() {
        return groupName;
    }

    public String getSourceId() {
        return sourceId;
    }

    public String getSourceName() {
        return sourceName;
    }


    public List<SimpleUser> getEffects() {
        return effects;
    }

    public long getTime() {
        return time;
    }

    public String getMsgId() {
        return msgId;
    }

    public static class Builder {
        private String groupId;
        private String groupName;

        private String sourceId;
        private String sourceName;

        private List<SimpleUser> effects;

        private long time;

        private String msgId;

        /**
         * Defaults are read when the builder is constructed, so a builder made before the login
         * status changes keeps the earlier user.
         */
        public Builder() {
            sourceId = TempStatus.get().getUserId();
            sourceName = TempStatus.get().getUserName();
            effects = new ArrayList<>();
            time = System.currentTimeMillis();
        }

        public Builder groupId(String groupId) {
            this.groupId = groupId;
            return this;
        }

        public Builder groupName(String groupName) {
            this.groupName = groupName;
            return this;
        }

        public Builder sourceId(String sourceId) {
            this.sourceId = sourceId;
            return this;
        }

        public Builder msgId(String msgId) {
            this.msgId = msgId;
            return this;
        }

        public Builder sourceName(String sourceName) {
            this.sourceName = sourceName;
            return this;
        }

        public Builder time(long time) {
            this.time = time;
            return this;
        }

        public Builder effects(List<SimpleUser> effects) {
            this.effects = effects;
            return this;
        }

        public GroupNotifyBean build() {
            return new GroupNotifyBean(this);
        }
    }
}
