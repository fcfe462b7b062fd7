/*
 * Builds the contact rows of a personal-information page for a User. On first use of the
 * singleton, each Entrances constant becomes an AddressItemBean template, stored in a static map
 * under its field id. getEntrancesList then takes the templates in the order set by the
 * configuration's personal-info card and clones each one. It applies any configured title and
 * fills the right-hand text from the User field of the same name. The configuration alone decides
 * which rows appear and in what order, and a hidden card yields an empty list.
 */
package com.ixlaren.memobile.fragment.personinformation.manager;

import android.content.Context;
import android.support.v4.util.ArrayMap;

import com.ixlaren.addressBook.model.User;
import com.ixlaren.memobile.R;
import com.ixlaren.memobile.MyApplication;
import com.ixlaren.memobile.utils.ResourcesUtil;
import com.ixlaren.memobile.view.item.AddressItemBean;
import com.ixlaren.mmbusinesslogiclayer.bean.Configuration;
import com.ixlaren.mmbusinesslogiclayer.statuscache.ConfigurationManager;
import com.ixlaren.mmbusinesslogiclayer.utils.FieldUtils;
import com.ixlaren.mmutilitylayer.log.VLogger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class PersonalInfoEntranceManager {
    /**
     * These User field names double as row ids and as the default row order when the configuration
     * gives none. Entrances constants index this array by position, so reordering it changes which
     * constant carries which id.
     */
    public static final String[] PERSONALINFO_CONTACT_ENTRANCE = {"qq", "weiXin", "idNumber", "room", "mobile", "telephone", "email", "birthday"};

    /**
     * Holds the templates, filled once by the constructor. Callers get clones, so text written
     * into a returned list does not reach the templates, except when cloning fails and the
     * template itself is handed out.
     */
    private static final ArrayMap<String, AddressItemBean> ENTRANCES_CACHE = new ArrayMap<>();

    /**
     * Each constant describes one row: id, title string resource, initial text, value colour,
     * right icon and editability. All eight start with empty text and are editable; QQ, WEIXIN,
     * IDNUMBER, ROOM and BIRTHDAY have zero colour and icon.
     */
    private enum Entrances {
        QQ(
                PERSONALINFO_CONTACT_ENTRANCE[0],
                R.string.qq,
                "",
                0,
                0,
                true

        ),
        WEIXIN(
                PERSONALINFO_CONTACT_ENTRANCE[1],
                R.string.wechat,
                "",
                0,
                0,
                true

        ),
        IDNUMBER(
                PERSONALINFO_CONTACT_ENTRANCE[2],
                R.string.idNumber,
                "",
                0,
                0,
                true

        ),
        ROOM(
                PERSONALINFO_CONTACT_ENTRANCE[3],
                R.string.room,
                "",
                0,
                0,
                true

        ),
        MOBILE(
                PERSONALINFO_CONTACT_ENTRANCE[4],
                R.string.mobile_n,
                "",
                R.color.person_message_link,
                R.drawable.ic_person_phone,
                true
        ),
        TELEPHONE(
                PERSONALINFO_CONTACT_ENTRANCE[5],
                R.string.telephone,
                "",
                R.color.person_message_link,
                R.drawable.ic_person_phone,
                true
        ),
        EMAIL(
                PERSONALINFO_CONTACT_ENTRANCE[6],
                R.string.mail,
                "",
                R.color.person_message_link,
                R.drawable.ic_person_mail,
                true
        ),
        BIRTHDAY(
                PERSONALINFO_CONTACT_ENTRANCE[7],
                R.string.birthday,
                "",
                0,
                0,
                true
        );

        private final String mId;

        private final int mTitle;

        private final String mValue;

        private final int mValueColor;

        private final int mIcon;

        private final boolean mEditable;

        Entrances(final String id, int title, final String value, int color, int icon, boolean editable) {
            mId = id;
            mTitle = title;
            mValue = value;
            mValueColor = color;
            mIcon = icon;
            mEditable = editable;
        }
    }

    /**
     * INSTANCE is created on the first call to get(), and JVM class initialization guarantees that
     * happens once even across threads.
     */
    private static class InstanceHolder {
        private static final PersonalInfoEntranceManager INSTANCE = new PersonalInfoEntranceManager();
    }

    /**
     * Runs once, so titles are resolved from MyApplication.myApplication with the resources active
     * at that first call and are never refreshed afterwards.
     */
    private PersonalInfoEntranceManager() {
        //静态初始化入口缓存
        Context context = MyApplication.myApplication;
        Entrances[] tabSpecs = Entrances.values();
        for (Entrances entrances : tabSpecs) {
            bulid(context, entrances);
        }
    }

    /**
     * Turns one constant into a template and stores it under its id; a second put with the same id
     * would replace the first.
     */
    private void bulid(Context context, Entrances tabSpec) {
        String title = ResourcesUtil.getResourcesString(context, tabSpec.mTitle);
        AddressItemBean bean = new AddressItemBean();
        bean.setTitle(title);
        bean.setId(tabSpec.mId);
        bean.getAddressRightSecondImgSettings().setRightSecondImgResId(tabSpec.mIcon);
        // A zero colour is skipped, so the bean keeps its own default text colour; the icon is set
        // even when it is zero.
        if (tabSpec.mValueColor != 0) {
            bean.setRightFirstTvColor(tabSpec.mValueColor);
        }
        bean.setRightFirstText(tabSpec.mValue);
        bean.setItemCanEdit(tabSpec.mEditable);
        ENTRANCES_CACHE.put(tabSpec.mId, bean);
    }

    /**
     * Example: show-sort ["mobile","foo","email"] gives two rows, mobile then email, because "foo"
     * has no template and is skipped; a tag listed twice yields two separate clones.
     */
    private List<AddressItemBean> getByTags(ArrayMap<String, AddressItemBean> cache) {
        final List<AddressItemBean> beans = new ArrayList<>();
        Configuration.PersonalInfoCard infoCard = ConfigurationManager.get().getPersonalInfoCard();
        final boolean isShowInfoCard = infoCard.isShowInfo();
        if (isShowInfoCard) {
            List<String> config = infoCard.getShowSort();
            // Null and empty show-sort lists both fall back to all eight ids in
            // PERSONALINFO_CONTACT_ENTRANCE order.
            if (config == null) {
                config = new ArrayList<>();
            }
            if (config.isEmpty()) {
                config = Arrays.asList(PERSONALINFO_CONTACT_ENTRANCE);
            }

            //配置标题
            Map<String, String> titles = infoCard.getSortItemTitles();
            String configTitle;
            AddressItemBean bean,clone;
            for (String pageTag : config) {
                bean = cache.get(pageTag);
                if (bean != null) {
                    configTitle = titles.get(pageTag);
                    try {
                        // Working on a copy keeps the cached template unchanged when the title and
                        // value are set later; if cloning throws, the template itself is used and
                        // logged.
                        clone = (AddressItemBean) bean.clone();
                    } catch (CloneNotSupportedException e) {
                        clone = bean;
                        VLogger.e(e, "AddressItemBean not support clone....");
                    }

                    // A configured title replaces the resource title on this copy only.
                    if (configTitle != null) {
                        clone.setTitle(configTitle);
                    }
                    beans.add(clone);
                }
            }
        }

        return beans;
    }

    public static PersonalInfoEntranceManager get() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * Each row's id is looked up in the map of the User's fields: a missing or null field shows as
     * empty text, and any other value goes through String.valueOf, so a numeric field 42 shows
     * "42".
     */
    public List<AddressItemBean> getEntrancesList(User user) {
        Map<String, Object> map = FieldUtils.bean2Map(user);
        List<AddressItemBean> list = getByTags(ENTRANCES_CACHE);
        AddressItemBean item;
        Object value;
        for (int i = 0; i < list.size(); i++) {
            item = list.get(i);
            value = map.get(item.getId());
            item.setRightFirstText(value == null ? "" : String.valueOf(value));

        }
        return list;
    }
}
