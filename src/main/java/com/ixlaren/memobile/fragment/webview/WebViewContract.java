/*
 * Declares the contracts between the H5 pages, their presenters, models and views. Presenter
 * methods are the entry points called from page scripts. Most of them take the script's raw
 * parameter string plus a callbackId, and the view methods carry callback ids and data back toward
 * the page. Specialised pairs extend the base contracts: an OA presenter and view add a request
 * and loading states, and a moments presenter and model add news fetching and updating.
 */
package com.ixlaren.memobile.fragment.webview;

import android.content.Intent;

import com.ixlaren.api.ActionListener;
import com.ixlaren.circle.model.Circle;
import com.ixlaren.memobile.base.interfaces.IBaseModel;
import com.ixlaren.memobile.base.interfaces.IBasePresenter;
import com.ixlaren.memobile.base.interfaces.IBaseView;
import com.ixlaren.memobile.fragment.appcenter.bean.H5AppDisplayBean;

import java.io.File;

import org.json.JSONObject;

/**
 * The outer interface has no members of its own. It only namespaces the nested interfaces, which
 * implementers refer to as WebViewContract.X.
 */
public interface WebViewContract {

    /**
     * WebView的定义了所有通过JS调用Android原生相关方法的jsbridge接口
     */
    interface IWebViewPresenter extends IBasePresenter {

        // 重新加载页面
        void doReloadPage(String param, String callbackId);

        // 返回是否是移动端
        void isAndroidAppClient(String param, String callbackId);

        // 获取deviceId
        void getUUID(String param, String callbackId);

        // 获取当前登录的用户名rtx
        void getTicket(String param, String callbackId);

        // 获取当前wifi连接
        void getWifiInterface(String param, String callbackId);

        // 获取定位信息
        void getLocation(String param, String callbackId);

        // 预览文件
        void previewFile(String param, String callbackId);

        // 获取图片
        void chooseImage(String param, String callbackId);

        // 预览图片
        void previewImage(String param, String callbackId);

        // 选择文档
        void chooseFiles(String param, String callbackId);

        // 上传文件
        void uploadFile(String param, String callbackId);

        // 下载文件
        void downloadFile(String param, String callbackId);

        // 上传文件--通过URL
        void uploadFileWithURL(String param, String callbackId);

        // 下载网络文件
        void downloadFileWithURL(String param, String callbackId);

        // 设置bottomTab栏的显示或隐藏
        void setMainViewBottomTabBarHidden(String param, String callbackId);

        // 退出登录
        void logout(String param, String callbackId);

        // 应用返回
        void exit(String param, String callbackId);

        // 获取Socket
        void getSocket(String param, String callbackId);

        // 监听Socket
        void listenSocket(String param, String callbackId);

        // 在地图界面中显示一个点
        void mapView(String param, String callbackId);

        // 地图定位
        void mapLocate(String param, String callbackId);

        // 设置日志信息
        void logMessage(String param, String callbackId);

        // 清除缓存
        void clearCache(String param, String callbackId);

        // 上传图片附件
        void uploadAipImageFile(String editType, String fileId, String callBackID);

        // 打开AIP文档
        void openAIPDocument(String param, String callbackId);

        // 手写签批
        void handWriteQianPiDoc(String param, String callBackID);

        /**
         * 进行账号oa登录
         */
        void authAccountOALiuchengshenpi(String callBackID, String authMethod);

        /**
         * 选择联系人
         */
        void chooseContacts(String param, String callbackId);

        /**
         * 活动结果之后处理H5选择的信息
         */
        void onActivityResult(int requestCode, int resultCode, Intent data);

        /**
         * 设置前缀URL
         */
        void setPrefixUrl(String prefixUrl);

        /**
         * 开始录制声音
         */
        void startVoiceRecord(String param, String callbackId);

        /**
         * 结束录制声音
         */
        void stopVoiceRecord(String param, String callbackId);

        /**
         * 上传语音文件
         */
        void uploadVoiceRecord(String param, String callbackId);

        /**
         * 播放语音文件
         */
        void playVoiceRecord(String param, String callbackId);

        /**
         * 暂停播放语音文件
         */
        void pausePlayVoiceRecord(String param, String callbackId);

        /**
         * 继续播放语音文件
         */
        void resumePlayVoiceRecord(String param, String callbackId);

        /**
         * 停止播放语音文件
         */
        void stopPlayVoiceRecord(String param, String callbackId);

        /**
         * 语音播放结束
         */
        void onVoicePlayEnd(String param, String callBackId);

        /**
         * 语音录制结束
         */
        void onVoiceRecordEnd(String param, String callBackId);
    }

