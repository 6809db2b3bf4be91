/*
 * Turns an order XML into on-screen rows in the background, reading it from a file when a path is
 * given or from inline markup otherwise. doWork parses the order, then builds one RelativeLayout
 * per element that has no keyword and posts it with code 0, checking the shared cancelled flag
 * before each element. After the element loop, with or without a cancel, it posts a nested
 * TaskData of order metadata with code 1, or false with code 1 and the exception text if parsing
 * or packing fails. buildElementView places up to three texts per element, prefix, value and
 * suffix, relative to one another using their measured widths.
 */
package app.dispatch;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evsavex.gcdialog.base.BaseUIAnimActivity;
import com.evsavex.gcprint.bean.XMLOrderInfo;
import com.google.android.gms.internal.measurement.StorageUtils;
import com.google.android.gms.internal.measurement.AppHelper;
import com.google.android.gms.internal.measurement.LogUtils;

import app.cache3.ViewHelper;
import app.data.holder.TaskData;
import app.res.Color2;
import app.task3.BackgroundTask;
import app.xml.OrderXml;
import app.xml2.XmlElement;
import widgetutil.TextMetrics;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Locale;

/**
 * Holds the activity only for the run of doWork; both it and the inline data are dropped at the
 * end so the finished task keeps no reference to them.
 */
public final class OrderPrintTask extends BackgroundTask {
    public final String filePath;
    public BaseUIAnimActivity activity;
    public String data;
    /**
     * Passed with the inline data to ViewHelper.formatMarkupText; it is not used when filePath is
     * set.
     */
    public final int keyIndex;

    public OrderPrintTask(BaseUIAnimActivity activity, String data, String filePath, int keyIndex) {
        this.activity = activity;
        this.data = data;
        this.filePath = filePath;
        this.keyIndex = keyIndex;
    }

    @Override
    public final String getTaskName() {
        return "GcDisplay";
    }

    /**
     * Posts results in a fixed order: zero or more row views with code 0, then exactly one code-1
     * result, either the metadata bundle (true) or the error text (false).
     */
    @Override
    public final void doWork() {
        String path = filePath;
        XMLOrderInfo orderInfo;
        XmlElement xmlElement = new XmlElement();

        try {
            // A non-empty path wins; the inline data is read only when the path is null or empty,
            // and a null data string then throws into the outer catch.
            if (!TextUtils.isEmpty(path)) {
                File file = new File(path);
                InputStream inputStream = new FileInputStream(file);
                orderInfo = OrderXml.parseOrderInfo(inputStream);
                inputStream.close();
            } else {
                String data = ViewHelper.formatMarkupText(xmlElement,this.data.toCharArray(),keyIndex);
                // The formatted markup is the only non-null text passed to toXml, so the parsed
                // XML comes entirely from it.
                data = XmlElement.toXml(null, null,null,null,null,null,null,null, null, data,null,null, 0,null);

                InputStream inputStream = new ByteArrayInputStream(data.getBytes(StandardCharsets.UTF_8));
                orderInfo = OrderXml.parseOrderInfo(inputStream);
            }

            for (XMLOrderInfo.Elements key : orderInfo.getElements()) {
                // Cancellation stops building further rows but does not skip the metadata post
                // below; rows already posted stay posted.
                if (cancelled) {
                    activity = null;
                    break;
                }
                // Only keyword-less elements become rows; any element with a keyword is skipped
                // silently.
                if(!TextUtils.isEmpty(key.getKeyword())) {
                    continue;
                }
                try {
                    RelativeLayout view = buildElementView(key);
                    postResult(true, 0, view);
                }catch (Exception e){
                    LogUtils.log("str view err");
                    String prefix=key.getPrefix();
                    String value=key.getValue();
                    String suffix=key.getSuffix();
                    prefix=prefix!=null?prefix:"";
                    value=value!=null?value:"";
                    suffix=suffix!=null?suffix:"";
                    prefix=prefix.replaceAll("\uF8FF","");
                    value=value.replaceAll("\uF8FF","");
                    suffix=suffix.replaceAll("\uF8FF","");
                    LogUtils.log(prefix+","+value+","+suffix);
                    LogUtils.logException(e, true);
                }
            }

            // The order number is the only metadata value passed through StorageUtils.urlEncode;
            // the others are stored as parsed.
            String orderNo=StorageUtils.urlEncode(orderInfo.getOrderNo(),false);
            String requestTime=orderInfo.getRequestTime();
            String orderHide=orderInfo.getOrderHide();
            String msgId = orderInfo.getMsgId();
            String callbackUrl = orderInfo.getCallbackUrl();

            int requestIndex=orderInfo.getRequestIndex();
            int callbackType=orderInfo.getCallbackType();
            int logoIndex=orderInfo.getLogoIndex();
            int replyStepIndex=orderInfo.getReplyStepIndex();

            // Metadata is split into three holders: header carries the request index, encoded
            // order number, hide flag, logo index and reply step; body carries the request time
            // and item list; footer carries the callback type, message id and callback URL.
            TaskData header = new TaskData();
            TaskData body = new TaskData();
            TaskData footer = new TaskData();

            header.count = requestIndex;
            header.payload = orderNo;
            header.extra = orderHide;
            header.status = logoIndex;
            header.note = replyStepIndex;
            body.payload = requestTime;
            body.extra = orderInfo.getItemList();
            footer.count = callbackType;
            footer.payload = msgId;
            footer.extra = callbackUrl;

            // The outer holder nests body in payload, header in extra and footer in note, with
            // count fixed at 0, and receivers unpack it by these slots.
            TaskData data = new TaskData();
            data.payload = body;
            data.extra = header;
            data.count=0;
            data.note=footer;
            postResult(true, 1, data);
        } catch (Exception e) {
            postResult(false, 1, e.toString());
            e.printStackTrace();
        }
        // Runs after both success and failure, so the activity and the inline data are released
        // once the task ends.
        data=null;
        activity=null;
    }


