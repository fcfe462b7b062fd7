/*
 * Holds ten static int fields in R2.id, each set to the R.id entry of the same name, so
 * R2.id.mBtnAccept and R.id.mBtnAccept give the same id at run time.
 */
package com.ixlaren.memobile.voiplib;

/**
 * Constant copies of the ids that the module's @BindView fields name (ButterKnife's R2).
 */
public final class R2 {
    public static final class id {
        public static final int iv_take_up = R.id.iv_take_up;
        public static final int mBtnAccept = R.id.mBtnAccept;
        public static final int mBtnCancel = R.id.mBtnCancel;
        public static final int mBtnCut = R.id.mBtnCut;
        public static final int mBtnHandsFree = R.id.mBtnHandsFree;
        public static final int mBtnReply = R.id.mBtnReply;
        public static final int mIvBg = R.id.mIvBg;
        public static final int mIvUser = R.id.mIvUser;
        public static final int mTvName = R.id.mTvName;
        public static final int tv_connecting_tips = R.id.tv_connecting_tips;
    }
}
