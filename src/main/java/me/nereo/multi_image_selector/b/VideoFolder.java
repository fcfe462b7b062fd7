/*
 * A folder of videos: its name comes from the inherited field, its kind is "Video", and its
 * contents and count come from the videos list.
 */
package me.nereo.multi_image_selector.b;

import java.util.List;

public class VideoFolder extends Folder<VideoItem> {
    public VideoItem cover;
    public List<VideoItem> videos;

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getType() {
        return "Video";
    }

    @Override
    public List<VideoItem> getImages() {
        return videos;
    }

    @Override
    public long getCount() {
        return videos.size();
    }
}
