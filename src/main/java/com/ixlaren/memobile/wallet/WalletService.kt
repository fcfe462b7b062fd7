package com.ixlaren.memobile.wallet

import android.content.Context

import com.ixlaren.xrouter.template.XProvider

/**
 * 钱包 服务
 */
interface WalletService : XProvider {

    /**
     * 初始化钱包
     *
     * 在调用钱包的其他方法前，需要先通过这方法完成钱包的初始化工作。
     *
     * @param config 初始化配置
     */
    fun initializeWallet(config: WalletInitConfig)

    /**
     * 启动钱包 App
     *
     * @param context     Android 中的 [Context]
     * @param accountId   钱包账号 ID
     * @param callback    执行结果回调
     */
    fun openWallet(context: Context, accountId: String, callback: OpenWalletCallback?)

    /**
     * 对入参 数据 进行签名
     *
     * @param data 要签名的数据
     * @return 经过签名后 编码处理过的数据
     */
    fun signWallet(data: String?): String
}
