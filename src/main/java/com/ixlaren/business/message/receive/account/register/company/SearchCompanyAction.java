/*
 * Turns a company-search reply into a broadcast under m_type. On code "0000" with a non-empty
 * companies string it sends the parsed JoinableCompanies; in every other case, including a null
 * code, it sends the raw reply.
 */
package com.ixlaren.business.message.receive.account.register.company;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.android.miracle.app.util.string.StringUtils;
import com.ixlaren.util.BusinessBroadcastUtils;

/**
 * 加入企业
 */
public class SearchCompanyAction {

    /**
     * 搜索
     * 
     * @param context
     * @param m_type
     * @param m_code
     * @param msg
     * @param mBaseReceiveMode
     */
    public static void receiveCompny(Context context, String m_type, String m_code, String msg, ReceiveCompanyMessage mBaseReceiveMode) {
	if (m_code != null) {
	    if (m_code.equals("0000")) {
		// The data is parsed twice: first into SearchCompnyResult, whose companies field is itself
		// a JSON string, then that string into JoinableCompanies.
		SearchCompnyResult searchResult = JSON.parseObject(mBaseReceiveMode.getData().toString(), SearchCompnyResult.class);
		if (StringUtils.isNotEmpty(searchResult.getCompanies())) {
		    JoinableCompanies companies = JSON.parseObject(searchResult.getCompanies(), JoinableCompanies.class);
		    BusinessBroadcastUtils.sendBroadcast(context, m_type, companies);
		} else {
		    BusinessBroadcastUtils.sendBroadcast(context, m_type, mBaseReceiveMode);
		}
	    } else {
		BusinessBroadcastUtils.sendBroadcast(context, m_type, mBaseReceiveMode);
	    }
	} else {
	    BusinessBroadcastUtils.sendBroadcast(context, m_type, mBaseReceiveMode);
	}
    }
}
