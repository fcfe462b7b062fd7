/*
 * Lazily created singleton that supplies the rows of the personal contact info editing screen. On
 * first use it builds one AddressItemBean per Entrances constant and caches each by id in a static
 * map. getEntrancesList then orders the cached beans by the configured tags, or by
 * EDITINFO_CONTACT_ENTRANCE when the config map is null or empty. It fills each bean's text with
 * the matching field of a User. No rows are returned when the personal info card is set to hide
 * its info.
 */
package com.ixlaren.memobile.fragment.editinfo.manager;

import android.content.Context;
import android.support.v4.util.ArrayMap;

import com.ixlaren.addressBook.model.User;
import com.ixlaren.memobile.R;
import com.ixlaren.memobile.MyApplication;
import com.ixlaren.memobile.utils.DensityUtil;
import com.ixlaren.memobile.utils.ResourcesUtil;
import com.ixlaren.memobile.view.item.AddressItemBean;
import com.ixlaren.mmbusinesslogiclayer.bean.Configuration;
import com.ixlaren.mmbusinesslogiclayer.statuscache.ConfigurationManager;
import com.ixlaren.mmbusinesslogiclayer.utils.FieldUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * 修改个人联系信息manager
 */
public class EditInfoContactEntranceManager {
    /**
     * Shared by all calls; getEntrancesList writes into these same bean objects, so each call
     * overwrites the text the last one set.
     */
    private static final ArrayMap<String, AddressItemBean> ENTRANCES_CACHE = new ArrayMap<>();
    /**
     * Each id is both a cache key and a User field name looked up through FieldUtils.bean2Map.
     * "birthday" has no Entrances constant, so no row is built for it.
     */
    public static final String[] EDITINFO_CONTACT_ENTRANCE = new String[]{
            "qq",
            "weiXin",
            "idNumber",
            "room",
            "mobile",
            "telephone",
            "email",
            "birthday"
    };

    /**
     * Read once in the constructor; later config changes do not alter it.
     */
    private final boolean isShowInfoCard;
    private final Map<String, Configuration.AddressBookUpMenuItem> CONFIG_ENTRANCE = null;

    public static EditInfoContactEntranceManager get() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * Runs once, on the first get(), and needs the application and ConfigurationManager to be
     * ready by then.
     */
    private EditInfoContactEntranceManager() {
        Context context = MyApplication.myApplication;
        Configuration.PersonalInfoCard infoCard = ConfigurationManager.get().getPersonalInfoCard();
        isShowInfoCard = infoCard.isShowInfo();
        EditInfoContactEntranceManager.Entrances[] tabSpecs = EditInfoContactEntranceManager.Entrances.values();
        for (EditInfoContactEntranceManager.Entrances tabSpec : tabSpecs) {
            bulid(context, tabSpec);
        }
    }

    private void bulid(Context context, EditInfoContactEntranceManager.Entrances tabSpec) {
        String title = ResourcesUtil.getResourcesString(context, tabSpec.mTitle);
        int rigfistImageradius = DensityUtil.dip2pxInt(context, 15);
        AddressItemBean bean = new AddressItemBean();
        bean.setTitle(title);
        bean.setId(tabSpec.mId);
        bean.getAddressRightSecondImgSettings().setRightSecondImgResId(tabSpec.mIcon);
        // A color of 0 keeps the bean's default; every constant here passes 0.
        if (tabSpec.mValueColor != 0) {
            bean.setRightFirstTvColor(tabSpec.mValueColor);
        }
        bean.setRightFirstText(tabSpec.mValue);
        bean.setItemCanEdit(tabSpec.mEditable);

        //权限判断，当为无编辑权限时，设置item跳转图标为不可显示状态
        Configuration.EditUserInfo config = ConfigurationManager.get().getEditUserInfo();
        // When the edit config is present, its editable flag replaces the constant's own flag for
        // every row.
        if (config != null) {
            bean.setItemCanEdit(config.isEditable());
        }

        // Only editable rows get the 15dp-radius arrow image.
        if (bean.isItemCanEdit()) {
            bean.getRightFistImgeSettings().setRightFirstImgRadius(rigfistImageradius);
            bean.getRightFistImgeSettings().setRightFirstImgResId(R.drawable.ic_into);
        }
        // Keyed by id, so a constant with a repeated id would replace an earlier bean.
        ENTRANCES_CACHE.put(tabSpec.mId, bean);
    }

    private List<AddressItemBean> getByTags(ArrayMap<String, AddressItemBean> entrance) {
        List<AddressItemBean> configEntrance = new ArrayList<>();
        // When the card is hidden, an empty list is returned and the loop below does nothing.
        if (isShowInfoCard) {
            Iterable<String> tagConfig = null;
            if (CONFIG_ENTRANCE != null && !CONFIG_ENTRANCE.isEmpty()) {
                tagConfig = CONFIG_ENTRANCE.keySet();
            } else {
                //配置为空 以本地的page配置为准
                tagConfig = Arrays.asList(EDITINFO_CONTACT_ENTRANCE);
            }
            for (String pageTag : tagConfig) {
                // Tags with no cached bean are skipped, so "birthday" never shows.
                AddressItemBean item = entrance.get(pageTag);
                if (item != null) {
                    configEntrance.add(item);
                }
            }
        }
        return configEntrance;
    }

    public List<AddressItemBean> getEntrancesList(User user) {
        // A User field that is not a String would throw ClassCastException at the cast below; a
        // missing key gives null text.
        Map<String, Object> userInfoMap = FieldUtils.bean2Map(user);
        List<AddressItemBean> list = getByTags(ENTRANCES_CACHE);

        for (int i = 0; i < list.size(); i++) {
            AddressItemBean bean = list.get(i);
            String stringInfo = (String) userInfoMap.get(bean.getId());
            bean.setRightFirstText(stringInfo);
            list.set(i, bean);
        }

        return list;
    }


    /**
     * The constant order sets the build order; the display order comes from getByTags.
     */
    private enum Entrances {

        QQ(EDITINFO_CONTACT_ENTRANCE[0], R.string.qq, "", 0, 0, true),
        WEIXIN(EDITINFO_CONTACT_ENTRANCE[1], R.string.wechat, "", 0, 0, true),
        IDNUMBER(EDITINFO_CONTACT_ENTRANCE[2], R.string.idNumber, "", 0, 0, true),
        ROOM(EDITINFO_CONTACT_ENTRANCE[3], R.string.room, "", 0, 0, true),
        MOBILE(EDITINFO_CONTACT_ENTRANCE[4], R.string.mobile_n, "", 0, 0, true),
        TELEPHONE(EDITINFO_CONTACT_ENTRANCE[5], R.string.telephone, "", 0, 0, true),
        EMAIL(EDITINFO_CONTACT_ENTRANCE[6], R.string.mail, "", 0, 0, true)
        ;

        private final String mId;
        private final int mTitle;
        private final String mValue;
        private final int mValueColor;
        private final int mIcon;
        private final boolean mEditable;

        Entrances(String id, int title, String value, int valueColor, int icon, boolean editable) {
            mId = id;
            mTitle = title;
            mValue = value;
            mValueColor = valueColor;
            mIcon = icon;
            mEditable = editable;
        }
    }

    /**
     * Holder idiom: the JVM initialises this class only on the first get(), and it does so once,
     * even across threads.
     */
    private static class InstanceHolder {
        private static final EditInfoContactEntranceManager INSTANCE = new EditInfoContactEntranceManager();
    }
}
