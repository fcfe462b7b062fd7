package com.ixlaren.memobile.utils.pinyin;

import com.ixlaren.memobile.utils.string.StringUtils;

import net.a.a.a.a_2;
import net.a.a.a.b_2;
import net.a.a.a.c_2;
import net.a.a.a.d;

public class PinYinUtils {

    /**
     * 输入汉字word输出拼音
     */
    public static String getPinYinOfWord(String word) {
        // Each character in the ranges below is converted with these settings. A null word throws
        // at the trim below.
        b_2 defaultFormat = new b_2();
        defaultFormat.a(a_2.a);
        defaultFormat.a(c_2.b);

        defaultFormat.a(d.b);


        char[] input = word.trim().toCharArray();
        String output = "";

        try {
            for (char curchar : input) {
                //匹配中文,其余字符原样输出
                if (java.lang.String.valueOf(curchar).matches("[\\u4E00-\\u9FA5]+")) {
                    String[] temp = net.a.a.c_2.a(curchar, defaultFormat);
                    // Only the first of the returned readings is used.
                    output += temp[0];
                } else
                    output += java.lang.Character.toString(curchar);
            }
        } catch (net.a.a.a.a.a_2 e) {
            // A failed conversion ends the loop, so the text converted so far is returned.
            e.printStackTrace();
        }

        return output;
    }

    public static String getFirstPinYinOfWord(String name) {
        StringBuffer pybf = new StringBuffer();

        char[] arr = name.toCharArray();
        b_2 s = new b_2();
        s.a(a_2.a);
        s.a(c_2.b);


        for (char curchar : arr) {
            // Only characters above 128 are converted, and a null result drops the character.
            // Characters 0 to 128 are kept, but the replaceAll below still strips those that are
            // not word characters.
            if (curchar > 128) {
                try {
                    String[] temp = net.a.a.c_2.a(curchar, s);
                    if (temp != null) {
                        pybf.append(temp[0].charAt(0));
                    }
                } catch (net.a.a.a.a.a_2 e) {
                    e.printStackTrace();
                }
            } else {
                pybf.append(curchar);
            }
        }

        // \W removes everything except letters, digits and underscore, such as spaces or dashes.
        return pybf.toString().replaceAll("\\W", "").trim();
    }

    /**
     * 获取第一个汉字拼音的第一个字母
     *
     * @param name 要转换的字符串
     * @return 拼音的第一个字母
     */
    public static String getFirstCharPinYinOfWord(String name) {
        String pinyinOfWord = getFirstPinYinOfWord(name);
        // Returns "" when nothing is left after stripping.
        if (StringUtils.isNotEmpty(pinyinOfWord)) {
            return String.valueOf(pinyinOfWord.charAt(0));
        }
        return "";
    }
}
