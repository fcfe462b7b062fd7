/*
 * Enforces input rules on one EditText through a TextWatcher registered in the constructor. After
 * each edit it can reject text containing Chinese ideographs by restoring the last accepted text.
 * Otherwise it caps the length at the configured maximum. The accepted text is kept in oldtext, an
 * optional TextView shows a count such as 12/30, and an optional bound view is visible only while
 * the field is non-empty. The watcher reads the fields on every edit, so the setters also work
 * after construction.
 */
package com.android.miracle.app.util.ui;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.android.miracle.app.util.string.StringUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**控制TextView的输入类*/
public class TextViewLimitInputUtils {
    private EditText signtrueEditText;
    /**
     * Maximum number of chars allowed, as counted by String.length; the constructor overwrites
     * this default of 30.
     */
    private int Signture_MAX_COUNT = 30;
    private boolean isfilterChinese = false;
    private boolean isShowOverMaxToast = false;
    String oldtext = "";
    private TextView noticeTextView;
    private View bingView;
    private String overMaxtoastString;

    public TextViewLimitInputUtils(EditText editText, int signture_MAX_COUNT) {
        this.signtrueEditText = editText;
        this.Signture_MAX_COUNT = signture_MAX_COUNT;
        this.signtrueEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (isfilterChinese) {
                    String newString = s.toString();
                    if (isContainChinese(newString)) {
                        // setText runs this watcher again with the restored text, and that pass
                        // goes through checkMaxInput, which refreshes the counter.
                        signtrueEditText.setText(oldtext);
                        signtrueEditText.setSelection(oldtext.length());
                    } else {
                        checkMaxInput(s);
                    }
                } else {
                    checkMaxInput(s);
                }
                if (bingView != null) {
                    if (signtrueEditText.getText().length() > 0) {
                        bingView.setVisibility(View.VISIBLE);
                    } else {
                        bingView.setVisibility(View.GONE);
                    }
                }
            }
        });

    }

    private void checkMaxInput(Editable s) {
        String newtext = s.toString();
        int newTextLength = newtext.length();
        // Example with a limit of 30: pasting text that makes the field 35 chars long keeps the
        // first 30 and puts the cursor at 30. The setText call runs the watcher again, and that
        // pass takes the else branch, which updates the counter.
        if (newTextLength > Signture_MAX_COUNT) {
            String showText = newtext.substring(0, Signture_MAX_COUNT);
            signtrueEditText.setText(showText);
            if (isShowOverMaxToast) {
                if (StringUtils.isNotEmpty(overMaxtoastString)) {
                    ToastUtils.show(signtrueEditText.getContext(), overMaxtoastString);
                } else {
                    ToastUtils.show(signtrueEditText.getContext(), "已经超过限制个数");
                }
            }
            signtrueEditText.setSelection(Signture_MAX_COUNT);
            oldtext = showText;
        } else {
            oldtext = newtext;
            if (noticeTextView != null){
                noticeTextView.setText(newTextLength + "/" + Signture_MAX_COUNT);
            }
        }
    }

    public void setNoticeTextView(TextView noticeTextView) {
        this.noticeTextView = noticeTextView;
    }

    public void setfilterChinese(boolean isfilterChinese) {
        this.isfilterChinese = isfilterChinese;
    }

    public static boolean isContainChinese(String str) {

        // Matches any char from U+4E00 to U+9FA5, the main block of CJK Unified Ideographs; a
        // single match is enough to return true.
        Pattern p = Pattern.compile("[\u4E00-\u9FA5]");
        Matcher m = p.matcher(str);
        if (m.find()) {
            return true;
        }
        return false;
    }
    public void setBingView(View view){
        this.bingView = view;
    }
    /**
     * An empty or null toastString makes the over-limit toast fall back to the built-in message.
     */
    public void setShowOverMaxToast(boolean isShowOverMaxToast, String toastString) {
        this.isShowOverMaxToast = isShowOverMaxToast;
        this.overMaxtoastString = toastString;
    }
}
