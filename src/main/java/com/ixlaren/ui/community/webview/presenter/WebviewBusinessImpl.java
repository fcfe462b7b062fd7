/*
 * Connects an embedded Crosswalk web page to native Android features. It exposes a WebJSBizManager
 * to page scripts, opens native pickers, maps, image previews and file copies when the page asks,
 * and sends each outcome back to the page as JSON through callBackToJS. onReady must run first,
 * because it stores the activity, web view and manager that most other methods rely on, registers
 * the file-selection receiver and wires callbackInterface into the manager. Results come back
 * through onActivityResult for the location, photo and contact pickers, through mBroadcastReceiver
 * for file selection, and through onBroadcastReceiverResult for named business messages. File
 * batches are copied on a pool thread into a per-user folder, collected in the shared jArray, and
 * reported on the UI thread.
 */
package com.ixlaren.ui.community.webview.presenter;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;

import com.android.miracle.app.bean.ImageReqBean;
import com.android.miracle.app.bean.MemberBean;
import com.android.miracle.app.util.file.FileNetWorkUtils;
import com.android.miracle.app.util.file.FileOperatiorUtils.IFileCopyCallback;
import com.android.miracle.app.util.file.FilePathConfigUtil;
import com.android.miracle.app.util.file.FilePathConfigUtil.FileTypeName;
import com.android.miracle.app.util.file.FileUtil;
import com.android.miracle.app.util.image.ImageOprateUtils;
import com.android.miracle.app.util.string.MD5StringUtil;
import com.android.miracle.app.util.string.StringUtils;
import com.android.miracle.app.util.system.BroadcastUtils;
import com.android.miracle.app.util.thread.ThreadPoolUtils;
import com.android.miracle.app.util.ui.ToastUtils;
import com.android.miracle.app.util.ui.helper.ActivityHelper;
import com.android.miracle.widget.progressbar.ProgressHUD;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.util.LogUtils;
import com.ixlaren.bean.SelectBean;
import com.ixlaren.business.db.util.ColleagueUtil;
import com.ixlaren.business.message.base.UserInfo;
import com.ixlaren.business.message.enums.MessageEnum;
import com.ixlaren.business.message.receive.BaseReceiveMode;
import com.ixlaren.business.message.receive.account.register.LoginPerson;
import com.ixlaren.business.message.receive.addressList.listuser.AddressPersonBean;
import com.ixlaren.business.message.send.account.signin.CAServerSignIn;
import com.ixlaren.memobile.R;
import com.ixlaren.ui.chat.map.activity.LocationMapViewActivity;
import com.ixlaren.ui.chat.map.activity.LocationPOIActivity;
import com.ixlaren.ui.chat.view.ChatView.FuntionEnum;
import com.ixlaren.ui.common.view.TopNavigationBarView;
import com.ixlaren.ui.community.webview.view.IWebViewBusinessView;
import com.ixlaren.ui.community.webview.view.WebViewPreviewImageActivity;
import com.ixlaren.ui.community.webview.view.WebViewPreviewImageActivity.OnImageOperateListener;
import com.ixlaren.ui.community.webview.view.WebViewPreviewImageActivity.PreviewImageAdapter;
import com.ixlaren.ui.contacts.activity.AddChatAct;
import com.ixlaren.ui.my.widget.filemanger.FileMangeHomeActivity;
import com.ixlaren.ui.my.widget.filemanger.bean.OfflineDbTrasmission;
import com.ixlaren.ui.my.widget.filemanger.bean.SelectFileBean;
import com.ixlaren.ui.my.widget.imageselect.MultiImageSelectorActivity;
import com.ixlaren.ui.myapp.manager.WebActivityCallBackInterface;
import com.ixlaren.ui.myapp.manager.WebJSBizManager;
import com.ixlaren.util.BusinessBroadcastUtils;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xwalk.core.XWalkCookieManager;
import org.xwalk.core.XWalkPreferences;
import org.xwalk.core.XWalkResourceClient;
import org.xwalk.core.XWalkView;

/**
 * 这是在原有的webview基础上添加相关业务的类
 * 
 */
public class WebviewBusinessImpl implements IWebviewBusiness {

	/**
	 * Request code for the contact picker opened by onChooseContacts; onActivityResult matches it
	 * to build the users and departments reply.
	 */
	public static final int REQUEST_CHOOSE_CONTACTS = 1;

	// 定位界面操作code,返回的时候需要
	public static int RESPONSE_LOCATION = 3333;
	// 选择图片操作code，返回的时候需要
	public static int CIRCLE_CHOICE_PHOTO = 22;

	/**
	 * View that is told each time a page finishes loading; it is set once in the constructor.
	 */
	IWebViewBusinessView businessView;
	/**
	 * Set in onReady; most replies to the page use its getCurrentJSCallBackHandler as the callback
	 * name.
	 */
	private WebJSBizManager bizManager;// 业务处理类--有注入的接口
	Activity activity;
	/**
	 * Holds the last object parsed by callBackToJS when the reply text does not start with '['.
	 */
	JSONObject retJSONObj;
	private XWalkView webView;
	/**
	 * Written and read only inside runOnUiThread tasks, so the dialog is only touched on the UI
	 * thread.
	 */
	private ProgressHUD progressHUD;

