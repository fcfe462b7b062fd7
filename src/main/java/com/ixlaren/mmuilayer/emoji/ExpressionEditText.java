/*
 * Edit field that shows [name] tokens as scaled images while keeping the token text itself in the
 * buffer. Text arriving through setText, append or paste is scanned with a non-greedy bracket
 * pattern, and each token found in the shared expression map gets an ImageSpan over its exact
 * range. appendExpress wraps a single given token the same way at the cursor. Every image is
 * scaled to 1.2 times the measured text height. That height is measured on first use, cached in
 * mMeasureHeight and reused for every later image.
 */
package com.ixlaren.mmuilayer.emoji;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.text.Editable;
import android.text.Selection;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.widget.EditText;

import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 自定义表情输入的富文本输入控件.
 *
 */
public class ExpressionEditText extends EditText {
    // 表情正则匹配
    private static final Pattern EXPRESS_P = Pattern.compile("\\[(.*?)\\]", Pattern.CASE_INSENSITIVE);
    // 默认表情
    private static final Map<String, Integer> expressesMap = Express.getExpressesMap();

    // 上下文
    private Context mContext;

    /**
     * Target image height in pixels. 0 means not yet measured, which appendExpress and
     * buildExpressText check before scaling.
     */
    private float mMeasureHeight;

    public ExpressionEditText(Context context) {
        this(context, null);
    }

    public ExpressionEditText(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ExpressionEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
    }

    private void initMeasureHeight() {
        Paint paint = getPaint();
        // This is 1.2 times whatever ExpressUtil.measureTextHeight reports; a reported 40 gives
        // 48.
        mMeasureHeight = ExpressUtil.measureTextHeight(paint) * 1.2F;
    }

    /**
     * 在光标处插入表情.
     * @param express 表情标识符,如:[表情]
     * @param expressId 表情图片资源Id
     */
    public void appendExpress(String express, int expressId) {
        if (mMeasureHeight == 0) {
            initMeasureHeight();
        }
        // 1.先获取表情资源
        Bitmap bitmap = Express.getExpress(mContext, expressId);
        float expressHeight = bitmap.getHeight();
        // Scale maps the bitmap height onto mMeasureHeight. With a target of 48, a 96-pixel-tall
        // bitmap gets scale 0.5.
        float scale = mMeasureHeight / expressHeight;
        bitmap = ExpressUtil.zoomBitmap(bitmap, scale);
        SpannableString spannableString = new SpannableString(express);
        ImageSpan imageSpan = new ImageSpan(mContext, bitmap);
        // The span covers the whole token, so getText still returns the token characters while the
        // image is drawn in their place.
        spannableString.setSpan(imageSpan, 0, express.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Inserts at the selection start without removing any selected range.
        getText().insert(getSelectionStart(), spannableString);
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        // buildExpressText returns null for null or empty input, so such text is passed through
        // unchanged.
        SpannableString spannableString = buildExpressText(text);
        super.setText(spannableString != null ? spannableString : text, type);
    }

    @Override
    public void append(CharSequence text, int start, int end) {
        SpannableString spannableString = buildExpressText(text);
        super.append(spannableString != null ? spannableString : text, start, end);
    }

    @Override
    public boolean onTextContextMenuItem(int id) {
        // Paste is handled entirely here and always returns true, so the default paste never runs,
        // even when the clipboard is empty.
        if (id == android.R.id.paste) {
            ClipboardManager clipboard = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData primaryClip = clipboard.getPrimaryClip();
            if (primaryClip != null) {
                Editable editable = getText();
                // Without focus, min and max span the whole text, so the first pasted item
                // replaces all existing content.
                int min = 0;
                int max = editable.length();
                if (isFocused()) {
                    int selStart = getSelectionStart();
                    int selEnd = getSelectionEnd();
                    // The selection may run backwards (start after end), so min and max normalise
                    // it. Math.max(0, …) turns a missing selection (-1) into 0.
                    min = Math.max(0, Math.min(selStart, selEnd));
                    max = Math.max(0, Math.max(selStart, selEnd));
                }

                boolean firstAdd = false;
                for (int i = 0; i < primaryClip.getItemCount(); i++) {
                    CharSequence text = primaryClip.getItemAt(i).coerceToText(mContext);
                    CharSequence paste;
                    if (text instanceof Spanned) {
                        // Spanned clipboard text is flattened to a plain string so its foreign
                        // spans are dropped; only expression images are rebuilt.
                        paste = text.toString();
                    } else {
                        paste = text;
                    }
                    SpannableString spannableString = buildExpressText(paste);
                    if (spannableString != null) {
                        // Empty items yield null and are skipped, so the first item actually
                        // inserted replaces the selection. Each later one goes after a newline at
                        // the cursor.
                        if (!firstAdd) {
                            Selection.setSelection(editable, max);
                            editable.replace(min, max, spannableString);
                            firstAdd = true;
                        } else {
                            editable.insert(getSelectionEnd(), "\n");
                            editable.insert(getSelectionEnd(), spannableString);
                        }
                    }
                }
            }
            return true;
        }
        return super.onTextContextMenuItem(id);
    }

    /**
     * 创建表情文本.
     * @param text 原始文本
     * @return text为空时返回null,否则返回将[***]替换为表情图片之后的文本.
     */
    private SpannableString buildExpressText(CharSequence text) {
        if (!TextUtils.isEmpty(text)) {
            if (mMeasureHeight == 0) {
                initMeasureHeight();
            }
            // Returns null only for empty input. Otherwise every known token in the text gets an
            // image span.
            SpannableString spannableString = new SpannableString(text);
            Matcher matcher = EXPRESS_P.matcher(text);
            // Being non-greedy, "[a][b]" yields "[a]" and "[b]" rather than one match. Tokens
            // missing from the map stay as plain text.
            while (matcher.find()) {
                String content = matcher.group();
                int start = matcher.start();
                int end = matcher.end();
                // The lookup key is the whole match, brackets included.
                Integer id = expressesMap.get(content);
                if (id != null) {
                    // Each match loads and scales its own bitmap, so repeated tokens are decoded
                    // once per occurrence.
                    Bitmap bitmap = Express.getExpress(getContext(), id);
                    float expressHeight = bitmap.getHeight();
                    float scale = mMeasureHeight / expressHeight;
                    bitmap = ExpressUtil.zoomBitmap(bitmap, scale);
                    ImageSpan imageSpan = new ImageSpan(getContext(), bitmap);
                    spannableString.setSpan(imageSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
            return spannableString;
        }
        return null;
    }
}
