/*
 * Backs a list of group-chat files: each row shows the file's name, owner, creation time, size and
 * a type icon, plus an operate button and a progress bar driven by that file's transfer record in
 * the shared DownloadManager. getView binds a row and hooks a per-row callback into any running
 * download or upload handler. Progress events then reach the row through a weak reference to its
 * ViewHolder and redraw it with refresh. Clicking the button runs loaddownlisten, which opens,
 * pauses, resumes, restarts or re-queues the transfer. Which it does depends on whether the row is
 * an upload, whether the file is marked as present, and the record's current state.
 */
package com.ixlaren.ui.chat.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.miracle.app.util.date.DateUtils;
import com.android.miracle.app.util.file.FileIntentUtils;
import com.android.miracle.app.util.file.FilePathConfigUtil;
import com.android.miracle.app.util.file.FileUtil;
import com.android.miracle.app.util.string.StringUtils;
import com.android.miracle.service.DownloadManager;
import com.android.miracle.service.DownloadService;
import com.android.miracle.service.bean.ContentDB;
import com.android.miracle.service.bean.DownloadInfo;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.ixlaren.business.message.receive.groupchat.listgroupfile.GroupFileData;
import com.ixlaren.memobile.R;
import com.ixlaren.util.BusinessBroadcastUtils;
import com.ixlaren.util.ConfigUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Adapter for the group file list; rows and their transfer records are both keyed by
 * GroupFileData.getId().
 */
public class GroupAdapter extends BaseAdapter {
    private Context context;
    /**
     * Rows in display order; null is treated as an empty list by getCount, and the add methods
     * create the list on first use.
     */
    private List<GroupFileData> datas;
    /**
     * Process-wide manager from DownloadService that owns the DownloadInfo records looked up here
     * by file id.
     */
    private DownloadManager downloadManager;
    /**
     * Passed unchanged to every upload, download and resume started from this adapter.
     */
    private String targetAttachId;
    /**
     * Used only to persist a record again when a finished download is opened from a click.
     */
    private DbUtils db;

    /**
     * Folder that received files are saved into; recvFilePath joins file names onto it, so
     * setUserId has to run before download rows are bound or clicked.
     */
    private String filePath;

    public GroupAdapter(Context context) {
        this.context = context;
        // Opens the same database name the transfer records are stored under.
        db = DbUtils.create(context,ContentDB.DNNAME);
        downloadManager= DownloadService.getDownloadManager(context);
    }

    public void setUserId(String userId){
        // Asks the path helper for the FILE_RECV folder of this user; the result is what
        // recvFilePath builds on.
        filePath = FilePathConfigUtil.getInstance(context).getFilePath(userId, FilePathConfigUtil.FileTypeName.FILE_RECV, true);
    }

    public void setTargetAttachId(String targetAttachId) {
        this.targetAttachId = targetAttachId;
    }

    public void setDatas(List<GroupFileData> datas) {
        // Keeps the caller's list object itself, so later addData, addDatas and removeData calls
        // change that same list.
        this.datas = datas;
        notifyDataSetChanged();
    }

    /**
     * List.remove(Object) drops the first element equal to bean; nothing changes if it is absent.
     * UploadRequestCallBack calls this when an upload succeeds.
     */
    public void removeData(GroupFileData bean) {
        if (datas != null) {
            datas.remove(bean);
            notifyDataSetChanged();
        }
    }

    public void addData(GroupFileData bean) {
        if (datas == null) {
            datas = new ArrayList<>();
        }
        // New items go to index 0 so they appear at the top of the list.
        datas.add(0, bean);
        notifyDataSetChanged();
    }

    public void addDatas(List<GroupFileData> datas) {
        if (this.datas == null) {
            this.datas = new ArrayList<>();
        }
        // Unlike addData, a batch is appended after the existing rows.
        this.datas.addAll(datas);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list reports zero rows, so the ListView draws nothing until data arrives.
        return datas == null ? 0 : datas.size();
    }