    /**
     * Builds one full-width row for an element: a 384 by 384 px barcode image when barcodeType is
     * positive, otherwise prefix at the start, value centred and suffix at the end. Each later
     * text goes beside or below the earlier one depending on the space left on the earlier text's
     * last line. Characters 0, 1 and 2 of the font string select the style of prefix, value and
     * suffix.
     */
    public final RelativeLayout buildElementView(XMLOrderInfo.Elements element) {
        RelativeLayout variableContainer = new RelativeLayout(activity);
        ViewGroup.LayoutParams longLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        variableContainer.setLayoutParams(longLp);
        int l;
        int r;
        RelativeLayout.LayoutParams textLp;

        // A null font, prefix, value or suffix throws here or just below, and the exception
        // reaches the per-element catch in doWork.
        char[] fontStyle = element.getFont().toCharArray();
        WindowManager wm= (WindowManager)activity.getSystemService(Context.WINDOW_SERVICE);
        // Stays at -20 when no WindowManager is returned, which makes every width comparison below
        // treat the row as overfull.
        int screenWidth=-20;
        if(wm!=null) {
            screenWidth = wm.getDefaultDisplay().getWidth() - 20;
        }

        String prefix= element.getPrefix().replaceAll("\uF8FF","");
        String value=element.getValue().replaceAll("\uF8FF", "");
        String suffix=element.getSuffix().replaceAll("\uF8FF", "");

        TextMetrics metrics = new TextMetrics();

        // set when a divider line spans the full width; such rows get no padding
        boolean atFullBuild=false;

        // For a barcode only the prefix is encoded; value and suffix are ignored, and a failure
        // logs and leaves the row empty rather than throwing.
        if (element.getBarcodeType() > 0) {
            try {
                Bitmap bitmap= ViewHelper.createBarcodeBitmap(
                        element.getBarcodeType(),prefix);

                ImageView barcodeView = new ImageView(activity);
                barcodeView.setImageBitmap(bitmap);

                RelativeLayout.LayoutParams mParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                // The -1 is RelativeLayout.TRUE; the fixed 384 px size then replaces the
                // wrap_content values just set.
                mParams.addRule(RelativeLayout.CENTER_HORIZONTAL, -1);
                mParams.width=384;
                mParams.height=384;
                barcodeView.setLayoutParams(mParams);
                variableContainer.addView(barcodeView);
            }catch (Exception e){
                LogUtils.log("barcode err:"+prefix);
                LogUtils.logException(e, true);
            }
        } else {
            // An inverse flag of exactly 1 fills the whole row background; any other value leaves
            // it unset.
            if (element.getInverse() == 1)
            {
                variableContainer.setBackgroundColor(activity.getResources().getColor(Color2.lightGray));
            }
            // Id of the view the next text is placed against; it stays 0 when there is no prefix
            // and becomes the value's id once a value is added.
            int initialId = 0;
            if (!TextUtils.isEmpty(prefix)) {
                TextView prefixView = new TextView(activity);
                initialId = View.generateViewId();
                prefixView.setId(initialId);
                prefixView.setText(prefix);
                prefixView.setTextLocale(Locale.getDefault());
                prefixView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
                textLp = new RelativeLayout.LayoutParams(prefixView.getLayoutParams());
                prefixView.setGravity(Gravity.CENTER_VERTICAL);
                prefixView.setTextDirection(View.TEXT_DIRECTION_LOCALE);

                // A divider prefix sets atFullBuild even when value or suffix is present, but then
                // it is added with its plain wrap_content params and default text size.
                if (StorageUtils.isDividerLine(prefix)) {
                    atFullBuild = true;
                    char[] dividerStyleChars = prefix.toCharArray();
                    if (TextUtils.isEmpty(value) && TextUtils.isEmpty(suffix)) {
                        // A leading '-' gives a 3 px light grey bar with 20 px margins above and
                        // below instead of visible text.
                        if (dividerStyleChars[0] == '-') {
                            textLp.width = RelativeLayout.LayoutParams.MATCH_PARENT;
                            textLp.height = 3;
                            textLp.setMargins(0, 20, 0, 20);
                            prefixView.setLayoutParams(textLp);
                            prefixView.setBackgroundColor(activity.getResources().getColor(Color2.gainsboro));
                        } else {
                            // Style digit 1, or any unlisted digit including 0, gives 17 sp; 2
                            // gives 20, 3 gives 25, 4 gives 30 at half horizontal scale, 5 gives
                            // 17 at double scale.
                            switch (AppHelper.digitAt(fontStyle,0)) {
                                default:
                                case 1:
                                    l = 17;
                                    break;
                                case 2:
                                    l = 20;
                                    break;
                                case 3:
                                    l = 25;
                                    break;
                                case 4:
                                    l = 30;
                                    prefixView.setTextScaleX(0.5f);
                                    break;
                                case 5:
                                    l = 17;
                                    prefixView.setTextScaleX(2.0f);
                                    break;
                            }

                            prefixView.setTextSize(TypedValue.COMPLEX_UNIT_SP, l);
                            textLp.width = RelativeLayout.LayoutParams.MATCH_PARENT;
                            textLp.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
                            textLp.setMargins(0, 20, 0, 20);
                            prefixView.setLayoutParams(textLp);
                            prefixView.setMaxLines(1);
                            prefixView.setTextColor(Color.BLACK);

                            // repeat the divider character so the line fills the row
                            StringBuilder sb = new StringBuilder(prefix);
                            // Otherwise the first character is appended 50 times, so "==" becomes
                            // 52 '=' characters, and maxLines 1 with maxWidth cuts the line at the
                            // screen width.
                            if (prefixView.getWidth() > screenWidth)
                            {
                                prefixView.setText(sb.toString());
                            } else {
                                for (l = 0; l < 50; l++) {
                                    sb.append(dividerStyleChars[0]);
                                }
                                prefixView.setText(sb.toString());
                            }

                            prefixView.setMaxWidth(screenWidth);
                        }
                    }
                    variableContainer.addView(prefixView);
                } else {
                    textLp.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
                    textLp.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
                    textLp.addRule(RelativeLayout.ALIGN_PARENT_START, -1);
                    prefixView.setLayoutParams(textLp);
                    prefixView.setTextColor(Color.BLACK);
                    // Same size table as the divider switch, except that digit 0 first sets bold
                    // (style 1) and then falls through to 17 sp.
                    switch (AppHelper.digitAt(fontStyle,0)) {
                        case 0:
                            prefixView.setTypeface(Typeface.defaultFromStyle(1));
                            // falls through
                        default:
                        case 1:
                            l = 17;
                            break;
                        case 2:
                            l = 20;
                            break;
                        case 3:
                            l = 25;
                            break;
                        case 4:
                            l = 30;
                            prefixView.setTextScaleX(0.5f);
                            break;
                        case 5:
                            prefixView.setTextScaleX(2.0f);
                            l = 17;
                            break;
                    }
                    prefixView.setTextSize(TypedValue.COMPLEX_UNIT_SP, l);
                    variableContainer.addView(prefixView);
                }
                // This measurement of the styled prefix feeds the value's placement, and also the
                // suffix's when no text value follows.
                metrics = TextMetrics.measure(prefixView);
            }

            if (!TextUtils.isEmpty(value)) {
                TextView valueView = new TextView(activity);
                valueView.setId(View.generateViewId());
                valueView.setText(value);
                valueView.setTextLocale(Locale.getDefault());
                valueView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
                textLp = new RelativeLayout.LayoutParams(valueView.getLayoutParams());
                valueView.setGravity(Gravity.CENTER_VERTICAL);
                valueView.setTextDirection(View.TEXT_DIRECTION_LOCALE);

                // A value accepted by StorageUtils.isDividerLine is drawn as a 1 px black full-width rule. metrics
                // then still hold the prefix measurement for the suffix.
                if (StorageUtils.isDividerLine(value)) {
                    atFullBuild = true;
                    textLp.width = RelativeLayout.LayoutParams.MATCH_PARENT;
                    textLp.height = 1;
                    textLp.setMargins(0, 20, 0, 20);
                    valueView.setLayoutParams(textLp);
                    valueView.setBackgroundColor(Color.BLACK);
                } else {
                    valueView.setTextColor(Color.BLACK);
                    switch (AppHelper.digitAt(fontStyle,1)) {
                        case 0:
                            valueView.setTypeface(Typeface.defaultFromStyle(1));
                            // falls through
                        default:
                        case 1:
                            l = 17;
                            break;
                        case 2:
                            l = 20;
                            break;
                        case 3:
                            l = 25;
                            break;
                        case 4:
                            l = 30;
                            valueView.setTextScaleX(0.5f);
                            break;
                        case 5:
                            valueView.setTextScaleX(2.0f);
                            l = 17;
                            break;
                    }

                    valueView.setTextSize(TypedValue.COMPLEX_UNIT_SP, l);
                    // Without a prefix these come from a fresh TextMetrics, so placement uses its
                    // default width and line count.
                    int w0 = metrics.width;
                    int h0 = metrics.lineCount;
                    metrics = TextMetrics.measure(valueView);
                    int w1 = metrics.measuredWidth;

                    // move below the prefix when the remaining space on its last line is too small
                    if (w0 > screenWidth) {
                        r = h0 - 1;
                        if (w0 - r * screenWidth >= ((double) (screenWidth - w1)) / 2.0) {
                            textLp.addRule(RelativeLayout.BELOW, initialId);
                        } else if (fontStyle[0] == fontStyle[1] && !TextUtils.isEmpty(prefix)) {
                            textLp.addRule(RelativeLayout.ALIGN_BOTTOM, initialId);
                        }
                    } else if (((double) w0) >= ((double) (screenWidth - w1)) / 2.0) {
                        textLp.addRule(RelativeLayout.BELOW, initialId);
                    } else if (fontStyle[0] == fontStyle[1] && !TextUtils.isEmpty(prefix)) {
                        textLp.addRule(RelativeLayout.ALIGN_BOTTOM, initialId);
                    }
                    // The value is always centred horizontally, whether beside or below the
                    // prefix.
                    textLp.addRule(RelativeLayout.CENTER_HORIZONTAL, -1);
                    valueView.setLayoutParams(textLp);
                }
                variableContainer.addView(valueView);
                // Updated for divider values too, so a suffix is then placed against the value
                // rule rather than the prefix.
                initialId = valueView.getId();
            }

            if (!TextUtils.isEmpty(suffix)) {
                TextView suffixView = new TextView(activity);
                suffixView.setId(View.generateViewId());
                suffixView.setText(suffix);
                suffixView.setTextLocale(Locale.getDefault());
                suffixView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
                textLp = new RelativeLayout.LayoutParams(suffixView.getLayoutParams());
                suffixView.setGravity(Gravity.CENTER_VERTICAL);
                suffixView.setTextDirection(View.TEXT_DIRECTION_LOCALE);

                if (StorageUtils.isDividerLine(suffix)) {
                    atFullBuild = true;
                    textLp.width = RelativeLayout.LayoutParams.MATCH_PARENT;
                    textLp.height = 1;
                    textLp.setMargins(0, 20, 0, 20);
                    suffixView.setLayoutParams(textLp);
                    suffixView.setBackgroundColor(Color.BLACK);
                } else {
                    suffixView.setTextColor(Color.BLACK);
                    switch (AppHelper.digitAt(fontStyle,2)) {
                        case 0:
                            suffixView.setTypeface(Typeface.defaultFromStyle(1));
                            // falls through
                        default:
                        case 1:
                            l = 17;
                            break;
                        case 2:
                            l = 20;
                            break;
                        case 3:
                            l = 25;
                            break;
                        case 4:
                            l = 30;
                            suffixView.setTextScaleX(0.5f);
                            break;
                        case 5:
                            suffixView.setTextScaleX(2.0f);
                            l = 17;
                            break;
                    }

                    suffixView.setTextSize(TypedValue.COMPLEX_UNIT_SP, l);
                    // These numbers belong to the value when one was measured, otherwise to the
                    // prefix or the fresh default.
                    int w0 = metrics.width;
                    int h0 = metrics.lineCount;
                    metrics = TextMetrics.measure(suffixView);
                    int w1 = metrics.measuredWidth;
                    // width used on the last line of the previous text
                    if (w0 > screenWidth) {
                        r = (h0 - 1) * screenWidth;
                        w0 = w0 - r;
                    }


                    // With a value present, a suffix at least half the remaining space goes below:
                    // w1 400 against (700 - 100) / 2 = 300 goes below.
                    if (!(TextUtils.isEmpty(value) || (double) w1 < ((double) (screenWidth - w0)) / 2.0))
                    {
                        textLp.addRule(RelativeLayout.BELOW, initialId);
                    } else if (TextUtils.isEmpty(prefix) || w1 < screenWidth - w0) {
                        // Same-line suffixes align bottoms with the anchor when their style
                        // character matches that of the prefix or value, whichever is present.
                        if (fontStyle[0] == fontStyle[2] && !TextUtils.isEmpty(prefix) || fontStyle[1] == fontStyle[2] && !TextUtils.isEmpty(value)) {
                            textLp.addRule(RelativeLayout.ALIGN_BOTTOM, initialId);
                        }
                    } else {
                        textLp.addRule(RelativeLayout.BELOW, initialId);
                    }
                    // The suffix is always pinned to the row end, in the locale's direction.
                    textLp.addRule(RelativeLayout.ALIGN_PARENT_END, -1);
                    suffixView.setLayoutParams(textLp);
                }
                variableContainer.addView(suffixView);
            }
        }
        // Rows holding any full-width divider get no padding so the rule reaches both edges; all
        // others get 10 px left and right and 5 px top and bottom.
        if (!atFullBuild) {
            variableContainer.setPadding(10, 5, 10, 5);
        }

        // The last measurement object is left at zero width and one line before the row is
        // returned.
        metrics.measuredWidth = 0;
        metrics.lineCount = 1;
        metrics.width = 0;
        return variableContainer;
    }
}
