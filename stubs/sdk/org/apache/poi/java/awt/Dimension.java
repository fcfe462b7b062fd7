// Stand-in for the Android POI port's java.awt.Dimension: a width and height (slide sizes in points).
package org.apache.poi.java.awt;

public class Dimension {

    public int width;
    public int height;

    public Dimension(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
