/*
 * Sends company requests to the CA server by POST: update, fetch, search and create a company, ask
 * to join one, list join requests and approve them. It also builds a download URL for a company
 * logo file. Each instance owns one params map, tagged in the constructor with localType and
 * local_Super_Type_CA, plus a bodyParams map of list values. Every send method puts its keys into
 * params, wraps them in a new HttpReq and passes it to HttpMessageListener. Keys are never
 * removed, so values from earlier calls on the same instance go with later requests. The URL
 * statics are shared by all instances.
 */
package com.ixlaren.business.message.send.addresslist.corporate;

import android.content.Context;

import com.android.miracle.app.bean.HttpReq;
import com.android.miracle.app.util.http.MyHttpUtils;
import com.android.miracle.app.util.string.StringUtils;
import com.lidroid.xutils.http.client.HttpRequest;
import com.ixlaren.business.message.listener.HttpMessageListener;
import com.ixlaren.business.message.receive.addressList.corporate.CorporateInformation;
import com.ixlaren.util.ConfigUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CorporateByHttp {
	public static String corporte_Url_Update = ConfigUtil.CA_SERVICE_ADDRESS + "/api/company/update";
	public static String corporte_Url_Upload_logo = ConfigUtil.CA_SERVICE_ADDRESS + "/api/file/upload";
	public static String corporte_Url_Get_Corportion = ConfigUtil.CA_SERVICE_ADDRESS + "/api/company/get";
	public static String corporte_Url_Search_Compny = ConfigUtil.CA_SERVICE_ADDRESS + "/api/v2/company/page";
	public static String corporte_Url_Create_Compny = ConfigUtil.CA_SERVICE_ADDRESS + "/api/v2/company/create";
	public static String corporte_Url_Join_Compny = ConfigUtil.CA_SERVICE_ADDRESS + "/api/v2/user/request_join_in_company";
	public static String corporte_Url_Corporation_Logo = ConfigUtil.CA_SERVICE_ADDRESS + "/api/file/download";
	public static String corporte_Url_Apply_Join_Compny_Recorder = ConfigUtil.CA_SERVICE_ADDRESS + "/api/v2/user/page_user_join_in_company";
	public static String corporte_Url_Account_Apply_Recorder = ConfigUtil.CA_SERVICE_ADDRESS + "/api/v2/user/page_join_in_company";
	public static String corporte_Url_Account_Apply_approval = ConfigUtil.CA_SERVICE_ADDRESS + "/api/v2/user/approval_join_in_company";


	public Map<String, String> params = null;
	/**
	 * 请求参数封装类
	 */
	protected HttpReq req = null;
	Context context;
	/**
	 * Within this class only accountApplyApproval fills this map and attaches it through
	 * setArrayParams, so no other request here gets array parameters.
	 */
	public Map<String, List<String>> bodyParams = null;

	public CorporateByHttp(String localType, Context context) {
		this.context = context;
		params = new HashMap<String, String>();
		params.put("localType", localType);
		bodyParams = new HashMap<String, List<String>>();
		params.put("local_Super_Type", "local_Super_Type_CA");
	}

	// 修改公司信息
	public void updateCompny(String access_token, CorporateInformation information) {
		// Copies the fields of information into params and replaces any same-named keys left by
		// earlier calls. The getters are called directly, so information must not be null.
		if (!StringUtils.isEmpty(corporte_Url_Update)) {
			req = new HttpReq(corporte_Url_Update);
			params.put("accessToken", access_token);
			params.put("id", information.getId());
			params.put("name", information.getName());
			params.put("englishName", information.getEnglishName());
			params.put("website", information.getWebsite());
			params.put("lat", information.getLat());
			params.put("lon", information.getLon());
			params.put("industry", information.getIndustry());
			// The logo file id is sent under two keys, logo and logoFileId.
			params.put("logo", information.getLogoFileId());
			params.put("logoFileId", information.getLogoFileId());
			params.put("introduction", information.getIntroduction());
			params.put("businessScope", information.getBusinessScope());

			// Joins province and city with a hyphen: province P and city C give P-C. By Java
			// string concatenation, a null province gives null-C.
			params.put("position", information.getProvince() + "-" + information.getCity());
			// Concatenating an empty string turns size into text, so a size of 50 is sent as 50.
			params.put("size", information.getSize() + "");
			params.put("province", information.getProvince());
			params.put("city", information.getCity());
			params.put("contacts", information.getContacts());
			params.put("mobile", information.getMobile());
			params.put("email", information.getEmail());
			params.put("phone", information.getPhone());
			params.put("idCard", information.getIdCard());
			params.put("frontViewFileId", information.getFrontViewFileId());

			params.put("backViewFileId", information.getBackViewFileId());
			params.put("businessLicenseFileId", information.getBusinessLicenseFileId());


			req.setParams(params);
			HttpMessageListener.requset(HttpRequest.HttpMethod.POST, context, req);
		}
	}

	// 获取公司信息
	public void getCompnyById(String access_token, String id) {
		// The id goes under the same key updateCompny uses, so the latest value put wins.
		if (!StringUtils.isEmpty(corporte_Url_Get_Corportion)) {
			req = new HttpReq(corporte_Url_Get_Corportion);
			params.put("accessToken", access_token);
			params.put("id", id);
			req.setParams(params);
			HttpMessageListener.requset(HttpRequest.HttpMethod.POST, context, req);
		}
	}



	// 搜索公司信息
	public void searchCompny(String access_token, String search, String status, int page_start, int pageSize) {
		if (!StringUtils.isEmpty(corporte_Url_Search_Compny)) {
			req = new HttpReq(corporte_Url_Search_Compny);
			params.put("accessToken", access_token);
			params.put("search", search);
			params.put("status", status);
			// Paging numbers are sent as text: page_start 0 and pageSize 20 become 0 and 20.
			params.put("pageStart", page_start + "");
			params.put("pageSize", pageSize + "");
			req.setParams(params);
			HttpMessageListener.requset(HttpRequest.HttpMethod.POST, context, req);
		}
	}

	//如果同意申请加入部门
	public void accountApplyApproval(String access_token, String id, Boolean isnotifica, String description, Boolean isapproved, List<String> deapartIds) {
		if (!StringUtils.isEmpty(corporte_Url_Account_Apply_approval)) {
			req = new HttpReq(corporte_Url_Account_Apply_approval);
			params.put("accessToken", access_token);
			params.put("requestId", id);
			// Boolean values become text by concatenation: true gives true, and a null Boolean
			// gives null.
			params.put("notification", isnotifica + "");
			params.put("description", description);
			params.put("approved", isapproved + "");
			req.setParams(params);
			// The department ids go into bodyParams under departmentIds[], apart from the plain
			// params.
			bodyParams.put("departmentIds[]", deapartIds);
			req.setArrayParams(bodyParams);
			HttpMessageListener.requset(HttpRequest.HttpMethod.POST, context, req);
		}
	}

	// 新建公司信息
	public void createCompany(String access_token, String company_name, String industry, String province, String city) {
		if (!StringUtils.isEmpty(corporte_Url_Create_Compny)) {
			req = new HttpReq(corporte_Url_Create_Compny);
			params.put("accessToken", access_token);
			// The name goes under companyName here, while updateCompny uses name, so both keys can
			// be in params if one instance calls both.
			params.put("companyName", company_name);
			params.put("industry", industry);
			params.put("province", province);
			params.put("city", city);
			req.setParams(params);
			HttpMessageListener.requset(HttpRequest.HttpMethod.POST, context, req);
		}
	}

	//获取账户申请需要部门领取记录
	public void getAccountApplyRecorder(String access_token, String companyId, String search, String status, int page_start, int pageSize) {
		if (!StringUtils.isEmpty(corporte_Url_Account_Apply_Recorder)) {
			req = new HttpReq(corporte_Url_Account_Apply_Recorder);
			params.put("accessToken", access_token);
			params.put("companyId", companyId);
			params.put("search", search);
			params.put("status", status);
			params.put("pageStart", page_start + "");
			params.put("pageSize", pageSize + "");
			req.setParams(params);
			HttpMessageListener.requset(HttpRequest.HttpMethod.POST, context, req);
		}
	}

	//申请加入公司
	public void joinCompany(String access_token, String company_id, String description) {
		if (!StringUtils.isEmpty(corporte_Url_Join_Compny)) {
			req = new HttpReq(corporte_Url_Join_Compny);
			params.put("accessToken", access_token);
			params.put("companyId", company_id);
			// For a join request, notification is always true, while accountApplyApproval takes it
			// from the caller.
			params.put("notification", true+"");
			params.put("description", description);
			req.setParams(params);
			HttpMessageListener.requset(HttpRequest.HttpMethod.POST, context, req);
		}
	}

	//获取申请记录
	public void getApplyRecorder(String access_token, String id, String search, String status, String page_start, String pageSize) {
		// This overload takes paging values already as text and sends them unchanged. The overload
		// below converts int values.
		if (!StringUtils.isEmpty(corporte_Url_Apply_Join_Compny_Recorder)) {
			req = new HttpReq(corporte_Url_Apply_Join_Compny_Recorder);
			params.put("accessToken", access_token);
			// The user goes under userId, while getAccountApplyRecorder uses companyId, so both
			// keys can be sent if one instance calls both.
			params.put("userId", id);
			params.put("search", search);
			params.put("status", status);
			params.put("pageStart", page_start);
			params.put("pageSize", pageSize);
			req.setParams(params);
			HttpMessageListener.requset(HttpRequest.HttpMethod.POST, context, req);
		}
	}
	//获取申请记录
	public void getApplyRecorder(String access_token, String id, String search, String status, int page_start, int pageSize) {
		if (!StringUtils.isEmpty(corporte_Url_Apply_Join_Compny_Recorder)) {
			req = new HttpReq(corporte_Url_Apply_Join_Compny_Recorder);
			params.put("accessToken", access_token);
			params.put("userId", id);
			params.put("search", search);
			params.put("status", status);
			params.put("pageStart", page_start + "");
			params.put("pageSize", pageSize + "");
			req.setParams(params);
			HttpMessageListener.requset(HttpRequest.HttpMethod.POST, context, req);
		}
	}

	/**
	 * Builds a logo download address and sends nothing. The id and type real are encoded by
	 * MyHttpUtils in UTF-8 and appended after a question mark.
	 */
	public static String getCorporationIconUrl(String fid, Context cxt) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("id", fid);
		map.put("type", "real");
		String url = corporte_Url_Corporation_Logo + "?" + MyHttpUtils.encodeParameters(map, MyHttpUtils.ENCODE_UTF8);
		return url;
	}

	public static void reSetCorporteUrl(String corporte_url) {
		// Rebuilds every URL from the value ConfigUtil.CA_SERVICE_ADDRESS holds when this is
		// called.
		corporte_Url_Update = ConfigUtil.CA_SERVICE_ADDRESS + "/api/company/update";
		corporte_Url_Upload_logo = ConfigUtil.CA_SERVICE_ADDRESS + "/api/file/upload";
		corporte_Url_Get_Corportion = ConfigUtil.CA_SERVICE_ADDRESS + "/api/company/get";
		corporte_Url_Search_Compny = ConfigUtil.CA_SERVICE_ADDRESS + "/api/v2/company/page";
		corporte_Url_Create_Compny = ConfigUtil.CA_SERVICE_ADDRESS + "/api/v2/company/create";
		corporte_Url_Join_Compny = ConfigUtil.CA_SERVICE_ADDRESS + "/api/v2/user/request_join_in_company";
		corporte_Url_Apply_Join_Compny_Recorder = ConfigUtil.CA_SERVICE_ADDRESS + "/api/v2/user/page_user_join_in_company";
		corporte_Url_Corporation_Logo = ConfigUtil.CA_SERVICE_ADDRESS + "/api/file/download";
		corporte_Url_Account_Apply_Recorder = ConfigUtil.CA_SERVICE_ADDRESS + "/api/v2/user/page_join_in_company";
		corporte_Url_Account_Apply_approval = ConfigUtil.CA_SERVICE_ADDRESS + "/api/v2/user/approval_join_in_company";


	}
}
