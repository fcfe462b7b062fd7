/*
 * Display view that turns raw message text into spans in one setText pass. State markers built by
 * ExpressStateManager become coloured, bold or image labels; known [name] tokens become scaled
 * images; and URL and phone matches become clickable spans that report to a ContentOnClickAction.
 * Line endings are normalised and the last text is kept in mText. In ignoreEnd mode the view is
 * single-line and setText holds off until onSizeChanged has measured the usable width. A pre-draw
 * listener then replays mText, and the expression pass cuts the text with an ellipsis once images
 * and text exceed that width.
 */
package com.ixlaren.mmuilayer.emoji;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatTextView;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.text.style.StyleSpan;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 富文本呈现的TextView.
 */
public class ExpressionTextView extends AppCompatTextView {
    //链接
    private static final Pattern URL_P = Pattern.compile("((([A-Za-z]{3,9}:(?:\\/\\/)?)(?:[\\-;:&=\\+\\$,\\w]+@)?[A-Za-z0-9\\.\\-]+|(?:www\\.|[\\-;:&=\\+\\$,\\w]+@)[A-Za-z0-9\\.\\-]+)((:[0-9]+)?)((?:\\/[\\+~%\\/\\.\\w\\-]*)?\\??(?:[\\-\\+=&;%@\\.\\w]*)#?(?:[\\.\\!\\/\\\\\\w]*))?)", Pattern.CASE_INSENSITIVE);
    //电话号码
    private static final Pattern PHONE_P = Pattern.compile("((\\d{8,})|(\\d{3,})-(\\d{7,}))", Pattern.CASE_INSENSITIVE);
    // 表情正则匹配
    private static final Pattern EXPRESS_P = Pattern.compile("\\[(.*?)\\]", Pattern.CASE_INSENSITIVE);
    // 换行正则匹配
    private static final Pattern SYMBOL_P = Pattern.compile("\\r\\n|\\n\\r|\\r", Pattern.CASE_INSENSITIVE);
    //状态匹配
    private static final Pattern STATE_P = Pattern.compile("\\$[0-9]+#[^$^#]+#[0-9a-fA-F]*\\$", Pattern.CASE_INSENSITIVE);
    // 默认表情,包括自定义
    private static final Map<String, Integer> expressesMap = Express.getExpressesMap();

    // 上下文
    private Context mContext;
    //内容中的点击事件响应
    private ContentOnClickAction mAction;
    //是否单行显示并在末尾截断为省略号.
    private boolean mIgnoreEnd;
    //宽度.
    private int mMaxTextWidth;
    //测量高度
    private float mMeasureHeight;
    //保存前一次设置的文本.
    private CharSequence mText;

    public ExpressionTextView(Context context) {
        this(context, null);
    }

