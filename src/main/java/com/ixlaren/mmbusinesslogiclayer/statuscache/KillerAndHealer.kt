/*
 * Resolves a value for a tag by running that tag's ordered lookup functions ("killers"), each
 * returning its own result or delegating to the next, and stores a value by running the tag's
 * store functions ("healers") in order. The built-in "mac" tag looks in the in-memory field, then
 * the "mac" and "uuid" preferences, then two disk directories, and finally produces an id from
 * UtdUtils passed through MD5Util.MD5. Its healers write the disk copies and the "mac" preference,
 * then set the field. kill never calls heal, so a caller must call heal to cache the result. All
 * entry points are synchronized on the object.
 */
package com.ixlaren.mmbusinesslogiclayer.statuscache

import android.Manifest
import android.content.Context
import android.os.Environment
import android.text.TextUtils
import com.ixlaren.common.util.MD5Util
import com.ixlaren.memobile.utils.PermissionUtils
import com.ixlaren.mmutilitylayer.device.UtdUtils
import com.ixlaren.common.util.FileUtils
import com.ixlaren.memobile.utils.log.VLogger
import com.android.miracle.app.util.sp.SpUtils
import com.ixlaren.mmbusinesslogiclayer.PathManager
import java.io.File

object KillerAndHealer {

    /**
     * Tag to ordered killer list, kept with erased types; kill casts it back to the caller's T.
     */
    private val mTagKillers = HashMap<String, MutableList<(Context, KillerChain<*>) -> Any?>>()
    /**
     * The Nothing parameter type lets healers of any value type share one map; heal restores the
     * real type.
     */
    private val mTagHealers = HashMap<String, MutableList<(Context, Nothing, HealerChain<*>) -> Unit>>()


    /**
     * Set only by the last "mac" healer; once set, the first killer returns it without touching
     * storage.
     */
    private var mDeviceId: String? = null

    init {

        run {
            val tag = "mac"
            val killers = ArrayList<(Context, KillerChain<String>) -> String>()
            val healers = ArrayList<(Context, String, HealerChain<String>) -> Unit>()
            // Unchecked casts of the same list instances, so the add calls below still fill the
            // map entries.
            mTagKillers[tag] = killers as MutableList<(Context, KillerChain<*>) -> Any?>
            mTagHealers[tag] = healers as MutableList<(Context, Nothing, HealerChain<*>) -> Unit>

            killers.add { context, chain ->
                mDeviceId
                    ?: chain.nextKiller(context)
            }

            killers.add { context, chain ->
                SpUtils.getString(context, "mac", null)
                    ?: chain.nextKiller(context)
            }

            killers.add { context, chain ->
                SpUtils.getString(context, "uuid", null)
                    ?: chain.nextKiller(context)
            }

            killers.add { context, chain ->
                val path = PathManager.get().rootDir
                readDiskDeviceId(context, path) ?: chain.nextKiller(context)
            }



            killers.add { context, chain ->
                val path = FileUtils.getRootDir(context).absolutePath
                readDiskDeviceId(context, path) ?: chain.nextKiller(context)
            }

            // This killer never delegates, which keeps the chain from running past its end, where
            // KillerChain would throw.
            killers.add { context, _ ->
                val deviceId = UtdUtils.getDeviceIdForApp(context)
                MD5Util.MD5(deviceId, deviceId)
            }

            // Healers run in this order: the FileUtils root, the PathManager root, the "mac"
            // preference, then the field.
            healers.add { context, result, chain ->
                val path = FileUtils.getRootDir(context).absolutePath
                writeDiskDeviceId(context, path, result)
                chain.nextHealer(context, result)
            }

            healers.add { context, result, chain ->
                val path = PathManager.get().rootDir
                writeDiskDeviceId(context, path, result)
                chain.nextHealer(context, result)
            }

            healers.add { context, result, chain ->
                SpUtils.putString(context, "mac", result)
                chain.nextHealer(context, result)
            }

            // Ends the chain by not calling it.
            healers.add { _, result, _ ->
                mDeviceId = result
            }
        }

    }


