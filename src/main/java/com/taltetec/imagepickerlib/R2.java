/*
 * Each constant mirrors the R.id value of the same name. A bound view whose id is missing from
 * this list will not compile when its annotation refers to it here.
 */
package com.taltetec.imagepickerlib;

/**
 * Constant copies of the ids that the library's @BindView fields name (ButterKnife's R2).
 */
public final class R2 {
    public static final class id {
        public static final int iv_image = R.id.iv_image;
        public static final int iv_pick = R.id.iv_pick;
        public static final int ll_function_area = R.id.ll_function_area;
        public static final int mFileLayout = R.id.mFileLayout;
        public static final int rl_finish_area = R.id.rl_finish_area;
        public static final int rv_recent_images = R.id.rv_recent_images;
        public static final int tv_album = R.id.tv_album;
        public static final int tv_cancel = R.id.tv_cancel;
        public static final int tv_empty = R.id.tv_empty;
        public static final int tv_finish = R.id.tv_finish;
        public static final int tv_localfile = R.id.tv_localfile;
        public static final int tv_shoot = R.id.tv_shoot;
    }
}
