package com.ixlaren.mmutilitylayer.Maths;

import java.math.BigDecimal;

/**
 * 保留几位有效数字指定模式(四舍五入)
 */
public class MathsUtil {
    /**
     * 保留0位小数，四舍五入
     *
     * @param value 原数值
     * @return int   结果
     */
    public static int retainDecimal(float value) {
        // Halves round away from zero, so 2.5 gives 3 and -2.5 gives -3.
        return new BigDecimal(value).setScale(0, BigDecimal.ROUND_HALF_UP).intValue();
    }

    /**
     * 保留几位小数,四舍五入
     *
     * @param decimalNumber 保留的小数位数
     * @param value         原数值
     * @return 结果
     */
    public static float retainDecimal(int decimalNumber, float value) {
        return new BigDecimal(value).setScale(decimalNumber, BigDecimal.ROUND_HALF_UP).floatValue();
    }

    /**
     * 保留几位小数,四舍五入
     *
     * @param decimalNumber 保留的小数位数
     * @param value         原数值
     * @return 结果
     */
    public static double retainDecimal(int decimalNumber, double value) {
        // BigDecimal keeps the exact binary value, so a decimal half it cannot hold, like 2.675,
        // can round down to 2.67.
        return new BigDecimal(value).setScale(decimalNumber, BigDecimal.ROUND_HALF_UP).doubleValue();
    }

    /**
     * Compares two number sequences element by element, the first difference deciding; when one
     * is a prefix of the other the shorter is smaller. E.g. {20180101, 2} &lt; {20180101, 10}.
     */
    public static int compare(long[] left, long[] right) {
        int n = Math.min(left.length, right.length);
        for (int i = 0; i < n; i++) {
            if (left[i] != right[i]) {
                return left[i] < right[i] ? -1 : 1;
            }
        }
        return Integer.compare(left.length, right.length);
    }
}
