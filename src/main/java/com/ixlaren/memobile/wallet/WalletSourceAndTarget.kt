package com.ixlaren.memobile.wallet

/**
 * 目标 ID
 *
 * 在钱包 App 中呈现出的 ID
 *
 * @param targetId 呈现在钱包 App 的 ID
 * @param targetName 呈现在钱包 App 的 名称
 * @param sourceId 对方（调用钱包的应用）的 ID
 * @param sourceName 对方（调用钱包的应用）名称
 */
open class WalletSourceAndTarget(val targetId: String, val targetName: String,val sourceId:String,val sourceName:String)
