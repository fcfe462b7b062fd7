/*
 * Downloads files over HTTP to local paths through one shared xUtils HttpUtils instance.
 * downloadFile takes a URL, a target path and optional parameters, and can resume from the size of
 * an existing file. On bad input it calls onCancelled and returns null. downloadNetWorkFile takes
 * a request object, lets a global hook add parameters and appends them to the URL. It then hands
 * the request to downLoadFileFromNetwork, which throws on bad input instead. Both paths reapply
 * the connection settings through config before each download and wrap the caller's callback so
 * its events are forwarded.
 */
package com.android.miracle.app.util.file;

import android.content.Context;

import com.android.miracle.app.bean.FileNetReq;
import com.android.miracle.app.interfaces.CallbackInterface;
import com.android.miracle.app.util.http.MyHttpUtils;
import com.android.miracle.app.util.string.StringUtils;
import com.android.miracle.app.util.system.NetWorkUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.LogUtils;

import java.io.File;

/***
 * 提供本地文件下载，实现文件的网络请求和下载
 */
public class FileNetWorkUtils extends HttpUtils
{

	private static volatile FileNetWorkUtils instance = null;

	/**
	 * Holds the handler of the last download started by either path; each new download overwrites
	 * it.
	 */
	private HttpHandler<File> httpHander = null;

	/**
	 * The UTF-8, gzip form built here is the one downLoadFileFromNetwork sends; the download path
	 * uses the parameters given by its caller instead.
	 */
	protected FileNetWorkUtils()
	{
		super();
		// 配置
		params = new RequestParams(MyHttpUtils.ENCODE_UTF8);
		params.addHeader("Accept-Encoding", "gzip");
	}

	/**
	 * Java runs field initializers before the constructor body, so this null is set first and then
	 * replaced by the constructor.
	 */
	private RequestParams params = null;
	/**
	 * Public and static: setCallbackInface or a direct assignment sets one hook for every download
	 * that goes through downloadNetWorkFile.
	 */
	public static CallbackInterface addParamsCallback = null;
	private static void addParams(FileNetReq request)
	{
		if (addParamsCallback != null)
		{
			addParamsCallback.onCallback(request);
		}
	}

	public static void setCallbackInface(CallbackInterface callbackInterface)
	{
		addParamsCallback = callbackInterface;
	}

	/**
	 * Double-checked creation on a volatile field; the second null test inside the lock keeps two
	 * threads from each building an instance.
	 */
	public static FileNetWorkUtils getInstance()
	{
		if (instance == null)
		{
			synchronized (FileNetWorkUtils.class)
			{
				instance = (instance != null) ? instance : (new FileNetWorkUtils());
			}
		}
		return instance;
	}

	/***
	 *  @description 下载文件
	 *  @param [context]
	 *  @param [fileUrl]
	 *  @param [savePath]
	 *  @throws IllegalAccessException
	 */
	public static HttpHandler<File> downloadFile(Context context, String fileUrl, String savePath, RequestParams params, RequestCallBack<File> callback, boolean isResume) throws IllegalAccessException
	{
		return getInstance().download(context, fileUrl, savePath, params, callback, isResume);
	}

	/***
	 *  @description 下载文件
	 *  @param [context]
	 *  @param [fileUrl]
	 *  @param [target]
	 *  @param [requestCallBack]
	 *  @throws IllegalAccessException
	 */
	private HttpHandler<File> download(Context context, String fileUrl, final String target, RequestParams params, final RequestCallBack<File> requestCallBack, final boolean isResume) throws IllegalAccessException
	{
		// Each of the three input checks logs, reports onCancelled to the callback if there is
		// one, and returns null without starting anything, so the caller must allow for a null
		// handler.
		if (!NetWorkUtils.getInstance(context).isConnected())
		{
			LogUtils.e("FileUtil:当前网络无法连接");
			if (requestCallBack != null)
			{
				requestCallBack.onCancelled();
			}
			return null;
		}

		if (StringUtils.isBlank(fileUrl))
		{
			LogUtils.e("FileUtil:请求的url为空");
			if (requestCallBack != null)
			{
				requestCallBack.onCancelled();
			}
			return null;
		}

		if (StringUtils.isBlank(target))
		{
			LogUtils.e("FileUtil:文件下载地址为空");
			if (requestCallBack != null)
			{
				requestCallBack.onCancelled();
			}
			return null;
		}

		// Sets three retries, at most three requests at once, a 30,000 ms connection timeout and a
		// 60,000 ms socket timeout.
		config();
		File file = new File(target);
		if(isResume){
			if(file.exists()){
				long range = file.length();
				// The header value is the current file length as an open range, e.g. a 2048-byte
				// file gives "bytes=2048-".
				if(params == null)
				{
					// When the caller passed parameters, the Range header and the Accept-Encoding
					// header below are set on that same object.
					params = new RequestParams();
				}
				params.setHeader("Range", "bytes=" + range + "-");
			}

		}else{
			if(file.exists())
			{
				// Without resume an existing file is deleted first, so the download starts over
				// even though the library's resume flag below is always true; auto-rename stays
				// off, so the file keeps the target name.
				file.delete();
			}
		}

		// 判断params是否为null，如果是 则新建
		if(params == null)
		{
			params = new RequestParams();
		}
		// setHeader replaces any Accept-Encoding value the caller had put in params.
		params.setHeader("Accept-Encoding", "gzip, deflate");
		HttpHandler<File> handler = download(fileUrl, target, params, true, false, new RequestCallBack<File>()
		{
			@Override
			public void onSuccess(ResponseInfo<File> responseInfo)
			{
				if (requestCallBack != null)
				{
					requestCallBack.onSuccess(responseInfo);
				}
			}

			@Override
			public void onFailure(HttpException e, String s)
			{
				if (requestCallBack != null)
				{
					requestCallBack.onFailure(e, s);
				}
			}

			@Override
			public void onCancelled()
			{
				if (requestCallBack != null)
				{
					requestCallBack.onCancelled();
				}
			}

			@Override
			public void onStart(){
				super.onStart();
				if (requestCallBack != null)
				{
					requestCallBack.onStart();
				}
			}

			@Override
			public void onLoading(long total, long current, boolean isUploading){
				super.onLoading(total, current, isUploading);
				if (requestCallBack != null)
				{
					requestCallBack.onLoading(total, current, isUploading);
				}
			}
		});

		httpHander = handler;
		return handler;

	}

