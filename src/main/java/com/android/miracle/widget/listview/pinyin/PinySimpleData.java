package com.android.miracle.widget.listview.pinyin;

import net.sourceforge.pinyin4j.PinyinHelper;

/**
 * 按拼音首字母排序的列表项：文字、头像、用户id和选中状态
 */
public class PinySimpleData extends SimpleData {

    private String userId;
    private boolean select;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
        this.put("userId", userId);
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }

    /** 文字首字的拼音首字母（大写），不是字母或汉字为"#" */
    public String getSortLetters() {
        String text = getText();
        if (text == null || text.trim().length() == 0) {
            return "#";
        }
        char c = text.trim().charAt(0);
        if (c < 128) {
            return Character.isLetter(c) ? String.valueOf(Character.toUpperCase(c)) : "#";
        }
        String[] pinyin = PinyinHelper.toHanyuPinyinStringArray(c);
        if (pinyin != null && pinyin.length > 0 && pinyin[0].length() > 0) {
            return String.valueOf(Character.toUpperCase(pinyin[0].charAt(0)));
        }
        return "#";
    }
}