	/**
	 * Holds the last array parsed by callBackToJS when the reply text starts with '['.
	 */
	JSONArray retJSONarr;

	/**
	 * @param businessView
	 */
	public WebviewBusinessImpl(IWebViewBusinessView businessView) {
		// The constructor stores only the view; the activity, web view and manager stay null until
		// onReady, so callBackToJS and the pickers must not run before it.
		this.businessView = businessView;
	}

	/** 初始化必备条件 */
	@Override
	public void onReady(Activity activity, XWalkView webView,
			WebJSBizManager bizManager, String jsStringInject,
			String loadUrl) {
		// The callbacks, receiver and replies below all read these references; calling onReady
		// again replaces them.
		this.activity = activity;
		this.webView = webView;
		this.bizManager = bizManager;
		// 监听文件选择完成
		IntentFilter myIntentFilter = new IntentFilter();
		// Only this action reaches mBroadcastReceiver, which then filters again by the msg_type
		// extra.
		myIntentFilter.addAction("com.base.broadCastReceiver");
		// 注册广播
		BroadcastUtils.registerInAppReceiver(activity, mBroadcastReceiver, myIntentFilter);

		// 调试版本开启chrome extension 远程管理
		XWalkPreferences.setValue("remote-debugging",
				(activity.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
		// /只为这个activity的webview设置注入的对象
		bizManager.setCallbackInterface(callbackInterface);
		// The callback interface is set on the manager before the manager is exposed, so even the
		// page's first script call can reach callbackInterface for native screens.
		webView.addJavascriptInterface(bizManager, "_androidDeviceUtils");// 在H5里通过window._androidDeviceUtils进行调用
		webView.setResourceClient(new XWalkResourceClient(webView) {
			// 网页加载完毕
			@Override
			public void onLoadFinished(XWalkView webView, String url) {
				super.onLoadFinished(webView, url);
				businessView.onLoadFinished(webView);
				// The script is injected after every finished load, not only the first; a null or
				// blank script is skipped.
				if (!StringUtils.isBlank(jsStringInject)) {
					webView.evaluateJavascript(jsStringInject, null);
				}
				// 读取cookie并交给业务处理类
				XWalkCookieManager mCookieManager = new XWalkCookieManager();
				// Cookies are read for loadUrl, the starting address, even if the view has since
				// moved to another page.
				String cookieAll = mCookieManager.getCookie(loadUrl);
				if (!StringUtils.isEmpty(cookieAll)) {
					// Only the first semicolon-separated pair is passed on; for "a=1; b=2" the
					// manager receives "a=1". An empty or null cookie string passes nothing.
					String[] array = cookieAll.split(";");
					if (array.length > 0) {
						bizManager.setWebViewCookie(array[0]);
					}
				}
			}

			@Override
			public void onLoadStarted(XWalkView view, String url) {
				super.onLoadStarted(view, url);
			}
		});

		// 一进界面加载WEBView时就触发微服务的accessToken的请求注册
		CAServerSignIn bind = new CAServerSignIn(
				"Local_Sign_in_Get_Access_token", activity);
		// The request is tagged "Local_Sign_in_Get_Access_token", which is the same type
		// onBroadcastReceiverResult matches to store the returned access token.
		bind.sendSingIn(BusinessBroadcastUtils.USER_VALUE_LOGIN_ID,
				BusinessBroadcastUtils.USER_VALUE_PWD);
	}

	/** 摧毁 */
	@Override
	public void onDestory() {
		// Unregisters the receiver that onReady registered; activity must already be set, so this
		// needs onReady to have run.
		activity.unregisterReceiver(mBroadcastReceiver);
	}

	/** onActivityResult 处理定位、选择图片、选择联系人的返回结果 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Branches are chosen by request code alone; resultCode is never checked, and a null data
		// skips every branch.
		if (requestCode == WebviewBusinessImpl.RESPONSE_LOCATION && data != null) {
			// The handlerName key is the same extra onLocationGet puts on the location screen's
			// intent, so the reply reaches the page callback that asked.
			String callBackFunName = data.getStringExtra("handlerName");
			String jsonResult = data.getStringExtra("jsonResult");
			if (jsonResult != null) {
				callBackToJS(callBackFunName, jsonResult.toString());
			}
		} else if (requestCode == WebviewBusinessImpl.CIRCLE_CHOICE_PHOTO
				&& data != null) {
			@SuppressWarnings("unchecked")
			List<OfflineDbTrasmission> choiceList = (List<OfflineDbTrasmission>) data
					.getSerializableExtra("choiceList");
			System.out.println(choiceList);
			// 添加发送图片服务
			onPictureSelectDonePost(FuntionEnum.file, choiceList);
		} else if (requestCode == REQUEST_CHOOSE_CONTACTS && data != null) {
			// Each list goes into the reply only when it has entries, so an empty selection
			// replies "{}"; one user A with id 7 gives {"users":[{"userName":"A","userId":"7"}]}.
			SelectBean selectBean = (SelectBean) data
					.getSerializableExtra("selectResult");
			List<MemberBean> users = selectBean.getSelectedUsers();
			List<AddressPersonBean> groups = selectBean.getSelectGroups();
			JSONObject resultData = new JSONObject();
			try {
				if (users != null && users.size() > 0) {
					JSONArray usersArr = new JSONArray();
					for (MemberBean user : users) {
						JSONObject obj = new JSONObject();
						obj.put("userName", user.getName());
						obj.put("userId", user.getUserId());
						usersArr.put(obj);
					}
					resultData.put("users", usersArr);
				}
				if (groups != null && groups.size() > 0) {
					JSONArray groupsArr = new JSONArray();
					for (AddressPersonBean bean : groups) {
						JSONObject object = new JSONObject();
						object.put("departmentId", bean.getDepartmentId());
						object.put("departmentName", bean.getName());
						groupsArr.put(object);
					}
					resultData.put("departments", groupsArr);
				}
				// Contact results carry no handler name of their own, so the reply goes to
				// whatever handler the manager holds at this moment.
				callBackToJS(bizManager.getCurrentJSCallBackHandler(),
						resultData.toString());
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/** 用于不均属于业务类的处理类--有注入的接口 */
	private WebActivityCallBackInterface callbackInterface = new WebActivityCallBackInterface() {

		/** 选择图片 */
		@Override
		public void onShowImagesSelector(int maxImgCounts) {
			// 打开图片选择器,可以打开CAMERA
			// 参数配置
			Intent intent = new Intent(activity, MultiImageSelectorActivity.class);
			// The selector is started for CIRCLE_CHOICE_PHOTO, so its picks return through
			// onActivityResult into onPictureSelectDonePost; maxImgCounts caps the selection.
			intent.putExtra("show_camera", true);
			intent.putExtra("max_select_count",
					maxImgCounts);
			intent.putExtra("select_count_mode",
					MultiImageSelectorActivity.MODE_MULTI);
			intent.putExtra(MultiImageSelectorActivity.SELECTED_TYPE,
					MessageEnum.choicePhotoType.TYPE_CIRCLE_CHOOSE_IMAGES
							.getStringValue());
			// 选择图片
			activity.startActivityForResult(intent,
					WebviewBusinessImpl.CIRCLE_CHOICE_PHOTO);
		}

		/** 选择文件 */
		@Override
		public void onShowFileSelector(Bundle bundle) {
			// No request code is used, so no onActivityResult comes from this screen; finished
			// file picks are handled by mBroadcastReceiver instead.
			Intent intent = new Intent(activity, FileMangeHomeActivity.class);
			intent.putExtras(bundle);
			activity.startActivity(intent);
		}

		/**
		 * 进入定位界面
		 * 
		 * @param callBackFunName
		 * @param jsonResult
		 */
		public void onLocationGet(String callBackFunName, JSONObject jsonResult) {
			// reLocatable defaults to false; a missing data object or key throws inside the try
			// and is only logged. For {"data":{"reLocatable":true}} the intent gets movable true,
			// otherwise false.
			boolean reLocatable = false;
			if (jsonResult != null) {
				try {
					JSONObject data = jsonResult.getJSONObject("data");
					if (data != null) {
						reLocatable = data.getBoolean("reLocatable");
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			Intent intent = new Intent(activity, LocationPOIActivity.class);
			// 设置地图初始化的时候当前位置不能移动
			intent.putExtra("handlerName", callBackFunName);

			if (!reLocatable)
				intent.putExtra("movable", false);
			else
				intent.putExtra("movable", true);
			// The location screen's result returns under RESPONSE_LOCATION, where onActivityResult
			// sends its jsonResult to handlerName.
			activity.startActivityForResult(intent,
					WebviewBusinessImpl.RESPONSE_LOCATION);

		}

		/**
		 * 在地图上查看位置
		 * 
		 * @param jsonData
		 */
		public void onLocationViewMap(String jsonData) {
			// Parsed with fastjson rather than org.json; when data is missing nothing is opened,
			// and the coordinates are passed on as the strings the page sent.
			com.alibaba.fastjson.JSONObject jsonObject = com.alibaba.fastjson.JSONObject
					.parseObject(jsonData);
			com.alibaba.fastjson.JSONObject data = jsonObject
					.getJSONObject("data");
			if (data != null) {
				String latitude = data.getString("latitude");
				String longitude = data.getString("longitude");
				String title = data.getString("title");
				// 仅展示位置信息 不可修改
				Intent intent = new Intent(activity,
						LocationMapViewActivity.class);
				intent.putExtra("latitude", latitude);
				intent.putExtra("longitude", longitude);
				intent.putExtra("address", title);
				intent.putExtra("isSetlocationt", true);
				activity.startActivity(intent);
			}
		}

		/**
		 * javascript回调的好方法，此处是androidjs回调，进行无UI界面调用
		 * 
		 * @param callBackFunName
		 * @param jsonResult
		 */
		public void onLocationGetWithNoUI(String callBackFunName,
				JSONObject jsonResult) {
			// A null result sends nothing, so the page callback is never called in that case.
			if (jsonResult != null) {
				callBackToJS(callBackFunName, jsonResult.toString());
			}
		}

		/**
		 * 从异步请求中返回触发的JS函数调用
		 */
		@Override
		public void onCallbackTicket2JS(String callBackFunName,
				JSONObject ticketObject) {
			// 回调JS，返回票据。
			callBackToJS(callBackFunName, ticketObject.toString());
		}

		/**
		 * 存储本次日志信息成功之后的回调
		 */
		@Override
		public void onLogMessage(String callBackFunName, JSONObject data) {
			// 存储本次日志信息成功之后的回调
			callBackToJS(callBackFunName, data.toString());
		}

		/**
		 * 获取WiFi信息之后的回调
		 */
		@Override
		public void onGetWifiInterface(String callBackFunName, JSONObject data) {
			// 获取WiFi信息之后的回调
			callBackToJS(callBackFunName, data.toString());
		}

		/** 上传附件完成后返回的信息 */
		@Override
		public void onUploadFilesDone(String callBackFunName, JSONObject jsonResult) {
			// As with location, a null upload result sends nothing back to the page.
			if (jsonResult != null) {
				callBackToJS(callBackFunName, jsonResult.toString());
			}
		}

		/** 数组用于记录当前正在下载的图片URL集合 **/
		private ArrayList<String> currentUrls = new ArrayList<String>();

		// Maps each page image to a cache file under the user's WebRes folder, marks the current
		// one, then opens the preview with download and save handled here.
		@Override
		public void onPreviewImage(JSONObject data) {
			try {
				// A missing urls array or current value throws JSONException, which is caught, so
				// no preview opens.
				UserInfo user = ColleagueUtil.getUserInfo(activity);
				String userId = user.getUserId();
				JSONArray array = data.getJSONArray("urls");
				String current = data.getString("current");
				// 第一个大的数据结构 会有当前显示的图片与一个列表
				Bundle bundle = new Bundle();
				// 第二个集合是由Bean组成
				ArrayList<ImageReqBean> urls = new ArrayList<ImageReqBean>();
				if (array != null) {
					for (int i = 0; i < array.length(); i++) {
						// 单个JSON对象
						JSONObject urlObject = (JSONObject) array.get(i);
						ImageReqBean urlEntity = new ImageReqBean();
						String idSplit = null;
						String filePath = null;
						String currentUrl = null;
						String urlId = urlObject.optString("id");
						// A non-empty id is used as the file name only if it resolves inside the
						// WebRes folder: id "p1.png" gives <WebRes>/p1.png, while "../p1.png"
						// fails isFileInFolder and falls back to the MD5 name.
						if (!StringUtils.isEmpty(urlId)
								&& isFileInFolder(FilePathConfigUtil.getInstance(activity).getFilePath(userId,
										FileTypeName.WebRes, true), urlId)) {
							filePath = FilePathConfigUtil.getInstance(activity).getFilePath(userId, FileTypeName.WebRes, true)
									+ "/" + urlId;
							currentUrl = FilePathConfigUtil.getInstance(activity)
									.getFilePath(userId, FileTypeName.WebRes, true)
									+ "/" + urlId;
							// In this branch currentUrl always equals filePath, so the item
							// becomes "current" only when its url equals the current value.
							if (currentUrl != null && currentUrl.equals(filePath)
									&& current.equals(urlObject.optString("url"))) {
								ImageReqBean currentReq = new ImageReqBean();
								currentReq.setSdCardCache(currentUrl);
								currentReq.setUrl(current);
								bundle.putSerializable("current", currentReq);
							}
						}
						else {
							// Here filePath equals currentUrl only when this url and current have
							// the same MD5, and the url must also equal current.
							idSplit = MD5StringUtil.stringToMD5(urlObject.optString("url"));
							filePath = FilePathConfigUtil.getInstance(activity).getFilePath(userId, FileTypeName.WebRes, true)
									+ "/" + idSplit;
							currentUrl = FilePathConfigUtil.getInstance(activity)
									.getFilePath(userId, FileTypeName.WebRes, true) + "/"
									+ MD5StringUtil.stringToMD5(current);
							// 如果地址一样 Url也一样
							if (currentUrl != null && currentUrl.equals(filePath)
									&& current.equals(urlObject.optString("url"))) {
								ImageReqBean currentReq = new ImageReqBean();
								currentReq.setSdCardCache(currentUrl);
								currentReq.setUrl(current);
								bundle.putSerializable("current", currentReq);
							}
						}
						// Every item is added whichever branch ran; its cache file may not exist
						// yet, and the preview can request it through onImageDownload.
						urlEntity.setUrl(urlObject.optString("url"));
						urlEntity.setSdCardCache(filePath);
						urls.add(urlEntity);
					}
					// If no item matched current, the bundle carries no "current" entry.
					bundle.putSerializable("urls", urls);
					// 跳转
					ActivityHelper.toAct(activity, WebViewPreviewImageActivity.class, bundle);
					// 设置图片操作监听器
					WebViewPreviewImageActivity.setListener(new OnImageOperateListener() {

						// 下载图片
						@Override
						public void onImageDownload(ImageReqBean url) {
							// Both actions return into this interface, so currentUrls is shared by
							// every preview opened from it.
							downloadImage(url);
						}

						// 保存图片
						@Override
						public void onImageSave(ImageReqBean url) {
							saveImage(url);

						}
					});
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		/**
		 * 保存图片
		 * 
		 * @param url
		 */
		private void saveImage(ImageReqBean url) {

			// Copies the cached image into a miracle_Images folder on external storage under a
			// random UUID name; when no cached file exists only a toast is shown.
			String filepath = url.getSdCardCache();
			File srcFile = new File(filepath);
			if (!srcFile.exists()) {
				ToastUtils.show(activity, activity.getResources().getString(R.string.save_faile_photo_not_exit));
			}
			else {
				// 新建文件目录
				File mediaStorageDir = Environment.getExternalStorageDirectory();
				// If the storage root is missing and cannot be created, the save stops with a
				// toast.
				if (!mediaStorageDir.exists()) {
					if (!mediaStorageDir.mkdirs()) {
						ToastUtils.show(activity, activity.getResources().getString(R.string.failed_to_access_sd_card));
						return;
					}
				}
				// 获取文件夹路径
				String Images_name = File.separator + "miracle_Images";
				String Images_path = mediaStorageDir.getPath() + File.separator + Images_name;
				// 根据路径新建文件夹
				File ImagesFile = new File(Images_path);
				if (!ImagesFile.exists()) {
					ImagesFile.mkdirs();
				}
				// 获取图片后缀名
				String suffixName = FileUtil.getImageType(url.getSdCardCache());
				// 新的文件名--新建文件路径位置
				String copyPath = null;
				// With suffix "png" the copy is <uuid>.png; when FileUtil.getImageType returns
				// null the copy gets no extension.
				if (suffixName == null) {
					copyPath = mediaStorageDir.getPath() + File.separator + Images_name
							+ File.separator + UUID.randomUUID();
				}
				// 随机名字生成新文件
				else {
					copyPath = mediaStorageDir.getPath() + File.separator + Images_name
							+ File.separator + UUID.randomUUID() + "." + suffixName;
				}
				// 新的文件复制位置
				final File copyFile = new File(copyPath);
				// 复制文件
				FileUtil.copyFileToFile(srcFile, copyFile, new IFileCopyCallback() {

					// 复制完成
					@Override
					public void success() {
						ToastUtils.show(activity, activity.getResources().getString(R.string.save_success));
						// The media-scanner broadcast asks the system to index the new copy so
						// gallery apps can list it.
						Uri fileUri = Uri.fromFile(copyFile);
						Intent mediaScanIntent = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE");
						mediaScanIntent.setData(fileUri);
						activity.sendBroadcast(mediaScanIntent);
					}

					// 开始复制
					@Override
					public void startCopy() {
					}

					// 复制失败
					@Override
					public void failed(Exception exception) {
						ToastUtils.show(activity, activity.getResources().getString(R.string.save_faile));
					}
				});
			}
		}

		/**
		 * 下载图片
		 * 
		 * @param url
		 */
		private void downloadImage(final ImageReqBean url) {

			// currentUrls keeps one download per URL; a second request for a URL already in flight
			// returns at once.
			if (!currentUrls.contains(url.getUrl())) {
				currentUrls.add(url.getUrl());
			}
			else {
				return;
			}
			try {
				// The file is fetched to the cache path plus ".tmp" and renamed only on success,
				// so the cache path the preview reads never holds a partial file.
				FileNetWorkUtils.downloadFile(activity, url.getUrl(),
						url.getSdCardCache() + ".tmp", null, new RequestCallBack<File>() {
							@Override
							public void onSuccess(ResponseInfo<File> responseInfo) {

								// 通知完成
								System.out.println("responseInfo = " + responseInfo);
								// Removing the URL first lets a later request download it again;
								// the adapter refresh then makes the preview show the renamed
								// file.
								currentUrls.remove(url.getUrl()); // 移除
								// 更名
								File newFile = new File(url.getSdCardCache());
								File oldFile = new File(url.getSdCardCache() + ".tmp");
								oldFile.renameTo(newFile);
								// 更新
								PreviewImageAdapter adapter = WebViewPreviewImageActivity.getmAdapter();
								// The adapter comes from a static getter and can be null, in which
								// case there is nothing to refresh.
								if (adapter != null)
									adapter.notifyDataSetChanged();
							}

							@Override
							public void onFailure(HttpException e, String s) {
								System.out.println("e = " + e);
								// 通知失败
								currentUrls.remove(url.getUrl());
								// The partial temp file is deleted and the URL released, so a
								// retry starts clean.
								File oldFile = new File(url.getSdCardCache() + ".tmp");
								oldFile.delete();
							}

							@Override
							public void onCancelled() {
								super.onCancelled();
								currentUrls.remove(url.getUrl());
								File oldFile = new File(url.getSdCardCache() + ".tmp");
								oldFile.delete();
							}
						}, false);
			} catch (IllegalAccessException e) {
				// If the download cannot start, the URL is released so a later request is not
				// blocked by the guard.
				currentUrls.remove(url.getUrl());
				e.printStackTrace();
			}
		}

		/** 清除缓存：在UI线程清空网页缓存，然后以空对象回调JS */
		@Override
		public void onClearCache() {
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					webView.clearCache(true);
					callBackToJS(bizManager.getCurrentJSCallBackHandler(), "{}");
				}
			});
		}

		/** 选择联系人 */
		@Override
		public void onChooseContacts(JSONObject data) {
			// optString returns "" for a missing type, so a missing type falls to the branch that
			// offers both users and departments.
			String type = data.optString("type");
			/** 是否允许多选 */
			boolean multiple = data.optBoolean("multiple");
			final JSONArray selectedUsers = data.optJSONArray("selectedUsers");
			final JSONArray selectedDepartments = data
					.optJSONArray("selectedDepartments");
			Bundle bundle = new Bundle();
			// U 用户
			if (type.equals("U")) {
				bundle.putString("type",
						MessageEnum.AddChatType.GET_USERS.getStringValue());
				if (multiple) {
					bundle.putBoolean("isMultiSelectUser", true);
				} else {
					bundle.putBoolean("isMultiSelectUser", false);
				}
			}
			// D 部门
			else if (type.equals("D")) {
				bundle.putString("type", MessageEnum.AddChatType.GET_DEPARTMENT
						.getStringValue());
				if (multiple) {
					bundle.putBoolean("isMultiSelectDepartment", true);
				} else {
					bundle.putBoolean("isMultiSelectDepartment", false);
				}
			} else {// A 所有
				// In this branch both multi-select flags are forced true, whatever multiple says.
				bundle.putString(
						"type",
						MessageEnum.AddChatType.GET_USERS_AND_DEPARTMENT
								.getStringValue());
				bundle.putBoolean("isMultiSelectUser", true);
				bundle.putBoolean("isMultiSelectDepartment", true);
			}
			if (selectedUsers != null && selectedUsers.length() > 0) {
				List<Map<String, Object>> userList = new ArrayList<Map<String, Object>>();
				for (int i = 0; i < selectedUsers.length(); i++) {
					// Each preselected user becomes a map of userId and userName; an entry that
					// cannot be read is logged and left out.
					Map<String, Object> map = new HashMap<String, Object>();
					try {
						JSONObject selectedUser = (JSONObject) selectedUsers
								.get(i);
						map.put("userId", selectedUser.optString("userId"));
						map.put("userName", selectedUser.optString("userName"));
						userList.add(map);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				bundle.putSerializable("userList", (Serializable) userList);
			}
			// 加载默认已经选择终端部门
			if (selectedDepartments != null
					&& selectedDepartments.length() > 0) {
				List<AddressPersonBean> mSelectedDepartMent = new ArrayList<AddressPersonBean>();
				for (int i = 0; i < selectedDepartments.length(); i++) {
					// The bean is created before the read, so an entry that cannot be read is
					// still added, without id or name.
					AddressPersonBean addressPersonBean = new AddressPersonBean();
					try {
						JSONObject selectedDepartment = (JSONObject) selectedDepartments
								.get(i);
						addressPersonBean.setDepartmentId(selectedDepartment
								.optString("departmentId"));
						addressPersonBean.setName(selectedDepartment
								.optString("departmentName"));
					} catch (JSONException e) {
						e.printStackTrace();
					}
					mSelectedDepartMent.add(addressPersonBean);
				}
				bundle.putSerializable("departmentList",
						(Serializable) mSelectedDepartMent);
			}
			bundle.putString(
					TopNavigationBarView.bound_String_backDesc,
					activity.getResources().getString(
							R.string.back));
			Intent intent = new Intent(activity, AddChatAct.class);
			intent.putExtras(bundle);
			// The picker's result returns under REQUEST_CHOOSE_CONTACTS and is turned into JSON in
			// onActivityResult.
			activity.startActivityForResult(intent, REQUEST_CHOOSE_CONTACTS);
		}
	};

	/** 广播 */
	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("com.base.broadCastReceiver")) {
				String type = intent.getStringExtra("msg_type");
				Serializable mode = intent
						.getSerializableExtra("msg_mode");

				// For this msg_type, msg_mode is cast to SelectFileBean, so a sender must put that
				// type under msg_mode.
				if (type != null
						&& type.equals("Local_FileBrower_Mange_Home_Send_Mult_File")) {
					// 选择文件完成
					SelectFileBean selectFileBean = (SelectFileBean) mode;
					List<OfflineDbTrasmission> allsenDiskFiles = selectFileBean
							.getAllsenDiskFiles();
					allsenDiskFiles.size();
					// 选择文件完成则调用回调方法
					onFileSelectDonePost(FuntionEnum.file, allsenDiskFiles);
				}
			}
		}
	};

	/**
	 * 由Activity转发的JS函数回调.
	 * 
	 * @param funcName
	 * @param jsonResult
	 */
	public void WebViewCallBackToJS(final String funcName,
			final String jsonResult) {
		// Entry point for the activity to send a reply through the same parse-and-post path as
		// callBackToJS.
		callBackToJS(funcName, jsonResult);
	}

	/**
	 * 用于执行相关的业务操作
	 * 
	 * @param type
	 * @param object
	 */
	public void onBroadcastReceiverResult(String type, Object object) {
		// type must be non-null, since equals is called on it.
		if (type.equals("circle")) {
			if (object != null) {
				try {
					// The message is wrapped as {"type","data","code","msg"}; getData().toString()
					// must be JSON object text, or the JSONException is logged and no reply is
					// sent.
					BaseReceiveMode mode = (BaseReceiveMode) object;
					JSONObject obj = new JSONObject();
					obj.put("type", mode.getType());
					obj.put("data", new JSONObject(mode.getData().toString()));
					obj.put("code", mode.getCode());
					obj.put("msg", mode.getMsg());
					callBackToJS(bizManager.getCurrentJSCallBackHandler(),
							obj.toString());
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

		} else if (type.equals("Local_Sign_in_Get_Access_token")) {
			// The token is kept in a static field of BusinessBroadcastUtils; other types and
			// non-LoginPerson objects are ignored.
			if (object != null && object instanceof LoginPerson) {
				LoginPerson loginPerson = (LoginPerson) object;
				BusinessBroadcastUtils.USER_VALUE_accessToken = loginPerson
						.getAccess_token();
			}
		}
	}

	/**
	 * 往JS中注入数据.
	 * 
	 * @param funcName
	 * @param jsonResult
	 */
	public void callBackToJS(final String funcName, final String jsonResult) {
		// jsonResult must be non-null; text starting with '[' is parsed as an array and anything
		// else as an object, then it is serialized again before it is sent.
		final String callBackJSFun = funcName;
		try {
			if (jsonResult.startsWith("[")) {
				retJSONarr = new JSONArray(jsonResult);
				final String json = retJSONarr.toString();
				// The script runs through runOnUiThread because callers include pool threads, such
				// as the file-batch tasks.
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						String js = jsCallback(callBackJSFun, json);
						webView.evaluateJavascript(js, null);
					}
				});
			} else {
				retJSONObj = new JSONObject(jsonResult);
				final String json = retJSONObj.toString();
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						String js = jsCallback(callBackJSFun, json);
						webView.evaluateJavascript(js, null);
					}
				});
			}
		} catch (JSONException e) {
			e.printStackTrace();
			// Text that is not valid JSON is sent as it is, and here the script runs on the
			// calling thread.
			String js = jsCallback(callBackJSFun, jsonResult);
			webView.evaluateJavascript(js, null);
		}
	}