	/***
	 * 下载网络文件
	 * @param context
	 * @param fileReq
	 */
	public static void downloadNetWorkFile(Context context, FileNetReq fileReq) throws IllegalAccessException
	{
		// 添加额外的参数
		addParams(fileReq);

		// 将参数拼接到url上
		if (fileReq.getParams() != null && fileReq.getUrl() != null)
		{
			String url = fileReq.getUrl();
			// 如果请求的url中含有？
			if (url.indexOf("?") == -1)
			{
				// 未含有
				url += "?";
			}
			else
			{
				url += "&";
			}
			// 拼接上参数
			url += MyHttpUtils.encodeParameters(fileReq.getParams(), MyHttpUtils.ENCODE_UTF8);
			// From here on, the request object itself carries the longer URL.
			fileReq.setUrl(url);
		}
		getInstance().downLoadFileFromNetwork(context, fileReq);
	}

	public void downLoadFileFromNetwork(Context context, FileNetReq fileReq) throws IllegalAccessException
	{
		if (!NetWorkUtils.getInstance(context).isConnected())
		{
			throw new IllegalAccessException("当前网络无法连接");
		}
		String url = fileReq.getUrl();
		if (StringUtils.isEmpty(url))
		{
			throw new IllegalAccessException("请求的url为空");
		}
		config();
		// The target is filePath, a slash and fileName; an existing file there is deleted, so this
		// path always starts the download over.
		String target = fileReq.getFilePath() + "/" + fileReq.getFileName();
		File file = new File(target);
		if(file.exists())
		{
			file.delete();
		}
		final RequestCallBack<File> callback = fileReq.getCallBack();
		// Sends the shared form from the constructor, not the request's parameters, which
		// downloadNetWorkFile has already put into the URL; renaming follows the request's
		// isAutoRename.
		httpHander = download(HttpRequest.HttpMethod.GET, url, target,params , true, fileReq.isAutoRename(), new RequestCallBack<File>()
		{
			@Override
			public void onSuccess(ResponseInfo<File> responseInfo)
			{
				// Success is passed on only with a non-null response.
				if (callback != null && responseInfo != null)
				{
					callback.onSuccess(responseInfo);
				}
			}

			@Override
			public void onFailure(HttpException e, String s)
			{
				if (callback != null)
				{
					callback.onFailure(e, s);
				}
			}

			@Override
			public void setUserTag(Object userTag)
			{
				if (callback != null)
				{
					callback.setUserTag(userTag);
				}
				super.setUserTag(userTag);
			}

			@Override
			public void onStart()
			{
				if (callback != null)
				{
					callback.onStart();
				}
				super.onStart();
			}

			@Override
			public void onCancelled()
			{
				if (callback != null)
				{
					callback.onCancelled();
				}
				super.onCancelled();
			}

			@Override
			public void onLoading(long total, long current, boolean isUploading)
			{
				if (callback != null)
				{
					callback.onLoading(total, current, isUploading);
				}
				super.onLoading(total, current, isUploading);
			}
		});
		fileReq.setHttpHandler(httpHander);
	}

	private void config()
	{
		configSoTimeout(60 * 1000);
		configTimeout(30 * 1000);
		configRequestRetryCount(3);
		configRequestThreadPoolSize(3);
	}
}
