package com.ixlaren.memobile.config.bean;

import java.util.List;

/**
 * One configured top bar of the raw "navigation" JSON: its id and its places.
 */
public class Navigation {
    private String id;
    private List<NavInfo> items;

    public String getId() {
        return id;
    }

    public List<NavInfo> getItems() {
        return items;
    }

    /**
     * One place of the bar: what it shows, where, how, and whether it is the centre content.
     */
    public static class NavInfo {
        private Nav nav;
        private boolean center;
        private int location;
        private int style;

        public Nav getNav() {
            return nav;
        }

        public boolean isCenter() {
            return center;
        }

        public int getLocation() {
            return location;
        }

        public int getStyle() {
            return style;
        }
    }

    /**
     * Text and icon of a place; the icon is named by its drawable name.
     */
    public static class Nav {
        private String text;
        private float textSize;
        private String drawableName;
        private float drawableScale;
        private float padding;
        private int direction;
        private int placement;

        public String getText() {
            return text;
        }

        public float getTextSize() {
            return textSize;
        }

        public String getDrawableName() {
            return drawableName;
        }

        public float getDrawableScale() {
            return drawableScale;
        }

        public float getPadding() {
            return padding;
        }

        public int getDirection() {
            return direction;
        }

        public int getPlacement() {
            return placement;
        }
    }
}
