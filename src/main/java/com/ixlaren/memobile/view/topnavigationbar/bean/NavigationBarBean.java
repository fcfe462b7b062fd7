package com.ixlaren.memobile.view.topnavigationbar.bean;

/**
 * What one place of the top bar shows: text, text size and colour, an icon with its scale, the
 * padding between them, on which side of the text the icon sits and where the content is placed.
 */
public class NavigationBarBean {

    public enum Direction {
        LEFT, TOP, RIGHT, BOTTOM;

        /**
         * Index into the values; anything else gives LEFT.
         */
        public static Direction create(int value) {
            return value >= 0 && value < values().length ? values()[value] : LEFT;
        }
    }

    public enum Placement {
        START, CENTER, END;

        public static Placement create(int value) {
            return value >= 0 && value < values().length ? values()[value] : CENTER;
        }
    }

    private String text;
    private float textSize;
    private Integer textColor;
    private int drawableResId;
    private float drawableScale;
    private float padding;
    private Direction direction;
    private Placement placement;

    public NavigationBarBean(String text, float textSize, Integer textColor, int drawableResId, float drawableScale,
                             float padding, Direction direction, Placement placement) {
        this.text = text;
        this.textSize = textSize;
        this.textColor = textColor;
        this.drawableResId = drawableResId;
        this.drawableScale = drawableScale;
        this.padding = padding;
        this.direction = direction != null ? direction : Direction.LEFT;
        this.placement = placement != null ? placement : Placement.CENTER;
    }

    public String getText() {
        return text;
    }

    public float getTextSize() {
        return textSize;
    }

    public Integer getTextColor() {
        return textColor;
    }

    public int getDrawableResId() {
        return drawableResId;
    }

    public float getDrawableScale() {
        return drawableScale;
    }

    public float getPadding() {
        return padding;
    }

    public Direction getDirection() {
        return direction;
    }

    public void setDirection(Direction direction) {
        this.direction = direction;
    }

    public Placement getPlacement() {
        return placement;
    }
}
