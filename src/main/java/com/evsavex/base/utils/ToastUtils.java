/*
 * Shows short toasts in two ways. show acts only when the status switch is on, while showTips
 * shows every time and reuses one cached Toast by replacing its text.
 */
package com.evsavex.base.utils;

import android.content.Context;
import android.widget.Toast;

import com.evsavex.base.BaseApplication;

/**
 * 吐司工具类
 */
public class ToastUtils {

    /**
     * show displays a toast only when status is at least ON (1); status starts at OFF.
     */
    private static int status = 0;// Toast开关
    private static final int ON = 1;
    private static final int OFF = 0;
    private static Toast toast;

    /**
     * 简单吐司
     *
     * @param context 上下文
     * @param msg     吐司信息
     */
    public static void show(Context context, String msg) {
        if (status >= ON) {
            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
        }
    }

    public static void show(String msg) {
        if (status >= ON) {
            Toast.makeText(BaseApplication.getContext(), msg, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 显示提示
     */
    public static void showTips(int resId) {
        // The cached toast is created with the application context on first use; later calls only
        // set new text and show it again.
        if (toast == null) {
            toast = Toast.makeText(BaseApplication.getContext(), resId, Toast.LENGTH_SHORT);
        } else {
            toast.setText(resId);
        }
        toast.show();
    }

    /**
     * 显示提示
     */
    public static void showTips(String msg) {
        if (toast == null) {
            toast = Toast.makeText(BaseApplication.getContext(), msg, Toast.LENGTH_SHORT);
        } else {
            toast.setText(msg);
        }
        toast.show();
    }
}