	/** The script that hands json to the page's callback funcName. */
	public static String jsCallback(String funcName, String json) {
		// json goes through escapeForJs so it stays inside the single-quoted literal; for funcName
		// cb and json {"a":1} this returns
		// WebViewJavascriptBridge._handleMessageFromAndroid('cb','{"a":1}').
		return "WebViewJavascriptBridge._handleMessageFromAndroid('" + funcName + "','" + escapeForJs(json) + "')";
	}

	/** 转义后可安全放入JS单引号字符串中 */
	private static String escapeForJs(String value) {
		// Backslashes are doubled before quotes are escaped; the reverse order would double the
		// backslash just added before each quote. Example: a'b\c becomes a\'b\\c.
		return value.replace("\\", "\\\\").replace("'", "\\'");
	}

	/** 判断文件名拼接后是否仍位于指定目录下 */
	private static boolean isFileInFolder(String folder, String name) {
		try {
			// Both paths are made canonical, so ".." and links are resolved; with folder /d/x,
			// name "../y" resolves to /d/y and returns false.
			String base = new File(folder).getCanonicalPath();
			String target = new File(folder, name).getCanonicalPath();
			// The trailing separator stops a sibling such as /d/xy from matching the prefix of
			// /d/x.
			String prefix = base.endsWith(File.separator) ? base : base + File.separator;
			return target.startsWith(prefix);
		} catch (IOException e) {
			// A path that cannot be resolved counts as outside, which sends onPreviewImage to the
			// MD5 file name.
			return false;
		}
	}

