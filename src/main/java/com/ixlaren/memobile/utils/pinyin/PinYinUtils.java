/*
 * Converts Chinese text to toneless lowercase pinyin with pinyin4j: getPinYinOfWord spells out
 * each CJK character in full, getFirstPinYinOfWord keeps one initial letter per character, and
 * getFirstCharPinYinOfWord takes the first letter of that initials string. Each method builds its
 * own output format, so the methods share no state.
 */
package com.ixlaren.memobile.utils.pinyin;

import com.ixlaren.memobile.utils.string.StringUtils;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

public class PinYinUtils {

    /**
     * 输入汉字word输出拼音
     */
    public static String getPinYinOfWord(String word) {
        HanyuPinyinOutputFormat defaultFormat = new HanyuPinyinOutputFormat();
        defaultFormat.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        defaultFormat.setToneType(HanyuPinyinToneType.WITHOUT_TONE);

        // Writes ü as v, so 绿 gives "lv".
        defaultFormat.setVCharType(HanyuPinyinVCharType.WITH_V);


        char[] input = word.trim().toCharArray();
        String output = "";

        try {
            for (char curchar : input) {
                //匹配中文,其余字符原样输出
                if (java.lang.String.valueOf(curchar).matches("[\\u4E00-\\u9FA5]+")) {
                    // For a character with several readings, the first entry in pinyin4j's array
                    // is used, so "中国A" gives "zhongguoA".
                    String[] temp = PinyinHelper.toHanyuPinyinStringArray(curchar, defaultFormat);
                    output += temp != null ? temp[0] : java.lang.Character.toString(curchar);
                } else
                    output += java.lang.Character.toString(curchar);
            }
        } catch (BadHanyuPinyinOutputFormatCombination e) {
            // On a format error the loop stops and the text converted up to that point is
            // returned.
            e.printStackTrace();
        }

        return output;
    }

    public static String getFirstPinYinOfWord(String name) {
        StringBuffer pybf = new StringBuffer();

        char[] arr = name.toCharArray();
        HanyuPinyinOutputFormat s = new HanyuPinyinOutputFormat();
        s.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        s.setToneType(HanyuPinyinToneType.WITHOUT_TONE);


        for (char curchar : arr) {
            // Any char above 128 is looked up, and one with no reading (temp null) is dropped,
            // while ASCII chars are kept as they are.
            if (curchar > 128) {
                try {
                    String[] temp = PinyinHelper.toHanyuPinyinStringArray(curchar, s);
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

        // Removing non-word chars also drops spaces and punctuation, so "张三 ab!" gives "zsab".
        return pybf.toString().replaceAll("\\W", "").trim();
    }

    /**
     * 获取第一个汉字拼音的第一个字母
     *
     * @param name 要转换的字符串
     * @return 拼音的第一个字母
     */
    public static String getFirstCharPinYinOfWord(String name) {
        // An empty initials string, for example from input that is only punctuation, gives an
        // empty result.
        String pinyinOfWord = getFirstPinYinOfWord(name);
        if (StringUtils.isNotEmpty(pinyinOfWord)) {
            return String.valueOf(pinyinOfWord.charAt(0));
        }
        return "";
    }
}
