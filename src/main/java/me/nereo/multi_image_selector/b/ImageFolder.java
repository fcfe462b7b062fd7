/*
 * Image folder whose name is its cover image's name, not the inherited name field; count and list
 * read images, so cover and images must be set first.
 */
package me.nereo.multi_image_selector.b;

import java.util.List;

public class ImageFolder extends Folder<Image> {
    public Image cover;
    public List<Image> images;

    @Override
    public String getName() {
        return cover.name;
    }

    @Override
    public long getCount() {
        return images.size();
    }

    @Override
    public String getType() {
        return "Image";
    }

    @Override
    public List<Image> getImages(){
        return images;
    }
}
