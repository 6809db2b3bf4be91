/*
 * Holds one integer mode and three untyped slots, primary, secondary and target, whose contents
 * depend on the constructor used, so a single class can serve as several kinds of callback. The
 * constructors fill the slots for one use each: parse-task start and cancel, ConstraintLayout
 * measuring, window-inset padding, IPC completion cleanup, file-record result forwarding, frame
 * callbacks, or a holiday schedule built by parseHoliday. Each callback method casts the slots to
 * the types that its constructor stored, so calling a method on a holder built for another use
 * fails with a ClassCastException or NullPointerException. onThreadResult switches on mode to
 * choose which listener in primary or secondary receives a finished task's result.
 */
package app.tasks3;

import android.view.Choreographer;
import android.view.View;
import android.view.ViewGroup;

import com.evsavex.gcdialog.base.BaseActivity;
import com.evsavex.uisetting.activity.LogActivity;

import androidx.constraintlayout.core.widgets.ConstraintWidget;
import androidx.constraintlayout.core.widgets.ConstraintWidgetContainer;
import androidx.constraintlayout.core.widgets.ConstraintWidget.DimensionBehaviour;
import androidx.constraintlayout.core.widgets.analyzer.BasicMeasure.Measure;
import androidx.constraintlayout.core.widgets.analyzer.BasicMeasure.Measurer;
import app.frame.FrameCallback;
import app.ipc.IpcRegistry;
import app.listener.ModelResultListener;
import app.listener.TaskHandle;
import app.model4.FileRecord;
import app.model4.GroupList;
import app.notice.DataItem;
import app.fragment.LazyFragment;
import app.setting.listeners.CallbackDispatcher;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import app.task2.ParseTask;
import app.task3.TaskManager;
import app.task3.ThreadResultListener;
import app.task5.OrderListTask;
import app.task5.TaskHandler;
import app.ini.WriteIniHandler;
import app.print.PrintTask;
import app.xml2.XmlElement;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.WindowInsetsCompat;
import androidx.core.graphics.Insets;

import java.util.ArrayList;
import java.util.concurrent.FutureTask;
import java.util.concurrent.ScheduledFuture;

/**
 * Every listener interface is implemented on the one object, and each method reads only the slots
 * its matching constructor set.
 */
public final class MultiTaskHolder implements ThreadResultListener, OnApplyWindowInsetsListener, TaskHandle, ModelResultListener, OnCompleteListener {
    /**
     * Selects the branch taken in onThreadResult; each constructor except the int one fixes it to
     * its own value, for example 2, 6, 7, 15 or 16.
     */
    public int mode;
    /**
     * Their types come from the constructor: for example, mode 2 stores a widget list, a Measure
     * and a container, and mode 16 stores a registry, a key and a ScheduledFuture.
     */
    public Object primary,  secondary,  target;

    public MultiTaskHolder(int mode) {
        this.mode=mode;
    }

    /**
     * Sends the String in primary to a ParseTask run by TaskManager, with this holder as its
     * result listener, and keeps the returned handle in target; it returns false when no handle
     * comes back.
     */
    @Override public boolean startTask() {
        ParseTask parseTask = new ParseTask(3);
        parseTask.input =(String) primary;
        this.target = TaskManager.getInstance().execute(parseTask, this);
        return target != null;
    }
    @Override public void cancelTask() {
        // The handle is removed only when one exists; target and secondary are cleared either way
        // so a later result cannot be matched to this holder.
        if ((FutureTask) this.target != null) TaskManager.getInstance().remove2((FutureTask) this.target);
        target = null;
        secondary = null;
    }

