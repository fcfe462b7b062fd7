/*
 * Presenter for the screen where the user picks people and groups to receive messages, with three
 * flows. Forwarding existing chat messages first checks each one through the model, keeps the
 * checked batch in mTempForwardMap under a generated id while the view asks for confirmation, and
 * then forwards the batch by that id. Sending a single image or file attachment builds one message
 * per selected target and sends it through ChatModel. Share mode first builds preview messages for
 * a confirmation dialog and then sends every content item to every chosen target. Each flow
 * reports through the view's loading dialog and toasts.
 */
package com.ixlaren.memobile.activity.address.transfer;

import android.os.SystemClock;
import android.support.v4.util.LongSparseArray;
import android.text.TextUtils;

import com.ixlaren.api.ActionListener;
import com.ixlaren.common.util.Pair;
import com.ixlaren.memobile.R;
import com.ixlaren.memobile.activity.chat.ChatModel;
import com.ixlaren.memobile.activity.chat.bean.SimpleTarget;
import com.ixlaren.memobile.base.BasePresenter;
import com.ixlaren.memobile.MyApplication;
import com.ixlaren.memobile.fragment.address.bean.SelectBean;
import com.ixlaren.memobile.fragment.recentcontacts.CacheReleaseModel;
import com.ixlaren.memobile.fragment.recentcontacts.ICacheReleaseModel;
import com.ixlaren.memobile.utils.ResourcesUtil;
import com.ixlaren.memobile.utils.ToastUtils;
import com.ixlaren.memobile.utils.log.VLogger;
import com.ixlaren.memobile.view.topnavigationbar.NavigationBar;
import com.ixlaren.memobile.view.topnavigationbar.bean.NavigationBarBean;
import com.ixlaren.memobile.view.topnavigationbar.bean.NavigationBarLayoutBean;
import com.ixlaren.mmbusinesslogiclayer.mapper.SimpleMap;
import com.ixlaren.mmbusinesslogiclayer.message.ChatBuilder;
import com.ixlaren.mmbusinesslogiclayer.message.ChatType;
import com.ixlaren.mmbusinesslogiclayer.message.MsgType;
import com.ixlaren.mmbusinesslogiclayer.message.bean.ChatBean;
import com.ixlaren.persistencelayer.http.rx.RxSchedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Callable;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 转发选择
 *
 */

class TransferSelectPresenter extends BasePresenter<ITransferView, ITranseferMode> implements ITransferSelectPresenter {

    /**
     * Assigned in initModel rather than at declaration. Successful sends and forwards are reported
     * to it, and so are failed forwards.
     */
    private ICacheReleaseModel forwardReleaseDelegate;

    /**
     * Used for direct sends of newly built messages (attachments and share mode), while forwarding
     * goes through the presenter's model.
     */
    private ChatModel mChatModel = new ChatModel();

    /**
     * Holds forward batches awaiting confirmation, keyed by the id given to showAskDialog. Entries
     * are removed by forwardChat or cancelSendMessage, so each id can be used only once.
     */
    private LongSparseArray<List<Pair<String, ChatBean>>> mTempForwardMap = new LongSparseArray<>();

    TransferSelectPresenter(ITransferView iBaseView) {
        super(iBaseView);
    }

    @Override
    protected ITranseferMode initModel() {
        forwardReleaseDelegate = new CacheReleaseModel();
        return new TranseferMode();
    }

    @Override
    public void buildNavigationBar() {
        // Builds two bar items: a left back button with text and icon, and a centered text-only
        // title. Both use the same text size resource.
        handleInView(iTransferView -> {
            // left nav
            String back = ResourcesUtil.getResourcesString(MyApplication.myApplication, R.string.back);
            int textSize = (int) ResourcesUtil.getResourcesFloat(R.string.navigationbarbean_buttontext_textsize);
            int padding = (int) ResourcesUtil.getResourcesFloat(R.string.navigationbarbean_buttontext_textsize);
            NavigationBarBean leftBean = new NavigationBarBean(back, textSize, null, R.drawable.navigation_back, 0, padding, null, null);
            leftBean.setDirection(NavigationBarBean.Direction.LEFT);
            // center nav
            String title = ResourcesUtil.getResourcesString(MyApplication.myApplication, R.string.selectuser);
            NavigationBarBean centerBean = new NavigationBarBean(title, textSize, null, 0, 0, 0, null, null);
            NavigationBarLayoutBean centerLayoutBean = new NavigationBarLayoutBean(centerBean, null, NavigationBar.Style.STYLE_ONLYTEXT, true);
            NavigationBarLayoutBean leftLayoutBean = new NavigationBarLayoutBean(leftBean, NavigationBar.Location.LEFT_FIRST, NavigationBar.Style.STYLE_TEXT_DRAWABLE, false);
            List<NavigationBarLayoutBean> beans = new ArrayList<>();
            beans.add(leftLayoutBean);
            beans.add(centerLayoutBean);
            iTransferView.showNavigationBar(beans);
        });
    }

