/*
 * Loads the client configuration from two XML asset files, converts each to JSON with org.json's
 * XML parser, and keeps the section that matches the running app's name. Keys missing from that
 * section are filled in from the default file. init must run before any static getter, because
 * every getter reads the static mClientInfo without a null check. Each getter catches only
 * JSONException, prints it, and returns a fallback when a key is absent or has the wrong type. The
 * fallbacks are 0, null, an empty string or false, except enableUserRegister, which falls back to
 * true.
 */
package com.ixlaren.util;

import android.content.Context;

import com.android.miracle.app.util.string.StringUtils;
import com.ixlaren.multiimageselector.utils.ApkUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.XML;

public class ClientConfigInfo {

    /**
     * Lazily created singleton; only getInstance assigns it.
     */
    private static ClientConfigInfo mClientConfigInfo = null;
    /**
     * Merged configuration shared by all static getters; only init assigns it.
     */
    private static JSONObject mClientInfo = null;
    /**
     * Scratch buffer that both loaders overwrite, so it holds whichever file was read last.
     */
    private String mClientInfoString = null;
    private String mClientFile = "ClientConfig.xml";
    private String mDefaultClientFile = "DefaultConfig.xml";

    /**
     * Creates the instance on first call and returns the same object afterwards.
     */
    public static ClientConfigInfo getInstance() {
        if (mClientConfigInfo == null) {
            mClientConfigInfo = new ClientConfigInfo();
        }
        return mClientConfigInfo;
    }

