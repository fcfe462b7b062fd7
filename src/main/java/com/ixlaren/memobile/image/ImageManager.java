package com.ixlaren.memobile.image;

import android.widget.ImageView;

import com.android.miracle.app.util.headimg.UserHeadImageUtils;
import com.ixlaren.mmbusinesslogiclayer.message.ChatType;
import com.ixlaren.util.ConfigUtil;

/**
 * Loads head images into views for this version's screens, through the program's head-image
 * loading (ConfigUtil's picture address, UserHeadImageUtils' cache and name drawing).
 */
public class ImageManager {

    private static final ImageManager INSTANCE = new ImageManager();

    public static ImageManager get() {
        return INSTANCE;
    }

    /**
     * A user's picture comes from the server by id; a group has no picture address and is drawn
     * from its name. circleTransform: the program's head images are drawn round already.
     */
    public void loadHeadImg(ImageView imageView, String id, String name, String chatTypeCode, boolean circleTransform) {
        if (imageView == null) {
            return;
        }
        if (imageView instanceof AvatarView) {
            ((AvatarView) imageView).bind(id, name, chatTypeCode, circleTransform);
        }
        String url = ChatType.USER.getCode().equals(chatTypeCode) ? ConfigUtil.getUserIdImgUrl(false, id) : "";
        UserHeadImageUtils.loadUserHead(imageView.getContext(), id, url, name, imageView);
    }
}
