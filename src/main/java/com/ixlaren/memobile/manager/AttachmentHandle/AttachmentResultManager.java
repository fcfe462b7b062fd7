package com.ixlaren.memobile.manager.AttachmentHandle;

import com.ixlaren.memobile.oa_mail.ui.activity.mailDetails.MailDetailsContract;

import java.io.File;

/**
 * 附件结果处理管理类
 */
class AttachmentResultManager {
    /**
     * Stored together with the account and action so that result handlers can report back for this
     * operation.
     */
    private MailDetailsContract.IMailDetailsView mIView; //缓存View层对象
    private AttachmentHandleAction mAction; //附件操作动作
    private String mMailAccountId; //当前邮件操作所对应的邮箱ID

    AttachmentResultManager(MailDetailsContract.IMailDetailsView iView, String mailAccountId, AttachmentHandleAction action) {
        this.mIView = iView;
        this.mMailAccountId = mailAccountId;
        this.mAction = action;
    }

    /**
     * 附件处理结果
     * */
    private abstract class Handler {
        /**
         * 处理结果
         *
         * @param isSuccess 是否成功
         * @param file      成功返回文件对象，失败为{@code null}
         * @param throwable 成功时为{@code null}
         * */
        public abstract void handle(boolean isSuccess, File file, Throwable throwable);

    }

    /**
     * 默认的处理方式，不做任何操作。
     * */
    private class DefaultHandler extends Handler {
        /**
         * Does nothing, for outcomes that need no reaction.
         */
        @Override
        public void handle(boolean isSuccess, File file, Throwable throwable) {

        }
    }

}
