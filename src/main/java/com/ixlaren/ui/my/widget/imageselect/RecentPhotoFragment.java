/*
 * Shows a grid of device photos and lets the user pick several to send to chat, or one to use as a
 * head picture. The hosting code passes options through fragment arguments and a callback through
 * setSendCallBack. initFragment then fills the grid from either a supplied image list or the most
 * recent device images. A grid tap either returns one path at once (head-picture mode) or toggles
 * selection up to maxNum. The send button rotates the selected images on a pool thread and
 * broadcasts them with the chosen quality.
 */
package com.ixlaren.ui.my.widget.imageselect;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;

import com.android.miracle.app.base.BaseFragment;
import com.android.miracle.app.interfaces.CallbackInterface;
import com.android.miracle.app.util.image.ImageOprateUtils;
import com.android.miracle.app.util.string.StringUtils;
import com.android.miracle.app.util.thread.ThreadPoolUtils;
import com.android.miracle.app.util.ui.ToastUtils;
import com.android.miracle.app.util.ui.helper.FragmentHelper;
import com.android.miracle.widget.progressbar.ProgressHUD;
import com.ixlaren.bean.ImageItem;
import com.ixlaren.memobile.MyApplication;
import com.ixlaren.memobile.R;
import com.ixlaren.ui.chat.view.ChatView;
import com.ixlaren.ui.my.widget.imageselect.helper.AlbumHelper;
import com.ixlaren.ui.my.widget.imageselect.helper.PhotoGalleryView;
import com.ixlaren.ui.my.widget.imageselect.helper.PhotoGridItem;
import com.ixlaren.util.BusinessBroadcastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 最近的图片fragment数据
 */
