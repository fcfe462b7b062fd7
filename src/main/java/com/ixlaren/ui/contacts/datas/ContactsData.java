/*
 * Builds the header entries of the contacts tab: one JSON object per menu title, holding a "name"
 * and a drawable "icon". The first call to getHeadDatas fills the static list from the configured
 * menu titles, and every later call returns that same list unchanged.
 */
package com.ixlaren.ui.contacts.datas;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.ixlaren.memobile.R;
import com.ixlaren.util.ClientConfigInfo;

import java.util.ArrayList;
import java.util.List;

public class ContactsData {
    /**
     * Default titles, replaced by the configured menu the first time initData runs.
     */
    private static String[] name = {"新的朋友", "通讯录", "群组", "友好企业", "企业群"};
    /**
     * Icons are indexed by menu position and overwritten in place. A title that matches none of
     * the configured titles keeps the drawable already at its index; for example, an unmatched
     * third title keeps the groups icon.
     */
    private static int[] image = {R.drawable.tab_contatcs_newfriends, R.drawable.tab_contatcts_address,
            R.drawable.tab_contatcts_groupments, R.drawable.tab_contatcts_friendly_company, R.drawable.tab_contatcts_corporation_grop};
    private static List<JSONObject> list = new ArrayList<>();

    public static List<JSONObject> getHeadDatas(Context context) {
        // The list is empty only before the first call, so the context passed on later calls is
        // ignored.
        if (list.size() == 0) {
            initData(context);
        }
        return list;
    }

    private static void initData(Context context) {
        name = ClientConfigInfo.getUpMenu(context);
        for (int i = 0; i < name.length; i++) {
            JSONObject data = new JSONObject();
            data.put("name", name[i]);

            if (name[i].equals(ClientConfigInfo.getNewFriendTitle())) {
                image[i] = R.drawable.tab_contatcs_newfriends;
            } else if (name[i].equals(ClientConfigInfo.getCorpAddBookTitle())) {
                image[i] = R.drawable.tab_contatcts_address;
            } else if (name[i].equals(ClientConfigInfo.getGroupListTitle())) {
                image[i] = R.drawable.tab_contatcts_groupments;
            } else if (name[i].equals(ClientConfigInfo.getFriendCorpTitle())) {
                image[i] = R.drawable.tab_contatcts_friendly_company;
            } else if (name[i].equals(ClientConfigInfo.getCorpGroupTitle())) {
                image[i] = R.drawable.tab_contatcts_corporation_grop;
            }
            data.put("icon", image[i]);
            list.add(data);
        }
    }
}
