/*
 * Holds the operator id and name, the target id and name, and a millisecond timestamp for a friend
 * tip. Values are set only through the nested Builder and copied into the bean by build. The
 * Builder fills the source from the current user in TempStatus and the time from the clock, so
 * callers may set just the target.
 */
package com.ixlaren.memobile.fragment.address.newfriend.bean;

import com.ixlaren.mmbusinesslogiclayer.statuscache.TempStatus;

public class FriendNotifyBean {

    /**
     * 操作员id
     */
    private String sourceId;
    /**
     * 操作员姓名
     */
    private String sourceName;
    /**
     * 被操作id
     */
    private String targetId;
    /**
     * 被操作人姓名
     */
    private String targetName;
    /**
     * 操作时间 GMT
     */
    private long time;


    /**
     * Private, so a bean can only come from Builder.build.
     */
    private FriendNotifyBean(Builder builder) {
        this.targetId = builder.targetId;
        this.targetName = builder.targetName;

        this.sourceId = builder.sourceId;
        this.sourceName = builder.sourceName;

        this.time = builder.time;
    }

    public String getTargetId() {
        return targetId;
    }

    public String getTargetName() {
        return targetName;
    }

    public String getSourceId() {
        return sourceId;
    }

    public String getSourceName() {
        return sourceName;
    }

    public long getTime() {
        return time;
    }


    public static class Builder {

        private String sourceId;

        private String sourceName;

        private String targetId;

        private String targetName;

        private long time;

        /**
         * The defaults are read once, when the Builder is made; the setters below override them.
         * For example, a Builder made without calling sourceId keeps the current user's id from
         * TempStatus.
         */
        public Builder() {
            this.sourceId = TempStatus.get().getUserId();
            this.sourceName = TempStatus.get().getUserName();
            // Milliseconds since the epoch, which is what the time field of the built bean holds.
            this.time = System.currentTimeMillis();
        }

        public Builder targetId(String targetId) {
            this.targetId = targetId;
            return this;
        }


        public Builder targetName(String targetName) {
            this.targetName = targetName;
            return this;
        }


        public Builder sourceId(String sourceId) {
            this.sourceId = sourceId;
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


        /**
         * Each call returns a new bean, so a Builder can be reused and changed between builds.
         */
        public FriendNotifyBean build() {
            return new FriendNotifyBean(this);
        }
    }
}
