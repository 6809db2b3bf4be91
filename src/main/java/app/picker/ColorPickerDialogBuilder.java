/*
 * Builds an AlertDialog around a ColorPickerView, with optional lightness and alpha sliders and a
 * hex text field. create makes the dialog builder, a vertical container that is already set as the
 * dialog view, and the picker. The setters then change the flags, the starting colours, the
 * renderer and the positive button. buildDialog must come last: it reads the flags and
 * selectedColors once, seeds the picker, appends the chosen sliders and the edit field below the
 * picker, links each of them to the picker, and creates the dialog. The positive button reads the
 * picker's colour at the moment it is pressed.
 */
package app.picker;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.text.InputFilter;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppTextWatcher;

import app.setting.listeners.CallbackDispatcher;
import app.util.AppUtils;

import com.flask.colorpicker.ColorPickerView;
import com.flask.colorpicker.slider.AlphaSlider;
import com.flask.colorpicker.slider.LightnessSlider;

import java.util.ArrayList;

import r1.DimenRes;
import r1.LayoutRes;

public final class ColorPickerDialogBuilder {

    public AlertDialog.Builder dialogBuilder;
    public LinearLayout container;
    /**
     * Created in create; the sliders and colorEdit stay null unless buildDialog adds them.
     */
    public ColorPickerView colorPicker;
    public LightnessSlider lightnessSlider;
    public AlphaSlider alphaSlider;
    public EditText colorEdit;

    /**
     * Defaults set by create: lightness, alpha and border on, edit off.
     */
    public boolean showLightness;
    public boolean showAlpha;
    public boolean showBorder;
    public boolean showEdit;

    /**
     * Five slots of starting colours, all null after create; buildDialog starts from the middle of
     * the leading run of non-null slots.
     */
    public Integer[] selectedColors;