    /**
     * Returns null if the directory fails the read check, the file is missing, the content is
     * empty, or reading throws (logged). Reads at most 32 bytes.
     */
    fun readDiskDeviceId(context: Context, dir: String): String? {
        var id: String? = null
        // read only!!
        if (isPathAvailable(context, dir, true, false)) {
            val file = File(dir, ".miracledeviceid")
            if (file.exists()) {
                try {
                    val deviceId = file.readString(32)
                    if (!TextUtils.isEmpty(deviceId)) {
                        id = deviceId
                    }
                } catch (t: Throwable) {
                    VLogger.e(t, "ReadDiskDeviceId Error.")
                }
            }
        }
        return id
    }

    private fun isPathAvailable(context: Context, path: String, read: Boolean, write: Boolean): Boolean {
        val cacheDir = context.cacheDir
        // Paths under the parent of the app cache directory skip the storage and permission
        // checks.
        if (cacheDir != null && cacheDir.parent != null && path.startsWith(cacheDir.parent)) {
            return true
        }
        if (Environment.getExternalStorageState() != Environment.MEDIA_MOUNTED) {
            return false
        }
        // only paths on external storage need the storage permissions
        if (path.startsWith(Environment.getExternalStorageDirectory().absolutePath)) {
            val permissions = if (read && write)
                arrayOf(
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE
                )
            else if (read)
                arrayOf(
                    Manifest.permission.READ_EXTERNAL_STORAGE
                )
            else if (write)
                arrayOf(
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                )
            else
                return true
            // The list under key -1 is taken as denied permissions; a missing or empty list yields
            // true.
            val denied = PermissionUtils.getAllPermissionStatus(context, *permissions)[-1]
            return (denied?.size ?: 0) <= 0
        }
        // Once storage is mounted, any other path outside external storage passes.
        return true
    }

    /**
     * Does nothing if the directory fails the write check. Otherwise it creates missing parent
     * directories and overwrites the file. Write errors are logged, not thrown.
     */
    fun writeDiskDeviceId(context: Context, dir: String, result: String) {
        // write only!!
        if (isPathAvailable(context, dir, false, true)) {
            val file = File(dir, ".miracledeviceid")
            if (file.parentFile != null && !file.parentFile.exists()) {
                file.parentFile.mkdirs()
            }
            try {
                file.writeText(result)
            } catch (t: Throwable) {
                VLogger.e(t, "WriteDiskDeviceId Error.")
            }
        }
    }


    /**
     * An unknown tag gives null. T is cast unchecked, so it must match the type the tag's killers
     * return.
     */
    @Synchronized
    fun <T> kill(tag: String, context: Context): T? {
        val killers = mTagKillers[tag] ?: return null
        return KillerChain<T>(tag, killers as List<(Context, KillerChain<T>) -> T>, 0).nextKiller(context)
    }

    @Synchronized
    fun <T> heal(tag: String, context: Context, pill: T) {
        // An unknown tag makes this a no-op.
        val healers = mTagHealers[tag] ?: return
        HealerChain<T>(tag, healers as List<(Context, T, HealerChain<T>) -> Unit>, 0).nextHealer(context, pill)
    }

    /**
     * Appends to the end of the tag's list, so the new killer runs only if every earlier killer
     * delegates. An unknown tag gets a new list.
     */
    @Synchronized
    fun <T> addKiller(tag: String, killer: (Context, KillerChain<T>) -> T) {
        (mTagKillers[tag] ?: ArrayList<(Context, KillerChain<*>) -> Any?>().also { mTagKillers[tag] = it })
            .add(killer as (Context, KillerChain<*>) -> Any?)
    }

    @Synchronized
    fun <T> addHealer(tag: String, healer: (Context, T, HealerChain<T>) -> Unit) {
        (mTagHealers[tag] ?: ArrayList<(Context, Nothing, HealerChain<*>) -> Unit>().also { mTagHealers[tag] = it })
            .add(healer as (Context, Nothing, HealerChain<*>) -> Unit)
    }

}
