package com.valdatro.camera

import android.support.annotation.IntDef

/**
 * Flash modes: 0 off, 1 on, 2 torch, 3 auto, 4 red-eye.
 */
@IntDef(0, 1, 2, 3, 4)
@Retention(AnnotationRetention.SOURCE)
annotation class Flash
