/*
 * Handles server replies about a company: fetching and updating its details, creating it, and
 * listing join-application records. Each handler checks the result code. On "0000" it parses the
 * reply's data into a CorporateInfoResult, then parses its company or companies part into a
 * specific type and broadcasts that under m_type. Any other code rebroadcasts the raw reply, and a
 * null code only logs the reply's message. create also appends the new company to the login
 * entrance lists held in static fields, and writes the company, its department and the current
 * user to the local database before broadcasting.
 */
package com.ixlaren.business.message.receive.addressList.corporate;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.android.miracle.app.util.string.StringUtils;
import com.android.miracle.app.util.system.DebugUtil;
import com.ixlaren.business.db.util.CorporationUtil;
import com.ixlaren.business.db.util.DepartmentColleagueUtil;
import com.ixlaren.business.db.util.DepartmentUtil;
import com.ixlaren.business.message.receive.ReceiveResultMode;
import com.ixlaren.business.message.receive.account.LoginFactoryData;
import com.ixlaren.business.message.receive.account.login.Entrance;
import com.ixlaren.business.message.receive.account.login.LoginPersonAddressMessage;
import com.ixlaren.business.message.receive.addressList.listuser.AddressPersonBean;
import com.ixlaren.util.BusinessBroadcastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 公司信息
 * 
 */
public class CorporateInfoAction {
    /**
     * Log tag used when a reply arrives with a null result code.
     */
    static String TAG = CorporateInfoAction.class.getSimpleName();

    /**
     * 获取公司信息返回
     * 
     * @param context
     * @param m_type
     * @param m_code
     * @param m_data
     * @param mReceiveMode
     */
    public static void getInfo(Context context, String m_type, String m_code, JSON m_data, ReceiveResultMode mReceiveMode) {
	// A null code never broadcasts; it only logs the message, so getMsg() is read from a reply
	// that must not be null.
	if (m_code != null) {
	    if (m_code.equals("0000")) {
		// With data missing or no company object, a successful reply sends no broadcast at all, so
		// listeners get nothing back.
		if (mReceiveMode.getData() != null) {
		    CorporateInfoResult  corporateInfoResult=JSON.parseObject(mReceiveMode.getData().toString(), CorporateInfoResult.class);
		    if(corporateInfoResult.getCompany()!=null){
			 // The company part is turned back into a string with toString() and parsed again to
			 // map it onto CorporateInformation.
			 CorporateInformation  corporateInformation = JSON.parseObject(corporateInfoResult.getCompany().toString(), CorporateInformation.class);
			 BusinessBroadcastUtils.sendBroadcast(context, m_type, corporateInformation);
		    }
		}
	    } else {
		BusinessBroadcastUtils.sendBroadcast(context, m_type, mReceiveMode);
	    }
	} else {
	    DebugUtil.setLog(TAG, mReceiveMode.getMsg());
	}
    }

    /**
     * 更新公司信息返回
     * 
     * @param context
     * @param m_type
     * @param m_code
     * @param m_data
     * @param mReceiveMode
     */
    public static void updateInfo(Context context, String m_type, String m_code, JSON m_data, ReceiveResultMode mReceiveMode) {
	// Same steps as getInfo; only the m_type passed in tells listeners this was an update.
	if (m_code != null) {
	    if (m_code.equals("0000")) {
		if (mReceiveMode.getData() != null) {
		    CorporateInfoResult  corporateInfoResult=JSON.parseObject(mReceiveMode.getData().toString(), CorporateInfoResult.class);
		    if(corporateInfoResult.getCompany()!=null){
			CorporateInformation  corporateInformation = JSON.parseObject(corporateInfoResult.getCompany().toString(), CorporateInformation.class);
			BusinessBroadcastUtils.sendBroadcast(context, m_type, corporateInformation);
		    }
		}
	    } else {
		BusinessBroadcastUtils.sendBroadcast(context, m_type, mReceiveMode);
	    }
	} else {
	    DebugUtil.setLog(TAG, mReceiveMode.getMsg());
	}
    }

    /**
     * 申请加入企业记录
     * 
     * @param context
     * @param m_type
     * @param m_code
     * @param m_data
     * @param mReceiveMode
     */
    public static void getAccountApplyRecorder(Context context, String m_type, String m_code, JSON m_data, ReceiveResultMode mReceiveMode) {
	if (m_code != null) {
	    if (m_code.equals("0000")) {
		if (mReceiveMode.getData() != null) {
		    CorporateInfoResult  corporateInfoResult=JSON.parseObject(mReceiveMode.getData().toString(), CorporateInfoResult.class);
		    if(corporateInfoResult.getCompanies() != null){
		          ApplyJoinCompanyMode  corporaInformation = JSON.parseObject(corporateInfoResult.getCompanies().toString(), ApplyJoinCompanyMode.class);
		          // A non-empty rows string broadcasts the parsed record page; an empty one falls
		          // back to broadcasting the raw reply, so listeners still hear back.
		          if(StringUtils.isNotEmpty(corporaInformation.getRows())){
		              BusinessBroadcastUtils.sendBroadcast(context, m_type, corporaInformation);
		          }else{
		              BusinessBroadcastUtils.sendBroadcast(context, m_type, mReceiveMode);
		          }
		    }
		}
	    } else {
		BusinessBroadcastUtils.sendBroadcast(context, m_type, mReceiveMode);
	    }
	} else {
	    DebugUtil.setLog(TAG, mReceiveMode.getMsg());
	}
    }

