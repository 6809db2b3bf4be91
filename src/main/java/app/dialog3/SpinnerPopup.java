/*
 * Builds a popup list for picking one row of a TableInfo: a title above a RecyclerView whose
 * CheckListAdapter is styled from the table's fields. The adapter's config is an ActionDispatcher
 * (kind 19) holding this popup and the adapter, and dismissal goes to PopupDismissListener. The
 * public listener field is not set here.
 */
package app.dialog3;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.list.CheckListAdapter;
import app.print.data.TableInfo;
import app.res.Id;
import app.res.Layout2;
import app.setting.listeners.CallbackDispatcher;
import app.ui.dispatch.ActionDispatcher;
import popup.PopupDismissListener;

import java.util.List;

public final class SpinnerPopup extends PopupWindow {
    public CallbackDispatcher listener;
    public final Context context;

    public SpinnerPopup(Context context, TableInfo tableInfo) {
        super(context);
        this.context = context;
        View contentView = LayoutInflater.from(context).inflate(Layout2.popup_spinner, null, false);
        RecyclerView recyclerView = (RecyclerView) contentView.findViewById(Id.rv_select_spinner);
        TextView textView = (TextView) contentView.findViewById(Id.tv_select_title);
        String titleText = tableInfo.getText();
        // The title is shown only for non-empty text; null or "" hides it.
        if (titleText != null && titleText.length() > 0) {
            textView.setText(tableInfo.getText());
            textView.setVisibility(View.VISIBLE);
        } else {
            textView.setVisibility(View.GONE);
        }
        // TableInfo fields serve as style values: endY is the background of both the title and the
        // rows, startY the title color and the unchecked row color, endX the checked color,
        // wordSize the title size in sp, startX the row text size.
        textView.setBackgroundColor(tableInfo.endY);
        textView.setTextColor(tableInfo.startY);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, tableInfo.wordSize);
        // Orientation 1 is vertical, and false keeps the normal item order.
        recyclerView.setLayoutManager(new LinearLayoutManager(context, 1, false));
        CheckListAdapter checkListAdapter = new CheckListAdapter();
        Context adapterContext = this.context;
        List list = tableInfo.rows;
        checkListAdapter.context = adapterContext;
        checkListAdapter.items = list;
        checkListAdapter.backgroundColor = tableInfo.endY;
        checkListAdapter.uncheckedColor = tableInfo.startY;
        checkListAdapter.checkedColor = tableInfo.endX;
        checkListAdapter.textSize = tableInfo.startX;
        // columns is the initially checked row index.
        checkListAdapter.checkedPosition = tableInfo.columns;
        checkListAdapter.editable = false;
        recyclerView.setAdapter(checkListAdapter);
        checkListAdapter.config = new ActionDispatcher(19, this, checkListAdapter);
        // Scrolls only when the index is inside the list, e.g. columns 3 with 10 rows scrolls to
        // row 3, while columns 10 or more does nothing.
        if (tableInfo.columns < tableInfo.rows.size())
            recyclerView.scrollToPosition(tableInfo.columns);
        setContentView(contentView);
        // Width is 300 pixels; the height follows the content.
        setWidth(300);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Focusable lets the popup take key events such as back; the BitmapDrawable gives the
        // window a background.
        setFocusable(true);
        setBackgroundDrawable(new BitmapDrawable());
        setOnDismissListener(new PopupDismissListener(this, 1));
    }
}
