/*
 * Shortens a string of digits to its leading digits plus a suffix for each group of three digits
 * dropped, keeping one decimal below 10; strings of three characters or fewer are returned
 * unchanged.
 */
package com.lanbetor.gdx.extensions;

import java.util.Locale;

/**
 * 缩短数字长度为4
 */
public class ShortestNumberFormat {

    /**
     * Indexed by offset - 1; each entry stands for a further factor of 1000.
     */
    public final static String[] postfix = new String[] {"K", "M", "B",
            "KB", "MB", "BB",
            "KBB", "MBB", "BBB",
            "KBBB", "MBBB", "BBBB",
            "KBBBB", "MBBBB", "BBBBB"};

    /** 格式为4个数字，舍去后面的数字并维护单位 */
    public static String format(String src) {
        return format(src, '.');
    }

    public static String format(String src, char dot) {
        int len = src.length();
        if(len > 3) {
            int offset = (len - 1) / 3;
            // Keeps the leading group plus one extra digit that becomes tenths after dividing by
            // 10: "1234567" has offset 2, keeps "12", gives 1.2 and prints "1.2M".
            String sub = src.substring(0, len - offset * 3 + 1);

            float ret = Float.valueOf(sub) / 10;
            if(dot == '.') {
                // Values of 10 or more drop the decimal: "12945" gives 12.9 and prints "12K".
                if (ret >= 10)
                    src = String.format(Locale.US, "%.0f", Math.floor(ret)) + postfix[offset - 1];
                else
                    src = String.format(Locale.US, "%.1f", ret) + postfix[offset - 1];
            } else {
                if (ret >= 10)
                    src = String.format(Locale.US, "%.0f", Math.floor(ret)).replace('.', dot) + postfix[offset - 1];
                else
                    src = String.format(Locale.US, "%.1f", ret).replace('.', dot) + postfix[offset - 1];
            }
        }
        return src;
    }
}
