package com.ixlaren.documentviewer

import android.view.ViewGroup

/**
 *   Document是对文档的抽象.
 *
 *   Document代表了一份完整的文档，包含了文档内容([render])，以及文档属性([isEditable]).
 */
interface Document {

    /**
     * 当前文档是否是可编辑的
     */
    fun isEditable(): Boolean = false

    /**
     * 将当前Document填充到[container]控件中
     * @param container 指定了当前文档的父容器.当前文档具体的渲染实现，只需要将显示内容填充到[container]即可.
     * 是否在[container]中添加视图的操作，都只由当前文档的实现者决定，外界只管渲染结果.
     */
    fun render(container: ViewGroup, callback: DocumentCallback<DVResult>): DVCancelable

}
