/*
 * Applies a user's head-image change. The stored image string becomes "<previous>temp_<new>" and
 * is saved to the colleague record. When that save succeeds, the user's image is loaded from the
 * configured URL. The broadcast of the given type is sent only from the load-complete callback,
 * while the acknowledgment is sent at once regardless of outcome.
 */
package com.ixlaren.business.message.receive.msg;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.android.miracle.app.util.headimg.MyHeadImgUpdateListener;
import com.android.miracle.app.util.imgload.ImageLoadUtils;
import com.ixlaren.business.db.tables.Colleague;
import com.ixlaren.business.db.util.ColleagueUtil;
import com.ixlaren.business.message.receive.BaseReceiveMode;
import com.ixlaren.util.BusinessBroadcastUtils;
import com.ixlaren.util.ConfigUtil;
import com.ixlaren.util.SocketMessageUtil;

/**
 * 修改用户头像
 * 
 */
public class ModHeadAction {
	static String TAG = ModHeadAction.class.getSimpleName();

	public static void modhead(final Context context, final String type,
			JSON m_data, final BaseReceiveMode mReceiveMode) {

		JSONObject jsonobj = (JSONObject) mReceiveMode.getData();
		ModHeadData mModHeadData = null;
		if (jsonobj != null) {
			mModHeadData = JSON.toJavaObject(jsonobj, ModHeadData.class);
		}
		if (mModHeadData != null) {
			String userid = mModHeadData.getUserId();
			String headimg = mModHeadData.getHeadImg();
			
			Colleague colleague = ColleagueUtil.getColleague(userid);
			if (colleague != null) {
				
				// Example: stored "x" with new "y" becomes "xtemp_y". A later update to "z" splits
				// "xtemp_y" into ["x","y"], keeps "y" and stores "ytemp_z", so at most the
				// previous and current images are kept.
				String temp_headimg = colleague.getHeadImg() == null ? "" : colleague.getHeadImg();
				if(temp_headimg.contains("temp_")){//如果包含temp_ 说明有两个头像字符串
					
					String[] heads = temp_headimg.split("temp_");
					if(heads.length>1){
						temp_headimg = heads[heads.length-1];
					}
				}
				headimg = temp_headimg+"temp_"+headimg;
				
				colleague.setHeadImg(headimg);

				if (ColleagueUtil.updateColleague(userid, colleague)) {
					// The first argument set to true asks ConfigUtil for this user's image URL
					// after the record is updated.
					String imgUrl = ConfigUtil.getUserIdImgUrl(true, userid);

					ImageLoadUtils.loadUserHeadImg(userid, imgUrl,
							new MyHeadImgUpdateListener(userid) {

								@Override
								protected void onComplete(String imageUri,
										View view, Bitmap loadedImage) {
                                    // The UI is notified only once the new image has actually
                                    // loaded, so it can show it immediately.
                                    BusinessBroadcastUtils.sendBroadcast(context, type, mReceiveMode);
                                }
							});

				}
			}
		}

		// The type parameter is echoed here rather than the type from mReceiveMode.
		SocketMessageUtil.sendResponMessage(mReceiveMode.getAction(), type, mReceiveMode.getId());
	}
}
