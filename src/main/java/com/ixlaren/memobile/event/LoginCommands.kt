/*
 * Groups login command events; CommandSuccess carries the signed-in User.
 */
package com.ixlaren.memobile.event

import com.ixlaren.addressBook.model.User

interface LoginCommands {
    class CommandSuccess(val user: User) : CmdEvent()
}
