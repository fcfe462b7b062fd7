/*
 * Sums the sizes of the files under the user root directory and, when the total is above a
 * threshold, shows an alert dialog on the main thread whose confirm action opens a
 * storage-cleaning screen. The companion factory picks which cleaning activity to open. It sets
 * the threshold from settings only when the mail cache clean option is on. Otherwise the threshold
 * stays at Long.MAX_VALUE, so the prompt cannot show unless the field is changed.
 */
package com.ixlaren.memobile.task

import android.content.Context
import android.content.Intent
import android.os.Environment
import android.os.Handler
import android.os.Looper
import android.view.View
import com.ixlaren.common.util.FileUtils
import com.ixlaren.memobile.R
import com.ixlaren.memobile.activity.clearstorage.ClearStorageActivity
import com.ixlaren.memobile.voiplib.dialog.CustomDialog
import com.ixlaren.memobile.event.sync.NodeConnectHelper
import com.ixlaren.memobile.oa_mail.ui.activity.cacheClean.CacheCleanActivity
import com.ixlaren.memobile.base.ActivityManager
import com.ixlaren.memobile.utils.ResourcesUtil
import com.ixlaren.mmbusinesslogiclayer.PathManager
import com.ixlaren.mmbusinesslogiclayer.statuscache.ConfigurationManager
import com.ixlaren.mmbusinesslogiclayer.statuscache.SettingStatus
import com.ixlaren.mmbusinesslogiclayer.task.BaseTask

class AnalyzeStorageTask : BaseTask() {

    /**
     * Measured in bytes; the prompt shows only when the summed size is strictly greater than this
     * value.
     */
    var analyzeThreshold: Long = java.lang.Long.MAX_VALUE
    var jump2ClearCacheCallback: ((Context) -> Unit)? = null

    override fun executable(): Boolean {
        return true
    }

    override fun doExecute() {
        // 判断用户是否登录成功
        val helper = NodeConnectHelper.get()
        if (!helper.isUserOnline() || Environment.MEDIA_MOUNTED != Environment.getExternalStorageState()) return
        val rootDir = PathManager.get().userRootDir
        val logs = FileUtils.listFile(rootDir, null)
        var projectOccupiedSize = 0L
        logs.forEach {
            projectOccupiedSize += it.length()
        }
        if (analyzeThreshold < projectOccupiedSize) {
            // The dialog has to be built on the main thread, so the prompt is posted there instead
            // of being shown from this task.
            Handler(Looper.getMainLooper()).post { showStorageExceedPrompt() }
        }
    }

    private fun showStorageExceedPrompt() {
        // With no current activity there is nowhere to show the dialog, so the prompt is dropped.
        val context = ActivityManager.get().currentActivity() ?: return
        val dialog = CustomDialog(context, true, true, true, ResourcesUtil.getResourcesString(R.string.alert), true, null, true, View.OnClickListener {
            jump2ClearCacheCallback?.invoke(context)
        })
        dialog.bodyText = ResourcesUtil.getResourcesString(R.string.alert_project_storage_exceed_limit)
        dialog.cancelTxt = ResourcesUtil.getResourcesString(R.string.setting)
        dialog.show()
    }

    companion object {
        fun newTask(): AnalyzeStorageTask {
            var clazz: Class<*> = ClearStorageActivity::class.java
            val showOAMailCacheClean = ConfigurationManager.get().showOAMailCacheClean()
            if (showOAMailCacheClean) {
                clazz = CacheCleanActivity::class.java
            }
            val task = AnalyzeStorageTask()
            if (showOAMailCacheClean) {
                val setting = SettingStatus.get()
                task.analyzeThreshold = setting.getWaringStorageThreshold().thresholdSize()
            }
            // Any failure to start the activity is swallowed, so a tap may do nothing.
            task.jump2ClearCacheCallback = {
                try {
                    val intent = Intent(it, clazz)
                    it.startActivity(intent)
                } catch (e: Exception) {}
            }
            return task
        }
    }
}
