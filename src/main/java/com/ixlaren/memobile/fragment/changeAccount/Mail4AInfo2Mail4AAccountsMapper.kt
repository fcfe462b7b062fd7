/*
 * Turns one Mail4AInfo into a list of Mail4AAccount entries, one per user, and every entry shares
 * the info's mail4AId.
 */
package com.ixlaren.memobile.fragment.changeAccount

import com.ixlaren.gdmail.model.Mail4AInfo
import com.ixlaren.mmbusinesslogiclayer.mapper.AbstractMapper

/**
 * ClassName: Mail4AInfo2Mail4AAccountsMapper
 *
 */
class Mail4AInfo2Mail4AAccountsMapper : AbstractMapper<Mail4AInfo, List<Mail4AAccount>>() {
    override fun transform(mail4AInfo: Mail4AInfo): List<Mail4AAccount>? {
        val mail4AAccounts: MutableList<Mail4AAccount> = mutableListOf()
        // A null users list gives an empty result instead of null.
        val users4A = mail4AInfo.users ?: listOf()
        users4A.forEach { user4A ->
            val servers4A = user4A.servers ?: listOf()
            // Only the first server is used. With no servers, a default Server4A supplies the
            // address fields.
            val server4A = if (servers4A.isNotEmpty()) {
                servers4A[0]
            } else {
                Mail4AInfo.Server4A()
            }
            // isSelected is true only where userID equals currentUserId, so duplicate matching
            // users would all be selected.
            val mail4AAccount = Mail4AAccount(
                mail4AInfo.mail4AId,
                user4A.userID,
                Mail4AAccount.Mail4AAccountServer(server4A.serverIP, server4A.oakPath),
                mail4AInfo.currentUserId == user4A.userID
            )
            mail4AAccounts.add(mail4AAccount)
        }
        return mail4AAccounts
    }
}
