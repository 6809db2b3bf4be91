/*
 * Reads fields out of order file names made of dash-separated parts. An optional two-character
 * prefix R-, C- or S- marks a processed order and shifts the field positions by one.
 */
package com.evsavex.base.utils;

import com.evsavex.lib.utils.GcFuncUtils;

import java.util.ArrayList;
import java.util.List;

public class OrderUtils {
    public static final String PREFIX_REJECT = "R-";
    public static final String PREFIX_DELIVERED = "C-";
    public static final String PREFIX_CHANGE = "S-";

    private static List<String> marks() {
        List<String> marks = new ArrayList<>();
        marks.add(PREFIX_REJECT);
        marks.add(PREFIX_DELIVERED);
        marks.add(PREFIX_CHANGE);
        return marks;
    }

    /**
     * 判断文件名是否带有已处理订单的前缀
     *
     * @param path 文件名
     * @return 是否为已处理订单
     */
    public static boolean isProcessedOrder(String path) {
        if (path == null)
            return false;
        if (path.length() < 2)
            return false;

        // Only the first two characters are compared, exactly and case-sensitively, with the three
        // prefixes.
        String prefix = GcFuncUtils.subString(path, 0, 2);
        List<String> marks = marks();
        for (String mark : marks) {
            if (mark.equals(prefix))
                return true;
        }
        return false;
    }

    /**
     * Example: "/a/R-123-456.txt" is cut to "R-123-456" and split into R, 123 and 456. indexInfo 0
     * returns "123" because the prefix adds one, and indexInfo 2 returns the last part, "456",
     * with or without a prefix.
     */
    public static String getOrderFileInfo(String path, int indexInfo) {
        if (path == null || path.length() < 1)
            return "";
        //去掉路径
        int index;
        index = path.lastIndexOf("/");
        if (index >= 0)
            path = GcFuncUtils.subString(path, index + 1);
        //获取消息
        index = path.lastIndexOf(".");
        // A name with no '.' after the last '/' gives an empty string.
        if (index < 0)
            return "";
        path = GcFuncUtils.subString(path, 0, index);
        String[] nameParts = path.split("-");
        if (indexInfo == 2) {
            if (nameParts.length > 0)
                return nameParts[nameParts.length - 1];
            return "";
        }

        int current = indexInfo;
        if (isProcessedOrder(path))
            current += 1;
        if (nameParts.length > current)
            return nameParts[current];
        return "";
    }
}