    public ExpressionTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ExpressionTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
    }

    /**
     * Adds a pre-draw listener that stays registered until a width is known. It then removes
     * itself and replays mText so a deferred setText finally runs. Each call adds a new listener.
     */
    private void initListener() {
        // 宽度确定后重新设置一次文本
        getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                if (mMaxTextWidth > 0) {
                    getViewTreeObserver().removeOnPreDrawListener(this);
                    // The one-argument setText ends up in the two-argument override below.
                    setText(mText);
                }
                // Returning true lets the current frame draw.
                return true;
            }
        });
    }

    //这里只是在尺寸变化的时候执行
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // The width is only computed in ignoreEnd mode, so mMaxTextWidth stays 0 otherwise and no
        // truncation happens.
        if (mIgnoreEnd) {
            TextPaint textPaint = getPaint();
            // Room for a possible ellipsis is reserved. For example, w 500, padding 20 and 20, and
            // an ellipsis 12.3 wide give 448.2, which rounds to 448.
            mMaxTextWidth = (int) (w - getPaddingLeft() - getPaddingRight() - textPaint.measureText("…") + 0.5);
            initListener();
        }
    }

    @Override
    public void setText(CharSequence text, TextView.BufferType type) {
        // Null is turned into an empty string so the matcher and mText never see null.
        if (text == null) {
            text = "";
        }
        // This is a reference check: when the pre-draw pass hands mText back, it is not normalised
        // again. "\r\n", "\n\r" and a lone "\r" become "\n".
        if (mText != text) {
            mText = SYMBOL_P.matcher(text).replaceAll("\n");
        }
        // This tests the argument rather than mText, and empty text goes straight to
        // super.setText.
        if (!TextUtils.isEmpty(text)) {
            // Returning here skips super.setText entirely, so the view keeps its old content until
            // the pre-draw replay.
            if (mIgnoreEnd && mMaxTextWidth <= 0) {
                //宽度未确定,等到尺寸改变后再设置.
                return;
            }
            initMeasureHeight();
            SpannableStringBuilder stringBuilder = new SpannableStringBuilder(mText);
            Matcher matcher = STATE_P.matcher(stringBuilder);
            int lastEnd = 0;
            int allLength = 0;
            // Each marker is replaced by its label. For example, "$1#发送中#FF11A600$" becomes
            // "[发送中]" coloured 0xFF11A600. A mode outside 0 to 2 gives an empty label, so the
            // marker is simply removed.
            while (matcher.find()) {
                int start = matcher.start();
                int end = matcher.end();
                String group = matcher.group();
                group = group.replace("$", "");
                // The -1 limit keeps a trailing empty param. "0#!#" splits to ["0", "!", ""], so
                // contents[2] always exists.
                String[] contents = group.split("#", -1);
                int mode = Integer.valueOf(contents[0]);
                String content = "";
                if (mode == ExpressStateManager.BRACKET_MODE) {
                    content = String.format(Locale.getDefault(), "[%s]", contents[1]);
                } else if (mode == ExpressStateManager.PURE_MODE) {
                    content = contents[1];
                } else if (mode == ExpressStateManager.IMAGE_MODE) {
                    content = String.format(Locale.getDefault(), "[%s]", contents[1]);
                }
                stringBuilder.replace(start, end, content);
                // The end is recomputed because the label is shorter than the marker it replaced.
                end = start + content.length();
                if (mode != ExpressStateManager.IMAGE_MODE) {
                    if (!contents[2].isEmpty()) {
                        // Color.parseColor reads "#" plus 6 hex digits as RGB and 8 as ARGB.
                        stringBuilder.setSpan(new ForegroundColorSpan(Color.parseColor("#" + contents[2])), start, end, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                    }
                    if (mode == ExpressStateManager.PURE_MODE) {
                        stringBuilder.setSpan(new StyleSpan(Typeface.BOLD), start, end, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                    }
                } else {
                    // For image mode, contents[2] holds the decimal drawable resource id written
                    // by ExpressStateManager.
                    Drawable drawable = mContext.getResources().getDrawable(Integer.valueOf(contents[2]));
                    // State images are drawn at 0.6 of the expression image height.
                    setImageBounds(drawable, 0.6F);
                    // This adds the width of the text since lastEnd plus this
                    // image. The expression loop below continues measuring from lastEnd.
                    allLength += getExpressTextWidth(stringBuilder, lastEnd, start, drawable);
                    lastEnd = end;
                    ImageSpan imageSpan = new ImageSpan(drawable, ImageSpan.ALIGN_BASELINE);
                    stringBuilder.setSpan(imageSpan, start, end, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                }
                // 文本已被替换,重新匹配
                matcher = STATE_P.matcher(stringBuilder);
            }

            matcher = EXPRESS_P.matcher(stringBuilder);
            while (matcher.find()) {
                String content = matcher.group();
                int start = matcher.start();
                int end = matcher.end();
                Integer id = expressesMap.get(content);
                if (id != null) {
                    Drawable drawable = Express.getExpressDrawable(mContext, id);
                    if (drawable != null) {
                        setImageBounds(drawable);
                        // 开始文字跟ImageSpan计算在一起才是完整的长度.
                        if (mIgnoreEnd) {
                            // Adds the text from the previous image end to this token plus this
                            // image's width. Math.min keeps the start from passing the token. Text
                            // after the last image is never counted.
                            allLength += getExpressTextWidth(stringBuilder, Math.min(lastEnd, start), start, drawable);
                            // For example, if 430 has been accumulated and this segment adds 30
                            // against a limit of 448, the total of 460 triggers the cut.
                            if (allLength > mMaxTextWidth) {
                                // Deletes this token and everything after it, so the URL and phone
                                // passes only see the shortened text.
                                stringBuilder.delete(start, stringBuilder.length()).append("\u2026");//省略号
                                break;
                            }
                            lastEnd = Math.max(lastEnd, end);
                        }
                        // Unlike the baseline-aligned state images, expression images use the
                        // default bottom alignment.
                        ImageSpan imageSpan = new ImageSpan(drawable);
                        stringBuilder.setSpan(imageSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                }
            }

            //1.添加URL Span.
            matcher = URL_P.matcher(stringBuilder);
            // Each URL match gets a blue, underlined clickable span.
            while (matcher.find()) {
                final String url = matcher.group();
                int start = matcher.start();
                int end = matcher.end();
                // mAction is read at click time, so an action set after setText still receives
                // clicks.
                ClickableSpan clickableSpan = new ClickableSpan() {
                    @Override
                    public void updateDrawState(TextPaint ds) {
                        ds.setColor(Color.BLUE);
                        ds.setUnderlineText(true);
                    }

                    @Override
                    public void onClick(View widget) {
                        if (mAction != null) {
                            mAction.onURLClick(url);
                        }
                    }
                };
                stringBuilder.setSpan(clickableSpan, start, end, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            }

            //2.添加电话号码.
            matcher = PHONE_P.matcher(stringBuilder);
            // PHONE_P matches 8 or more digits, or 3 or more digits, a dash and 7 or more digits
            // (e.g. "010-12345678"). ExpressUtil.checkPhone then filters each match.
            while (matcher.find()) {
                final String phone = matcher.group();
                //检查电话号码
                if (ExpressUtil.checkPhone(phone)) {
                    int start = matcher.start();
                    int end = matcher.end();
                    ClickableSpan clickableSpan = new ClickableSpan() {
                        @Override
                        public void updateDrawState(TextPaint ds) {
                            ds.setColor(Color.BLUE);
                            ds.setUnderlineText(false);
                        }

                        @Override
                        public void onClick(View widget) {
                            if (mAction != null) {
                                mAction.onPhoneClick(phone);
                            }
                        }
                    };
                    stringBuilder.setSpan(clickableSpan, start, end, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                }
            }
            // The span-carrying builder replaces the argument so super.setText receives all spans.
            text = stringBuilder;
        }
        super.setText(text, type);
    }

    private void initMeasureHeight() {
        // Measured once; later setText calls reuse the cached height.
        if (mMeasureHeight == 0.0F) {
            Paint paint = getPaint();
            mMeasureHeight = ExpressUtil.measureTextHeight(paint) * 1.2F;
        }
    }

    private void setImageBounds(Drawable drawable) {
        setImageBounds(drawable, 0.0F);
    }

    /**
     * Scales the drawable so its height equals mMeasureHeight, or mMeasureHeight times subScale
     * when subScale is positive. The width uses the same factor, which keeps the aspect ratio.
     * With a target of 48, a 96×64 drawable becomes 72×48 at subScale 0, or 43×29 at 0.6.
     */
    private void setImageBounds(Drawable drawable, float subScale) {
        int expressHeight = drawable.getMinimumHeight();
        int expressWidth = drawable.getMinimumWidth();
        float scale;
        if (subScale <= 0.0F) {
            scale = this.mMeasureHeight / (float) expressHeight;
        } else {
            scale = this.mMeasureHeight * subScale / (float) expressHeight;
        }
        // Adding 0.5 before the int cast rounds to the nearest pixel.
        int desHeight = (int) ((float) expressHeight * scale + 0.5D);
        int desWidth = (int) ((float) expressWidth * scale + 0.5D);
        drawable.setBounds(0, 0, desWidth, desHeight);
    }

    // 获取StringBuilder两个下标之间的文字宽度+ImageSpan的宽度
    private int getExpressTextWidth(SpannableStringBuilder stringBuilder, int start, int end, Drawable drawable) {
        TextPaint textPaint = getPaint();
        float textWidth = textPaint.measureText(stringBuilder, start, end);
        // This reads the drawable's current bounds, so setImageBounds must run first or the image
        // counts as zero width.
        return (int) (textWidth + drawable.getBounds().width() + 0.5);
    }

    /**
     * 是否单行显示并在末尾截断为省略号.
     * @param ignoreEnd 是否截断
     */
    public void ignoreEnd(boolean ignoreEnd) {
        mIgnoreEnd = ignoreEnd;
        // Enabling on an already laid-out view computes the width at once. Otherwise onSizeChanged
        // does it after layout. In both cases the pre-draw listener performs the replay.
        if (mIgnoreEnd) {
            setSingleLine();
            setEllipsize(TextUtils.TruncateAt.END);
            if (getWidth() > 0) {
                onSizeChanged(getWidth(), getHeight(), getWidth(), getHeight());
            }
        } else {
            setSingleLine(false);
            setEllipsize(null);
        }
    }

    /**
     * 设置内容中针对URL,电话号码 的点击事件.
     * @param action ContentOnClickAction
     */
    public void setContentOnClickAction(ContentOnClickAction action) {
        mAction = action;
        if (mAction != null) {
            // ClickableSpan clicks are only dispatched with LinkMovementMethod. With null, the
            // spans remain but clicks no longer reach them.
            setMovementMethod(LinkMovementMethod.getInstance());
        } else {
            setMovementMethod(null);
        }
    }

    /**
     * 针对URL,电话号码 的点击操作接口.
     *
     */
    public interface ContentOnClickAction {

        //链接回调.
        void onURLClick(String url);

        //电话回调.
        void onPhoneClick(String phone);
    }

}
