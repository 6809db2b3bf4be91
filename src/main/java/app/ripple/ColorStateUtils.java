/*
 * Static helpers for ripple colour state lists. validateColor swaps null for a transparent list
 * and warns on older platforms when the default colour is transparent but the enabled-pressed
 * colour is not. createRippleColors reduces any list to two entries, selected and everything else,
 * with alpha doubled up to 255. isInteractiveState tells whether a state set is both enabled and
 * focused, pressed or hovered.
 */
package app.ripple;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Build;
import android.util.Log;
import android.util.StateSet;

import color.ColorUtil;

public abstract class ColorStateUtils
{
	public static final int ENABLED_PRESSED_STATE_SET[] =
	{
		android.R.attr.state_enabled, android.R.attr.state_pressed
	};

	public static final int PRESSED_STATE_SET[] =
	{
		android.R.attr.state_pressed
	};

	public static final int SELECTED_PRESSED_STATE_SET[] =
	{
		android.R.attr.state_selected, android.R.attr.state_pressed
	};

	public static final int SELECTED_STATE_SET[] =
	{
		android.R.attr.state_selected
	};

	/**
	 * Upper bound for the doubled alpha, the largest 8-bit alpha value.
	 */
	private static final int TEMPLATE_COLOR_EXPLICIT_BACK_GROUND_ALPHA = 255;

	public static final String LOG_TAG = ColorStateUtils.class.getSimpleName();

	/**
	 * Returns the input unchanged, or for null a single-colour list of 0, which is fully
	 * transparent. The check runs only up to API 27 (O_MR1).
	 */
	public static ColorStateList validateColor(ColorStateList color)
	{
		if (color != null)
		{
			if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.O_MR1 && Color.alpha(color.getDefaultColor()) == 0 && Color.alpha(color.getColorForState(ENABLED_PRESSED_STATE_SET, 0)) != 0)
			{
				Log.w(LOG_TAG, "Use a non-transparent color for the default color as it will be used to finish ripple animations.");
			}
			return color;
		}
		else
		{
			return ColorStateList.valueOf(0);
		}
	}

	// Selected state takes the selected-pressed colour, every other state the pressed colour, each with doubled alpha.
	public static ColorStateList createRippleColors(ColorStateList rippleColors)
	{
		int highlightOpacity;
		int backgroundOpacity;
		int[] activationPressedStateSet;
		int[] pressedStateSet;
		int[] additionalRippleDefaultColors;
		int[] DEFAULT_RIPPLE_DEFAULT_COULD_BE_BACK_GROUNDSTATE_TO_DEFAULT_COLOR_SIZE_MAP;
		int[][] RIPPLE_STATE_WITH_INTERNAL_FIXED_STATE_SET_SIZE_TO_COLOR_SIZE_MAP;

		activationPressedStateSet = SELECTED_PRESSED_STATE_SET;
		highlightOpacity = 0;
		if (rippleColors != null)
		{
			// With a null input the colour stays 0, whose alpha 0 still doubles to 0.
			highlightOpacity = rippleColors.getColorForState(activationPressedStateSet, rippleColors.getDefaultColor());
		}
		// Example: alpha 61 becomes 122; alpha 200 would become 400 and is capped to 255.
		highlightOpacity = ColorUtil.withAlpha(highlightOpacity, Math.min(Color.alpha(highlightOpacity) * 2,
		                                                          TEMPLATE_COLOR_EXPLICIT_BACK_GROUND_ALPHA));


		pressedStateSet = PRESSED_STATE_SET;
		backgroundOpacity = 0;
		if (rippleColors != null)
		{
			backgroundOpacity = rippleColors.getColorForState(pressedStateSet, rippleColors.getDefaultColor());
		}
		backgroundOpacity = ColorUtil.withAlpha(backgroundOpacity, Math.min(Color.alpha(backgroundOpacity) * 2,
		                                                            TEMPLATE_COLOR_EXPLICIT_BACK_GROUND_ALPHA));
		DEFAULT_RIPPLE_DEFAULT_COULD_BE_BACK_GROUNDSTATE_TO_DEFAULT_COLOR_SIZE_MAP = new int[]{highlightOpacity, backgroundOpacity};
		additionalRippleDefaultColors = SELECTED_STATE_SET;
		// ColorStateList takes the first matching set, so the empty StateSet.NOTHING, which
		// matches any state, must come after the selected set as the fallback.
		RIPPLE_STATE_WITH_INTERNAL_FIXED_STATE_SET_SIZE_TO_COLOR_SIZE_MAP = new int[][]{additionalRippleDefaultColors, StateSet.NOTHING};

		return new ColorStateList(RIPPLE_STATE_WITH_INTERNAL_FIXED_STATE_SET_SIZE_TO_COLOR_SIZE_MAP, DEFAULT_RIPPLE_DEFAULT_COULD_BE_BACK_GROUNDSTATE_TO_DEFAULT_COLOR_SIZE_MAP);
	}

	/**
	 * Order of states does not matter. Example: {enabled, pressed} gives true, {pressed} alone
	 * gives false, and an empty array gives false.
	 */
	public static boolean isInteractiveState(int[] customState)
	{
		boolean enabled = false;
		boolean interactive = false;
		for (int state : customState)
		{
			if (state == android.R.attr.state_enabled)
			{
				enabled = true;
			}
			else if (state == android.R.attr.state_focused
				|| state == android.R.attr.state_pressed
				|| state == android.R.attr.state_hovered)
			{
				interactive = true;
			}
		}
		return enabled && interactive;
	}


}