    /**
     * Reuses the single Measure in secondary, so calls must not overlap. The widget's current
     * behaviours and size go in, the measurer fills in the measured fields, and the size and
     * baseline are written back to the widget. The method returns whether the measurer asked for a
     * solver pass.
     */
    public boolean measureWidget(Measurer measurer, ConstraintWidget constraintWidget, int strategy) {
        Measure measure = (Measure) this.secondary;
        DimensionBehaviour[] behaviours = constraintWidget.mListDimensionBehaviors;
        measure.horizontalBehavior =behaviours[0];
        measure.verticalBehavior = behaviours[1];
        measure.horizontalDimension = constraintWidget.getWidth();
        measure.verticalDimension = constraintWidget.getHeight();
        measure.measuredNeedsSolverPass = false;
        measure.measureStrategy = strategy;
        DimensionBehaviour matchConstraint = DimensionBehaviour.MATCH_CONSTRAINT;
        boolean horizontalMatch = measure.horizontalBehavior == matchConstraint;
        boolean verticalMatch =  measure.verticalBehavior == matchConstraint;
        // A ratio counts only on an axis whose behaviour is MATCH_CONSTRAINT and only when
        // mDimensionRatio is positive; a ratio of 0 leaves both flags false.
        boolean horizontalRatio =  horizontalMatch && constraintWidget.mDimensionRatio > 0.0f;
        boolean verticalRatio =  verticalMatch &&  constraintWidget.mDimensionRatio > 0.0f;
        DimensionBehaviour fixed = DimensionBehaviour.FIXED;
        int[] matchDefaults =constraintWidget.mResolvedMatchConstraintDefault;
        // On such an axis, a resolved match-constraint default of 4 passes FIXED to the measurer
        // in place of MATCH_CONSTRAINT, using the widget's current size on that axis.
        if (horizontalRatio &&  matchDefaults[0] == 4) measure.horizontalBehavior = fixed;
        if (verticalRatio &&  matchDefaults[1] == 4) measure.verticalBehavior = fixed;
        measurer.measure(constraintWidget, measure);
        constraintWidget.setWidth(measure.measuredWidth);
        constraintWidget.setHeight(measure.measuredHeight);
        constraintWidget.setHasBaseline(measure.measuredHasBaseline);
        constraintWidget.setBaselineDistance(measure.measuredBaseline);
        // The strategy is reset to 0 after measuring so the shared Measure does not carry it into
        // the next call.
        measure.measureStrategy = 0;
        return measure.measuredNeedsSolverPass;
    }

    /**
     * After the container argument is resized, layout() runs on the container stored in target by
     * the mode-2 constructor.
     */
    public void measureLayout(ConstraintWidgetContainer constraintWidgetContainer, int width, int height) {
        // Minimum sizes are cleared while the size is applied, then restored (never negative).
        int minWidth =constraintWidgetContainer.getMinWidth();
        int minHeight =constraintWidgetContainer.getMinHeight();
         constraintWidgetContainer.setMinWidth(0);
         constraintWidgetContainer.setMinHeight(0);
        constraintWidgetContainer.setWidth(width);
         constraintWidgetContainer.setHeight(height);
        // A negative saved minimum is stored as 0. For example, minWidth -5 becomes 0, and
        // minWidth 120 is put back unchanged.
        if (minWidth < 0) {
             constraintWidgetContainer.setMinWidth(0);
        } else {
             constraintWidgetContainer.setMinWidth(minWidth);
        }
        if (minHeight < 0) {
             constraintWidgetContainer.setMinHeight(0);
        } else {
             constraintWidgetContainer.setMinHeight(minHeight);
        }
        ((ConstraintWidgetContainer) this.target).layout();
    }

