package com.ixlaren.mmbusinesslogiclayer.bean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The client's configuration: which login page, which personal-info rows, whether users may edit
 * their info, the media chat limits. A value left out keeps the default written here.
 */
public class Configuration {

    /** "Normal" or "OAMail" (LoginPageType); null is the ordinary page. */
    private String loginViewType;
    private PersonalInfoCard personalInfoCard = new PersonalInfoCard();
    /** null: each entrance keeps its own edit flag. */
    private EditUserInfo editUserInfo;
    private boolean showOAMailCacheClean;
    private int mediaChatRoomMaxUserCount = 9;
    private int mediaChatCallerWaitingTipsShowIntervalSecond = 10;
    private int mediaChatCallerTotalWaitSecond = 60;
    private int mediaChatCalleeNoAcceptOverSecond = 60;
    private int mediaChatWaitingPartnerJoinOverSecond = 30;
    /** "Commercialcharges" or "Publicfree"; null is free. */
    private String mediaChatServerNode;

    public String getLoginViewType() {
        return loginViewType;
    }

    public PersonalInfoCard getPersonalInfoCard() {
        return personalInfoCard;
    }

    public EditUserInfo getEditUserInfo() {
        return editUserInfo;
    }

    public boolean isShowOAMailCacheClean() {
        return showOAMailCacheClean;
    }

    public int getMediaChatRoomMaxUserCount() {
        return mediaChatRoomMaxUserCount;
    }

    public int getMediaChatCallerWaitingTipsShowIntervalSecond() {
        return mediaChatCallerWaitingTipsShowIntervalSecond;
    }

    public int getMediaChatCallerTotalWaitSecond() {
        return mediaChatCallerTotalWaitSecond;
    }

    public int getMediaChatCalleeNoAcceptOverSecond() {
        return mediaChatCalleeNoAcceptOverSecond;
    }

    public int getMediaChatWaitingPartnerJoinOverSecond() {
        return mediaChatWaitingPartnerJoinOverSecond;
    }

    public String getMediaChatServerNode() {
        return mediaChatServerNode;
    }

    /**
     * The personal information card: shown or not, its rows in order (empty: all, in the app's
     * order) and titles that replace a row's own.
     */
    public static class PersonalInfoCard {
        private boolean showInfo = true;
        private List<String> showSort = new ArrayList<>();
        private Map<String, String> sortItemTitles = new HashMap<>();

        public boolean isShowInfo() {
            return showInfo;
        }

        public List<String> getShowSort() {
            return showSort;
        }

        public Map<String, String> getSortItemTitles() {
            return sortItemTitles == null ? new HashMap<String, String>() : sortItemTitles;
        }
    }

    /**
     * One entry of the address book's upper menu.
     */
    public static class AddressBookUpMenuItem {
        private String title;

        public String getTitle() {
            return title;
        }
    }

    /**
     * Whether the user may edit the personal information.
     */
    public static class EditUserInfo {
        private boolean editable;

        public boolean isEditable() {
            return editable;
        }
    }
}
