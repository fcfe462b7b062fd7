/*
 * Declares a routable provider contract for loading a user's or group's head image into an
 * ImageView.
 */
package com.ixlaren.memobile.image

import android.widget.ImageView
import com.ixlaren.memobile.NamedUser
import com.ixlaren.memobile.mm.VoipType
import com.ixlaren.xrouter.template.XProvider

interface TypedImageService : XProvider {
    fun loadUserHeadImg(imageView: ImageView, namedUser: NamedUser, voipType: VoipType, circleTransform: Boolean)
}
