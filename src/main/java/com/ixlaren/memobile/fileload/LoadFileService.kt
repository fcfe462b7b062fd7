/*
 * Declares a routed provider for opening files, checking whether a file can be read, and setting
 * top-bar menu entries built from ActionItem values. The readability check reports back through
 * BooleanCallback, either as a boolean or as a Throwable. Menu clicks report the item and its
 * position.
 */
package com.ixlaren.memobile.fileload

import android.content.Context
import android.graphics.drawable.Drawable
import com.ixlaren.xrouter.template.XProvider
import java.io.File

interface LoadFileService : XProvider {
    fun loadFile(file: File)
    fun isFileCanRead(file: File, callback: BooleanCallback)

    /**
     * Returns the service, so calls can be chained.
     */
    fun setTopBarOptions(titleList: ArrayList<String>, listener: OnItemOnClickListener): LoadFileService
    fun init(context: Context)

    class ActionItem {
        var mDrawable: Drawable? = null
        var mTitle: CharSequence? = null

        constructor(context: Context, title: CharSequence, drawableId: Int) {
            mTitle = title
            mDrawable = context.resources.getDrawable(drawableId)
        }

        constructor(context: Context, titleId: Int, drawableId: Int) {
            mTitle = context.resources.getText(titleId)
            mDrawable = context.resources.getDrawable(drawableId)
        }

        // This is the only constructor that accepts a null drawable or title; the other two
        // resolve both from resources.
        constructor(drawable: Drawable?, title: CharSequence?) {
            mDrawable = drawable
            mTitle = title
        }
    }

    interface OnItemOnClickListener {
        fun onItemClick(item: ActionItem, position: Int)
    }

    interface BooleanCallback {
        fun onSuccess(isSuccess: Boolean)
        fun onError(throwable: Throwable)
    }
}
