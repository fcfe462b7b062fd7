/*
 * Turns exceptions into user-facing tip strings. A shared PriorityThrowable, filled with class
 * priorities when the class loads, picks the highest ranked throwable or those at or above a
 * threshold. The message of the pick is returned, with the caller's default used when nothing
 * matches or the message is null. cycleConciseTips instead joins the messages of the whole cause
 * chain.
 */
package com.ixlaren.memobile.utils;

import com.ixlaren.JimActionForbiddenException;
import com.ixlaren.JimException;
import com.ixlaren.JimServiceException;
import com.ixlaren.JimSyntaxException;
import com.ixlaren.memobile.vpn.VpnException;
import com.ixlaren.mmbusinesslogiclayer.db.upgrade.DbUpgradeRuntimeException;
import com.ixlaren.mmbusinesslogiclayer.http.ex.BizException;
import com.ixlaren.mmbusinesslogiclayer.http.ex.BizRuntimeException;
import com.ixlaren.mmbusinesslogiclayer.http.ex.ServerConnException;
import com.ixlaren.mmbusinesslogiclayer.http.ex.UploadException;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;

public class PrettyExceptionUtils {
	private static PriorityThrowable sThrowableFinder = new PriorityThrowable();

	static {
		// Larger numbers rank higher, as the notes on JimException and ExecutionException show;
		// JimServiceException at 100000 outranks all others here, and several types share 10000.
		sThrowableFinder.register(JimServiceException.class, 100000);
		sThrowableFinder.register(JimSyntaxException.class, 10050);
		sThrowableFinder.register(JimActionForbiddenException.class, 10040);
		sThrowableFinder.register(BizException.class, 10000);
		sThrowableFinder.register(ServerConnException.class, 10000);
		sThrowableFinder.register(UploadException.class, 10000);
		sThrowableFinder.register(BizRuntimeException.class, 10000);
		sThrowableFinder.register(DbUpgradeRuntimeException.class, 10000);
		sThrowableFinder.register(VpnException.class, 10000);
		//低于BizRuntimeException
		sThrowableFinder.register(JimException.class, 1000);
		//优先级最低
		sThrowableFinder.register(ExecutionException.class, -1);
	}

	public static String prettyImTips(Throwable e, String defaultTips) {
		return highestPriorityTips(e, defaultTips);
	}

	/**
	 * Returns the message of the highest ranked throwable the finder picks from e; for example, a
	 * found JimServiceException with a null message yields defaultTips.
	 */
	public static String highestPriorityTips(Throwable e, String defaultTips) {
		e = sThrowableFinder.getHighestPriorityThrowable(e);
		if (e != null) {
			String tips = e.getMessage();
			if (tips == null) {
				tips = defaultTips;
            }
            return tips;
		} else {

			return defaultTips;
		}
	}

	/**
	 * 取指定类型中的最高优先级异常
	 *
	 * @param desiredClz 指定类型中异常的级别必须高于非指定类型中的异常
	 * @param defaultTips 某一异常没有消息时的默认提示
	 * @param <T> 指定异常的类型
	 * @return 异常消息
	 */
	@SuppressWarnings("unused")
	public static <T extends Throwable> String highestSpecifyTips(Throwable tr, Class<T> desiredClz, String defaultTips) {
		// Looks up the priority registered for desiredClz and uses it as the threshold of the
		// overload below.
		return highestSpecifyTips(tr, sThrowableFinder.getPriority(desiredClz), defaultTips);
	}

	/**
	 * 取指定优先级中的最高异常
	 *
	 * @param desiredPriority 指定异常的优先级必须高于等于desiredPriority，否则其他异常将不获取
	 * @param defaultTips 某一异常没有消息时的默认提示
	 * @return 异常消息
	 */
	public static String highestSpecifyTips(Throwable tr, int desiredPriority, String defaultTips) {
		List<Throwable> listTr = sThrowableFinder.priorityCauses(tr, desiredPriority);
		String tips = null;
		if (!listTr.isEmpty()) {
			// Only the first throwable in the finder's list is used.
			tips = listTr.get(0).getMessage();
		}
		return tips != null ? tips : defaultTips;
	}

	/**
	 * 获取循环链中的异常简短提示
	 *
	 * @param defaultTips 某一异常没有消息时的默认提示
	 * @return 异常消息
	 */
	public static String cycleConciseTips(Throwable tr, String defaultTips) {
		List<Throwable> listTr = new ArrayList<>();
		// Walks getCause until null, so the list starts with tr itself; a null tr gives an empty
		// list and thus defaultTips.
		while (tr != null) {
			listTr.add(tr);
			tr = tr.getCause();
		}
		return conciseTips(listTr,defaultTips);
	}

	private static String conciseTips(List<Throwable> listTr, String defaultTips){
		if (listTr != null && !listTr.isEmpty()) {
			StringBuilder sb = new StringBuilder();
			for (Throwable t : listTr) {
				String tips = t.getMessage();
				if (tips == null)
					tips = t.getClass().getSimpleName();
				sb.append(tips);
				sb.append("\n");
			}
			return sb.toString();
		} else
			return defaultTips;
	}

	public static JimServiceException getJimServerEx(Throwable e, int depth) {
		return findException(e, JimServiceException.class, depth);
	}

	public static <T> T findException(Throwable e, Class<T> desiredClz, int depth) {
		return sThrowableFinder.findThrowable(e, desiredClz, depth);
	}
}
