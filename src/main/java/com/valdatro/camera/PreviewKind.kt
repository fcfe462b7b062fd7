package com.valdatro.camera

import android.support.annotation.IntDef

/**
 * What a size is for: 0 the preview, 1 pictures, 2 recording.
 */
@IntDef(0, 1, 2)
@Retention(AnnotationRetention.SOURCE)
annotation class PreviewKind
