/*
 * Lists VoIP chat scopes; from() gives GROUP only for "GROUP", else USER.
 */
package com.ixlaren.memobile.mm

enum class VoipType {
    USER, GROUP;

    companion object {
        fun from(name: String): VoipType {
            return if (name == GROUP.name) {
                GROUP
            } else {
                USER
            }
        }
    }
}
