/*
 * Implements the head-image provider by handing the user's id and name to ImageManager's
 * loadHeadImg, converting the VoipType into a chat type code.
 */
package com.ixlaren.memobile.image

import android.widget.ImageView
import com.ixlaren.annotations.XRoute
import com.ixlaren.memobile.NamedUser
import com.ixlaren.memobile.mm.VoipType
import com.ixlaren.mmbusinesslogiclayer.message.ChatType

@XRoute(path = "/image/service/typedImage")
class TypedImageServiceImpl : TypedImageService {
    override fun init() {}

    override fun loadUserHeadImg(imageView: ImageView, namedUser: NamedUser, voipType: VoipType, circleTransform: Boolean) {
        ImageManager.get()
                .run {
                    loadHeadImg(imageView, namedUser.id, namedUser.name,
                            if (voipType == VoipType.USER) {
                                ChatType.USER.code
                            } else {
                                ChatType.GROUP.code
                            }, circleTransform)
                }

    }

}
