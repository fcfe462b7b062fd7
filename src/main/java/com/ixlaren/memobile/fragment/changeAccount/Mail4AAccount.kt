package com.ixlaren.memobile.fragment.changeAccount

/**
 *  邮件4A登录后的分组四A账号信息
 *  mail4AId：四A信息细类
 *  mailUserId：登录的邮箱账号
 *  mail4AAccountServer：四A签名的服务地址信息
 *  isSelected：是否被选中
 */
data class Mail4AAccount(
    val mail4AId: String,
    val mailUserId: String,
    val mail4AAccountServer: Mail4AAccountServer,
    var isSelected: Boolean
) {
    /**
     * 服务地址信息
     */
    data class Mail4AAccountServer(val serverIP: String, val oakPath: String)
}
