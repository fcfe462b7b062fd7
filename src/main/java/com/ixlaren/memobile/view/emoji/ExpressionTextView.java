/*
 * A TextView that normalises line breaks and runs a fixed chain of span handlers over its text. It
 * then redoes the layout's ellipsis and max-line cut itself so that no span is split. setText may
 * need two passes: the raw text is first handed to the super class and stashed in mTempText.
 * Processing runs once a Layout exists, either in the same call or when onMeasure re-sends the
 * stashed text. The click action is held in mTempAction while raw text is shown, and re-attached
 * after the final text is set.
 */
package com.ixlaren.memobile.view.emoji;

import android.content.Context;
import android.support.v4.util.SimpleArrayMap;
import android.support.v7.widget.AppCompatTextView;
import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;
import android.widget.TextView;

import com.ixlaren.memobile.utils.log.VLogger;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * <p>描述： 表情文本框 </p>
 */
public class ExpressionTextView extends AppCompatTextView {

    /**
     * Matches CR-LF, LF-CR and a lone CR, but not a lone LF. setText turns every match into a
     * space on single-line views and into LF otherwise.
     */
    private final static Pattern SYMBOL_P = Pattern.compile("\\r\\n|\\n\\r|\\r", Pattern.CASE_INSENSITIVE);

    // 处理类集合
    private final static List<TextHandler> textHandlerList = new ArrayList<>();

    static {
        // The handlers run in this order on one shared builder, so later handlers see the spans
        // added by earlier ones.
        textHandlerList.add(new TextStateHandler());
        textHandlerList.add(new TextExpressHandler());
        textHandlerList.add(new TextPhoneHandler());
        textHandlerList.add(new TextURLHandler());
    }

    // 是否可以拦截处理的标记集合
    private final SimpleArrayMap<Class<? extends TextHandler>, Boolean> handleEnableMap = new SimpleArrayMap<>();
    {
        // Each view starts with every handler class enabled. setTextHandlerEnable can only toggle
        // classes registered here.
        for (TextHandler handler : textHandlerList) {
            handleEnableMap.put(handler.getClass(), true);
        }
    }

    private CustomTextListener mCustomTextListener;
    // 内容点击监听器
    private TextHandler.ContentOnClickAction mAction;
    // 临时点击监听器，在适合的时机，赋值给正式的监听器
    private TextHandler.ContentOnClickAction mTempAction;
    // 表面伪焦点
    private boolean mCamouflageFocus = false;

    /**
     * Normalised text already given to super.setText but not yet processed, because no Layout
     * existed then. A non-null value means a pass is pending.
     */
    private CharSequence mTempText;

    /**
     * Source text of the last processed pass. It lets setText skip identical text and lets
     * onSizeChanged re-run processing.
     */
    private CharSequence mCurText;

    public ExpressionTextView(Context context){
        this(context, null);
    }

    public ExpressionTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ExpressionTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Finishes a pending pass after measuring. Because the text equals mTempText, setText
        // skips the raw super.setText this time.
        if (!TextUtils.isEmpty(mTempText)) {
            setText(mTempText);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Only real resizes re-run processing, not the first size from 0x0, because ellipsis
        // positions depend on width. Clearing mCurText defeats the same-text return, and posting
        // runs the work after the current layout pass.
        if ((oldw != 0 || oldh != 0) && !TextUtils.isEmpty(mCurText)) {
            post(() -> {
                if (!TextUtils.isEmpty(mCurText)) {
                    CharSequence text = mCurText;
                    mCurText = null;
                    setText(text);
                }
            });
        }
    }

