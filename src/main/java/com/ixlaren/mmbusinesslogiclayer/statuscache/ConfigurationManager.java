/*
 * A process-wide singleton that owns one Configuration, made when the class is initialized and
 * never replaced. Each getter forwards straight to the matching Configuration getter, so every
 * caller reads the same object's values. No method here writes to that Configuration.
 */
package com.ixlaren.mmbusinesslogiclayer.statuscache;

import com.ixlaren.mmbusinesslogiclayer.bean.Configuration;

/**
 * The client's configuration as the app reads it (Configuration with its defaults).
 */
public final class ConfigurationManager {

    /**
     * Created eagerly when the class is initialized, which the JVM does only once, so get() needs
     * no locking.
     */
    private static final ConfigurationManager INSTANCE = new ConfigurationManager();

    /**
     * Made with the no-argument constructor, so the values it returns are the ones Configuration
     * sets up for itself.
     */
    private final Configuration configuration = new Configuration();

    private ConfigurationManager() {
    }

    public static ConfigurationManager get() {
        return INSTANCE;
    }

    public String getLoginViewType() {
        return configuration.getLoginViewType();
    }

    public Configuration.PersonalInfoCard getPersonalInfoCard() {
        return configuration.getPersonalInfoCard();
    }

    public Configuration.EditUserInfo getEditUserInfo() {
        return configuration.getEditUserInfo();
    }

    /**
     * Reads Configuration's isShowOAMailCacheClean; only the method name differs.
     */
    public boolean showOAMailCacheClean() {
        return configuration.isShowOAMailCacheClean();
    }

    public int getMediaChatRoomMaxUserCount() {
        return configuration.getMediaChatRoomMaxUserCount();
    }

    public int getMediaChatCallerWaitingTipsShowIntervalSecond() {
        return configuration.getMediaChatCallerWaitingTipsShowIntervalSecond();
    }

    public int getMediaChatCallerTotalWaitSecond() {
        return configuration.getMediaChatCallerTotalWaitSecond();
    }

    public int getMediaChatCalleeNoAcceptOverSecond() {
        return configuration.getMediaChatCalleeNoAcceptOverSecond();
    }

    public int getMediaChatWaitingPartnerJoinOverSecond() {
        return configuration.getMediaChatWaitingPartnerJoinOverSecond();
    }

    public String getMediaChatServerNode() {
        return configuration.getMediaChatServerNode();
    }
}