    /**
     * Flattens the selection map into targets, users first and then groups, each keeping its
     * ChatType. A missing key is treated as an empty selection. For example, 2 users and 1 group
     * give a list of 3 in that order.
     */
    private List<SimpleTarget> buildTargetList(Map<ChatType, List<SelectBean>> userList) {
        // with forward user/group
        List<SimpleTarget> forwardTargetList = new ArrayList<>();
        // build forward target list
        List<SelectBean> users = userList.get(ChatType.USER);
        if (users != null) {
            for (SelectBean bean : users) {
                SimpleTarget target = new SimpleTarget(bean.getId(), bean.getTitle(), ChatType.USER);
                forwardTargetList.add(target);
            }
        }
        List<SelectBean> groups = userList.get(ChatType.GROUP);
        if (groups != null) {
            for (SelectBean bean : groups) {
                SimpleTarget target = new SimpleTarget(bean.getId(), bean.getTitle(), ChatType.GROUP);
                forwardTargetList.add(target);
            }
        }

        return forwardTargetList;
    }

    @Override
    public void preForwardChat(List<ChatBean> messageList, Map<ChatType, List<SelectBean>> listMap) {
        // Checks every message, then buffers the results so askForward gets the whole batch in one
        // list. Any single failed check errors the stream, so nothing is offered for forwarding
        // and the error's message is shown as a toast.
        Observable.from(messageList).flatMap(bean -> checkCanForward(bean)).buffer(messageList.size())
                .compose(RxSchedulers.compute2Main()).subscribe(forwardList -> askForward(forwardList, listMap),
                throwable -> {
                    // throwable 内包含提示信息
                    handleInView(iTransferView -> iTransferView.showToast(throwable.getMessage()));
                });
    }

    private Observable<Pair<String, ChatBean>> checkCanForward(ChatBean chatBean) {
        // Wraps the model's callback-based canForward check in an Observable that emits one
        // (forwardId, message) pair. The forwardId is later handed to the model's forward call.
        return Observable.create((Observable.OnSubscribe<Pair<String, ChatBean>>) subscriber -> getIModel().canForward(chatBean.getMsgMediaType(),
                chatBean.getMessageBody(), new ActionListener<String>() {
                    @Override
                    public void onResponse(String forwardId) {
                        subscriber.onNext(new Pair<>(forwardId, chatBean));
                        subscriber.onCompleted();
                    }

                    @Override
                    public void onFailure(Throwable throwable) {
                        String errorMsg = throwable.getMessage();
                        // When the failure carries no message, a default hint about media not yet
                        // downloaded is used instead, because preForwardChat shows the error text
                        // directly.
                        Throwable e = TextUtils.isEmpty(errorMsg) ? new Throwable("选择的消息中，含有未下载的图片(原图)/视频/文件不能转发。") : throwable;
                        subscriber.onError(e);
                    }
                }));
    }

    @Override
    public void askForward(List<Pair<String, ChatBean>> forwardList, Map<ChatType, List<SelectBean>> userList) {
        // Runs only when a view is attached. The view gets plain messages for display, while the
        // pairs with their forwardIds stay cached for forwardChat.
        handleInView(iTransferView -> {
            // with forward user/group
            List<SimpleTarget> forwardTargetList = buildTargetList(userList);
            // cache forward message list
            List<ChatBean> forwardMessageList = new ArrayList<>();
            for (Pair<String, ChatBean> pair : forwardList) {
                forwardMessageList.add(pair.second);
            }
            // build forward id
            long id = SystemClock.uptimeMillis();
            // cache it
            mTempForwardMap.put(id, forwardList);
            // The id comes from SystemClock.uptimeMillis. The view must pass it back to
            // forwardChat, or to cancelSendMessage, to consume or drop the cached batch.
            iTransferView.showAskDialog(id, forwardMessageList, forwardTargetList);
        });
    }

