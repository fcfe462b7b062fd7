/*
 * Draws a filled circle centered in the view, with an optional border ring and white text centered
 * over it. All drawing happens in onDraw, which picks one of three layouts from the current
 * fields: newline-split multi-line text, a single line with no border, or a single line inside a
 * ring. The public setters only store the fill color, text, border width and color, or line mode,
 * and all but setMutiLine also request a redraw. The fill paint starts transparent, so until
 * setCircleColor is called only the text or the border shows.
 */
package com.android.miracle.widget.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.android.miracle.app.util.string.StringUtils;
import com.app.coreutillib.R;

/**
 * 圆圈控件
 */
public class CircleView extends View {

    private String text;
    /**
     * Selects the newline-split layout. It is read only in onDraw, so a change shows on the next
     * redraw.
     */
    private boolean ismutiLine;
    private Paint paint = new Paint();
    private final Paint textpaint = new Paint();
    private Paint  outPaint = new Paint();
    /**
     * Border thickness in pixels; zero selects the plain single-line layout.
     */
    private int outsideWidth=0;
    /**
     * Border color; zero is replaced with white when drawing.
     */
    private int outColor=0;

    public CircleView(Context context) {
        super(context);
        this.context=context;
        initColor();
    }

    public CircleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context=context;
        initColor();
    }

    public CircleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context=context;
        initColor();
    }

    Context context;
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (ismutiLine) {
            // The radius fits the smaller side, so a 90x60 view gets a radius of 30.
            int radius = Math.min(this.getWidth() / 2, this.getHeight() / 2);
            canvas.drawCircle(this.getWidth() / 2, this.getHeight() / 2, radius, paint);
            if (StringUtils.isBlank(text))return;
            String[] textStrings = text.split("\n");
            int diameter = radius * 2;
            int lines = textStrings.length;
            // The font size is a third of the diameter, e.g. 30 px for a 90 px circle.
            int textsize = diameter / 3;//最多三行
            textpaint.setTextSize(textsize);
            textpaint.setColor(getResources().getColor(R.color.white));
            textpaint.setAntiAlias(true);
            // The first baseline sits a quarter font size above center, and each later line moves
            // down one font size; for height 90 and size 30 the baselines are 38, 68 and 98.
            float txtY = (float) (this.getHeight() / 2 - textsize / 4);
            for (int i = 0; i < lines; i++) {
                String itemtext = textStrings[i];
                float txtWid = textpaint.measureText(itemtext);//文本宽度
                float txtX = this.getWidth() / 2 - txtWid / 2;
                if (i > 0) {
                    txtY += textsize;
                }
                canvas.drawText(itemtext, txtX, txtY, textpaint);
            }
        } else {
            if (outsideWidth==0){
                //单行字
                int radius = Math.min(this.getWidth() / 2, this.getHeight() / 2);
                canvas.drawCircle(this.getWidth() / 2, this.getHeight() / 2, radius, paint);
                if (StringUtils.isBlank(text))return;
                // Font size and baseline come from the height, not the radius: height 90 gives
                // size 30 and a baseline at 45 + 15 = 60.
                int textsize = this.getHeight() / 3;
                textpaint.setTextSize(textsize);
                textpaint.setColor(getResources().getColor(R.color.white));
                textpaint.setAntiAlias(true);
                float txtWid = textpaint.measureText(text);
                if (text.length()==1){
                    canvas.drawText(text, (this.getWidth() - txtWid) / 2, this.getHeight() / 2 + this.getHeight() / 3 / 2, textpaint);
                }else{
                    canvas.drawText(text, (this.getWidth() - txtWid) / 2, this.getHeight() / 2 + this.getHeight() / 3 / 2, textpaint);
                }

            }else{
             //有边框
                if (outColor==0)outColor=Color.WHITE;
                int radius = Math.min(this.getWidth() / 2, this.getHeight() / 2);
                // 边框宽度超过半径时不绘制
                if ( outsideWidth<= radius){
                    outPaint.setColor(outColor);
                    outPaint.setAntiAlias(true);
                    canvas.drawCircle(this.getWidth() / 2, this.getHeight() / 2, radius, outPaint);

                    // Filling the inner circle over the full outer one leaves only a ring showing;
                    // radius 45 and width 5 give a 5 px ring around a 40 px fill.
                    int insideradius=radius-outsideWidth;
                    canvas.drawCircle(this.getWidth()/2,this.getHeight()/2,insideradius,paint);
                    if (StringUtils.isBlank(text))return;
                    int textsize = this.getHeight() / 3;
                    textpaint.setTextSize(textsize);
                    textpaint.setColor(getResources().getColor(R.color.white));
                    textpaint.setAntiAlias(true);
                    float txtWid = textpaint.measureText(text);
                    canvas.drawText(text, (this.getWidth() - txtWid) / 2, this.getHeight() / 2 + this.getHeight() / 3 / 2, textpaint);
                }
            }
        }
    }

    /**
     * 设置园背景色
     * @param color
     */
    public void setCircleColor(int color) {
        if (paint != null) {
            paint.setColor(color);
            this.invalidate();
        }
    }

    private void initColor() {
        // The fill starts transparent, so the circle stays invisible until setCircleColor sets a
        // color.
        paint.setColor(getResources().getColor(R.color.transparent));
        paint.setAntiAlias(true);
    }

    public void setText(String text) {
        // Blank input is ignored, so the previous text stays and cannot be cleared this way.
        if (!StringUtils.isBlank(text)) {
            this.text = text;
            this.invalidate();
        }
    }

    public void setOutWidthAndColor(int outwidthdp,int OutColor){
        this.outsideWidth=outwidthdp;
        this.outColor=OutColor;
        this.invalidate();
    }
    public void setOutWith(int outwidthdp){
        // Passing 0 as the color makes onDraw fall back to white.
        setOutWidthAndColor(outwidthdp,0);
    }


    /**
     * 设置是否按多行绘制文字
     * @param ismutiLine
     */
    public void setMutiLine(boolean ismutiLine) {
        this.ismutiLine = ismutiLine;
    }
}