    /**
     * Loads the defaults first, then the client file, then chooses a section by app name; any
     * exception, such as a missing section key, is printed and leaves mClientInfo as it was.
     */
    public void init(Context context) {
        try {
            JSONObject DefaultClientObject = getDeFaultClientInfo(context);
            JSONObject ClientObject = getClientInfo(context);
            String appName = ApkUtil.getApplicationName(context);
            // If the app name matches none of the three constants, mClientInfo is not reassigned
            // and the merge below works on its previous value.
            if (appName.equals(ApkUtil.APP_NAME_ZHENGXIN)) {
                mClientInfo = ClientObject.getJSONObject("memobile");
            } else if (appName.equals(ApkUtil.APP_NAME_ZHONGTIEJIAN)) {
                mClientInfo = ClientObject.getJSONObject("zhongtiejian");
            } else if (appName.equals(ApkUtil.APP_NAME_BEIJINGSHOUKAI)) {
                mClientInfo = ClientObject.getJSONObject("beijingshoukai");
            }
            // 如果没有配置，使用默认配置
            addDefaultClientInfo(mClientInfo,DefaultClientObject);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Merges in place and only at the top level: a key already in the client section keeps its
     * client value, so defaults fill gaps but never override. Example: client {host:a} and default
     * {host:b, port:9098} give {host:a, port:9098}.
     */
    private void addDefaultClientInfo(JSONObject mClientInfo, JSONObject defaultClientObject) {
        Iterator<String> ito = defaultClientObject.keys();
        while (ito.hasNext()) {
            try {
                // A failure on one key is printed and the loop moves on to the next key.
                String key = ito.next();
                if(mClientInfo.has(key)){

                }else{
                    mClientInfo.put(key, defaultClientObject.opt(key));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Reads the default asset line by line, parses it as XML and returns the object under the root
     * element, or null on any failure.
     */
    private JSONObject getDeFaultClientInfo(Context context) {
        InputStreamReader inputReader = null;
        BufferedReader bufReader = null;
        try {
            inputReader = new InputStreamReader(context.getResources().getAssets().open(mDefaultClientFile));
            bufReader = new BufferedReader(inputReader);
            String line = "";
            mClientInfoString = "";
            // Lines are joined with no separator, so text content that spans a line break loses
            // the break.
            while ((line = bufReader.readLine()) != null)
                mClientInfoString += line;

            JSONObject json = XML.toJSONObject(mClientInfoString);
            return json.getJSONObject("root");
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The BufferedReader is closed only when the InputStreamReader was opened.
            if (inputReader != null) {
                try {
                    inputReader.close();
                    if (bufReader != null)
                        bufReader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

    /**
     * Follows the same steps as getDeFaultClientInfo for mClientFile; its root must hold one child
     * object per app for init to select from.
     */
    private JSONObject getClientInfo(Context context) {
        InputStreamReader inputReader = null;
        BufferedReader bufReader = null;
        try {
            inputReader = new InputStreamReader(context.getResources().getAssets().open(mClientFile));
            bufReader = new BufferedReader(inputReader);
            String line = "";
            mClientInfoString = "";
            while ((line = bufReader.readLine()) != null)
                mClientInfoString += line;

            JSONObject json = XML.toJSONObject(mClientInfoString);
            return json.getJSONObject("root");
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (inputReader != null) {
                try {
                    inputReader.close();
                    if (bufReader != null)
                        bufReader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

    /**
     * Resolves the configured drawable name to a resource id through StringUtils; returns 0 when
     * the key is missing.
     */
    public static int getAppIcon(Context context) {
        int icon = 0;
        try {
            String appIcon = mClientInfo.getString("appIcon");
            icon = StringUtils.getDrawableId(context, appIcon);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return icon;
    }

    /**
     * Uses a substring test on the comma-separated list, so any entry that contains CorpCircle
     * also returns true.
     */
    public static boolean hasCircle() {
        try {
            String subViews = mClientInfo.getString("HomeView_Subviews");
            if (subViews.contains("CorpCircle")) {
                return true;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Maps each comma-separated ID to its title getter in the same order, e.g.
     * "NewFriend,GroupList" gives the NewFriend and GroupList titles. IDs are compared exactly
     * without trimming, so an unknown or space-padded ID leaves a null slot, and a missing key
     * returns null for the whole array.
     */
    public static String[] getUpMenu(Context context) {
        String[] upMenu = null;
        try {
            String[] IDUPMenu = mClientInfo.getString("AddBook_UpMenu")
                    .split(",");
            String[] upMenuTitle = new String[IDUPMenu.length];
            for (int i = 0; i < IDUPMenu.length; i++) {
                if (IDUPMenu[i].equals("NewFriend"))
                    upMenuTitle[i] = getNewFriendTitle();
                else if (IDUPMenu[i].equals("CorpAddBook"))
                    upMenuTitle[i] = getCorpAddBookTitle();
                else if (IDUPMenu[i].equals("GroupList"))
                    upMenuTitle[i] = getGroupListTitle();
                else if (IDUPMenu[i].equals("FriendCorp"))
                    upMenuTitle[i] = getFriendCorpTitle();
                else if (IDUPMenu[i].equals("CorpGroup"))
                    upMenuTitle[i] = getCorpGroupTitle();
            }
            upMenu = upMenuTitle;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return upMenu;
    }

    /**
     * Returns an empty string when the key is missing; the other four title getters follow the
     * same pattern for their own keys.
     */
    public static String getNewFriendTitle() {
        String Title = "";
        try {
            Title = mClientInfo.getString("AddBook_UpMenu_NewFriend_Title");
            return Title;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return Title;
    }

    public static String getCorpAddBookTitle() {
        String Title = "";
        try {
            Title = mClientInfo.getString("AddBook_UpMenu_CorpAddBook_Title");
            return Title;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return Title;
    }

    public static String getGroupListTitle() {
        String Title = "";
        try {
            Title = mClientInfo.getString("AddBook_UpMenu_GroupList_Title");
            return Title;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return Title;
    }

    public static String getFriendCorpTitle() {
        String Title = "";
        try {
            Title = mClientInfo.getString("AddBook_UpMenu_FriendCorp_Title");
            return Title;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return Title;
    }

    public static String getCorpGroupTitle() {
        String Title = "";
        try {
            Title = mClientInfo.getString("AddBook_UpMenu_CorpGroup_Title");
            return Title;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return Title;
    }

    /**
     * Turns the configured launch image name into a drawable id, or 0 if the key is missing.
     */
    public static int getWelcomeBackground(Context context) {
        int welcomeBackground = 0;
        try {
            String ID = mClientInfo.getString("LaunchView_ImgId");
            welcomeBackground = StringUtils.getDrawableId(context, ID);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return welcomeBackground;
    }

    /**
     * Returns one drawable id per comma-separated name, in order; returns null when the key is
     * missing.
     */
    public static int[] getAppCenterImgs(Context context) {
        int[] imgs = null;
        try {
            String[] ImgStrs = mClientInfo.getString(
                    "AppCenter_TopBar_ImageId").split(",");
            int[] newImgs = new int[ImgStrs.length];
            for (int i = 0; i < ImgStrs.length; i++) {
                newImgs[i] = StringUtils.getDrawableId(context, ImgStrs[i]);
            }
            imgs = newImgs;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return imgs;
    }

    /**
     * Each entry of the comma-separated list must name a string resource, because only
     * JSONException is caught here.
     */
    public static String[] getMainTabtitles(Context context) {
        String[] titles = null;
        try {
            String[] tabTitleIDs = mClientInfo.getString("HomeView_Subviews").split(",");
            String[] tabTitles = new String[tabTitleIDs.length];
            for (int i = 0; i < tabTitleIDs.length; i++) {
                int stringId = StringUtils.getStringId(context, tabTitleIDs[i]);
                tabTitles[i] = context.getResources().getString(stringId);
            }
            titles = tabTitles;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return titles;
    }

    public static String getIMServer() {
        String IMServer = null;

        try {
            IMServer = mClientInfo.getString("host");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return IMServer;
    }

    /**
     * Returns 0 when the port key is missing.
     */
    public static int getIMPort() {
        int port = 0;
        try {
            port = mClientInfo.getInt("port");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return port;
    }

    public static String getCAServer() {
        String CAServer = null;

        try {
            CAServer = mClientInfo.getString("appCAHost");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return CAServer;
    }

    public static boolean isShownCurrentDepartment() {
        boolean isShow = false;
        try {
            isShow = mClientInfo.getBoolean("isShownCurrentFragment_MessageFragment");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return isShow;
    }

    public static boolean isBackToLastAct(){
        boolean isTrue = false;
        try {
            isTrue = mClientInfo.getBoolean("finish2LastAct_ChatAct");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return isTrue;
    }

    /**
     * Starts at true, so registration stays enabled when the key is absent.
     */
    public static boolean enableUserRegister() {
        boolean isEnable = true;
        try {
            isEnable = mClientInfo.getBoolean("enableUserRegister");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return isEnable;
    }
}