    /**
     * 创建企业
     * 
     * @param context
     * @param m_type
     * @param m_code
     * @param m_data
     * @param mReceiveMode
     */
    public static void create(Context context, String m_type, String m_code, JSON m_data, ReceiveResultMode mReceiveMode) {
	if (m_code != null) {
	    if (m_code.equals("0000")) {
		if (mReceiveMode.getData() != null) {
		    CorporateInfoResult  corporateInfoResult=JSON.parseObject(mReceiveMode.getData().toString(), CorporateInfoResult.class);
		    if(corporateInfoResult.getCompany() != null){
		         CorporateInformation  corporaInformation = JSON.parseObject(corporateInfoResult.getCompany().toString(), CorporateInformation.class);
		         //存储数据结构
		         Entrance mEntrance=new Entrance();
		         // refDeptId is the corporation key here: it goes into the entrance, the new
		         // AddressPersonBean's corp and department ids, and each database insert; id is
		         // only the bean's first constructor value.
		         mEntrance.setCorpId(corporaInformation.getRefDeptId());
		         mEntrance.setName(corporaInformation.getName());
		         
		         // The cached entrance lists are only extended when a JSON copy already exists;
		         // otherwise neither static list changes, though the database inserts below still
		         // run.
		         if (StringUtils.isNotEmpty(LoginPersonAddressMessage.loginEntranceListString)) {
		             List<AddressPersonBean> entrancelistviewdatas = JSON.parseArray(LoginPersonAddressMessage.loginEntranceListString, AddressPersonBean.class);
		             AddressPersonBean addressPersonBean = new AddressPersonBean(corporaInformation.getId(), corporaInformation.getName());
		             addressPersonBean.setCorpId(corporaInformation.getRefDeptId());
		             addressPersonBean.setDepartmentId(corporaInformation.getRefDeptId());
		             // The JSON list is decoded, appended to and re-encoded because the static
		             // field holds a string, not a list; LoginFactoryData.loginEntranceList gets
		             // the matching Entrance object.
		             entrancelistviewdatas.add(addressPersonBean);
		             LoginFactoryData.loginEntranceList.add(mEntrance);
		             LoginPersonAddressMessage.loginEntranceListString = JSON.toJSONString(entrancelistviewdatas);
		         } 
		     // 存储公司
		       CorporationUtil. insertCorporation(mEntrance);
		      //存储部门
		       DepartmentUtil.insertDepartment(corporaInformation.getRefDeptId(), corporaInformation.getRefDeptId(), "0", mEntrance.getName(), "", 0);
		     //保存个人档案
		        DepartmentColleagueUtil.insertDepartmentColleague(corporaInformation.getRefDeptId(), "", BusinessBroadcastUtils.USER_VALUE_USER_ID, 0);
		     // The broadcast is sent only after all three database inserts have been called.
		     BusinessBroadcastUtils.sendBroadcast(context, m_type, corporaInformation);
		    }
		}
	    } else {
		BusinessBroadcastUtils.sendBroadcast(context, m_type, mReceiveMode);
	    }
	} else {
	    DebugUtil.setLog(TAG, mReceiveMode.getMsg());
	}
    }

    /**
     * 申请加入企业记录
     * 
     * @param context
     * @param m_type
     * @param m_code
     * @param m_data
     * @param mReceiveMode
     */
    public static void getApplyRecorder(Context context, String m_type, String m_code, JSON m_data, ReceiveResultMode mReceiveMode) {
	if (m_code != null) {
	    if (m_code.equals("0000")) {
		if (mReceiveMode.getData() != null) {
		    CorporateInfoResult  corporateInfoResult=JSON.parseObject(mReceiveMode.getData().toString(), CorporateInfoResult.class);
		    if(corporateInfoResult.getCompanies() != null){
		          ApplyJoinCompanyMode  corporaInformation = JSON.parseObject(corporateInfoResult.getCompanies().toString(), ApplyJoinCompanyMode.class);
		          // Unlike getAccountApplyRecorder, an empty rows string sends nothing here; a
		          // non-empty one broadcasts the whole ApplyJoinCompanyMode.
		          if(StringUtils.isNotEmpty(corporaInformation.getRows())){
		              ArrayList<ApplyJoinCompanyMessage>  list=(ArrayList<ApplyJoinCompanyMessage>) JSON.parseArray(corporaInformation.getRows(), ApplyJoinCompanyMessage.class);
		              BusinessBroadcastUtils.sendBroadcast(context, m_type, corporaInformation);
		          }
		    }
		}
	    } else {
		BusinessBroadcastUtils.sendBroadcast(context, m_type, mReceiveMode);
	    }
	} else {
	    DebugUtil.setLog(TAG, mReceiveMode.getMsg());
	}
    }
}
