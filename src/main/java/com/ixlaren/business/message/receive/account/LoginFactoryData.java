package com.ixlaren.business.message.receive.account;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.ixlaren.business.message.receive.account.login.Entrance;
import com.ixlaren.business.message.receive.account.login.LoginPersonAddressMessage;
import com.ixlaren.business.message.receive.account.login.ReceiveLoginData;

import java.util.ArrayList;
import java.util.List;

/**
 * 登录返回的企业列表，供通讯录、应用中心等界面使用
 */
public class LoginFactoryData {

	public static List<Entrance> loginEntranceList = new ArrayList<Entrance>();

	public static void saveLoginEntranceList(ReceiveLoginData<?> mReceiveLoginData) {
		loginEntranceList.clear();
		JSONArray entrance = (JSONArray) mReceiveLoginData.getEntrance();
		if (entrance != null) {
			loginEntranceList.addAll(JSON.parseArray(entrance.toJSONString(), Entrance.class));
			LoginPersonAddressMessage.loginEntranceListString = entrance.toJSONString();
		} else {
			LoginPersonAddressMessage.loginEntranceListString = null;
		}
	}
}