    /**
     * Rebuilds the list in primary in place. A child goes into the list when either axis is
     * MATCH_CONSTRAINT; for example, a child that is FIXED horizontally and MATCH_CONSTRAINT
     * vertically is added.
     */
    public void collectConstrainedWidgets(ConstraintWidgetContainer constraintWidgetContainer) {
        ArrayList widgets = (ArrayList) this.primary;
        widgets.clear();
        int size = constraintWidgetContainer.mChildren.size();
        for (int i = 0; i < size; i++) {
            ConstraintWidget constraintWidget = constraintWidgetContainer.mChildren.get(i);
            DimensionBehaviour[] behaviours =  constraintWidget.mListDimensionBehaviors;
            DimensionBehaviour matchConstraint = DimensionBehaviour.MATCH_CONSTRAINT;
            if (behaviours[0] == matchConstraint || behaviours[1] == matchConstraint) {
                widgets.add( constraintWidget);
            }
        }
         // The container's dependency graph is invalidated after every collection, even when no
         // child matched.
         constraintWidgetContainer.invalidateGraph();
    }

    @Override
    public WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat windowInsets) {
        final WindowInsetsCompat insetsHolder = windowInsets;
        final Insets statusInsets = insetsHolder.getInsets(1);
        Insets navigationInsets = insetsHolder.getInsets(2);
        Insets systemInsets = insetsHolder.getInsets(7);
        Insets imeInsets = insetsHolder.getInsets(8);
        if (primary != null) {
            View topView = (View)primary;
            ViewGroup.LayoutParams layoutParams = topView.getLayoutParams();
            layoutParams.height = statusInsets.top;
            topView.setLayoutParams(layoutParams);
        }
        if (this.secondary != null) {
            View bottomView =(View)this.secondary;
            // Setting the bottom padding to the navigation inset here is replaced by the next
            // call, which sets it again.
            bottomView.setPadding(bottomView.getPaddingLeft(), bottomView.getPaddingTop(), bottomView.getPaddingRight(), navigationInsets.bottom);
            // The larger of the two bottom insets wins. For example, a system bottom of 48 and an
            // IME bottom of 600 give a padding of 600, and with the keyboard hidden the IME bottom
            // of 0 gives 48.
            int max = Math.max(systemInsets.bottom, imeInsets.bottom);
            bottomView.setPaddingRelative(bottomView.getPaddingStart(), bottomView.getPaddingTop(), bottomView.getPaddingEnd(), max);
        }
        ((BaseActivity) this.target).setTopMargin(statusInsets);
        return windowInsets;
    }

    @Override
    public void onComplete(Task task) {
        final IpcRegistry rpcIpcHandler =(IpcRegistry) primary;
        String key = (String) this.secondary;
        ScheduledFuture scheduledFuture = (ScheduledFuture) this.target;
        // The registry's pending map is locked while the key is removed, so other code that also
        // synchronizes on it does not change the map at the same moment.
        synchronized (rpcIpcHandler.pending) {
            rpcIpcHandler.pending.remove(key);
        }
        // The scheduled future is cancelled without interrupting it if it is already running; the
        // task outcome is not read.
        scheduledFuture.cancel(false);

    }

    @Override
    public void onModelResult(int code, boolean success, int status, Object result, String message) {
        // Tags and aliases are copied only on success with a non-null result. The fragment is
        // notified in every case, and it receives the record from primary instead of the raw
        // result.
        if (success  && result != null) {
            DataItem dataItem = (DataItem) result;
            FileRecord fileOrder = (FileRecord) this.primary;
            fileOrder.tags = dataItem.itemNames;
            fileOrder.aliases = dataItem.itemValues;
        }
        LazyFragment fragment =(LazyFragment) this.secondary;
        // A null fragment is skipped; a non-null one must also implement ModelResultListener or
        // the cast fails.
        if (fragment !=null) {
            ((ModelResultListener) fragment).onModelResult(code, success, status, (FileRecord) this.primary, message);
        }
    }

    @Override
    public void onThreadResult(Object task, boolean success, int status, Object result) {
        switch(mode) {
            case 1:
                if ((FutureTask) this.secondary == task) {
                    TaskHandler linkTaskController =(TaskHandler)  this.primary;
                    if (linkTaskController !=null) {
                        linkTaskController.onModelResult(0, success, status, result, null);
                    }
                }
                break;
            case 4:
                if ((FutureTask) this.secondary == task) {
                    ModelResultListener logActivity =(LogActivity)  this.primary;
                    if (logActivity !=null) {
                        logActivity.onModelResult(0, success, status, result, null);
                    }
                }
                break;
            case 5:
                if ((FutureTask) this.secondary == task) {
                    PrintTask acAbstractBase =(PrintTask)  this.primary;
                    if (acAbstractBase !=null) {
                        acAbstractBase.onModelResult(0, success, status, result, null);
                    }
                }
                break;
            case 8:
                if ((FutureTask) this.secondary == task) {
                    OrderListTask acListTask = (OrderListTask) this.primary;
                    if (acListTask !=null) {
                        acListTask.onModelResult(0, success, status, result, null);
                    }
                }
                break;
            // Mode 9 has no identity check, so its listener receives results from any task that
            // reports to this holder.
            case 9: {
                OrderListTask acListTask = (OrderListTask)  this.primary;
                if (acListTask !=null) {
                    acListTask.onModelResult(0, success, status, result, null);
                }
                break;
            }
            case 10:
                if ((FutureTask) this.secondary == task) {
                    WriteIniHandler acWriteDataActivity =(WriteIniHandler)  this.primary;
                    if (acWriteDataActivity !=null) {
                        acWriteDataActivity.onModelResult(0, success, status, result, null);
                    }
                }
                break;
            case 11:
                if ((FutureTask) this.secondary == task) {
                    OrderListTask acListTask = (OrderListTask) this.primary;
                    if (acListTask !=null) {
                        acListTask.onModelResult(0, success, status, result, null);
                    }
                }
                break;
            case 12:
                if ((FutureTask) this.secondary == task) {
                    OrderListTask acListTask = (OrderListTask) this.primary;
                    if (acListTask !=null) {
                        acListTask.onModelResult(0, success, status, result, null);
                    }
                }
                break;
            case 13:
                if ((FutureTask) this.secondary == task) {
                    TaskHandler linkTaskController = (TaskHandler)  this.primary;
                    if (linkTaskController !=null) {
                        linkTaskController.onModelResult(0, success, status, result, null);
                    }
                }
                break;
            // Any other mode treats secondary as an XmlElement and forwards with code 21 and a
            // fixed message, without checking which task finished.
            default:
                XmlElement linkTaskModel = (XmlElement) this.secondary;
                if (linkTaskModel !=null) {
                    linkTaskModel.onModelResult(21, success, status, result, "parse html order.\n");
                }
                break;
        }
    }
    /**
     * Mode 3 keeps the dispatcher and the current thread's Choreographer, which needs a thread
     * with a Looper, and wraps this holder in a FrameCallback stored in target.
     */
    public MultiTaskHolder(CallbackDispatcher choreographer) {
        mode = 3;
        primary = choreographer;
        secondary = Choreographer.getInstance();
        target = new FrameCallback(this);
    }
    public MultiTaskHolder() {
        // The seven GroupList slots start as null; parseHoliday fills them by position.
        mode = 7;
        this.target = new GroupList[7];
    }

    /**
     * Reads holiday.json as TemplateSaveService writes it: "holiday" into primary (DateEntry),
     * "deviatingTime" into secondary (SortableTitle), "weekTimeInfo" into the seven week slots of
     * target (an empty {} leaves its slot null).
     */
    public static MultiTaskHolder parseHoliday(String json) throws org.json.JSONException {
        org.json.JSONObject root = new org.json.JSONObject(json);
        MultiTaskHolder holder = new MultiTaskHolder();
        ArrayList holidays = new ArrayList();
        // A missing key makes optJSONArray return null, which ends the loop at once and leaves an
        // empty list; missing fields take optString and optInt defaults.
        org.json.JSONArray array = root.optJSONArray("holiday");
        for (int i = 0; array != null && i < array.length(); i++) {
            org.json.JSONObject item = array.getJSONObject(i);
            app.model4.DateEntry entry = new app.model4.DateEntry();
            entry.name = item.optString("startDate");
            entry.size = item.optInt("startDayTicks");
            entry.date = item.optString("endDate");
            entry.count = item.optInt("endDayTicks");
            holidays.add(entry);
        }
        holder.primary = holidays;
        ArrayList deviating = new ArrayList();
        array = root.optJSONArray("deviatingTime");
        for (int i = 0; array != null && i < array.length(); i++) {
            org.json.JSONObject item = array.getJSONObject(i);
            app.model4.SortableTitle entry = new app.model4.SortableTitle();
            entry.title = item.optString("datetime");
            // dayTicks is read as a long and then narrowed to int, so a value above the int range
            // does not fit and wraps.
            entry.width = (int) item.optLong("dayTicks");
            entry.subtitle = item.optString("startTime");
            entry.height = item.optInt("startMinuteTicks");
            entry.path = item.optString("endTime");
            entry.count = item.optInt("endMinuteTicks");
            deviating.add(entry);
        }
        holder.secondary = deviating;
        GroupList[] week = (GroupList[]) holder.target;
        array = root.optJSONArray("weekTimeInfo");
        // Entries after the seventh are ignored, and an element that is not an object makes
        // getJSONObject throw a JSONException.
        for (int i = 0; array != null && i < array.length() && i < week.length; i++) {
            org.json.JSONObject item = array.getJSONObject(i);
            // A slot is chosen by array position, not by the week value. For example, three
            // entries whose second has no "week" fill week[0] and week[2], and week[1] stays null.
            if (!item.has("week")) {
                continue;
            }
            GroupList group = new GroupList();
            group.groupId = item.optInt("week");
            group.entries = new ArrayList();
            org.json.JSONArray times = item.optJSONArray("weekTime");
            // A missing weekTime array leaves the group with an empty entries list.
            for (int j = 0; times != null && j < times.length(); j++) {
                org.json.JSONObject time = times.getJSONObject(j);
                app.model4.SortableEntry entry = new app.model4.SortableEntry();
                entry.title = time.optString("startTime");
                entry.subtitle = time.optString("endTime");
                entry.height = time.optInt("startMinuteTicks");
                entry.width = time.optInt("endMinuteTicks");
                group.entries.add(entry);
            }
            week[i] = group;
        }
        return holder;
    }
    /**
     * Mode 16 stores what onComplete needs: the registry whose pending map holds the key, and the
     * timeout future that onComplete cancels.
     */
    public MultiTaskHolder(IpcRegistry ipcRegistry, String key, ScheduledFuture scheduledFuture) {
        mode = 16;
        this.primary = ipcRegistry;
        this.secondary = key;
        this.target = scheduledFuture;
    }

    /**
     * Mode 2 creates a single list and a single Measure that are reused and overwritten by every
     * collect and measure call.
     */
    public MultiTaskHolder(ConstraintWidgetContainer constraintWidgetContainer) {
        mode =2;
        this.primary = new ArrayList();
        this.secondary =new Measure();
        this.target = constraintWidgetContainer;
    }
    /**
     * Only the record and the callback are kept. The callback is cast to LazyFragment here, so any
     * other listener type throws at construction.
     */
    public MultiTaskHolder(int type, boolean secondary, FileRecord fileOrder, ModelResultListener synTaskCallback) {
        mode = 15;
        this.primary = fileOrder;
        this.secondary = (LazyFragment) synTaskCallback;
    }
    /**
     * Mode 6 stores the BaseActivity in target, the view whose height follows the top inset in
     * primary, and the view that receives bottom padding in secondary.
     */
    public MultiTaskHolder(BaseActivity baseActivity, View context, View hostWnd) {
        mode = 6;
        this.target = baseActivity;
        this.primary = context;
        this.secondary = hostWnd;
    }
}
