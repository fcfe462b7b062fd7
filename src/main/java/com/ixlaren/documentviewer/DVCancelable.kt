package com.ixlaren.documentviewer

/**
 * [DVCancelable]用来取消[DocumentCallback]的结果回调.
 * 默认每一个渲染操作[Document.render]，都会有一个异步的后台操作，处理完毕之后的结果通过[DocumentCallback]进行回调.
 * 如果期望取消后台操作，可以通过此接口来取消后台操作，后续不会在回调[DocumentCallback]接口.
 */
interface DVCancelable {

    /**
     * 确定任务是否取消完毕.
     * 如果已经取消[cancel],会返回true
     * @return 返回true,任务已经取消，否则返回false
     */
    fun isCanceled(): Boolean

    /**
     * 取消异步任务.
     * 如果任务已经完成，或者已经取消，则该方法不会再有任何效果
     */
    fun cancel()
}
