/*
 * Registers one viewer factory per Office file extension under CLASSIFY_GROUP when the component
 * starts, and removes them all by that group when it stops or closes. Removal by group takes out
 * all six registrations at once, so a later start registers them again from nothing.
 */
package com.ixlaren.microsoft_documentviewer

import android.content.Context

import com.ixlaren.documentviewer.DocumentDescriptor
import com.ixlaren.documentviewer.DocumentViewerComponent
import com.ixlaren.documentviewer.DocumentViewerRepo

import java.util.Arrays

/**
 * Microsoft Office 文档查看组件，按文件扩展名注册对应的查看器
 */
public object MicrosoftDocumentViewerComponent : DocumentViewerComponent() {

    /**
     * Each extension gets its own descriptor with a null second argument and a lambda, so the
     * repository receives a factory rather than one shared viewer instance.
     */
    override fun doStart(context: Context) {
        super.doStart(context)
        DocumentViewerRepo.addViewer(CLASSIFY_GROUP, Arrays.asList(DocumentDescriptor("doc", null)), { TypedDocDocumentViewer() })
        DocumentViewerRepo.addViewer(CLASSIFY_GROUP, Arrays.asList(DocumentDescriptor("docx", null)), { TypedDocxDocumentViewer() })
        DocumentViewerRepo.addViewer(CLASSIFY_GROUP, Arrays.asList(DocumentDescriptor("xls", null)), { TypedXlsDocumentViewer() })
        DocumentViewerRepo.addViewer(CLASSIFY_GROUP, Arrays.asList(DocumentDescriptor("xlsx", null)), { TypedXlsxDocumentViewer() })
        DocumentViewerRepo.addViewer(CLASSIFY_GROUP, Arrays.asList(DocumentDescriptor("pptx", null)), { TypedPptxDocumentViewer() })
        DocumentViewerRepo.addViewer(CLASSIFY_GROUP, Arrays.asList(DocumentDescriptor("ppt", null)), { TypedPptDocumentViewer() })
    }

    /**
     * Stop and close do the same removal, so either one alone unregisters every viewer in the
     * group.
     */
    override fun doStop(context: Context) {
        super.doStop(context)
        DocumentViewerRepo.removeViewerByGroup(CLASSIFY_GROUP)
    }

    override fun doClose(context: Context) {
        super.doClose(context)
        DocumentViewerRepo.removeViewerByGroup(CLASSIFY_GROUP)
    }
}