    @Override
    public Object getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so it shifts whenever addData inserts at the front.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The record is looked up fresh on every bind, so the row always reflects the manager's
        // current state rather than a cached copy; it is null when no transfer exists for this id.
        GroupFileData data = (GroupFileData) getItem(position);
        DownloadInfo downloadInfo = downloadManager.getDownloadInfoById(data.getId());
        ViewHolder viewHolder;

        // A new row inflates the layout and builds a holder; a recycled row reuses its holder and
        // swaps in the new record and data.
        if (convertView == null) {
            // The holder captures the record and data now; update() replaces them when the view is
            // recycled for another position.
            viewHolder = new ViewHolder(downloadInfo, data);
            convertView = LayoutInflater.from(context).inflate(R.layout.file_list_item_view, null);
            viewHolder.img = (ImageView) convertView.findViewById(R.id.file_thume);
            viewHolder.fileName = (TextView) convertView.findViewById(R.id.file_name);

            viewHolder.fileSize = (TextView) convertView.findViewById(R.id.file_size);
            viewHolder.fileSourcer = (TextView) convertView.findViewById(R.id.file_sourcer);
            viewHolder.fileTime = (TextView) convertView.findViewById(R.id.file_time);
            viewHolder.operateBtn = (Button) convertView.findViewById(R.id.file_operate);
            viewHolder.progressBar = (ProgressBar) convertView.findViewById(R.id.file_progress);
            viewHolder.file_item = (LinearLayout) convertView.findViewById(R.id.file_item);
            convertView.setTag(viewHolder);
            // The click listener is installed once per inflated view and reads the holder's fields
            // at click time, so it follows whatever update() last stored.
            viewHolder.initListener();
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
            // update() already calls refresh(); the later branches refresh again after attaching
            // callbacks.
            viewHolder.update(downloadInfo, data);
        }
        viewHolder.fileName.setText(data.getName());
        // Prefixes the owner name with a label and colours only the name, by parsing it through
        // Html.fromHtml into a styled span that TextUtils.concat keeps.
        viewHolder.fileSourcer.setText(TextUtils.concat("来自  ", Html.fromHtml("<font color=#288bdd>" + data.getOwnerName() + "</font>")));
        viewHolder.fileTime.setText(DateUtils.getDateTime(data.getCreateTime()));
        // The length is shown as a raw number with no unit formatting.
        viewHolder.fileSize.setText(data.getLength() + "");
        int imgResId;
        // Default icon, kept when no drawable matches the extension.
        imgResId = R.drawable.bxfile_file_unknow;

        // Whatever string GetFileExtName returns is looked up as a drawable resource name;
        // getIdentifier gives 0 when there is no such drawable, which keeps the default icon.
        String name = FileUtil.GetFileExtName(data.getName(),false,true);
        int id = context.getResources().getIdentifier(name, "drawable", context.getPackageName());
        if (id != 0) {
            imgResId = id;
        }
        viewHolder.img.setImageResource(imgResId);
        // When a transfer record exists, its live handler's callback is tied to this row so that
        // progress events redraw it; a download handler is checked first, and the upload handler
        // only when there is none.
        if (downloadInfo != null) {
            HttpHandler<File> handler = downloadInfo.getHandler();
            if (handler != null) {
                RequestCallBack<File> callBack = handler.getRequestCallBack();
                // The manager's callback wraps an inner base callback; one is only installed when
                // none is set, so a callback supplied when the transfer was started is kept.
                if (callBack instanceof DownloadManager.ManagerCallBack) {
                    DownloadManager.ManagerCallBack m = (DownloadManager.ManagerCallBack) callBack;
                    if (m.getBaseCallBack() == null) {
                        m.setBaseCallBack(new DownloadRequestCallBack(downloadInfo, data));
                    }
                }
                // Pointing the callback's userTag at the current holder lets progress events
                // redraw whichever view now shows this file. Because the reference is weak, the
                // callback does not keep a discarded view alive.
                callBack.setUserTag(new WeakReference<Object>(viewHolder));
                viewHolder.refresh();
            } else {
                // With no download handler, a running upload gets the same treatment with an
                // UploadRequestCallBack.
                HttpHandler<Object> uploadHandler = downloadInfo.getUploadHandler();
                if (uploadHandler != null) {
                    RequestCallBack<Object> callBack = uploadHandler.getRequestCallBack();
                    if (callBack instanceof DownloadManager.ManagerUploadCallBack) {
                        DownloadManager.ManagerUploadCallBack m = (DownloadManager.ManagerUploadCallBack) callBack;
                        if (m.getBaseCallBack() == null) {
                            m.setBaseCallBack(new UploadRequestCallBack(downloadInfo, data));
                        }
                    }
                    callBack.setUserTag(new WeakReference<Object>(viewHolder));
                    viewHolder.refresh();
                } else {
                    // No live handler of either kind: the row is drawn from the stored record
                    // state alone.
                    viewHolder.refresh();
                }
            }
        } else {
            // No record at all: refresh falls back to the plain labels for this kind of row.
            viewHolder.refresh();
        }