    @Override
    public void setText(CharSequence text, TextView.BufferType type) {
        // Null becomes empty text, so recycle's setText(null) just clears the view without
        // processing.
        if(text == null)
            text = "";
        // Matcher.replaceAll returns a plain String, so any spans on the incoming text are dropped
        // here.
        final Matcher matcher = SYMBOL_P.matcher(text);
        if (getMaxLines() == 1)
            text = matcher.replaceAll(" ");
        else
            text = matcher.replaceAll("\n");
        // 空文本时不进行有关处理操作
        if(!TextUtils.isEmpty(text)) {
            // 内容相同则不进行处理
            if(text.toString().equals(mCurText == null ? null : mCurText.toString()))
                return;
            // For new text, the current action is parked and detached so the raw text shows
            // without link handling until processing ends.
            if (!text.toString().equals(mTempText == null ? null : mTempText.toString())) {
                mCurText = null;
                mTempText = text;
                mTempAction = mAction;
                setContentOnClickAction(null);

                super.setText(text, type);
            }
            Layout layout = getLayout();
            // With no layout yet, the raw text stays shown and mTempAction stays parked until
            // onMeasure retries.
            if (layout == null) {
                return;
            }
            mCurText = mTempText;
            mTempText = null;

            // -1 means none. Offsets are into the whole text: a line starting at 40 with an
            // ellipsis 30 chars in that hides 12 chars gives ellipsisStart 70 and ellipsisEnd 82.
            int ellipsisStart = -1, ellipsisEnd = -1, retainTextEnd = -1;
            int lineCount = layout.getLineCount();
            int maxLines = getMaxLines();

            for (int i = 0; i < lineCount; i++) {
                // retainTextEnd is the end of the last allowed line. With fewer lines than
                // maxLines it stays -1 and nothing is cut.
                if (i == maxLines - 1)
                    retainTextEnd = layout.getLineEnd(i);
                final int ellipsisCount = layout.getEllipsisCount(i);
                if (ellipsisCount > 0) {
                    final int start = layout.getLineStart(i) + layout.getEllipsisStart(i);
                    if (ellipsisStart == -1 || start < ellipsisStart)
                        ellipsisStart = start;
                    final int end = ellipsisStart + ellipsisCount;
                    if (ellipsisEnd == -1 || end > ellipsisEnd)
                        ellipsisEnd = end;
                }
            }
            SpannableStringBuilder textBuilder = new SpannableStringBuilder(mCurText);
            // The parked action is used only when no action is attached now.
            TextHandler.ContentOnClickAction action = mAction == null ? mTempAction : mAction;
            for (TextHandler handler : textHandlerList) {
                // 运行时是否允许该处理类处理
                boolean cancel = false;
                // A handler is skipped if any registered class it is an instance of is disabled.
                // The loop stops at the first such entry.
                for (int i = 0; i < handleEnableMap.size(); i++) {
                    Class<? extends TextHandler> handlerClz = handleEnableMap.keyAt(i);
                    if (handlerClz.isInstance(handler) && !handleEnableMap.valueAt(i)) {
                        cancel = true;
                    } else {
                        cancel = false;
                    }
                    if (cancel) {
                        break;
                    }
                }
                if (!cancel) {
                    handler.handleText(this, textBuilder, ellipsisStart, ellipsisEnd, retainTextEnd, action);
                }
            }
            // A value above 0 is required, so both -1 and an empty first line mean no cut.
            boolean enableRetainStyle = retainTextEnd > 0;
            boolean enableEllipsisStart = ellipsisStart != -1;
            boolean enableEllipsisEnd = ellipsisEnd != -1;
            /*
            这里如果enableRetainStyle，且retainTextEnd和某个Span相交，则将retainTextEnd更改到Span
            的起始位置，在最后setText时，超出边界的部分直接截去
            */
            if (enableRetainStyle) {
                // getSpans(x, x) returns every span touching x. A span crossing the cut moves the
                // cut to its start: with an emoji span at 48-52 and a cut at 50, the cut becomes
                // 48 and the whole emoji goes.
                Object[] spans = textBuilder.getSpans(retainTextEnd, retainTextEnd, Object.class);
                for (Object obj : spans) {
                    int spanStart = textBuilder.getSpanStart(obj);
                    int spanEnd = textBuilder.getSpanEnd(obj);
                    if (spanEnd > retainTextEnd) {
                        if (spanStart < retainTextEnd) {
                            retainTextEnd = spanStart;
                        }
                    }
                }
            }
            /* 这里如果enableEllipsisStart，且ellipsisStart和某个Span相交，则将ellipsisStart更改到
            Span的起始位置
            */
            if (enableEllipsisStart) {
                // A span crossing the ellipsis start pulls it back to that span's start, so the
                // span is elided whole.
                Object[] spans = textBuilder.getSpans(ellipsisStart, ellipsisStart, Object.class);
                for (Object obj : spans) {
                    int spanStart = textBuilder.getSpanStart(obj);
                    if (spanStart < ellipsisStart) {
                        ellipsisStart = spanStart;
                    }
                }
            }
            /*
            这里如果enableEllipsisEnd，且ellipsisEnd和某个Span相交，则将ellipsisEnd更改到Span
            的终止位置
            */
            if (enableEllipsisEnd) {
                // Likewise, a span crossing the ellipsis end pushes it out to that span's end.
                Object[] spans = textBuilder.getSpans(ellipsisEnd, ellipsisEnd, Object.class);
                for (Object obj : spans) {
                    int spanEnd = textBuilder.getSpanEnd(obj);
                    if (spanEnd > ellipsisEnd) {
                        ellipsisEnd = spanEnd;
                    }
                }
            }
            int builderLength = textBuilder.length();
            if (enableRetainStyle) {
                // Handlers may shorten the builder, so a layout offset can pass its end; it is
                // logged and clamped.
                if (retainTextEnd > builderLength) {
                    VLogger.e("保留字段结束位置大于字符串总长度-->" + retainTextEnd + "|" + builderLength + "\nbuilder的字符串：" + textBuilder.toString() + "\nlayout的字符串：" + layout.getText().toString());
                    retainTextEnd = builderLength;
                }
                // With a cut at 50 and an ellipsis starting at 60, the tail from 50 becomes "…".
                // When the ellipsis starts before the cut, or there is none, the tail is only
                // deleted.
                if (retainTextEnd <= ellipsisStart) {
                    textBuilder.replace(retainTextEnd, builderLength, "…");
                } else {
                    textBuilder.delete(retainTextEnd, builderLength);
                }
            }
            // An inner ellipsis is drawn only if it starts before the cut, and it ends at the cut
            // at most. For example, start 30, end 70 and cut 50 replace 30-50 with "…".
            if (enableEllipsisStart && enableEllipsisEnd &&
                    (!enableRetainStyle || ellipsisStart < retainTextEnd)) {
                if (enableRetainStyle && ellipsisEnd > retainTextEnd) {
                    ellipsisEnd = retainTextEnd;
                }
                textBuilder.replace(ellipsisStart, ellipsisEnd, "…");
            }
            // The listener sees the final builder just before display, and its edits are shown as
            // is.
            customText(textBuilder);
            text = textBuilder;
        }
        super.setText(text, type);

        // The parked action is re-attached only now, which also turns LinkMovementMethod back on
        // for the processed spans.
        if (mTempAction != null) {
            setContentOnClickAction(mTempAction);
            mTempAction = null;
        }
    }

