package com.ixlaren.memobile.wallet

import android.content.Context

/**
 * 钱包 服务 初始化配置
 *
 * @property ctx        Android 中的 [Context]
 * @property debug      是否开启调试模式
 * @property channelId  渠道号
 * @property secretKey  密钥
 */
data class WalletInitConfig(
        val ctx: Context,
        val debug: Boolean,
        val channelId: String?,
        val secretKey: String?
)
