/*
 * Folds recent-chat beans of the app-reminder chat type into one pinned panel entry. The
 * single-bean transform looks up a PanelType for the bean's chat type and, when one exists and the
 * compact app-reminder setting is on, lets that type rewrite the bean in place; the same object is
 * returned in every case. The list transform runs each bean through it and then collapses beans
 * that share a chat id, so all rewritten reminder beans end up as one entry under the panel id.
 */
package com.ixlaren.memobile.mapper;

import android.text.TextUtils;

import com.ixlaren.memobile.fragment.recentcontacts.bean.RecentContactsBean;
import com.ixlaren.mmbusinesslogiclayer.mapper.AbstractMapper;
import com.ixlaren.mmbusinesslogiclayer.message.ChatType;
import com.ixlaren.mmbusinesslogiclayer.statuscache.SettingStatus;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * <p>
 * 对特殊的Recent Mapper
 */
public class CompactPanelMapper extends AbstractMapper<RecentContactsBean, RecentContactsBean> {
    private static final String APP_REMIND_ID = "miracles_appremind";
    private static final String APP_REMIND_NAME = "工作助手";
    private static final String APP_REMIND_RES = "view_recentmessageitemview_head_assistant";

    /**
     * Computed in long because of 1000L; the same product in int would overflow. It equals
     * 3,153,600,000,000 ms and is added to the last message time to set the panel's sticky time.
     */
    private static final long ONE_HUNDRED_YEARS = 1000L * 60 * 60 * 24 * 365 * 100;

    @Override
    public RecentContactsBean transform(RecentContactsBean newlyBean) {
        // 获取当前缺省的置顶消息空间
        ChatType chatType = newlyBean.getChatType();
        // Only APP_REMIND yields a type; any other or null chat type leaves the bean untouched.
        PanelType type = PanelType.create(chatType);
        if (type == null) return newlyBean;
        // The APP_REMIND branch also needs the compact setting; with it off, the bean keeps its
        // own chat id and name.
        if (chatType == ChatType.APP_REMIND && !SettingStatus.get().isCompactAppRemind()) {
            return newlyBean;
        }
        type.applyExtra(newlyBean);
        return newlyBean;
    }

    @Override
    public List<RecentContactsBean> transform(List<RecentContactsBean> beanList) {
        // 这里的list是最新的聊天序列，目前仅限定于置顶空间，所以只需要对置顶空间的消息进行处理即可
        Map<String, RecentContactsBean> mapCache = new LinkedHashMap<>();
        for (RecentContactsBean bean : beanList) {
            RecentContactsBean mapping = transform(bean);
            if (mapping == null) continue;
            String chatId = mapping.getChatId();
            RecentContactsBean lastBean = mapCache.get(chatId);
            if (lastBean == null) {
                // 不存在缓存
                mapCache.put(chatId, mapping);
                continue;
            }

            // Two beans with the panel id are reconciled through newest; for any other repeated
            // chat id, the later bean in the input simply replaces the earlier one.
            if(PanelType.APP_REMIND.getPanelId().equals(chatId)){
                // 与已经存在的对象比较，取出最新的bean
                mapCache.put(chatId, PanelType.APP_REMIND.newest(mapping, lastBean));
            }else {
                mapCache.put(chatId, mapping);
            }
        }
        return new ArrayList<>(mapCache.values());
    }

    private interface ExtraCompact<T> {
        void applyExtra(T bean);

        // 对原来的bean进行比较，然后取出适合的一个新的bean
        T newest(T t1, T t2);
    }

    /**
     * Each constant describes one compact panel: the chat type code it absorbs, the chat id and
     * display name it assigns, and a resource name for its head image.
     */
    public enum PanelType implements ExtraCompact<RecentContactsBean> {
        APP_REMIND(ChatType.APP_REMIND.getCode(), APP_REMIND_ID, APP_REMIND_NAME, APP_REMIND_RES) {
            @Override
            public void applyExtra(RecentContactsBean bean) {
                // A bean that already carries the panel id was rewritten before; returning here
                // keeps the name prefix from being added twice.
                if (getPanelId().equals(bean.getChatId())) {
                    return;
                }
                // The original chat name must be read before setChatName overwrites it, because it
                // becomes the prefix of the last message, giving e.g. "Name: hello".
                String chatName = bean.getChatName();
                bean.setChatId(getPanelId());
                bean.setChatName(getPanelName());
                bean.setSticky(true);
                // Example: a last message time of 1,700,000,000,000 gives a sticky time of
                // 4,853,600,000,000.
                bean.setStickyTime(ONE_HUNDRED_YEARS + bean.getLastMessageTime());
                String message = bean.getLastMessage();
                bean.setLastMessage(chatName + ": " + message);
            }

            @Override
            public RecentContactsBean newest(RecentContactsBean t1, RecentContactsBean t2) {
                // Returns t2 when t1 compares greater than or equal to it, otherwise t1; in the
                // list transform t2 is the cached bean, so a tie keeps the one seen first.
                int result = t1.compareTo(t2);
                return result >= 0 ? t2 : t1;
            }
        };

        private String type;
        private String panelId;
        private String panelName;
        private String panelResName;

        PanelType(String type, String panelId, String panelName, String panelResName) {
            this.type = type;
            this.panelId = panelId;
            this.panelName = panelName;
            this.panelResName = panelResName;
        }

        /**
         * Returns null for a null chat type and for any type without a panel; callers treat null
         * as no compaction.
         */
        public static PanelType create(ChatType chatType) {
            PanelType type = null;
            if (chatType != null) {
                switch (chatType) {
                    case APP_REMIND:
                        type = APP_REMIND;
                        break;
                }
            }
            return type;
        }

        public static String getResName(String panelId) {
            String resName = null;
            // The emptiness check also guards against null, which a switch on a String would
            // reject with a NullPointerException.
            if (!TextUtils.isEmpty(panelId)) {
                switch (panelId) {
                    case APP_REMIND_ID:
                        resName = APP_REMIND_RES;
                        break;
                }
            }
            return resName;
        }

        public String getType() {
            return type;
        }

        public String getPanelName() {
            return panelName;
        }

        public String getPanelId() {
            return panelId;
        }

        public String getPanelResName() {
            return panelResName;
        }
    }
}
