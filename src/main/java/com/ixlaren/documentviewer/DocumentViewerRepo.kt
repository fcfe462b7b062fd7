/*
 * Registry that maps file extensions and file magic strings to viewer factories. Each entry is
 * further keyed by a group name, so one group can register or withdraw many descriptors together.
 * addViewer fills both tables, and lookups call a factory to produce a viewer. removeViewerByGroup
 * drops a group's entry under every key.
 */
package com.ixlaren.documentviewer

import android.content.Context
import android.net.Uri

import java.io.IOException

object DocumentViewerRepo {

    // file extension->view-group->factory
    private val documentExtensionViewers = HashMap<String, MutableMap<String, ()-> DocumentViewer<*>>>()

    // file magic->view-group->factory
    private val documentMagicViewers = HashMap<String, MutableMap<String, ()-> DocumentViewer<*>>>()

    fun getViewerByFileExtension(
        fileExtension: String
    ) : DocumentViewer<*>? {
        // HashMap value order is unspecified, so when several groups claim one extension,
        // registration order does not decide which factory wins. The factory is invoked again on
        // every call.
        return documentExtensionViewers[fileExtension]?.values?.let {
            it.toTypedArray().firstOrNull()
        }?.invoke()
    }

    fun getViewerByFileMagic(
        fileMagic: String
    )  : DocumentViewer<*>? {
        return documentMagicViewers[fileMagic]?.values?.let {
            it.toTypedArray().firstOrNull()
        }?.invoke()
    }

    fun addViewer(
        group: String,
        documentViewerDescriptors: List<DocumentDescriptor>,
        documentViewerProvider: ()-> DocumentViewer<*>
    ) {
        // A descriptor may set an extension, a magic, both or neither. Adding the same group again
        // overwrites its earlier factory for that key.
        documentViewerDescriptors.forEach { desc ->
            desc.documentExtension?.let { ext ->
                (documentExtensionViewers[ext]?:
                    HashMap<String, ()->DocumentViewer<*>>().also { newGroupMap->
                        documentExtensionViewers[ext] = newGroupMap
                    }
                )[group] = documentViewerProvider
            }
            desc.documentMagic?.let { magic ->
                (documentMagicViewers[magic]?:
                    HashMap<String, ()->DocumentViewer<*>>().also { newGroupMap ->
                        documentMagicViewers[magic] = newGroupMap
                    }
                )[group] = documentViewerProvider
            }
        }
    }

    /**
     * Inner maps left empty stay in the tables, and lookups on them return null.
     */
    fun removeViewerByGroup(
        group: String
    ) {
        documentExtensionViewers.values.forEach { table->
            table.remove(group)
        }
        documentMagicViewers.values.forEach { table ->
            table.remove(group)
        }
    }

    @Throws(IOException::class)
    fun getViewerByUri(
        context: Context,
        uri: Uri
    ): DocumentViewer<*>? {
        // Only the extension is looked up; a null extension yields a null viewer, and the magic
        // table is not consulted.
        return extensionOfUri(context, uri)?.let{
            getViewerByFileExtension(it)
        }
    }

}
