package com.ixlaren.util;

import android.content.Context;
import android.support.v4.hardware.fingerprint.FingerprintManagerCompat;
import android.support.v4.os.CancellationSignal;

import com.android.miracle.app.util.sp.SpUtils;
import com.ixlaren.business.db.util.ColleagueUtil;
import com.ixlaren.business.message.base.UserInfo;
import com.ixlaren.fingerprint.MyAuthenticationCallback;

/**
 * Per-user on/off flag, stored under this prefix + userId.
 */
public class FingerprintLockUtil {
	public static String SP_ISOPENFINGERPRINT="sp_isopenfingerprint_";


	/**
	 * Created on first use from the first Context passed in, then reused by every later call.
	 */
	private static FingerprintManagerCompat manager;

	/**
	 * The signal of the scan that verify started last.
	 */
	private static CancellationSignal cancellationSignal;

	/**
	 * 验证设备是否支持指纹
	 * @param context
	 * @return
	 */
	public static boolean checkIsSupportedFingerprint(Context context){
		if (null==manager){
			manager= FingerprintManagerCompat.from(context);
		}
		return manager.isHardwareDetected();
	}


	/**
	 * 开启设备指纹
	 */
	public static void openFingerprintLock(Context context){
		// Without current user info, nothing is stored.
		UserInfo userInfo=ColleagueUtil.getUserInfo(context);
		if (null!=userInfo){
			SpUtils.putBoolean(context,SP_ISOPENFINGERPRINT+userInfo.getUserId(),true);
		}
	}

	/**
	 * 关闭设备指纹
	 */
	public static void closeFingerprintLock(Context context){
		UserInfo userInfo=ColleagueUtil.getUserInfo(context);
		if (null!=userInfo){
			SpUtils.putBoolean(context,SP_ISOPENFINGERPRINT+userInfo.getUserId(),false);
		}
	}

	/**
	 * 查看是否已经开启设备指纹
	 * @param context
	 * @return
	 */
	public static boolean getIsOpenedFingerprintLock(Context context){
		//获取用户信息
		UserInfo userInfo=ColleagueUtil.getUserInfo(context);
		// No current user reads as "not opened".
		if (null==userInfo){
			return false;
		}
		return SpUtils.getBoolean(context,SP_ISOPENFINGERPRINT+userInfo.getUserId());
	}

	/**
	 * 验证设备指纹
	 * @param context
	 */
	public static void verify(Context context){
		if (null==manager){
			manager= FingerprintManagerCompat.from(context);
		}
		// No crypto object and flags 0; cancelVerify stops this scan. The outcome is delivered
		// only to MyAuthenticationCallback.
		cancellationSignal=new CancellationSignal();
		manager.authenticate(null,0,cancellationSignal,new MyAuthenticationCallback(),null);
	}

	/**
	 * Stops the scan that verify started last.
	 */
	public static void cancelVerify(){
		if (null!=cancellationSignal){
			cancellationSignal.cancel();
		}
	}
}