    public static ColorPickerDialogBuilder create(Context fromContext) {

        final ColorPickerDialogBuilder builder = new ColorPickerDialogBuilder();
        builder.showLightness = true;
        builder.showAlpha = true;
        builder.showBorder = true;
        builder.showEdit = false;
        builder.selectedColors = new Integer[]{null, null, null, null, null};
        // Adding 0.5 before the int cast rounds the pixel size to the nearest whole number: 15.6
        // becomes 16 and 15.4 becomes 15.
        int defaultSliderMargin = (int) (fromContext.getResources().getDimension(DimenRes.default_slider_margin) + 0.5f);
        int defaultMarginTop = (int) (fromContext.getResources().getDimension(DimenRes.default_margin_top) + 0.5f);
        // With theme id 0, AlertDialog.Builder takes the default dialog theme from the context.
        builder.dialogBuilder = new AlertDialog.Builder(fromContext, 0);
        builder.container = new LinearLayout(fromContext);
        builder.container.setOrientation(LinearLayout.VERTICAL);
        builder.container.setGravity(Gravity.CENTER_HORIZONTAL);
        builder.container.setPadding(defaultSliderMargin, defaultMarginTop, defaultSliderMargin, 0);
        // Height 0 with weight 1 gives the picker all the vertical space left after the views
        // below it are measured.
        LinearLayout.LayoutParams pickerParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0);
        pickerParams.weight = 1;
        builder.colorPicker = new ColorPickerView(fromContext);
        builder.colorPicker.r = 8;
        builder.colorPicker.s = 1.0f;
        builder.colorPicker.t = 1.0f;
        // buildDialog later replaces this five-null array with selectedColors and sets v to the
        // chosen index.
        builder.colorPicker.u = new Integer[]{null, null, null, null, null};
        builder.colorPicker.v = 0;
        ColorPickerView colorPickerView = builder.colorPicker;
        Paint paint = (Paint) newPaint().target;
        // Colour 0 is fully transparent in ARGB.
        paint.setColor(0);
        colorPickerView.y = paint;
        ColorPickerView colorPickerView2 = builder.colorPicker;
        Paint paint2 = (Paint) newPaint().target;
        paint2.setColor(0);
        colorPickerView2.z = paint2;
        builder.colorPicker.A = (Paint) newPaint().target;
        builder.colorPicker.C = new ArrayList();
        builder.colorPicker.D = new ArrayList();
        builder.colorPicker.H = new AppTextWatcher(builder.colorPicker, 4);
        builder.colorPicker.c(fromContext, null);
        builder.container.addView(builder.colorPicker, pickerParams);
        // The container is the dialog's view from here on, so views that buildDialog adds to it
        // later still appear in the dialog.
        builder.dialogBuilder.setView(builder.container);
        return builder;
    }

    public final AlertDialog buildDialog() {
        int initialColor;
        Context fromContext = dialogBuilder.getContext();
        // Middle index of the leading run of non-null colors
        int colorIndex = 0;
        // Example: colours in slots 0 to 2 and null after them give a last i of 2, so (2 + 1) / 2
        // = 1; only slot 0 set gives 0; all five set gives 2.
        for (int i = 0; i < selectedColors.length; i++) {
            if (selectedColors[i] != null) {
                colorIndex = (i + 1) / 2;
            } else {
                break;
            }
        }
        // The picker holds this same array, not a copy, together with the chosen index.
        this.colorPicker.u = selectedColors;
        this.colorPicker.v = colorIndex;
        // When every slot is null, the picker starts at white.
        initialColor = selectedColors[colorIndex] == null ? Color.WHITE : selectedColors[colorIndex].intValue();
        this.colorPicker.d(initialColor, true);
        this.colorPicker.setShowBorder(this.showBorder);
        if (this.showLightness) {
            // Same half-up rounding as in create; both sliders share this height and span the full
            // width.
            int sliderHeight = (int) (fromContext.getResources().getDimension(DimenRes.default_slider_height) + 0.5f);
            LinearLayout.LayoutParams sliderParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, sliderHeight);
            this.lightnessSlider = new LightnessSlider(fromContext);
            this.lightnessSlider.x = (Paint) newPaint().target;
            this.lightnessSlider.y = (Paint) newPaint().target;
            // The third paint is white with the CLEAR transfer mode, so drawing with it erases
            // pixels to transparent instead of painting white.
            CallbackDispatcher callbackDispatcher = newPaint();
            LightnessSlider lightnessSlider = this.lightnessSlider;
            Paint paint = (Paint) callbackDispatcher.target;
            paint.setColor(Color.WHITE);
            callbackDispatcher.setXferMode(PorterDuff.Mode.CLEAR);
            lightnessSlider.z = paint;
            // Each view is added to the container before the picker is linked to it, so the
            // vertical order is picker, lightness, alpha, edit.
            this.container.addView(this.lightnessSlider, sliderParams);
            this.colorPicker.setLightnessSlider(this.lightnessSlider);
            int colorIndex2 = 0;
            // Repeats the leading-run scan from the top of the method to pick the slider's
            // starting colour.
            for (int i = 0; i < selectedColors.length; i++) {
                if (selectedColors[i] != null) {
                    colorIndex2 = (i + 1) / 2;
                } else {
                    break;
                }
            }
            this.lightnessSlider.setColor(selectedColors[colorIndex2]);
            this.lightnessSlider.setShowBorder(this.showBorder);
        }
        // Built like the lightness slider, but with five paints, the fourth being the white CLEAR
        // one.
        if (this.showAlpha) {
            int sliderHeight = (int) (fromContext.getResources().getDimension(DimenRes.default_slider_height) + 0.5f);
            LinearLayout.LayoutParams sliderParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, sliderHeight);
            this.alphaSlider = new AlphaSlider(fromContext);
            this.alphaSlider.x = (Paint) newPaint().target;
            this.alphaSlider.y = (Paint) newPaint().target;
            this.alphaSlider.z = (Paint) newPaint().target;
            CallbackDispatcher callbackDispatcher = newPaint();
            AlphaSlider alphaSlider = this.alphaSlider;
            Paint paint = (Paint) callbackDispatcher.target;
            paint.setColor(Color.WHITE);
            callbackDispatcher.setXferMode(PorterDuff.Mode.CLEAR);
            alphaSlider.A = paint;
            this.alphaSlider.B = (Paint) newPaint().target;
            this.container.addView(this.alphaSlider, sliderParams);
            this.colorPicker.setAlphaSlider(this.alphaSlider);
            int colorIndex3 = 0;
            // Same scan again, for the alpha slider's starting colour.
            for (int i = 0; i < selectedColors.length; i++) {
                if (selectedColors[i] != null) {
                    colorIndex3 = (i + 1) / 2;
                } else {
                    break;
                }
            }
            this.alphaSlider.setColor(selectedColors[colorIndex3]);
            this.alphaSlider.setShowBorder(this.showBorder);
        }
        if (this.showEdit) {
            LinearLayout.LayoutParams editParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // The layout is inflated with no parent, and its root must be an EditText for the cast
            // to hold.
            this.colorEdit = (EditText) View.inflate(fromContext, LayoutRes.color_edit, null);
            this.colorEdit.setFilters(new InputFilter[]{new InputFilter.AllCaps()});
            this.colorEdit.setSingleLine();
            // GONE hides the field and takes it out of the layout, so it adds no height until it
            // is made visible.
            this.colorEdit.setVisibility(View.GONE);
            // 9 fits #AARRGGBB and 7 fits #RRGGBB.
            int hexDigitsLength = showAlpha ? 9 : 7;
            // setFilters replaces the whole filter array, so only this AllCaps and length pair
            // stays in force.
            this.colorEdit.setFilters(new InputFilter[]{new InputFilter.AllCaps(), new InputFilter.LengthFilter(hexDigitsLength)});
            this.container.addView(this.colorEdit, editParams);
            TextView textView = this.colorEdit;
            int colorIndex4 = 0;
            for (int i = 0; i < selectedColors.length; i++) {
                if (selectedColors[i] != null) {
                    colorIndex4 = (i + 1) / 2;
                } else {
                    break;
                }
            }
            // Fills the field from the slot that the same scan finds, passing showAlpha just as
            // the length cap uses it.
            textView.setText(AppUtils.formatColorHex(selectedColors[colorIndex4], this.showAlpha));
            this.colorPicker.setColorEdit(this.colorEdit);
        }
        // Every sub-view was added to the container that is already the dialog view, so create
        // only wraps it.
        return dialogBuilder.create();
    }

    public final void setInitialColor(int initialColor) {
        // Only slot 0 is written; with the other slots null, the scan in buildDialog picks index
        // 0, so this becomes the starting colour as long as it is set before buildDialog.
        this.selectedColors[0] = initialColor;
    }

    public final void showLightnessOnly() {
        showLightness = true;
        // With alpha off, buildDialog also caps the hex field at 7 characters.
        showAlpha = false;
    }

    public final void setPositiveButton(int textResId, ColorSelectedListener listener) {
        // Mode 1 takes the default branch of PickerButtonListener.onClick, which passes the
        // picker's colour at click time to the listener.
        PickerButtonListener pickerButtonListener = new PickerButtonListener(this, listener, 1);
        dialogBuilder.setPositiveButton(textResId, pickerButtonListener);
    }

    public final void setRendererType(int rendererType) {
        // 0 is the flower renderer, 1 the circle renderer.
        this.colorPicker.setRenderer(rendererType);
    }

    /** A holder of a new anti-aliased paint; setXferMode sets its transfer mode. */
    private static CallbackDispatcher newPaint() {
        return new CallbackDispatcher(new Paint(Paint.ANTI_ALIAS_FLAG), 0);
    }
}
