/*
 * Holds one process-wide, string-keyed cache for the mail UI, locked on the map itself.
 */
package com.ixlaren.memobile.oa_mail.ui.manager

object MailContext {

    private val mailContextCache = HashMap<String, Any>()

    inline fun <reified T : Any> cache(key: String, value: T) {
        mailContextCacheOperation {
            it.put(key, value)
        }
    }

    private inline fun <reified T> retrieve(key: String): T? {
        return mailContextCacheOperation {
            it[key] as? T
        }
    }

    fun dispose() {
        mailContextCacheOperation {
            it.clear()
        }
    }

    /**
     * cache() reaches the private map only through here; the lock is held while operation runs.
     */
    fun <T> mailContextCacheOperation(operation: (MutableMap<String, Any>) -> T): T {
        synchronized(mailContextCache) {
            return operation(mailContextCache)
        }
    }

}