        return convertView;
    }

    /**
     * ======================================================================================================================
     * *****************************************************上传********************************************************************
     * ======================================================================================================================
     */

    public void addUploadToTask(final GroupFileData bean) {
        // Only upload items whose local file exists are queued with the manager; every bean is
        // still added to the list below, queued or not.
        if (bean.isUpload()) {
            File file = new File(bean.getFilePath());
            if (file.exists()) {
                try {
                    // The extension sent with the upload is the text after the last dot; for
                    // "a.b.docx" the split gives [a, b, docx] and "docx" is used, while a name
                    // with no dot is sent whole.
                    String[] strs = bean.getName().split("\\.");
                    downloadManager.addNewUpload(BusinessBroadcastUtils.USER_VALUE_TICKET,context, ConfigUtil.UPLOAD_ADDRESS, file,
                            bean.getId(),
                            null,
                            targetAttachId,
                            strs[strs.length - 1],bean);
                } catch (DbException e) {
                    // A failed queue call is only logged; the row is still added.
                    e.printStackTrace();
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
            }
        }
        // addData puts the row at the top and already notifies the list, so the next notify only
        // triggers a second redraw.
        addData(bean);
        notifyDataSetChanged();
    }

    /**
     * Each bean goes through the single-item path, which inserts at index 0, so the batch ends up
     * reversed: beans A, B, C appear as C, B, A.
     */
    public void addUploadToTask(List<GroupFileData> beans) {
        for (int i = 0; i < beans.size(); i++) {
            addUploadToTask(beans.get(i));
        }
    }

    /**
     * Draws an upload row's progress bar (and the LOADING label) from its record; refresh has
     * already set the button to "查看" before calling this.
     */
    private void upload(ProgressBar progressBar, DownloadInfo downloadInfo, GroupFileData bean, Button operateBtn) {
        if (downloadInfo != null) {
            // A length of zero or less means the size is not known yet, so the bar is reset and
            // hidden instead of dividing.
            if (downloadInfo.getFileLength() > 0) {
                // Percent is progress * 100 / length with integer division, e.g. 512 of 2048 bytes
                // gives 51200 / 2048 = 25; the bar is hidden once it reaches 100.
                int percent = (int) ((downloadInfo.getProgress() * 100) / downloadInfo.getFileLength());
                progressBar.setProgress(percent);
                if (percent == 100) {
                    progressBar.setVisibility(View.GONE);
                }
            } else {
                progressBar.setProgress(0);
                progressBar.setVisibility(View.GONE);
            }
            HttpHandler.State status = downloadInfo.getState();
            // For WAITING, STARTED and LOADING the bar is shown only while an upload handler is
            // attached, so a record left in one of those states without a handler hides it.
            switch (status) {
                case LOADING:
                    // Only the LOADING case changes the button text; the other states keep the
                    // label refresh set.
                    operateBtn.setText("取消");
                    if (downloadInfo.getUploadHandler() == null) {
                        progressBar.setVisibility(View.GONE);
                    } else {
                        progressBar.setVisibility(View.VISIBLE);
                    }
                    break;
                case STARTED:
                    if (downloadInfo.getUploadHandler() == null) {
                        progressBar.setVisibility(View.GONE);
                    } else {
                        progressBar.setVisibility(View.VISIBLE);
                    }
                    break;
                case WAITING:
                    if (downloadInfo.getUploadHandler() == null) {
                        progressBar.setVisibility(View.GONE);
                    } else {
                        progressBar.setVisibility(View.VISIBLE);
                    }
                    break;
                case SUCCESS:
                    // FAILURE and CANCELLED below change nothing, leaving the bar as the percent
                    // step above set it.
                    progressBar.setVisibility(View.GONE);
                    break;
                case FAILURE:

                    break;
                case CANCELLED:

                    break;
            }
        } else {
            // With no record the upload row shows no progress at all.
            progressBar.setVisibility(View.GONE);
        }
    }

    /**
     * ======================================================================================================================
     * *****************************************************下载********************************************************************
     * ======================================================================================================================
     */
    private void download(Button operateBtn, ProgressBar progressBar, DownloadInfo downloadInfo, GroupFileData bean, String str) {
        // Draws a download row whose file is not yet at the receive path; str is the label used
        // when there is nothing to resume, and refresh passes "下载".
        if (downloadInfo != null) {
            if (downloadInfo.getFileLength() > 0) {
                // Same percent formula as upload(), e.g. 300 of 1200 bytes is 25; unlike upload(),
                // the bar is not hidden at 100 here.
                int percent = (int) ((downloadInfo.getProgress() * 100) / downloadInfo.getFileLength());
                progressBar.setProgress(percent);
            } else {
                progressBar.setProgress(0);
            }
            HttpHandler.State state = downloadInfo.getState();
            // WAITING, STARTED and LOADING get their progress labels only while a download handler
            // is attached. Without a handler the record is treated as idle and the row shows str
            // with no bar.
            switch (state) {
                case WAITING:
                    if (downloadInfo.getHandler() == null) {
                        operateBtn.setText(str);
                        progressBar.setVisibility(View.GONE);
                    } else {
                        operateBtn.setText("等待");
                        progressBar.setVisibility(View.VISIBLE);
                    }
                    break;
                case STARTED:
                    if (downloadInfo.getHandler() == null) {
                        operateBtn.setText(str);
                        progressBar.setVisibility(View.GONE);
                    } else {
                        operateBtn.setText("准备");
                        progressBar.setVisibility(View.VISIBLE);
                    }
                    break;
                case LOADING:
                    if (downloadInfo.getHandler() == null) {
                        operateBtn.setText(str);
                        progressBar.setVisibility(View.GONE);
                    } else {
                        operateBtn.setText("暂停");
                        progressBar.setVisibility(View.VISIBLE);
                    }
                    break;
                // A cancelled download with a partial file on disk offers to continue; with no
                // file it offers a fresh start.
                case CANCELLED:
                    File filecancle = new File(recvFilePath(bean.getName()));
                    if (filecancle.exists()) {
                        operateBtn.setText("继续");
                        progressBar.setVisibility(View.VISIBLE);
                    } else {
                        operateBtn.setText(str);
                        progressBar.setVisibility(View.GONE);
                    }
                    break;
                // SUCCESS with the file gone means the record no longer matches the disk, so it is
                // removed and the row offers a new download.
                case SUCCESS:
                    File file = new File(recvFilePath(bean.getName()));
                    if (file != null && file.exists()) {
                        operateBtn.setText("查看");
                        progressBar.setVisibility(View.GONE);
                    } else {
                        try {
                            downloadManager.removeDownload(downloadInfo);
                        } catch (DbException e) {
                            e.printStackTrace();
                        }
                        operateBtn.setText(str);
                        progressBar.setVisibility(View.GONE);
                    }
                    break;
                // A failed download always offers to continue; whether it resumes or restarts is
                // decided in loaddownlisten at click time.
                case FAILURE:
                    operateBtn.setText("继续");
                    progressBar.setVisibility(View.VISIBLE);
                    break;
                default:
                    operateBtn.setText(str);
                    progressBar.setVisibility(View.GONE);
                    break;
            }
        } else {
            // No record: nothing has been started, so only the fallback label shows.
            operateBtn.setText(str);
            progressBar.setVisibility(View.GONE);
        }
    }

    /**
     * Button handler for one row. It reads the record again by id at click time instead of using
     * the downloadInfo argument, so it acts on the manager's latest state.
     */
    private void loaddownlisten(final DownloadInfo downloadInfo, GroupFileData news, ProgressBar progressBar, final Button operateBtn) {
        // A holder with no data does nothing on click.
        if (news != null) {
            // Upload rows: with no record the local file is opened. LOADING stops the upload, and
            // CANCELLED queues it again. Any other state does nothing.
            if (news.isUpload()) {
                // Fresh lookup of the upload record; no record means there is nothing to control,
                // so the local file is opened.
                DownloadInfo downloadInfo_info = downloadManager.getDownloadInfoById(news.getId());
                if (downloadInfo_info == null) {
                    progressBar.setVisibility(View.GONE);
                    openFile(news.getFilePath());
                } else {
                    HttpHandler.State state = downloadInfo_info.getState();
                    switch (state) {
                        case LOADING:
                            // The label is set before stopUpload; a DbException from the stop is
                            // only logged.
                            operateBtn.setText("重新上传");
                            try {
                                downloadManager.stopUpload(downloadInfo_info);
                            } catch (DbException e) {
                                e.printStackTrace();
                            }
                            break;
                        case SUCCESS:
                            openFile(news.getFilePath());
                            break;
                        case CANCELLED:
                            operateBtn.setText("等待");
                            try {
                                // Re-queues the upload with the file type stored on the item,
                                // whereas addUploadToTask sends the extension split from the name.
                                downloadManager.addNewUpload(BusinessBroadcastUtils.USER_VALUE_TICKET,context,
                                        ConfigUtil.UPLOAD_ADDRESS, new File(news.getFilePath()),
                                        news.getId(),
                                        null,
                                        targetAttachId,
                                        news.getFileType(),news);
                            } catch (DbException e) {
                                e.printStackTrace();
                            } catch (FileNotFoundException e) {
                                e.printStackTrace();
                            }
                            break;
                    }
                }
            } else {
                // Files marked as present are opened from their stored path; a blank path makes
                // the click do nothing.
                if (news.isExist()) {
                    if (!StringUtils.isBlank(news.getFilePath()))
                        openFile(news.getFilePath());
                } else {
                    // Download records are keyed by the same file id; the final else branch
                    // handles ids with no record.
                    final DownloadInfo downloadInfo_group = downloadManager.getDownloadInfoById(news.getId());
                    if (downloadInfo_group != null) {
                        HttpHandler.State state = downloadInfo_group.getState();
                        switch (state) {
                            // LOADING acts as a pause: the label changes and stopDownload is asked
                            // to halt the transfer.
                            case LOADING:
                                operateBtn.setText("暂停");
                                progressBar.setVisibility(View.VISIBLE);
                                try {
                                    downloadManager.stopDownload(downloadInfo_group);
                                } catch (DbException e) {
                                    e.printStackTrace();
                                }
                                break;
                            // STARTED only updates the label and bar; no manager call is made.
                            case STARTED:
                                operateBtn.setText("准备");
                                progressBar.setVisibility(View.VISIBLE);

                                break;
                            // A queued download is stopped without touching the labels; the next
                            // refresh redraws them from the new state.
                            case WAITING:
                                try {
                                    downloadManager.stopDownload(downloadInfo_group);
                                } catch (DbException e) {
                                    e.printStackTrace();
                                }
                                break;
                            // SUCCESS opens the received file if it is still on disk and saves the
                            // record again as SUCCESS. If the file is missing, the record is
                            // removed and a new download of the same id to the same path is
                            // started.
                            case SUCCESS:
                                File file = new File(recvFilePath(news.getName()));
                                if (file != null && file.exists()) {
                                    openFile(recvFilePath(news.getName()));
                                    progressBar.setVisibility(View.GONE);
                                    if(downloadInfo_group != null){
                                        try {
                                            downloadInfo_group.setState(HttpHandler.State.SUCCESS);
                                            db.saveOrUpdate(downloadInfo_group);
                                        } catch (DbException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                } else {
                                    operateBtn.setText("下载");
                                    try {
                                        downloadManager.removeDownload(downloadInfo_group);
                                    } catch (DbException e) {
                                        e.printStackTrace();
                                    }
                                    try {
                                        // The new download uses the file URL built from the id and
                                        // saves to recvFilePath(name); the callback is given the
                                        // record that was just removed.
                                        downloadManager.addNewDownload(ConfigUtil.getFileUrl(news.getId(), context),
                                                news.getName(),
                                                recvFilePath(news.getName()),
                                                true, false,
                                                new DownloadRequestCallBack(downloadInfo_group, news),
                                                news.getId(),
                                                targetAttachId,news);
                                    } catch (DbException e) {
                                        e.printStackTrace();
                                    }
                                }

                                break;
                            // After a failure, a partial file on disk is resumed; otherwise the
                            // record is removed and the download starts over. A DbException at
                            // either step is only logged.
                            case FAILURE:
                                try {
                                    File mfile = new File(recvFilePath(news.getName()));
                                    if (mfile != null && mfile.exists()) {
                                        downloadManager.resumeDownload(downloadInfo_group,
                                                new DownloadRequestCallBack(downloadInfo_group, news),
                                                targetAttachId,news);
                                    } else {
                                        downloadManager.removeDownload(downloadInfo_group);
                                        downloadManager.addNewDownload(ConfigUtil.getFileUrl(news.getId(), context),
                                                news.getName(),
                                                recvFilePath(news.getName()),
                                                true, false,
                                                new DownloadRequestCallBack(downloadInfo_group, news),
                                                news.getId(),
                                                targetAttachId,news);
                                    }

                                } catch (DbException e) {
                                    e.printStackTrace();
                                }

                                break;
                            // Cancelled downloads follow the same resume-or-restart rule as
                            // FAILURE, but the restart path catches every Exception.
                            case CANCELLED:
                                File cancle_file = new File(recvFilePath(news.getName()));
                                if (cancle_file != null && cancle_file.exists()) {
                                    try {
                                        downloadManager.resumeDownload(downloadInfo_group,
                                                new DownloadRequestCallBack(downloadInfo_group, news),
                                                targetAttachId,news);
                                    } catch (DbException e) {
                                        e.printStackTrace();
                                    }
                                } else {
                                    try {
                                        downloadManager.removeDownload(downloadInfo_group);
                                        downloadManager.addNewDownload(ConfigUtil.getFileUrl(news.getId(), context),
                                                news.getName(),
                                                recvFilePath(news.getName()),
                                                true, false,
                                                new DownloadRequestCallBack(downloadInfo_group, news),
                                                news.getId(),
                                                targetAttachId,news);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                                break;
                        }
                    } else {
                        // No record exists yet: any file already at the target path is deleted so
                        // the new download starts from an empty file, then the download is added
                        // with a null record in its callback.
                        try {
                            File mfile = new File(recvFilePath(news.getName()));
                            if (mfile != null && mfile.exists()) {
                                mfile.delete();
                            }
                            downloadManager.addNewDownload(ConfigUtil.getFileUrl(news.getId(), context),
                                    news.getName(),
                                    recvFilePath(news.getName()),
                                    true, false,
                                    new DownloadRequestCallBack(downloadInfo_group, news),
                                    news.getId(),
                                    targetAttachId,news);
                        } catch (DbException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
    }

    /**
     * Joins only the last path segment of name onto the receive folder, so "dir/a.txt" becomes
     * filePath + "/a.txt"; a null name adds the text "null" through string concatenation.
     */
    private String recvFilePath(String name) {
        return filePath + "/" + (name == null ? null : new File(name).getName());
    }

    /**
     * Opens a local file with the intent built by FileIntentUtils, or shows a toast when it does
     * not exist.
     */
    private void openFile(String path) {
        File file = new File(path);
        if (file.exists()) {
            Intent intent = FileIntentUtils.openFile(context, path);
            ((Activity) context).startActivity(intent);
        } else {
            Toast.makeText(context, "该文件已损坏或已删除", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Download progress listener that only redraws the row reached through userTag; the record and
     * item it stores are not read by the methods shown.
     */
    private class DownloadRequestCallBack extends RequestCallBack<File> {

        private DownloadInfo downloadInfo;
        private GroupFileData news;

        public DownloadRequestCallBack(DownloadInfo downloadInfo, GroupFileData news) {
            this.downloadInfo = downloadInfo;
            this.news = news;
        }

        private void refreshListItem() {
            // userTag stays null until getView attaches a holder, so events that arrive earlier
            // are ignored.
            if (userTag == null) return;
            // getView stores a WeakReference<Object> that wraps a ViewHolder, so this unchecked
            // cast matches what is stored there; a cleared reference skips the redraw.
            WeakReference<ViewHolder> tag = (WeakReference<ViewHolder>) userTag;
            ViewHolder viewHolde = tag.get();
            if (viewHolde != null) {
                viewHolde.refresh();
            }
        }

        @Override
        public void onStart() {
            refreshListItem();
            // On start the whole list is also re-bound, not just this row.
            notifyDataSetChanged();
        }

        @Override
        public void onLoading(long total, long current, boolean isUploading) {
            refreshListItem();
        }

        @Override
        public void onSuccess(ResponseInfo<File> responseInfo) {
            refreshListItem();
        }

        @Override
        public void onFailure(HttpException error, String msg) {
            // The toast text is chosen by substring match on the library's message: a timeout, a
            // host lookup failure, or anything else. The raw message is then shown as a second
            // toast.
            if (msg.contains("SocketTimeout")) {
                Toast.makeText(context, "网络连接超时，请重新下载", Toast.LENGTH_SHORT).show();
            } else if (msg.contains("Unable to resolve host ")) {
                Toast.makeText(context, "网络连接慢，请检查网络后重试", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(context, "下载失败请重新尝试", Toast.LENGTH_SHORT).show();
            }
            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
            refreshListItem();
        }

        @Override
        public void onCancelled() {
            refreshListItem();
        }
    }


    /**
     * Upload counterpart of DownloadRequestCallBack with the same weak-reference redraw; it
     * differs in its failure texts and in removing the row on success.
     */
    private class UploadRequestCallBack extends RequestCallBack<Object> {

        private DownloadInfo downloadInfo;
        private GroupFileData news;

        public UploadRequestCallBack(DownloadInfo downloadInfo, GroupFileData news) {
            this.downloadInfo = downloadInfo;
            this.news = news;
        }

        private void refreshListItem() {
            if (userTag == null) return;
            WeakReference<ViewHolder> tag = (WeakReference<ViewHolder>) userTag;
            ViewHolder viewHolde = tag.get();
            if (viewHolde != null) {
                viewHolde.refresh();
            }
        }

        @Override
        public void onCancelled() {
            refreshListItem();
        }

        @Override
        public void onLoading(long total, long current, boolean isUploading) {
            refreshListItem();
        }

        @Override
        public void onStart() {
            refreshListItem();
            // As for downloads, onStart re-binds the whole list after redrawing this row.
            notifyDataSetChanged();
        }

        @Override
        public void onFailure(HttpException error, String msg) {
            // Same message matching as the download callback, with upload wording in the first
            // toast.
            if (msg.contains("SocketTimeout")) {
                Toast.makeText(context, "网络连接超时，请重新上传", Toast.LENGTH_SHORT).show();
            } else if (msg.contains("Unable to resolve host ")) {
                Toast.makeText(context, "网络连接慢，请检查网络后重试", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(context, "上传失败请重新尝试", Toast.LENGTH_SHORT).show();
            }
            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
            refreshListItem();
        }

        @Override
        public void onSuccess(ResponseInfo<Object> responseInfo) {
            refreshListItem();
            // A finished upload is removed from the list by equality with the item this callback
            // was built with.
            removeData(news);
        }
    }

    /**
     * Caches one row's views together with the record and item it currently shows; the click
     * listener and refresh both read these two fields.
     */
    private class ViewHolder {
        LinearLayout file_item;
        TextView fileName;
        TextView fileSize;
        TextView fileSourcer;
        TextView fileTime;
        ImageView img;
        Button operateBtn;
        ProgressBar progressBar;
        private DownloadInfo downloadInfo;
        private GroupFileData data;

        public ViewHolder(DownloadInfo downloadInfo, GroupFileData data) {
            this.downloadInfo = downloadInfo;
            this.data = data;
        }

        public void initListener() {
            operateBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    loaddownlisten(downloadInfo, data, progressBar, operateBtn);
                }
            });

        }

        /**
         * Called when a recycled view is rebound, so the existing click listener acts on the new
         * item.
         */
        public void update(DownloadInfo downloadInfo, GroupFileData data) {
            this.downloadInfo = downloadInfo;
            this.data = data;
            refresh();
        }

        /**
         * Picks the row's button label and bar. Upload rows go to upload(), and files marked as
         * present show "查看". Download rows are drawn from their state when a file already sits at
         * the receive path, and by download() otherwise.
         */
        public void refresh() {
            // A holder without data leaves the row untouched.
            if (data == null) return;
            if (data.isUpload()) {
                operateBtn.setText("查看");
                upload(progressBar, downloadInfo, data, operateBtn);
            } else {
                if (data.isExist()) {
                    operateBtn.setText("查看");
                    progressBar.setVisibility(View.GONE);
                } else if (!StringUtils.isBlank(data.getName())) {
                    File file = new File(recvFilePath(data.getName()));
                    if (file != null && file.exists()) {
                        // A file on disk with no record is treated as finished; with a record, its
                        // state picks the label even though the file exists.
                        if (downloadInfo != null) {
                            HttpHandler.State state = downloadInfo.getState();
                            switch (state) {
                                case WAITING:
                                    operateBtn.setText("等待");
                                    progressBar.setVisibility(View.VISIBLE);
                                    break;
                                case STARTED:
                                    operateBtn.setText("准备");
                                    progressBar.setVisibility(View.VISIBLE);
                                    break;
                                case LOADING:
                                    // Same percent formula as elsewhere, e.g. 750 of 1000 bytes
                                    // gives 75; an unknown length shows 0.
                                    if (downloadInfo.getFileLength() > 0) {
                                        int percent = (int) ((downloadInfo.getProgress() * 100) / downloadInfo.getFileLength());
                                        progressBar.setProgress(percent);
                                    } else {
                                        progressBar.setProgress(0);
                                    }
                                    operateBtn.setText("取消");
                                    progressBar.setVisibility(View.VISIBLE);
                                    break;
                                case CANCELLED:
                                    operateBtn.setText("继续");
                                    progressBar.setVisibility(View.VISIBLE);
                                    break;
                                case SUCCESS:
                                    operateBtn.setText("查看");
                                    progressBar.setVisibility(View.GONE);
                                    break;
                                case FAILURE:
                                    operateBtn.setText("继续");
                                    progressBar.setVisibility(View.VISIBLE);
                                    break;
                            }
                        } else {
                            operateBtn.setText("查看");
                            progressBar.setVisibility(View.GONE);
                        }
                    } else {
                        // No file at the receive path yet, so the row is drawn by download() with
                        // "下载" as the fallback label.
                        download(operateBtn, progressBar, downloadInfo, data, "下载");
                    }
                }
            }
        }
    }
}
