/*
 * FrameLayout that inflates a layout holding a WebView and configures it to show local files with
 * zoom and a fit-to-width overview. Every constructor ends in initViews, which stores the
 * configured WebView in wv. browse then loads a checked file path, and onKeyDown walks page
 * history back on the Back key.
 */
package com.ixlaren.documentviewer

import android.annotation.TargetApi
import android.content.Context
import android.os.Build
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.FrameLayout

import com.ixlaren.memobile.R
import java.io.File

class WebViewBasedPreview : FrameLayout {
    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initViews(context)
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) : super(context, attrs, defStyleAttr, defStyleRes) {
        initViews(context)
    }


    private var wv: WebView? = null
    private fun initViews(context: Context) {
        LayoutInflater.from(context).inflate(R.layout.dv_wv_based_preview, this, true)
        // The !! fails inflation at once if the layout lacks dv_wv_preview. The bare WebViewClient
        // keeps link navigation inside this WebView instead of handing it to another app.
        findViewById<WebView>(R.id.dv_wv_preview)!!.apply {
            scrollBarStyle = View.SCROLLBARS_OUTSIDE_OVERLAY
            isScrollbarFadingEnabled = true
            webChromeClient = object : WebChromeClient() {

            }
            webViewClient = object : WebViewClient() {

            }
            settings.apply {

                allowFileAccess = true
                allowContentAccess = true
                setAppCacheEnabled(true)
                databaseEnabled = true

                // Pages loaded from file URLs may not read other files or cross-origin content
                // through scripts. allowFileAccess still lets browse open the file itself.
                run {
                    allowFileAccessFromFileURLs = false
                    allowUniversalAccessFromFileURLs = false
                }

                mediaPlaybackRequiresUserGesture = false

                // Enable support for pinch and zoom
                setSupportZoom(true)

                // Enable built in zoom controls
                builtInZoomControls = true

                // Fit the content to the screen width
                useWideViewPort = true
                loadWithOverviewMode = true

                // SINGLE_COLUMN reflows content to the view width. Together with the wide viewport
                // and overview mode, pages first appear zoomed out to fit.
                layoutAlgorithm = WebSettings.LayoutAlgorithm.SINGLE_COLUMN

            }


        }.also {
            wv = it
        }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // Check if the key event was the Back button and if there's history
        return if (keyCode == KeyEvent.KEYCODE_BACK && wv != null && wv!!.canGoBack()) {
            wv!!.goBack()
            true
        } else super.onKeyDown(keyCode, event)
        // If it wasn't the Back key or there's no web page history, bubble up to the default
// system behavior (probably exit the activity)
    }

    /**
     * Shows a toast and returns false when the path is missing. Otherwise it returns true as soon
     * as the load is requested, not when it finishes.
     */
    fun browse(filePath: String): Boolean {
        val file = File(filePath)
        if (!file.exists()) {
            toast(context, R.string.dv_preview_web_path_not_exist)
            return false
        }
        wv?.loadUrl("file://$filePath")
        return true
    }
}
