/*
 * Turns a region-list reply, received as a ReceiveIndustryResult, into a broadcast under m_type.
 * On code "0000", non-empty data goes out parsed as RegionResult; any other non-null code sends
 * the raw reply, and a null code sends nothing.
 */
package com.ixlaren.business.message.receive.account.register.region;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.android.miracle.app.util.string.StringUtils;
import com.ixlaren.business.message.receive.account.register.industry.ReceiveIndustryResult;
import com.ixlaren.util.BusinessBroadcastUtils;

/**
 * 获取地区
 */
public class GetRegionAction {
    
    /**
     * 获取地区
     * 
     * @param context
     * @param m_type
     * @param m_code
     * @param msg
     * @param mReceiveMode
     */
    public static void receiveRegion(Context context,String m_type,String m_code,String msg,ReceiveIndustryResult mReceiveMode){
         if(m_code!=null){
             if(m_code.equals("0000")){
        	 // Emptiness is tested on the data's string form, so data must be non-null; an empty
        	 // string rebroadcasts the raw reply instead.
        	 if(StringUtils.isNotEmpty(mReceiveMode.getData().toString())){
        	     RegionResult  industryResult=JSON.parseObject(mReceiveMode.getData().toString(), RegionResult.class);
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
