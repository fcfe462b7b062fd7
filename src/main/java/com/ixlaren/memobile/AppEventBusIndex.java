/*
 * Gives EventBus a prebuilt map from subscriber class to its handler methods, so it need not scan
 * those classes by reflection. The static block fills one HashMap once at class load through
 * putIndex, and getSubscriberInfo answers EventBus's per-class queries from it. Each entry gives a
 * method name, an event type and a delivery thread, and every handler listed is delivered on the
 * main thread. Because the map is keyed by class, a later putIndex for a class replaces its
 * earlier entry, which happens for three presenters.
 */
package com.ixlaren.memobile;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.meta.SimpleSubscriberInfo;
import org.greenrobot.eventbus.meta.SubscriberInfo;
import org.greenrobot.eventbus.meta.SubscriberInfoIndex;
import org.greenrobot.eventbus.meta.SubscriberMethodInfo;

public class AppEventBusIndex implements SubscriberInfoIndex {
    /**
     * Keyed by the exact Class object. It is written only from the static block and only read
     * afterwards.
     */
    private static final Map<Class<?>, SubscriberInfo> SUBSCRIBER_INDEX;

    static {
        SUBSCRIBER_INDEX = new HashMap<Class<?>, SubscriberInfo>();

        // Object as the event type means this handler matches every posted event while EventBus's
        // event inheritance is on, which is its default. The true flag is the
        // shouldCheckSuperclass setting, passed for every class here.
        putIndex(new SimpleSubscriberInfo(com.ixlaren.memobile.activity.login.CmdCacheHelper.class, true, new SubscriberMethodInfo[] {
                new SubscriberMethodInfo("onCmdEvent", Object.class, ThreadMode.MAIN),
        }));

        // The later entry for this class near the end of the block overwrites this one, so
        // EventBus never reads this list. The later list is the same plus handleServerRequest for
        // ServerRequestAction.
        putIndex(new SimpleSubscriberInfo(com.ixlaren.memobile.fragment.recentcontacts.RecentContactsPresenter.class, true, new SubscriberMethodInfo[] {
                new SubscriberMethodInfo("onChatSettingUpdateRequest", com.ixlaren.memobile.event.ModChatSettingEvent.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("onLocalOutOfGroupRequest", com.ixlaren.memobile.event.LocalOutOfGroupEvent.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("onSessionUpdateRequest", com.ixlaren.memobile.event.SessionUpdateEvent.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("onVisiblePing", com.ixlaren.memobile.event.VisiblePingEvent.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("onSessionDraftUpdateRequest", com.ixlaren.memobile.event.SessionDraftUpdateEvent.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("receiveRecentContactsClear", com.ixlaren.memobile.event.ChatRecordsClearedEvent.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("receiveGroupShareEvent", com.ixlaren.memobile.event.ChatRegionUploadEvent.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("receiveAssistantRecentUpdateEvent", com.ixlaren.memobile.event.AssistantRecentUpdateEvent.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("onCompactChangedEvent", com.ixlaren.memobile.event.CompactChangedEvent.class, ThreadMode.MAIN),
        }));

        // ChatRegionUploadEvent also reaches RecentContactsPresenter's receiveGroupShareEvent,
        // because EventBus delivers an event to every registered subscriber of its type.
        putIndex(new SimpleSubscriberInfo(com.ixlaren.memobile.fragment.groupfileshare.GroupFileSharePresenter.class, true, new SubscriberMethodInfo[] {
                new SubscriberMethodInfo("onReceiveDownLoadProgress", com.ixlaren.memobile.event.DownloadEvent.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("onReceiveUpLoadProgress", com.ixlaren.memobile.event.ChatRegionUploadEvent.class, ThreadMode.MAIN),
        }));

        // Overwritten by the second ChatPresenter entry further down, which adds
        // handleServerRequest. Only that later list is used.
        putIndex(new SimpleSubscriberInfo(com.ixlaren.memobile.activity.chat.ChatPresenter.class, true, new SubscriberMethodInfo[] {
                new SubscriberMethodInfo("onChatDestroySuccess", com.ixlaren.memobile.event.ChatDestroySuccessEvent.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("onChatDestroyFail", com.ixlaren.memobile.event.ChatDestroyFailEvent.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("onChatDestroyUploading", com.ixlaren.memobile.event.ChatDestroyUploadingEvent.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("onReceiveChatFileBroadCast", com.ixlaren.memobile.event.MsgDownloadEvent.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("onReceiveChatReloadBroadCast", com.ixlaren.memobile.event.LocalMessageChangedEvent.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("onLocalOutOfGroupRequest", com.ixlaren.memobile.event.LocalOutOfGroupEvent.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("onChatSettingUpdateRequest", com.ixlaren.memobile.event.ModChatSettingEvent.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("receiveGroupShareEvent", com.ixlaren.memobile.event.GroupShareSuccessEvent.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("receiveUnreadCount", com.ixlaren.memobile.event.UnreadCountEvent.class, ThreadMode.MAIN),
        }));

        // The method string must match a method declared on NewMailActivity that takes this
        // PickEvent type. EventBus resolves each entry by name and parameter type, so renaming the
        // method without updating the string makes resolution fail.
        putIndex(new SimpleSubscriberInfo(com.ixlaren.memobile.oa_mail.ui.activity.newMail.NewMailActivity.class, true, new SubscriberMethodInfo[] {
                new SubscriberMethodInfo("receiveEventMessage", com.taltetec.imagepickerlib.b.PickEvent.class, ThreadMode.MAIN),
        }));

        // AppRemindMsgEvent has only this one subscriber in the index.
        putIndex(new SimpleSubscriberInfo(com.ixlaren.memobile.fragment.appcenter.AppCenterPresenter.class, true, new SubscriberMethodInfo[] {
                new SubscriberMethodInfo("onReceiveAppRemind", com.ixlaren.memobile.event.AppRemindMsgEvent.class, ThreadMode.MAIN),
        }));

        // NewestAppEvent also goes to both HomePresenter entries' onNewestAppUpdateEvent and to
        // AboutAppPresenter, so one post updates each of them that is registered.
        putIndex(new SimpleSubscriberInfo(com.ixlaren.memobile.fragment.mysettings.MySettingsPresenter.class, true, new SubscriberMethodInfo[] {
                new SubscriberMethodInfo("onNewestAppUpdateEvent", com.ixlaren.memobile.event.NewestAppEvent.class, ThreadMode.MAIN),
        }));

        // Replaced later by the second entry for this same HomePresenter class, which adds
        // handleServerRequest for ServerRequestAction.
        putIndex(new SimpleSubscriberInfo(com.ixlaren.memobile.activity.home.HomePresenter.class, true, new SubscriberMethodInfo[] {
                new SubscriberMethodInfo("onRequestAutoLogin", com.ixlaren.memobile.event.AutoLoginEvent.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("onGo2LoginViewEvent", com.ixlaren.memobile.event.Go2LoginViewEvent.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("doRequestCheckAppNewVersionUpdate", com.ixlaren.memobile.event.ReadyEvent.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("onNewestAppUpdateEvent", com.ixlaren.memobile.event.NewestAppEvent.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("onAutoUpgradeAppEvent", com.ixlaren.memobile.event.AutoUpgradeAppEvent.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("receiveUnreadCount", com.ixlaren.memobile.event.UnreadCountEvent.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("receiveUpdateHomeTabPosition", com.ixlaren.memobile.event.UpdateHomeTabPositionEvent.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("receiveGo2HomeViewEvent", com.ixlaren.memobile.event.Go2HomeViewEvent.class, ThreadMode.MAIN),
        }));

        // The index only describes methods. Each AvatarView instance gets AvatarModifyEvent only
        // while that instance is registered with EventBus.
        putIndex(new SimpleSubscriberInfo(com.ixlaren.memobile.image.AvatarView.class, true, new SubscriberMethodInfo[] {
                new SubscriberMethodInfo("onModEvent", com.ixlaren.memobile.image.AvatarModifyEvent.class, ThreadMode.MAIN),
        }));

        // UnreadCountEvent fans out to this handler and to receiveUnreadCount on ChatPresenter and
        // the main HomePresenter.
        putIndex(new SimpleSubscriberInfo(com.ixlaren.memobile.manager.cornernumberhandler.CornerNumberHandler.class, true, new SubscriberMethodInfo[] {
                new SubscriberMethodInfo("receiveUnreadCount", com.ixlaren.memobile.event.UnreadCountEvent.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(com.ixlaren.memobile.fragment.address.addressbook.AddressBookPrenter.class, true, new SubscriberMethodInfo[] {
                new SubscriberMethodInfo("companyChange", com.ixlaren.memobile.event.CompanyChangedEvent.class, ThreadMode.MAIN),
        }));

        // A nested class is its own key, separate from NotificationFactory, so this entry covers
        // only CommonNotification instances.
        putIndex(new SimpleSubscriberInfo(com.ixlaren.memobile.upgrade.NotificationFactory.CommonNotification.class, true, new SubscriberMethodInfo[] {
                new SubscriberMethodInfo("onReceiveEvent", com.ixlaren.memobile.event.NotificationChangeEvent.class, ThreadMode.MAIN),
        }));

        // MsgDownloadEvent is also handled by ChatPresenter's onReceiveChatFileBroadCast, so a
        // download update reaches both screens when both are registered.
        putIndex(new SimpleSubscriberInfo(com.ixlaren.memobile.activity.filepreview.FilePreviewPresenter.class, true, new SubscriberMethodInfo[] {
                new SubscriberMethodInfo("receiveFileDownloadProgress", com.ixlaren.memobile.event.MsgDownloadEvent.class, ThreadMode.MAIN),
        }));

        // This HomePresenter lives in the mail package, so it is a different Class key and does
        // not clash with the main HomePresenter entries.
        putIndex(new SimpleSubscriberInfo(com.ixlaren.memobile.oa_mail.ui.activity.home.HomePresenter.class, true, new SubscriberMethodInfo[] {
                new SubscriberMethodInfo("onReceiveMailPageEvent", com.ixlaren.memobile.oa_mail.ui.event.MailPageEvent.class, ThreadMode.MAIN),
        }));

        // Go2LoginViewEvent reaches both this presenter and the main HomePresenter's
        // onGo2LoginViewEvent.
        putIndex(new SimpleSubscriberInfo(com.ixlaren.memobile.activity.login.LoginPresenter.class, true, new SubscriberMethodInfo[] {
                new SubscriberMethodInfo("onGo2LoginViewEvent", com.ixlaren.memobile.event.Go2LoginViewEvent.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(com.ixlaren.memobile.oa_mail.ui.activity.mailDetails.MailDetailsPresenter.class, true, new SubscriberMethodInfo[] {
                new SubscriberMethodInfo("onReceiverMailDetailsBaseDetailsDialogEvent", com.ixlaren.memobile.oa_mail.ui.event.BaseDetailsDialogEvent.class, ThreadMode.MAIN),
        }));

        // Third subscriber to NewestAppEvent, alongside MySettingsPresenter and HomePresenter.
        putIndex(new SimpleSubscriberInfo(com.ixlaren.memobile.fragment.aboutapp.AboutAppPresenter.class, true, new SubscriberMethodInfo[] {
                new SubscriberMethodInfo("onNewestAppUpdateEvent", com.ixlaren.memobile.event.NewestAppEvent.class, ThreadMode.MAIN),
        }));

        // Since put overwrites by key, this second ChatPresenter entry is the one
        // getSubscriberInfo returns. The five-argument constructor gives priority 0 and non-sticky
        // explicitly, the same values the three-argument form supplies.
        putIndex(new SimpleSubscriberInfo(com.ixlaren.memobile.activity.chat.ChatPresenter.class, true, new SubscriberMethodInfo[] {
                new SubscriberMethodInfo("onChatDestroySuccess", com.ixlaren.memobile.event.ChatDestroySuccessEvent.class, ThreadMode.MAIN, 0, false),
                new SubscriberMethodInfo("onChatDestroyFail", com.ixlaren.memobile.event.ChatDestroyFailEvent.class, ThreadMode.MAIN, 0, false),
                new SubscriberMethodInfo("onChatDestroyUploading", com.ixlaren.memobile.event.ChatDestroyUploadingEvent.class, ThreadMode.MAIN, 0, false),
                new SubscriberMethodInfo("onReceiveChatFileBroadCast", com.ixlaren.memobile.event.MsgDownloadEvent.class, ThreadMode.MAIN, 0, false),
                new SubscriberMethodInfo("onReceiveChatReloadBroadCast", com.ixlaren.memobile.event.LocalMessageChangedEvent.class, ThreadMode.MAIN, 0, false),
                new SubscriberMethodInfo("onLocalOutOfGroupRequest", com.ixlaren.memobile.event.LocalOutOfGroupEvent.class, ThreadMode.MAIN, 0, false),
                new SubscriberMethodInfo("onChatSettingUpdateRequest", com.ixlaren.memobile.event.ModChatSettingEvent.class, ThreadMode.MAIN, 0, false),
                new SubscriberMethodInfo("receiveGroupShareEvent", com.ixlaren.memobile.event.GroupShareSuccessEvent.class, ThreadMode.MAIN, 0, false),
                new SubscriberMethodInfo("receiveUnreadCount", com.ixlaren.memobile.event.UnreadCountEvent.class, ThreadMode.MAIN, 0, false),
                new SubscriberMethodInfo("handleServerRequest", com.ixlaren.memobile.event.ServerRequestAction.class, ThreadMode.MAIN, 0, false),
        }));

        // Final entry for the main HomePresenter, overwriting the earlier one. It differs only by
        // handleServerRequest and the explicit priority and sticky values.
        putIndex(new SimpleSubscriberInfo(com.ixlaren.memobile.activity.home.HomePresenter.class, true, new SubscriberMethodInfo[] {
                new SubscriberMethodInfo("onRequestAutoLogin", com.ixlaren.memobile.event.AutoLoginEvent.class, ThreadMode.MAIN, 0, false),
                new SubscriberMethodInfo("onGo2LoginViewEvent", com.ixlaren.memobile.event.Go2LoginViewEvent.class, ThreadMode.MAIN, 0, false),
                new SubscriberMethodInfo("doRequestCheckAppNewVersionUpdate", com.ixlaren.memobile.event.ReadyEvent.class, ThreadMode.MAIN, 0, false),
                new SubscriberMethodInfo("onNewestAppUpdateEvent", com.ixlaren.memobile.event.NewestAppEvent.class, ThreadMode.MAIN, 0, false),
                new SubscriberMethodInfo("onAutoUpgradeAppEvent", com.ixlaren.memobile.event.AutoUpgradeAppEvent.class, ThreadMode.MAIN, 0, false),
                new SubscriberMethodInfo("receiveUnreadCount", com.ixlaren.memobile.event.UnreadCountEvent.class, ThreadMode.MAIN, 0, false),
                new SubscriberMethodInfo("receiveUpdateHomeTabPosition", com.ixlaren.memobile.event.UpdateHomeTabPositionEvent.class, ThreadMode.MAIN, 0, false),
                new SubscriberMethodInfo("receiveGo2HomeViewEvent", com.ixlaren.memobile.event.Go2HomeViewEvent.class, ThreadMode.MAIN, 0, false),
                new SubscriberMethodInfo("handleServerRequest", com.ixlaren.memobile.event.ServerRequestAction.class, ThreadMode.MAIN, 0, false),
        }));

        // ServerRequestAction has six subscribers here: ChatPresenter, HomePresenter, this
        // presenter, FriendRequestListPresenter, RecentContactsPresenter and
        // CorpMomentCirclePresenter. Each registered one receives every posted request.
        putIndex(new SimpleSubscriberInfo(com.ixlaren.memobile.fragment.address.AddressHomePresenter.class, true, new SubscriberMethodInfo[] {
                new SubscriberMethodInfo("handleServerRequest", com.ixlaren.memobile.event.ServerRequestAction.class, ThreadMode.MAIN, 0, false),
        }));

        putIndex(new SimpleSubscriberInfo(com.ixlaren.memobile.fragment.address.newfriend.FriendRequestListPresenter.class, true, new SubscriberMethodInfo[] {
                new SubscriberMethodInfo("handleServerRequest", com.ixlaren.memobile.event.ServerRequestAction.class, ThreadMode.MAIN, 0, false),
        }));

        // Overwrites the first RecentContactsPresenter entry, so this ten-method list is what
        // EventBus resolves for that class.
        putIndex(new SimpleSubscriberInfo(com.ixlaren.memobile.fragment.recentcontacts.RecentContactsPresenter.class, true, new SubscriberMethodInfo[] {
                new SubscriberMethodInfo("onChatSettingUpdateRequest", com.ixlaren.memobile.event.ModChatSettingEvent.class, ThreadMode.MAIN, 0, false),
                new SubscriberMethodInfo("onLocalOutOfGroupRequest", com.ixlaren.memobile.event.LocalOutOfGroupEvent.class, ThreadMode.MAIN, 0, false),
                new SubscriberMethodInfo("onSessionUpdateRequest", com.ixlaren.memobile.event.SessionUpdateEvent.class, ThreadMode.MAIN, 0, false),
                new SubscriberMethodInfo("onVisiblePing", com.ixlaren.memobile.event.VisiblePingEvent.class, ThreadMode.MAIN, 0, false),
                new SubscriberMethodInfo("onSessionDraftUpdateRequest", com.ixlaren.memobile.event.SessionDraftUpdateEvent.class, ThreadMode.MAIN, 0, false),
                new SubscriberMethodInfo("receiveRecentContactsClear", com.ixlaren.memobile.event.ChatRecordsClearedEvent.class, ThreadMode.MAIN, 0, false),
                new SubscriberMethodInfo("receiveGroupShareEvent", com.ixlaren.memobile.event.ChatRegionUploadEvent.class, ThreadMode.MAIN, 0, false),
                new SubscriberMethodInfo("receiveAssistantRecentUpdateEvent", com.ixlaren.memobile.event.AssistantRecentUpdateEvent.class, ThreadMode.MAIN, 0, false),
                new SubscriberMethodInfo("onCompactChangedEvent", com.ixlaren.memobile.event.CompactChangedEvent.class, ThreadMode.MAIN, 0, false),
                new SubscriberMethodInfo("handleServerRequest", com.ixlaren.memobile.event.ServerRequestAction.class, ThreadMode.MAIN, 0, false),
        }));

        // Last put in the block. No later entry replaces it.
        putIndex(new SimpleSubscriberInfo(com.ixlaren.memobile.fragment.webview.CorpMomentCirclePresenter.class, true, new SubscriberMethodInfo[] {
                new SubscriberMethodInfo("handleServerRequest", com.ixlaren.memobile.event.ServerRequestAction.class, ThreadMode.MAIN, 0, false),
        }));

    }

    /**
     * The key comes from the info's own subscriber class, so a second call for the same class
     * silently replaces the first info.
     */
    private static void putIndex(SubscriberInfo info) {
        SUBSCRIBER_INDEX.put(info.getSubscriberClass(), info);
    }

    /**
     * EventBus asks this for each class it registers. A null answer makes EventBus find that
     * class's handlers by reflection instead.
     */
    @Override
    public SubscriberInfo getSubscriberInfo(Class<?> subscriberClass) {
        SubscriberInfo info = SUBSCRIBER_INDEX.get(subscriberClass);
        // Both branches return the map lookup as is, so an unlisted class yields null.
        if (info != null) {
            return info;
        } else {
            return null;
        }
    }
}