    @Override
    public void forwardChat(long id, List<SimpleTarget> userList) {
        // cache of forward
        List<Pair<String, ChatBean>> forwardPair = mTempForwardMap.get(id);
        // clear it
        mTempForwardMap.remove(id);
        // The entry is read and then removed before this check. An unknown or already used id
        // therefore does nothing, and no loading dialog is shown.
        if (forwardPair != null && !forwardPair.isEmpty()) {
            final int forwardCount = forwardPair.size();
            // Each message is forwarded to all chosen targets in one model call.
            // buffer(forwardCount) gathers the per-message results into one list because
            // handleForward emits exactly one item per message.
            Observable.from(forwardPair).flatMap(pair -> handleForward(pair.first, userList, pair.second)).buffer(forwardCount)
                    .compose(RxSchedulers.compute2Main()).doOnSubscribe(() -> handleInView(iTransferView ->
                    iTransferView.showLoadingDialog("转发中，请稍后...", true))).subscribe(chatBeans -> {

                        // A failed forward emits null, so only non-null entries are successes.
                        // For example, 5 forwarded with 3 succeeding gives
                        // "成功3个，失败2个".
                        int successCount = 0;
                        for (ChatBean bean : chatBeans) {
                            if (bean != null) {
                                successCount++;
                            }
                        }
                        final int failCount = forwardCount - successCount;

                        String successTips;
                        // With a single message the toast gives no counts. With several it gives
                        // the success and failure counts.
                        if (forwardCount == 1) {
                            successTips = "转发完成";
                        } else {
                            successTips = String.format(Locale.getDefault(), "转发完成，其中成功%d个，失败%d个", successCount, failCount);
                        }


                        ToastUtils.showShort(successTips);

                        handleInView(transferView -> {
                            transferView.showLoadingDialog(null, false);
                            transferView.transferSuccess();
                        });
                    }, throwable -> {
                        // handleForward turns failures into null rather than errors, so this
                        // branch only runs on an unexpected exception in the chain. It dismisses
                        // the dialog without calling transferSuccess.
                        String failTips;
                        if (forwardCount == 1) {
                            failTips = "转发失败";
                        } else {
                            failTips = "转发过程发生错误，转发未完成";
                        }
                        ToastUtils.showShort(failTips);
                        handleInView(transferView -> transferView.showLoadingDialog(null, false));
                    });
        }

    }

    private Observable<ChatBean> handleForward(String forwardId, List<SimpleTarget> userList, ChatBean chatBean) {
        return Observable.create((Observable.OnSubscribe<ChatBean>) subscriber -> {
            getIModel().forward(forwardId, userList, chatBean.getMsgMediaType(), chatBean.getMessageBody(), new ActionListener<ChatBean>() {
                @Override
                public void onResponse(ChatBean chatBean) {
                    // The success is reported to the release delegate before the result goes
                    // downstream.
                    forwardReleaseDelegate.onIoSilentlySuccess(chatBean);
                    subscriber.onNext(chatBean);
                    subscriber.onCompleted();
                }

                @Override
                public void onFailure(Throwable throwable) {
                    // The failure emits null instead of raising an error, so one failed
                    // forward does not abort the rest of the batch.
                    forwardReleaseDelegate.onIoSilentlyFail(forwardId, throwable);
                    subscriber.onNext(null);
                    subscriber.onCompleted();
                }
            });
        });
    }

