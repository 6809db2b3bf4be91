/*
 * Binds the text views of an FCM settings screen and provides static helpers that build TableRow
 * cells and mask strings. setup needs bindViews to have run, and it posts a UiTaskRunner on
 * firebaseEnableView, so that work runs later on the UI thread, after setup returns. createRow
 * pairs a key cell and a value cell built by createValueCell, and the row's gray background shows
 * through the cells' margins.
 */
package app.settings;

import android.app.Activity;
import android.graphics.Paint;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TableRow;
import android.widget.TextView;

import app.fragment.BaseFragment;
import app.prefs.ColorIds;
import app.tasks2.UiTaskRunner;
import app.util.StringUtils;
import app.order.IdRes;
import app.order.LayoutRes;

public class FcmSettingsFragment extends BaseFragment {
    public LinearLayout sendParamsLayout;
    public TextView firebaseEnableView;
    public TextView googleServiceView;
    public TextView appIdView;
    public TextView topicView;
    public TextView sendUrlView;
    public TextView requestMethodView;
    public TextView contentTypeView;
    public TextView tokenKeyView;
    public TextView projectIdView;
    public TextView apiKeyView;
    public TextView receiveTimeView;

    @Override public final int getLayoutId() {
        return LayoutRes.fragment_fcm_settings;
    }

    @Override
    public final void setup(Bundle savedInstanceState) {
        firebaseEnableView.post(new UiTaskRunner(this, 10));
    }

    @Override
    public final void bindViews(View view) {
        firebaseEnableView = view.findViewById(IdRes.tv_firebase_enable);
        googleServiceView = view.findViewById(IdRes.tv_google_service);
        appIdView = view.findViewById(IdRes.tv_app_id);
        topicView = view.findViewById(IdRes.tv_topic);
        sendUrlView = view.findViewById(IdRes.tv_send_url);
        requestMethodView = view.findViewById(IdRes.tv_request_method);
        contentTypeView = view.findViewById(IdRes.tv_content_type);
        tokenKeyView = view.findViewById(IdRes.tv_token_key);
        sendParamsLayout = view.findViewById(IdRes.ll_send_params_layout);
        projectIdView = view.findViewById(IdRes.tv_project_id);
        apiKeyView = view.findViewById(IdRes.tv_api_key);
        receiveTimeView = view.findViewById(IdRes.tv_receive_time);
    }

    /**
     * Keeps the first start and last end characters around six asterisks: start 3, end 2 and
     * "ABCDEFGH" give "ABC******GH". A string shorter than start + end comes back whole, and null
     * gives the empty string. At exactly start + end characters nothing is hidden but the stars
     * are still inserted, as "ABCDE" becomes "ABC******DE".
     */
    public static String maskString(int start, int end, String s) {
        String str = "";
        if (s == null) {
            // do nothing
        } else if (s.length() < start + end) {
            str = s;
        } else {
            str = StringUtils.concat(s.substring(0, start), "******", s.substring(s.length() - end));
        }
        return str;
    }

    public final TableRow createRow(Activity activity, String key, String value, boolean start, boolean end) {
        TableRow tableRow = new TableRow(activity);
        TableRow.LayoutParams params = new TableRow.LayoutParams();
        tableRow.setLayoutParams(params);
        // The color is read through the fragment's own activity field, not the activity argument.
        tableRow.setBackgroundColor(this.activity.getResources().getColor(ColorIds.lightGray));
        // The key cell gets no left margin and the value cell a 2-pixel one. This method's start
        // and end become the cells' top and end flags, so start=true drops the top margin and
        // end=true adds a bottom one.
        tableRow.addView(createValueCell(activity, key, true, start, end));
        tableRow.addView(createValueCell(activity, value, false, start, end));
        return tableRow;
    }

    public static TextView createTitleCell(Activity activity, String t) {
        TextView cell = new TextView(activity);
        // A null title yields a bare TextView with no params, colors or text.
        if (t != null) {
            cell.setLayoutParams(new TableRow.LayoutParams());
            cell.setBackgroundColor(0xFF888888);
            cell.setText(t);
            cell.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
            cell.setTextColor(0xFFFFFFFF);
            cell.setGravity(Gravity.CENTER_VERTICAL);
            Paint paint = cell.getPaint();
            if (paint != null) {
                paint.setFakeBoldText(true);
            }
            // Four pixels of padding above and below, none at the sides.
            int p = 4;
            cell.setPadding(0, p, 0, p);
        }
        return cell;
    }

    public static TextView createValueCell(Activity activity
        , String t, boolean start, boolean top, boolean end) {
        TextView cell = new TextView(activity);
        // As with title cells, a null value yields a bare, unstyled TextView.
        if (t != null) {
            TableRow.LayoutParams params = new TableRow.LayoutParams();
            // Margins in pixels as left, top, right, bottom: a value cell in a middle row (start,
            // top and end all false) gets 2, 2, 0, 0, and a key cell in a first row gets 0, 0, 0,
            // 0.
            params.setMargins(start ? 0 : 2, top ? 0 : 2, 0, end ? 2 : 0);
            cell.setLayoutParams(params);
            cell.setBackgroundColor(0xFFFFFFFF);
            cell.setText(t);
            cell.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
            cell.setTextColor(0xFF000000);
            cell.setPadding(2, 0, 0, 0);
        }
        return cell;
    }
}
