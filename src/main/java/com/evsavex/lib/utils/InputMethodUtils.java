/*
 * Clears up to three named fields of the input method service, read by reflection, when they still
 * hold a View tied to the given context. A view counts as tied if its own context is that context
 * or, from API level N on, if the window held in its context's mPhoneWindow field has that
 * context. Each name is tried in turn, and a failure on one name is logged without stopping the
 * others. A view tied to some other context ends the whole method, so the names after it are never
 * checked.
 */
package com.evsavex.lib.utils;

import android.content.Context;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;

import java.lang.reflect.Field;

public class InputMethodUtils {
    public static void fixInputMethodManagerLeak(Context destContext) {
        if (destContext == null) {
            return;
        }

        InputMethodManager imm = (InputMethodManager) destContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm == null) {
            return;
        }

        String[] arr = new String[]{"mCurRootView", "mServedView", "mNextServedView"};
        Field f = null;
        Object obj_get = null;
        for (int i = 0; i < arr.length; i++) {
            String param = arr[i];
            try {
                f = imm.getClass().getDeclaredField(param);
                if (f.isAccessible() == false) {
                    f.setAccessible(true);
                }
                obj_get = f.get(imm);
                if (obj_get != null && obj_get instanceof View) {
                    View v_get = (View) obj_get;
                    if (v_get.getContext() == destContext) {
                        f.set(imm, null);
                    } else {
                        if (v_get.getContext() == null) {
                            continue;
                        }
                        // Below API level N, a view from another context stops the method right
                        // here, so the remaining names stay untouched.
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                            return;
                        }
                        // getDeclaredField looks only at the context's exact runtime class. If
                        // that class doesn't declare mPhoneWindow, the exception falls to the
                        // catch below and the next name is tried.
                        Field pf = v_get.getContext().getClass().getDeclaredField("mPhoneWindow");
                        if (pf.isAccessible() == false) {
                            pf.setAccessible(true);
                        }
                        Object objPhoneWindow = pf.get(v_get.getContext());
                        if (objPhoneWindow == null) {
                            continue;
                        }
                        if (((Window) objPhoneWindow).getContext() == destContext) {
                            f.set(imm, null);
                        } else {
                            // This is return rather than continue, so a view owned by another
                            // window ends processing of every later name.
                            return;
                        }
                    }
                }
            } catch (Exception e) {
                // A lookup or access failure, such as a field this platform version lacks, is
                // printed and the loop goes on with the next name.
                e.printStackTrace();
            }
        }
    }
}
