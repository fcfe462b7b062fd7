package com.ixlaren.mmutilitylayer.pinyin;

import com.ixlaren.mmutilitylayer.string.StringUtils;

import net.a.a.a.a_2;
import net.a.a.a.b_2;
import net.a.a.a.c_2;
import net.a.a.a.d_2;

/**
 * 中文转成拼音
 */
public class PinYinUtils {

    /**
     * 中文转成全拼
     *
     * @param word 汉字
     * @return 拼音
     */
    public static String getPinYinOfWord(String word) {
        b_2 format = new b_2();
        format.a(a_2.a);
        format.a(c_2.b);
        format.a(d_2.b);
        // A null word throws here, while an empty or blank word gives "".
        char[] input = word.trim().toCharArray();
        String output = "";
        // The catch is outside the loop, so one failed conversion ends the loop and the text built
        // so far is returned.
        try {
            for (char curchar : input) {
                // Only characters in U+4E00..U+9FA5 are converted; all other characters are copied
                // unchanged.
                if (java.lang.String.valueOf(curchar).matches("[\\u4E00-\\u9FA5]+")) {
                    String[] temp = net.a.a.c_2.a(curchar, format);
                    // Only the first returned reading is kept.
                    output += temp[0];
                } else {
                    output += java.lang.Character.toString(curchar);
                }
            }
        } catch (net.a.a.a.a.a_2 e) {
            e.printStackTrace();
        }
        return output;
    }

    /**
     * 中文转成首字母拼音
     *
     * @param word 汉字
     * @return 首字母拼音
     */
    public static String getFirstPinYinOfWord(String word) {
        StringBuffer pybf = new StringBuffer();
        char[] arr = word.toCharArray();
        b_2 defaultFormat = new b_2();
        defaultFormat.a(a_2.a);
        defaultFormat.a(c_2.b);
        for (char curchar : arr) {
            // Characters up to and including 128 are copied as they are; only higher code points
            // are converted.
            if (curchar > 128) {
                try {
                    String[] temp = net.a.a.c_2.a(curchar, defaultFormat);
                    if (temp != null) {
                        pybf.append(temp[0].charAt(0));
                    }
                } catch (net.a.a.a.a.a_2 e) {
                    // Here the catch is per character, so a failure drops only that character and
                    // the loop goes on.
                    e.printStackTrace();
                }
            } else {
                pybf.append(curchar);
            }
        }
        // \W strips everything except letters, digits and underscore, so "A b-c" becomes "Abc".
        return pybf.toString().replaceAll("\\W", "").trim();
    }

    /**
     * 中文转成第一位字母拼音
     *
     * @param word 汉字
     * @return 第一位字母拼音
     */
    public static String getFirstCharPinYinOfWord(String word) {
        String firstPinYin = getFirstPinYinOfWord(word);
        // Returns "" when nothing survives the filtering.
        return StringUtils.isNotEmpty(firstPinYin) ? String.valueOf(firstPinYin.charAt(0)) : "";
    }
}