    @Override
    public boolean isFocused() {
        // While camouflaged, any code asking isFocused gets true even without real focus.
        return mCamouflageFocus || super.isFocused();
    }

    public void setCamouflageFocus(boolean camouflage) {
        mCamouflageFocus = camouflage;
    }

    private void customText(SpannableStringBuilder builder) {
        if (mCustomTextListener != null)
            mCustomTextListener.onCustomText(builder);
    }

    public void setContentOnClickAction(TextHandler.ContentOnClickAction action) {
        // Only a change of action touches the movement method. A non-null action enables
        // LinkMovementMethod so clickable spans respond, and null removes it.
        if(mAction != action) {
            mAction = action;
            if(action != null) {
                setMovementMethod(LinkMovementMethod.getInstance());
            } else {
                setMovementMethod(null);
            }
        }
    }

    // 恢复View
    public void recycle(){
        // setText(null) can re-attach a parked action, which is why the action and the fields are
        // cleared after it.
        setText(null);
        setCustomTextListener(null);
        setContentOnClickAction(null);
        mTempAction = null;
        mTempText = null;
        mCurText = null;
    }

    public void setCustomTextListener(CustomTextListener listener) {
        mCustomTextListener = listener;
    }

    public void setTextHandlerEnable(Class<? extends TextHandler> handlerClz, boolean enable) {
        // Classes not registered in the constructor are ignored silently.
        int index = handleEnableMap.indexOfKey(handlerClz);
        if (index >= 0) {
            handleEnableMap.setValueAt(index, enable);
        }
    }

    /**
     * Hook to edit the fully processed builder, after all handlers and ellipsis edits.
     */
    public interface CustomTextListener {
        void onCustomText(SpannableStringBuilder builder);
    }
}
