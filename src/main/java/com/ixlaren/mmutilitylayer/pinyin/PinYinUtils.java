/*
 * Converts Chinese text to pinyin through pinyin4j in two forms: full syllables, or one initial
 * letter per character. Both use an uppercase, toneless output format. When a character has
 * several readings, both keep only the first one returned. The single-letter method builds on the
 * initials method and takes its first character.
 */
package com.ixlaren.mmutilitylayer.pinyin;

import com.ixlaren.memobile.utils.string.StringUtils;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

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
        HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
        format.setCaseType(HanyuPinyinCaseType.UPPERCASE);
        format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        format.setVCharType(HanyuPinyinVCharType.WITH_V);
        // The input is trimmed first, so outer whitespace is dropped; a null word throws a
        // NullPointerException here.
        char[] input = word.trim().toCharArray();
        String output = "";
        try {
            for (char curchar : input) {
                // Only characters from U+4E00 to U+9FA5 are looked up; letters, digits and
                // punctuation are copied unchanged, so "A1" followed by one Han character whose
                // first reading is ZHONG gives "A1ZHONG".
                if (java.lang.String.valueOf(curchar).matches("[\\u4E00-\\u9FA5]+")) {
                    String[] temp = PinyinHelper.toHanyuPinyinStringArray(curchar, format);
                    output += temp != null ? temp[0] : java.lang.Character.toString(curchar);
                } else {
                    output += java.lang.Character.toString(curchar);
                }
            }
        } catch (BadHanyuPinyinOutputFormatCombination e) {
            // If pinyin4j rejects the format, the stack trace is printed and whatever was built
            // before the failure is returned.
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
        HanyuPinyinOutputFormat defaultFormat = new HanyuPinyinOutputFormat();
        defaultFormat.setCaseType(HanyuPinyinCaseType.UPPERCASE);
        defaultFormat.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        for (char curchar : arr) {
            // Every character above 128 is looked up, not only Han ones; a null result (no
            // reading) drops the character instead of copying it.
            if (curchar > 128) {
                try {
                    String[] temp = PinyinHelper.toHanyuPinyinStringArray(curchar, defaultFormat);
                    if (temp != null) {
                        pybf.append(temp[0].charAt(0));
                    }
                } catch (BadHanyuPinyinOutputFormatCombination e) {
                    e.printStackTrace();
                }
            } else {
                pybf.append(curchar);
            }
        }
        // Removing \W strips everything except ASCII letters, digits and underscore, so spaces and
        // punctuation vanish: "A b-1" becomes "Ab1".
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
        // Returns the first letter of the initials, or an empty string when the initials are
        // empty, for example when the input holds only punctuation.
        return StringUtils.isNotEmpty(firstPinYin) ? String.valueOf(firstPinYin.charAt(0)) : "";
    }
}