	/**
	 * Filled by renameAndMove's copy callbacks during a batch and read on the UI thread for the
	 * reply; each batch replaces it with a new array.
	 */
	private JSONArray jArray = null;

	/**
	 * 文件选择完毕后，返回
	 * 
	 * @param fileType
	 * @param fileList
	 */
	void onFileSelectDonePost(FuntionEnum fileType, List<OfflineDbTrasmission> fileList) {
		// fileList must be non-null; an empty list or another FuntionEnum gets the errorCode -1
		// reply instead.
		if (FuntionEnum.file.equals(fileType) && fileList.size() > 0) {
			final List<OfflineDbTrasmission> allsenDiskFiles = fileList;
			final String path = FilePathConfigUtil.getInstance(activity)
					.getFilePath(
							BusinessBroadcastUtils.USER_VALUE_USER_ID,
							FileTypeName.appRes, true);
			// Copies go into the user's appRes folder, which is created if it does not exist yet.
			File file = new File(path);
			if (!file.exists()) {
				file.mkdirs();
			}
			showProgressHUD("正在生成临时文件，请稍候...");
			ThreadPoolUtils.execute(new Runnable() {

				@Override
				public void run() {
					// A new array for each batch, so entries from an earlier batch are not sent
					// again.
					jArray = new JSONArray();
					for (OfflineDbTrasmission obj : allsenDiskFiles) {
						OfflineDbTrasmission odm = obj;
						String fileName = odm.getFileName();
						// Each name becomes the MD5 of the full name plus its last extension:
						// "report.pdf" gives MD5("report.pdf") + ".pdf", while "README" gives the
						// MD5 alone and a fileType of "".
						String type = fileName.lastIndexOf(".") >= 0 ? fileName.substring(fileName
								.lastIndexOf(".")) : "";
						fileName = MD5StringUtil.stringToMD5(fileName) + type;
						renameAndMove(odm, path, fileName, type);
					}
					// The progress dialog is closed after the loop, then the reply
					// {"errorCode":0,"msg":"","files":[...]} is built on the UI thread.
					dimissProgressHUD();
					activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							try {
								JSONObject obj = new JSONObject();
								obj.put("errorCode", 0);
								obj.put("msg", "");
								obj.put("files", jArray);
								callBackToJS(
										bizManager.getCurrentJSCallBackHandler(),
										obj.toString());
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					});
				}
			});
		} else {
			try {
				JSONObject obj = new JSONObject();
				// Error replies use the same shape with errorCode -1 and no files array.
				obj.put("errorCode", -1);
				obj.put("msg", "参数错误！返回的不是File。");
				callBackToJS(bizManager.getCurrentJSCallBackHandler(),
						obj.toString());
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 图片选择完毕后，返回
	 * 
	 * @param fileType
	 * @param fileList
	 */
	void onPictureSelectDonePost(FuntionEnum fileType, List<OfflineDbTrasmission> fileList) {
		// Same flow as onFileSelectDonePost, except each copied image is then compressed in place.
		if (FuntionEnum.file.equals(fileType) && fileList.size() > 0) {
			final List<OfflineDbTrasmission> allsenDiskFiles = fileList;
			final String path = FilePathConfigUtil.getInstance(activity)
					.getFilePath(
							BusinessBroadcastUtils.USER_VALUE_USER_ID,
							FileTypeName.appRes, true);
			File file = new File(path);
			if (!file.exists()) {
				file.mkdirs();
			}
			showProgressHUD("正在生成临时文件，请稍候...");
			ThreadPoolUtils.execute(new Runnable() {

				@Override
				public void run() {
					jArray = new JSONArray();
					for (OfflineDbTrasmission obj : allsenDiskFiles) {
						OfflineDbTrasmission odm = obj;
						String fileName = odm.getFileName();
						String type = fileName.lastIndexOf(".") >= 0 ? fileName.substring(fileName
								.lastIndexOf(".")) : "";
						fileName = MD5StringUtil.stringToMD5(fileName) + type;
						//复制图片
						renameAndMove(odm, path, fileName, type);
						// 压缩图片并替换原文件
						try {
							// The image is compressed into a ".tmp" sibling, the copy is deleted
							// and the tmp file takes its name, so the localId already reported
							// still points at a file.
							String sourcePath = path + "/" + fileName;
							ImageOprateUtils.copyImageAndCompressByAsk(sourcePath, path, fileName
									+ ".tmp", ImageOprateUtils.IMAGE_QUAITY.STANDARD, null);
							File originalFile = new File(sourcePath);
							originalFile.delete();
							File compressedFile = new File(sourcePath + ".tmp");
							compressedFile.renameTo(new File(sourcePath));
						} catch (Exception e) {
							// A compression failure is logged and the loop goes on; the file's
							// entry was already recorded at copy time.
							e.printStackTrace();
						}
					}
					dimissProgressHUD();
					activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							try {
								JSONObject obj = new JSONObject();
								obj.put("errorCode", 0);
								obj.put("msg", "");
								obj.put("files", jArray);
								callBackToJS(
										bizManager.getCurrentJSCallBackHandler(),
										obj.toString());
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					});
				}
			});
		} else {
			try {
				JSONObject obj = new JSONObject();
				obj.put("errorCode", -1);
				obj.put("msg", "参数错误！返回的不是File。");
				callBackToJS(bizManager.getCurrentJSCallBackHandler(),
						obj.toString());
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Copies the source to newPath/newName with FileUtil.copyFileToFile and, on success, appends a
	 * descriptor to jArray whose localId is the new name.
	 */
	private void renameAndMove(final OfflineDbTrasmission odm,
			final String newPath, final String newName, final String type) {
		File file = new File(odm.getFilepath());
		final File newFile = new File(newPath, newName);
		FileUtil.copyFileToFile(file, newFile, new IFileCopyCallback() {
			@Override
			public void success() {
				try {
					// Nothing is appended if jArray is null.
					if (jArray != null) {
						JSONObject obj = new JSONObject();
						obj.put("localId", newName);
						obj.put("fileName", odm.getFileName());
						obj.put("fileType", type);
						// Both sizes are the copy's length at copy time, so for pictures they are
						// read before compression.
						obj.put("compressedSize", newFile.length());
						obj.put("originalSize", newFile.length());
						jArray.put(obj);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void failed(Exception e) {
				// A failed copy is only logged; that file is then missing from the files list sent
				// to the page.
				LogUtils.e(e.getMessage());
			}

			@Override
			public void startCopy() {

			}
		});
	}

	private void showProgressHUD(final String msg) {
		// Runs on the UI thread so the dialog can be shown even when called from another thread.
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				progressHUD = ProgressHUD.show(activity, msg, false, false,
						null, null);
			}
		});
	}

	private void dimissProgressHUD() {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Closes only a dialog that exists and is showing, so a dismiss with no dialog
				// shown is harmless.
				if (progressHUD != null && progressHUD.isShowing()) {
					progressHUD.cancel();
				}
			}
		});
	}

}
