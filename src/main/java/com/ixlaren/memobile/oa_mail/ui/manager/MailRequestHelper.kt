/*
 * Answers two mail requests, account settings by email and the mailbox list by account id, through
 * a two-step AsyncKillerChain. The first step looks up a MailContext cache entry under chain.tag
 * and answers from it on a hit; on a miss it hands off to the second step, which calls the
 * service. The outer listener stores each success under the tag given to the chain, so a later
 * identical request can be served from the cache.
 */
package com.ixlaren.memobile.oa_mail.ui.manager

import android.content.Context
import com.ixlaren.api.ActionListener
import com.ixlaren.gdmail.model.MailAccount
import com.ixlaren.gdmail.model.MailBox
import com.ixlaren.gdmail.service.MailAccountService
import com.ixlaren.gdmail.service.MailBoxService
import com.ixlaren.http.Cancelable
import com.ixlaren.mmbusinesslogiclayer.statuscache.AsyncKillerChain

/**
 * 邮件相关请求流程
 */
class MailRequestHelper {

    companion object {
        /**
         * 获取邮件账户设置信息
         * @param email 邮箱账户
         */
        fun queryAccountConfig(
            ctx: Context,
            accountService: MailAccountService,
            email: String,
            callback: ActionListener<MailAccount>
        ): Cancelable {
            // Steps are added in order and the chain starts at index 0, so the cache is always
            // checked before the service.
            val killers =
                ArrayList<(Context, AsyncKillerChain<MailAccount>, ActionListener<MailAccount>) -> Cancelable>()

            killers.add { _, chain, listener ->
                val key = chain.tag
                val queryAccountConfig =
                    MailContext.mailContextCacheOperation<MailAccount?> { caches -> caches[key] as? MailAccount }
                // A missing entry, or an entry of another type, makes the cast yield null and
                // counts as a miss.
                if (queryAccountConfig != null) {
                    listener.onResponse(queryAccountConfig)
                    // A hit answers at once, so there is no request to cancel.
                    Cancelable.EMPTY
                } else {
                    chain.nextKiller(ctx, listener)
                }
            }

            // The listener passed here is the caching wrapper, which the cache step hands on.
            killers.add { _, _, listener ->
                accountService.queryAccountConfig(email, listener)
            }

            val tag = "queryAccountConfig_$email"
            return AsyncKillerChain(tag, killers, 0).nextKiller(
                ctx,
                object : ActionListener<MailAccount> {
                    override fun onResponse(response: MailAccount) {
                        // Cache hits also pass through here and store the same value again.
                        MailContext.cache(tag, response)
                        callback.onResponse(response)
                    }

                    // Failures are never cached, so the next call tries the service again.
                    override fun onFailure(ex: Throwable) {
                        callback.onFailure(ex)
                    }
                }
            )
        }

        /**
         * 查询邮件账户中的所有邮箱
         * @param accountId 邮件账户id
         */
        fun listAllMailBox(
            ctx: Context,
            mailBoxService: MailBoxService,
            accountId: String,
            callback: ActionListener<List<MailBox>>
        ): Cancelable {
            val killers =
                ArrayList<(Context, AsyncKillerChain<List<MailBox>>, ActionListener<List<MailBox>>) -> Cancelable>()
            killers.add { _, chain, listener ->
                val key = chain.tag
                val queryAccountConfig =
                    MailContext.mailContextCacheOperation<List<MailBox>?> { caches -> caches[key] as? List<MailBox> }
                if (queryAccountConfig != null) {
                    // The caller gets a new list rather than the cached instance.
                    listener.onResponse(ArrayList(queryAccountConfig))
                    Cancelable.EMPTY
                } else {
                    chain.nextKiller(ctx, listener)
                }
            }
            killers.add { _, _, listener ->
                mailBoxService.listMailBox(accountId, null, listener)
            }
            val tag = "listAllMailBox_$accountId"
            return AsyncKillerChain(tag, killers, 0).nextKiller(ctx,
                object : ActionListener<List<MailBox>> {
                    override fun onResponse(response: List<MailBox>) {
                        // A copy is stored, so later changes to the caller's list leave the cache
                        // unchanged.
                        MailContext.cache(tag, ArrayList(response))
                        callback.onResponse(response)
                    }

                    override fun onFailure(ex: Throwable) {
                        callback.onFailure(ex)
                    }
                })
        }
    }
}
