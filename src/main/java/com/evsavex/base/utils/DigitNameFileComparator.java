package com.evsavex.base.utils;

import com.evsavex.lib.utils.GcFuncUtils;

import java.io.File;
import java.util.Comparator;

/**
 * 目录先来，按照名称大小来排
 */

public class DigitNameFileComparator implements Comparator<File> {

    /**
     * Directories come before files; a directory paired with something that is neither file nor
     * directory still takes the name branch.
     */
    @Override
    public int compare(File o1, File o2) {
        //目录靠前
        if (o1.isDirectory()) {
            if (o2.isFile())
                return -1;
            //目录按数字名称由小到大
            char[] c1 = o1.getName().toCharArray();
            char[] c2 = o2.getName().toCharArray();
            // Directories compare by the number GcFuncUtils reads from their names; equal numbers
            // return 0.
            return Long.compare(GcFuncUtils.asciiToInt2(c1, c1.length), GcFuncUtils.asciiToInt2(c2, c2.length));
        } else if (o1.isFile() && o2.isDirectory())
            return 1;

        //文件其次，按照修改日期由远到近
        return Long.compare(o1.lastModified(), o2.lastModified());
    }
}
