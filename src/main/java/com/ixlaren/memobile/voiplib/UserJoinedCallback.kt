/*
 * Function object that reports a joined user to a callback as a NamedUser built from the stored id
 * and name.
 */
package com.ixlaren.memobile.voiplib

import com.ixlaren.memobile.CommonCallback
import com.ixlaren.memobile.NamedUser

class UserJoinedCallback(private val userId: String, private val userName: String) : (CommonCallback<NamedUser>) -> Unit {
    override fun invoke(r: CommonCallback<NamedUser>) {
        r.onResult(NamedUser(this.userId, this.userName))
    }
}