    @Override
    public void sendMessage(MsgType msgType, SimpleMap attachmentInfo, Map<ChatType, List<SelectBean>> userMap) {
        // The message building and send calls run inside doOnNext on the io scheduler. The UI
        // callbacks are observed on the main thread.
        Observable.just(userMap).doOnNext(userMapValue -> {
            List<ChatBean> messages = new ArrayList<>();
            List<SelectBean> groups = userMapValue.get(ChatType.GROUP);
            // Both the GROUP and the USER key must be present in the map. A missing list throws
            // inside doOnNext, which reaches doOnError and shows the failure toast.
            for (SelectBean bean : groups) {
                ChatBean chatBean = buildChatBean(msgType, attachmentInfo, bean, ChatType.GROUP);
                if (chatBean != null) {
                    messages.add(chatBean);
                }
            }

            List<SelectBean> users = userMapValue.get(ChatType.USER);
            for (SelectBean bean : users) {
                ChatBean chatBean = buildChatBean(msgType, attachmentInfo, bean, ChatType.USER);
                if (chatBean != null) {
                    messages.add(chatBean);
                }
            }
            // Each send's listener only reports success to the delegate and ignores failures.
            // Per-message outcomes never reach the completion toast, which fires once the loop has
            // issued every send call.
            for (ChatBean bean : messages) {
                mChatModel.sendChatMessage(bean, new ActionListener<ChatBean>() {
                    @Override
                    public void onResponse(ChatBean chatBean) {
                        forwardReleaseDelegate.onIoSilentlySuccess(chatBean);
                    }

                    @Override
                    public void onFailure(Throwable throwable) {

                    }
                });
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(() -> handleInView(iTransferView -> iTransferView.showLoadingDialog("发送中…", true)))
                .doOnCompleted(() -> {
                    // Shown after every send has been issued, whatever the individual results.
                    ToastUtils.showShort("发送完成");
                    handleInView(iTransferView -> {
                        iTransferView.showLoadingDialog(null, false);
                        iTransferView.transferSuccess();
                    });
                }).doOnError(throwable -> {
                    ToastUtils.showShort("发送失败");
                    handleInView(iTransferView -> iTransferView.showLoadingDialog(null, false));
                }).subscribe();
    }

    @Override
    public void cancelSendMessage(long id) {
        // Drops a batch the user declined. Without this, the cached pairs would stay in the map.
        mTempForwardMap.remove(id);
    }

    private ChatBean buildChatBean(MsgType msgType, SimpleMap attachmentInfo, SelectBean bean, ChatType chatType) {
        ChatBuilder.Chat chat = null;
        // Only IMG and FILE attachments are handled. Any other type leaves chat null, so null is
        // returned and sendMessage skips that target.
        switch (msgType) {
            case IMG:
                String path = attachmentInfo.getString("path");
                boolean original = attachmentInfo.getBoolean("original", false);
                // The "original" flag defaults to false, so images are compressed unless the
                // attachment asks for the original.
                chat = new ChatBuilder.Image().path(path).compress(!original);
                break;
            case FILE:
                String filePath = attachmentInfo.getString("path");
                chat = new ChatBuilder.File().path(filePath);
                break;
        }
        // The same attachment settings are built into a separate message for each target's id and
        // title.
        return chat == null ? null : chat.chatType(chatType).targetId(bean.getId()).targetName(bean.getTitle()).build();
    }

    @Override
    public void preSendMessageInShareMode(List<Integer> msgTypeList, List<Object> msgContentList, Map<ChatType, List<SelectBean>> selectMap) {
        // Preview messages exist only for the confirmation dialog. They get ChatType.INVALIDATE
        // and empty target fields because real targets are filled in later by
        // sendMessageInShareMode.
        Observable.fromCallable((Callable<Pair>) () -> {
            List<ChatBean> messageList = new ArrayList<>();
            List<ChatBuilder.Chat> chatList = buildMessageChat(msgTypeList, msgContentList);
            for (ChatBuilder.Chat chat : chatList) {
                messageList.add(chat.chatType(ChatType.INVALIDATE).targetId("")
                        .targetName("").build());
            }

            List<SimpleTarget> simpleTargetList = buildTargetList(selectMap);
            return new Pair<>(messageList, simpleTargetList);
        }).compose(RxSchedulers.compute2Main()).subscribe(sharePair -> handleInView(iTransferView -> {
            // When no content type is supported, a "nothing to share" toast is shown instead of
            // the dialog. Errors in this chain are ignored.
            if (!((List) sharePair.first).isEmpty()) {
                // Id 0 is passed because share mode does not use mTempForwardMap. The view is
                // expected to call sendMessageInShareMode instead.
                iTransferView.showAskDialog(0, (List) sharePair.first, (List) sharePair.second);
            } else {
                ToastUtils.showShort("没有可分享的内容");
            }
        }), throwable -> {
        }, () -> {
        });
    }

    private List<ChatBuilder.Chat> buildMessageChat(List<Integer> msgTypeList, List<Object> msgContentList) {
        List<ChatBuilder.Chat> messageChatList = new ArrayList<>();

        // The two lists are read in parallel by index. msgContentList must have at least as many
        // entries as msgTypeList, and each IMG, FILE or TXT entry must be a String.
        for (int i = 0; i < msgTypeList.size(); i++) {
            int msgTypeCode = msgTypeList.get(i);
            MsgType msgType = MsgType.create(msgTypeCode);
            ChatBuilder.Chat chat = null;

            // Only IMG, FILE and TXT produce a chat. Other types are dropped, so the result can be
            // shorter than the input. Shared images are always sent uncompressed.
            switch (msgType) {
                case IMG: {
                    String path = (String) msgContentList.get(i);
                    chat = new ChatBuilder.Image().path(path).compress(false);
                    break;
                }
                case FILE: {
                    String path = (String) msgContentList.get(i);
                    chat = new ChatBuilder.File().path(path);
                    break;
                }
                case TXT: {
                    String content = (String) msgContentList.get(i);
                    chat = new ChatBuilder.Text().txt(content);
                    break;
                }
            }

            if (chat != null) {
                messageChatList.add(chat);
            }
        }
        return messageChatList;
    }

    @Override
    public void sendMessageInShareMode(List<Integer> msgTypeList, List<Object> msgContentList, List<SimpleTarget> userList) {

        // The expected number of results: for example, 2 content items sent to 3 targets gives 6.
        // If unsupported types are dropped, fewer items arrive, and buffer still emits its partial
        // list when the source completes.
        final int buffer = msgContentList.size() * userList.size();

        Observable.create((Observable.OnSubscribe<Object>) subscriber -> {

            for (SimpleTarget target : userList) {

                // The chat list is rebuilt for each target, so every ChatBean comes from its own
                // builder and not one already configured for a previous target.
                List<ChatBuilder.Chat> chatList = buildMessageChat(msgTypeList, msgContentList);

                for (ChatBuilder.Chat chat : chatList) {
                    ChatBean chatBean = chat.chatType(target.getChatType()).targetId(target.getTargetId())
                            .targetName(target.getTargetName()).build();
                    subscriber.onNext(chatBean);
                }
            }

            subscriber.onCompleted();
        }).flatMap(bean -> sendMessage((ChatBean) bean)).buffer(buffer)
                .compose(RxSchedulers.compute2Main())
                .doOnSubscribe(() -> handleInView(iTransferView ->
                        iTransferView.showLoadingDialog("发送中…", true)))
                .subscribe(resultList -> {
                    // A null entry marks a failed send, as emitted by the private sendMessage. For
                    // example, 6 results with one null give success 5 and fail 1.
                    int success = 0;
                    int fail = 0;

                    for (ChatBean chatBean : resultList) {
                        if (chatBean == null) {
                            fail++;
                        } else {
                            success++;
                        }
                    }

                    String resultTips = String.format(Locale.getDefault(), "发送完成，成功%d，失败%d", success, fail);

                    VLogger.e(resultTips);

                    // The counts are only logged. The view is always told the share succeeded, and
                    // errors in the chain are ignored.
                    handleInView(iTransferView -> {
                        iTransferView.showLoadingDialog(null, false);
                        iTransferView.shareSuccess();
                    });
                }, throwable -> {
                }, () -> {

                });
    }

    private Observable<ChatBean> sendMessage(ChatBean chatBean) {
        return Observable.create((Observable.OnSubscribe<ChatBean>) subscriber -> {

            // Like handleForward, a failure emits null and completes, so one failed send does not
            // cancel the others in the buffer. Unlike handleForward, failures are not reported to
            // the release delegate.
            mChatModel.sendChatMessage(chatBean, new ActionListener<ChatBean>() {
                @Override
                public void onResponse(ChatBean chatBean) {
                    forwardReleaseDelegate.onIoSilentlySuccess(chatBean);
                    subscriber.onNext(chatBean);
                    subscriber.onCompleted();
                }

                @Override
                public void onFailure(Throwable throwable) {
                    subscriber.onNext(null);
                    subscriber.onCompleted();
                }
            });
        });
    }
}