    /**
     * H5界面的一些基本反馈
     */
    interface IWebViewModel extends IBaseModel {


    }

    /**
     * 交互界面
     */
    interface IWebViewView<P extends WebViewPresenter> extends IBaseView<P> {

        /**
         * It takes no argument, so an implementation must reload from URL state it already holds
         * rather than from a value passed in.
         */
        void reloadUrl();

        /**
         * It has the same callbackId and data shape as the presenter inputs, so results are paired
         * with the id a presenter method received.
         */
        void webViewCallBackToJS(final String callbackId, final String data);

        /**
         * This method matches the one above except for its name and the final modifiers, which
         * have no effect on interface parameters. The interface itself defines no difference
         * between the two.
         */
        void uiWebViewCallBackToJS(String callbackId, String data);

        /**
         * The flag is named isHidden, the opposite sense of the visibility flag used by the
         * fragment's top bar, so check its meaning before passing a value.
         */
        void showTabBar(boolean isHidden);

        void finishActivity();

        void optCameraOrImages();

        void showLocateDialog(boolean allowCancel);

        void showMakeFileDialog(boolean cancel);

        /**
         * fileNum, like imgNum and num below, is passed through as a plain int; the interface sets
         * no bounds on it, so range checks belong in implementations.
         */
        void openFileSelector(int fileNum);

        void openImageSelector(int imgNum);

        void openCamera();

        void previewImages(JSONObject data);

        void openMapWithLocation(JSONObject data);

        /**
         * The callbackId is passed in instead of a result being returned, so the chosen location
         * is reported back later through a callback.
         */
        void openMapLocationWithPOI(boolean isTitleLocation, String callbackId);

        void openContactSelector(String successCallBackID, JSONObject data);

        void openLocationWaterMarksCamera(String callBackId, String extra);

        void editAIPFile(String savePath, String method);

        void newAIPFile(String savePath, String method);

        void obtainCircleNewsFail(Throwable throwable);

        /**
         * The file to play is given directly, while the pause and stop methods take no file, so
         * they act on whatever playback the implementation currently holds.
         */
        void playVoiceRecord(final String callbackId, final File file);

        void pausePlayVoiceRecord();

        /**
         * Resuming takes a callback id and pausing does not, so only resume can report back to the
         * page.
         */
        void resumePlayVoiceRecord(final String callBackId);

        void stopPlayVoiceRecord();

        void startVoiceRecord();

        /**
         * Stopping takes a callback id while starting does not, so the recording result is
         * delivered when the recording stops.
         */
        void stopVoiceRecord(String callbackId);

        /**
         * Both save methods only receive a callback id, which is kept for a later reply instead of
         * being answered at once.
         */
        void saveAutoStopRecordMethod(String callBackId);

        void saveAutoStopPlayMethod(String callBackId);

        /**
         * 验证手势密码
         */
        void verifyGesture(String callbackId, boolean isCreatGesture, boolean isCheckGesture);

        /**
         * 验证指纹
         */
        void verifyFingerPrint(String callbackId, boolean confirmCredentials, boolean useSelf);

        /**
         * The circle and friend are identified by int ids, unlike the string parameters used
         * elsewhere in the contract.
         */
        void showCircleInfos(int circleId, int friendId, boolean isText);

        void openLocationSetting();

        void openFile(final File file);

        void showLoadingDialog(boolean isShow, String msg);

        void chooseImages(int num);

        void showToast(String msg);
    }


    /**
     * 企业OA交互的中介
     */
    interface ICorpOAWebViewPresenter extends IWebViewPresenter {
        /**
         * The request follows the callbackId-first order and passes its data as a single extra
         * string.
         */
        void requestCropOA(String callbackId, String extra);
    }

    /**
     * 企业OA交互界面
     */
    interface ICorpOAWebView<P extends WebViewPresenter> extends IWebViewView<P> {

        /**
         * This method and dismissLoading take no arguments, and loadingError carries only a
         * message string for display.
         */
        void showLoading();

        void dismissLoading();

        void loadingError(String msg);

        /**
         * The OA display data arrives as a single H5AppDisplayBean rather than as a JSON string.
         */
        void displayCropOA(H5AppDisplayBean cropDisplay);

    }


    /**
     * 朋友圈的一些交互事件
     */
    interface ICorpMomentCirclePresenter extends IWebViewPresenter {
        /**
         * 获取朋友圈的消息
         */
        void getCircleNews();
    }

    /**
     * 朋友圈动态有关后台服务交互
     */
    interface ICorpMomentCircleModel extends IBaseModel {
        /**
         * 更新朋友圈动态
         */
        void updateCircleNews(ActionListener<Circle> dataBack);
    }
}
