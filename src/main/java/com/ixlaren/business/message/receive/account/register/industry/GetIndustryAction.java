/*
 * Turns an industry-list reply into a broadcast under m_type. On code "0000", non-empty data goes
 * out parsed as IndustryResult; otherwise the raw reply is sent, and a null code sends nothing.
 */
package com.ixlaren.business.message.receive.account.register.industry;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.android.miracle.app.util.string.StringUtils;
import com.ixlaren.util.BusinessBroadcastUtils;

public class GetIndustryAction {
    
    /**
     * 获取行业
     * 
     * @param context
     * @param m_type
     * @param m_code
     * @param msg
     * @param mReceiveMode
     */
    public static void receiveIndustry(Context context,String m_type,String m_code,String msg,ReceiveIndustryResult mReceiveMode){
	if(m_code!=null){
	    if(m_code.equals("0000")){
		// getData() must be non-null here, because toString() is called on it before the emptiness
		// check.
		if(StringUtils.isNotEmpty(mReceiveMode.getData().toString())){
		    IndustryResult industryResult=JSON.parseObject(mReceiveMode.getData().toString(), IndustryResult.class);
		    BusinessBroadcastUtils.sendBroadcast(context, m_type, industryResult);
		}else{
		    BusinessBroadcastUtils.sendBroadcast(context, m_type, mReceiveMode);
		}
	    }else{
		 BusinessBroadcastUtils.sendBroadcast(context, m_type, mReceiveMode);
	    }
	}
    }
}
