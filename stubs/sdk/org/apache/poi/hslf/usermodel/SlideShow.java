// Stand-in for the Android POI port's hslf SlideShow: reads a .ppt with POI 3.17's HSLF and draws each slide's fills, text and pictures through the port's Graphics2D.
package org.apache.poi.hslf.usermodel;

import org.apache.poi.java.awt.Dimension;
import org.apache.poi.java.awt.Graphics2D;

import java.awt.geom.Rectangle2D;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

public class SlideShow {

    private final HSLFSlideShow show;

    public SlideShow(InputStream in) throws IOException {
        show = new HSLFSlideShow(in);
    }

    public Dimension getPageSize() {
        java.awt.Dimension size = show.getPageSize();
        return new Dimension(size.width, size.height);
    }

    public Slide[] getSlides() {
        List<HSLFSlide> slides = show.getSlides();
        Slide[] result = new Slide[slides.size()];
        for (int i = 0; i < result.length; i++) {
            result[i] = new Slide(slides.get(i));
        }
        return result;
    }

    /** One slide of the show. */
    public static class Slide {
        private final HSLFSlide slide;

        Slide(HSLFSlide slide) {
            this.slide = slide;
        }

        /** Draws the slide on a white background. */
        public void draw(Graphics2D graphics) {
            graphics.clear(0xFFFFFFFF);
            drawShapes(slide.getShapes(), graphics);
        }

        /**
         * Draws only anchor-rectangle fills, pictures and text, recursing into groups; unlike
         * POI's own rendering, outlines, lines and shape geometry are skipped.
         */
        private static void drawShapes(List<HSLFShape> shapes, Graphics2D graphics) {
            for (HSLFShape shape : shapes) {
                if (shape instanceof HSLFGroupShape) {
                    drawShapes(((HSLFGroupShape) shape).getShapes(), graphics);
                    continue;
                }
                Rectangle2D a = shape.getAnchor();
                if (a == null) {
                    continue;
                }
                float x = (float) a.getX();
                float y = (float) a.getY();
                float w = (float) a.getWidth();
                float h = (float) a.getHeight();
                if (shape instanceof HSLFSimpleShape) {
                    java.awt.Color fill = ((HSLFSimpleShape) shape).getFillColor();
                    if (fill != null) {
                        graphics.fill(x, y, w, h, fill.getRGB());
                    }
                }
                if (shape instanceof HSLFPictureShape) {
                    HSLFPictureData data = ((HSLFPictureShape) shape).getPictureData();
                    if (data != null) {
                        graphics.drawImage(data.getData(), x, y, w, h);
                    }
                } else if (shape instanceof HSLFTextShape) {
                    HSLFTextShape text = (HSLFTextShape) shape;
                    // Each shape's text uses its first run's size and bold (else 18 pt, plain),
                    // always black; POI's renderer styles each run.
                    float size = 18f;
                    boolean bold = false;
                    List<HSLFTextParagraph> paragraphs = text.getTextParagraphs();
                    if (!paragraphs.isEmpty() && !paragraphs.get(0).getTextRuns().isEmpty()) {
                        HSLFTextRun run = paragraphs.get(0).getTextRuns().get(0);
                        if (run.getFontSize() != null) {
                            size = run.getFontSize().floatValue();
                        }
                        bold = run.isBold();
                    }
                    graphics.drawText(text.getText(), x, y, w, h, size, 0xFF000000, bold);
                }
            }
        }
    }
}
