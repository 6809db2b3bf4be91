package com.ixrozo.administrator.ordermealapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;
import android.view.animation.AnimationUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ResourcesTest {

    @Test
    public void pinnedIdsResolveInTheBuiltApk() {
        Context context = RuntimeEnvironment.getApplication();
        assertEquals("OrderMeal", context.getString(R.string.app_name));
        // attrs (0x7f04) and anims (0x7f01) keep the numbers the code holds
        Context themed = new ContextThemeWrapper(context, app.res.Style.AppTheme);
        TypedValue value = new TypedValue();
        assertTrue(themed.getTheme().resolveAttribute(attr.AttrIds.colorPrimary, value, true));
        assertNotNull(AnimationUtils.loadAnimation(context, app.res.Anim.in_from_left));
    }
}
