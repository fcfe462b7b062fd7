/*
 * Routes an internal app id to a mail screen or to the address book, matching parts of the id with
 * case-sensitive substring checks. The target screen's arguments come from a loosely typed params
 * map read through ParseUtils. The context is cast to Activity, so it must be one.
 */
package com.ixlaren.memobile.plugins;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.ixlaren.memobile.activity.fragmentassistant.FragmentAssistant;
import com.ixlaren.memobile.fragment.address.addressbook.AddressBookFragment;
import com.ixlaren.memobile.oa_mail.ui.activity.home.HomePresenter;
import com.ixlaren.memobile.oa_mail.ui.activity.mailDetails.MailDetailsPresenter;
import com.ixlaren.memobile.oa_mail.ui.activity.mailDetails.MailDetailsStartBean;
import com.ixlaren.memobile.plugins.bean.InternalApp;
import com.ixlaren.mmbusinesslogiclayer.statuscache.TempStatus;

import java.util.Map;

public class InternalPluginUtils {

    public static void handleInternalApp(Context context, InternalApp internalApp) {
        String internalAppId = internalApp.getInternalApp();
        // A null id does nothing, and ids that match neither branch are ignored too.
        if (internalAppId == null) {
            return;
        }
        Map<String, Object> internalAppParams = internalApp.getInternalAppParams();
        // Matching is case-sensitive, so "OAMailAddressbook" does not contain "oamail" and reaches
        // the second branch. Any id containing "oamail" or "emailapp" is caught here first.
        if (internalAppId.contains("oamail") || internalAppId.contains("emailapp")) {
            // The flag may arrive as a JSON number such as 1.0. It goes through toStr and then
            // toInt, giving 1; a missing or non-numeric value gives 0.
            int mbFlag = ParseUtils.toInt(ParseUtils.toStr(ParseUtils.parse(internalAppParams, "mailBoxFlag")), 0);
            String mfId = ParseUtils.toStr(ParseUtils.parse(internalAppParams, "mailFolderId"));
            String unid = ParseUtils.toStr(ParseUtils.parse(internalAppParams, "mailUNId"));
            // Without a mail unid the mail home opens with the box flag. With one, that single
            // mail opens, using the current user's email as the account.
            if (TextUtils.isEmpty(unid)) {
                HomePresenter.startOAMailHome((Activity) context, mbFlag);
            } else {
                String email = TempStatus.get().getUser().getEmail();
                MailDetailsPresenter.startMailDetails((Activity) context, MailDetailsStartBean.builder()
                        .mailAccountId(email)
                        .mailFolderId(mfId)
                        .mailFolderFlag(mbFlag)
                        .mailUnid(unid).build());
            }
        } else if (internalAppId.contains("OAMailAddressbook")) {
            Bundle oaBundle = new Bundle();
            // The address book fragment receives the use_oa_business_interface flag through its
            // arguments.
            oaBundle.putBoolean("use_oa_business_interface", true);
            AddressBookFragment requestListFragment = new AddressBookFragment();
            FragmentAssistant.get().builder().defaultAnimation()
                    .bundle(oaBundle)
                    .addBackStack(true)
                    .toFragment(requestListFragment)
                    .start((Activity) context);
        }
    }
}
