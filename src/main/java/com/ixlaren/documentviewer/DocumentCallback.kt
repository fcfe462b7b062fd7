/*
 * Receives the life cycle of a document operation, and every method has an empty default so
 * implementers override only what they need. runAsyncTask drives it in the order onWaiting,
 * onStart, one outcome, then onComplete.
 */
package com.ixlaren.documentviewer

interface DocumentCallback<T> {

    /**
     * 因为不是所有的[render]都是异步操作.
     * 所以该回调表示当前的异步操作可能需要耗时较长，当前方法一般会在[onStart]之前调用，实现者可以重写此方法，添加loading等操作
     * 实现此回调是可选项，不是必须的.
     */
    fun onWaiting() {}

    /**
     * [render]渲染开始回调.
     * 该回调只会在[onWaiting]执行之后进行回调.当执行完后开始进行后端的render操作
     */
    fun onStart() {}

    /**
     * [render]出现异常.
     */
    fun onException(exception: DocumentException) {}


    /*****************onCanceled和onResult方法不会同时执行********************/

    /**
     * 当[render]渲染成功之后，会回调当前方法.
     * @param result [render]的渲染结果.
     */
    fun onResult(result: T) {}

    /**
     * 当[render]被取消
     */
    fun onCanceled() {}

    /**
     * 无论渲染成功还是取消，都会回调改方法
     */
    fun onComplete() {}

    /**
     * 渲染进度回调
     */
    fun onProgress(progress: Int) {}

}