public class RecentPhotoFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Argument keys and function values shared with callers; the value stored under intent_Funtion
     * is compared with chartSend and uploadHeadPic to decide how taps and loading behave.
     */
    public static String intent_Funtion = "function";
    public static String intent_Title = "title";
    public static String bound_resourceId = "resourceId";
    public static String bound_isFromRecent = "isfromRecent";
    public static String bound_boolean_showquality = "isshowSelectquality";
    public static String bound_Int_MaxNum = "maxSelectNum";
    public static String chartSend = "chartSend";
    public static String uploadHeadPic = "uploadHeadPic";
    /**
     * Position of the most recently selected grid item, set in changeSelectState.
     */
    protected int mPosition;
    private PhotoGalleryView galleryView;
    /**
     * Count of items currently marked selected, kept in step by changeSelectState and shown on the
     * send button.
     */
    protected int chooseNum;
    String imgeToUse;
    String midTitleString;
    private List<ImageItem> dataListSelected;
    /**
     * Container this fragment and the album fragment it opens are shown in; replaced by the
     * resourceId argument whenever arguments exist.
     */
    private int framelayoutId = com.ixlaren.memobile.R.id.main_fragment_layout;
    /**
     * Selection cap; stays 5 when arguments are absent or carry 0 for maxSelectNum.
     */
    private int maxNum = 5;
    private AlbumHelper helper;
    private ProgressHUD progressHUD;
    /**
     * Quality handed to rotation and to the broadcast; STANDARD until the original-image checkbox
     * is ticked.
     */
    private ImageOprateUtils.IMAGE_QUAITY sendquality = ImageOprateUtils.IMAGE_QUAITY.STANDARD;
    CompoundButton.OnCheckedChangeListener originImgeChangeListener;
    private CallbackInterface sendCallback;

    @Override
    protected View getRootView() {
        // The view is created and kept here, so every init step and listener below depends on
        // getRootView having run first.
        return galleryView = new PhotoGalleryView(getActivity());

    }

    @Override
    public void initFragment() {
        // Order matters: initUIView fills the grid before initListener attaches click handling to
        // it.
        initUIView();
        initData();
        initListener();
    }

    @Override
    public void initUIView() {
        Resources res = getResources();

        helper = AlbumHelper.getHelper();
        helper.init(getActivity().getApplicationContext());
        dataListSelected = new ArrayList<ImageItem>();
        String leftTextString = res.getString(R.string.album);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // A missing resourceId key yields 0 here, replacing the default container.
            framelayoutId = bundle.getInt(bound_resourceId);
            List<ImageItem> bundledataList = (List<ImageItem>) bundle.getSerializable("aibum");// 要发
            // 给聊天界面或上传图片的图片列表
            imgeToUse = bundle.getString(intent_Funtion);
            // getInt returns 0 for a missing key, which the check below turns into the default of
            // 5.
            maxNum = bundle.getInt(bound_Int_MaxNum);
            midTitleString = bundle.getString(intent_Title);
            if (maxNum == 0) {
                maxNum = 5;
            }
            List<ImageItem> dataList = new ArrayList<ImageItem>();
            if (bundledataList != null) {
                // Each passed-in item is reset to unselected, so the grid starts with nothing
                // ticked and matches chooseNum, which starts at 0.
                for (int i = 0; i < bundledataList.size(); i++) {
                    ImageItem item = bundledataList.get(i);
                    item.setSelected(false);
                    dataList.add(item);
                }
                // In head-picture mode the selection markers are turned off, because a tap returns
                // the image directly.
                if (!StringUtils.isEmpty(imgeToUse) && imgeToUse.equals(uploadHeadPic)) {
                    galleryView.setIsselectAndshow(false);
                }
                galleryView.initGridView(dataList);

            } else {
                // Without a supplied list, recent images load only for the chat-send or
                // head-picture functions; any other function value leaves the grid unfilled.
                if (!StringUtils.isEmpty(imgeToUse)
                        && (imgeToUse.equals(uploadHeadPic) | imgeToUse.equals(chartSend))) {

                    leftTextString = res.getString(R.string.album);
                    if (imgeToUse.equals(uploadHeadPic)) {
                        galleryView.setIsselectAndshow(false);
                    }
                    galleryView.initRecentImageAndGridview(getActivity());
                }
            }

        } else {// 从“图库”取得
            galleryView.initRecentImageAndGridview(getActivity());
        }

        // The left button reads "album" and leads to the album list, the right button reads
        // "cancel" and closes this screen; the title comes from the title argument.
        galleryView.getTopbar().initView(leftTextString, R.drawable.public_topbar_back_arrow, 0, midTitleString,
                res.getString(R.string.cancel), 0, 0);

    }

    @Override
    public void initData() {
    }

    @Override
    public void initListener() {
        super.initListener();
        galleryView.gv.setOnItemClickListener(gvItemClickListener);
        originImgeChangeListener = new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Ticking the original-image box switches the send quality to ORIGINAL; unticking
                // it goes back to STANDARD.
                if (isChecked) {
                    sendquality = ImageOprateUtils.IMAGE_QUAITY.ORIGINAL;
                } else {
                    sendquality = ImageOprateUtils.IMAGE_QUAITY.STANDARD;
                }
            }
        };
        galleryView.initListener(this);
        galleryView.setoriginImgeChangeListener(originImgeChangeListener);
        galleryView.gv.setOnItemClickListener(gvItemClickListener);
    }

    @Override
    public void onClick(View v) {
        // The album button swaps this fragment for the album list in the same container, passing
        // on the function and send callback so a pick there ends the same way; isfromRecent tells
        // that screen it was opened from here.
        if (v == galleryView.getTopbar().getLeft_btn()) {
            Bundle bundle = new Bundle();
            bundle.putInt(PhotoAlbumFragement.bound_resourceId, framelayoutId);
            bundle.putBoolean(PhotoAlbumFragement.bound_isfromRecent, true);// 从图库调出图片，不需要分类
            bundle.putString(intent_Funtion, imgeToUse);
            PhotoAlbumFragement albumFragement = new PhotoAlbumFragement();
            albumFragement.setSendCallBack(sendCallback);
            FragmentHelper.popBackFragment(getActivity());
            FragmentHelper.showFrag(getActivity(), framelayoutId, albumFragement, bundle);
        } else if (v == galleryView.getTopbar().getRight_btn()) {
            // Cancel just pops this fragment.
            FragmentHelper.popBackFragment(getActivity());
        } else if (v == galleryView.sendButton) {
            // Send does nothing until setSendCallBack has been called, even though the result is
            // delivered by broadcast rather than through the callback.
            if (sendCallback != null) {
                dataListSelected = new ArrayList<ImageItem>();
                // The selection is read from each grid item's flag, not from chooseNum.
                for (int i = 0; i < galleryView.getDataList().size(); i++) {
                    if (galleryView.getDataList().get(i).isSelected()) {
                        dataListSelected.add(galleryView.getDataList().get(i));
                    }
                }
                if (dataListSelected.size() <= 0) {
                    ToastUtils.show(getActivity(), getResources().getString(R.string.please_selectImage_todo));
                } else {
                    progressHUD = ProgressHUD.show(getActivity(),
                            getResources().getString(R.string.being_processed), false, true, null, null);
                    // Rotation runs on a pool thread. sendquality is read when the button is
                    // pressed, not when the task runs.
                    final ImageOprateUtils.IMAGE_QUAITY quality = sendquality;
                    ThreadPoolUtils.execute(new Runnable() {

                        @Override
                        public void run() {
                            final List<ImageItem> rotatedataListSelected = galleryView.rotateSelectImage(
                                    dataListSelected, quality);
                            // After rotation the dialog closes, this fragment is popped and a
                            // photo-type FileSelectBean carrying the rotated list and the quality
                            // goes out as the "chat_select_file_send" broadcast.
                            progressHUD.dismiss();
                            FragmentHelper.popBackFragment(getActivity());
                            FileSelectBean baseReceiveMode = new FileSelectBean();
                            baseReceiveMode.setType(ChatView.FuntionEnum.photo);
                            baseReceiveMode.setImageSelectList(rotatedataListSelected);
                            baseReceiveMode.setSendquality(quality);
                            BusinessBroadcastUtils.sendBroadcast(MyApplication.myApplication,
                                    "chat_select_file_send", baseReceiveMode);
                        }
                    });
                }
            }
        } else if (v == galleryView.preViewButton) {
            // The preview button only shows a toast.
            ToastUtils.show(getActivity(), "预览成功");
        }
    }

    @Override
    public void getBroadcastReceiverMessage(String type, Object mode) {
    }

    private AdapterView.OnItemClickListener gvItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // In head-picture mode the tap hands the image path straight to the send callback
            // under the uploadHeadPic key; otherwise it toggles selection.
            ImageItem item = galleryView.getDataList().get(position);
            if (!StringUtils.isEmpty(imgeToUse) && imgeToUse.equals(uploadHeadPic)) {// 如果是上传头像
                sendCallback.onCallback(uploadHeadPic, item.getImagePath());
            } else {
                changeSelectState(position, item, view);
            }
        }

    };

    /**
     * 改变缩略图的选择状态
     */
    private void changeSelectState(int position, ImageItem item, View view) {
        PhotoGridItem gridItem = (PhotoGridItem) view.findViewById(com.ixlaren.memobile.R.id.photo_item);
        if (item.isSelected()) {
            // 如果当前项已经被选中的话,取消选中,选中数字减一
            chooseNum--;
            galleryView.getDataList().get(position).setSelected(false);
        } else {// 如果当前项没有选中的话
            galleryView.fillImageViewOption(item);
            // Example: with maxNum 5 and five already chosen, 5 + 1 > 5, so a toast shows the
            // limit and the item, its view and the counter stay unselected and unchanged.
            if (chooseNum + 1 > maxNum) {
                String response = String.format(getString(R.string.max_photo_num_select), maxNum);
                ToastUtils.show(getActivity(), response);
                return;
            }
            mPosition = position;
            chooseNum++;
            galleryView.getDataList().get(position).setSelected(true);
        }
        // The view's checked state flips only after the data flag has changed, so both stay in
        // step; the send label then shows the new count, for example "发送(3)".
        gridItem.toggle();
        galleryView.sendButton.setText("发送" + "(" + chooseNum + ")");
    }

    /**
     * Receives the head-picture path in head-picture mode; send presses are ignored until this is
     * set.
     */
    public void setSendCallBack(CallbackInterface callback) {
        this.sendCallback = callback;
    }
}
