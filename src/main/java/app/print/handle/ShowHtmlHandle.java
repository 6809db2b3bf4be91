/*
 * Shows an HTML page for an order and relays its events through TaskScheduler. The constructor
 * captures the options and whether accessLevel is 1. start packs them, with theme and setting
 * values, into an intent for EmailHtmlActivity or AutoProcessHtmlActivity, posts it through
 * message 536 with request code 1, and arms a 10 s timeout. handleEvent forwards screen results as
 * message 516, sends labels and refreshed details back with request codes 2, 3 and 4, and ends the
 * handle on close events. finish reports completion, sends request code 0 and drops its
 * references.
 */
package app.print.handle;

import android.content.Intent;
import android.text.TextUtils;

import com.evsavex.base.BaseApplication;
import com.ixrozo.administrator.ordermealapp.body.RefreshDetailsInfo;
import com.ixrozo.administrator.ordermealapp.subprocess.html.AutoProcessHtmlActivity;
import com.ixrozo.administrator.ordermealapp.subprocess.html.EmailHtmlActivity;

import app.config.AppConfig;
import app.dialog.TaskHandle;
import app.dialog.TaskScheduler;
import app.model4.ShortcutInfo;
import app.prefs.StringResources;

public final class ShowHtmlHandle implements TaskHandle {
    public String btnLabel;
    public int extra;
    public int handleId;
    public int timerId;
    public String filePath;
    public final boolean autoProcess;
    public final String orderNumber;
    public final int showBtn;
    public final boolean showReprintBtn;
    public HtmlPrintConfig config;
    public final boolean firstPrint;
    public final boolean optimizePrint;
    public final int stepColor;

    public ShowHtmlHandle(String filePath, String orderNumber, int showBtn, boolean showReprintBtn, boolean firstPrint, boolean autoProcess, String btnLabel, int stepColor, HtmlPrintConfig config) {
        this.filePath = filePath;
        this.orderNumber = orderNumber;
        this.showBtn = showBtn;
        this.showReprintBtn = showReprintBtn;
        this.firstPrint = firstPrint;
        this.btnLabel = btnLabel;
        this.autoProcess = autoProcess;
        this.config = config;
        this.stepColor = stepColor;
        AppConfig appConfig = BaseApplication.getSettingItemsController().settings;
        int accessLevel = appConfig.accessLevel;
        // accessLevel is read once here, so a later change to it does not affect a handle already
        // built.
        boolean optimize = accessLevel == 1;
        this.optimizePrint = optimize;
    }

    @Override
    public final boolean finish(int result) {
        // A handle that never started has id 0 and reports no completion.
        if (this.handleId != 0) {
            TaskScheduler.getInstance().complete(this.handleId, this.extra, null);
        }
        TaskScheduler.getInstance().resetTask(this.timerId);
        this.timerId = 0;
        ShortcutInfo shortcutInfo = new ShortcutInfo();
        shortcutInfo.requestCode = 0;
        TaskScheduler.getInstance().sendMessage(shortcutInfo, 536, this.handleId, 0);
        // start reads config, so once finish has nulled it this handle cannot be started again.
        this.config = null;
        this.filePath = null;
        this.btnLabel = null;
        // Zeroed last because complete and the message above both still need the id.
        this.handleId = 0;
        return true;
    }

    @Override
    public final void onAbort(int timerId) {
        // Only the timer armed in start ends the handle; any other timer id is ignored.
        if (this.timerId == timerId) {
            this.timerId = 0;
            TaskScheduler.getInstance().remove(this.handleId);
        }
    }

    @Override
    public final void onReply(int taskId, Object data) {
    }

    @Override
    public final int getToken() {
        return this.handleId;
    }

    @Override
    public final String getName() {
        return "ShowHtmlHandle";
    }

    @Override
    public final void start(int handleId, int extra, Object initObj) {
        this.handleId = handleId;
        this.extra = extra;
        int swipeGreenTextColor = BaseApplication.getSettingItemsController().theme.themeColor;
        boolean loopMusic = BaseApplication.getSettingItemsController().settings.loopMusic;
        String filepath = this.filePath;
        String btnLabel = this.btnLabel;
        HtmlPrintConfig initialData = this.config;
        Intent startIntent = new Intent();
        startIntent.putExtra("filePath", filepath);
        startIntent.putExtra("color", swipeGreenTextColor);
        startIntent.putExtra("screenLight", loopMusic);
        startIntent.putExtra("showBtn", this.showBtn);
        // With btnLabel null or empty, the label becomes the accept string, a semicolon, then the
        // reject string, and the screen receives both texts in one extra.
        if ((TextUtils.isEmpty(btnLabel))) {
            startIntent.putExtra("showBtnLabel", TaskScheduler.getInstance().context.getResources().getString(StringResources.dialog_pending_accept) + ";" + TaskScheduler.getInstance().context.getResources().getString(StringResources.dialog_pending_reject));
        } else {
            startIntent.putExtra("showBtnLabel", btnLabel);
        }
        startIntent.putExtra("stepColor", this.stepColor);
        startIntent.putExtra("firstPrint", this.firstPrint);
        startIntent.putExtra("isShowReprintBtn", this.showReprintBtn);
        // config must be non-null here; the constructor does not check it.
        startIntent.putExtra("widthScale", initialData.widthScale);
        startIntent.putExtra("TextZoom", initialData.textZoom);
        startIntent.putExtra("maxHtmlWidth", initialData.maxHtmlWidth);
        startIntent.putExtra("isUseCustomWeb", initialData.isUseCustomWeb);
        startIntent.putExtra("isWebOptimization", initialData.isWebOptimization);
        startIntent.putExtra("isNetworkImage", initialData.isNetworkImage);
        // Empty templates and an empty keyword are left out of the intent rather than sent as
        // empty extras.
        if (!(TextUtils.isEmpty(initialData.displayTemplate))) {
            startIntent.putExtra("displayTemplate", initialData.displayTemplate);
        }
        if (!(TextUtils.isEmpty(initialData.printTemplate))) {
            startIntent.putExtra("printTemplat", initialData.printTemplate);
        }
        if (!(TextUtils.isEmpty(initialData.htmlKeyword))) {
            startIntent.putExtra("htmlKeyword", initialData.htmlKeyword);
        }
        String orderNumber = this.orderNumber;
        if (!(TextUtils.isEmpty(orderNumber))) {
            // The order number is prefixed with the order title string and " #", so 42 becomes the
            // title followed by " #42".
            startIntent.putExtra("orderNumber", TaskScheduler.getInstance().context.getResources().getString(StringResources.activity_simple_order_title) + " #" + orderNumber);
        }
        startIntent.putExtra("enableHtmlPrintOptimization", this.optimizePrint);
        startIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ShortcutInfo shortcutInfo = new ShortcutInfo();
        shortcutInfo.requestCode = 1;
        shortcutInfo.intent = startIntent;
        if (this.autoProcess) {
            shortcutInfo.targetClass = AutoProcessHtmlActivity.class;
        } else {
            shortcutInfo.targetClass = EmailHtmlActivity.class;
        }
        TaskScheduler.getInstance().sendMessage(shortcutInfo, 536, this.handleId, 0);
        // If no ext 8 event resets this timer within 10 s, onAbort removes the handle.
        this.timerId = TaskScheduler.getInstance().sendDelayed(10000L, this.timerId, this.handleId);
    }

    @Override
    public final boolean handleEvent(Object data, int subType, int ext, int extra) {
        String receivedLabel;
        ShortcutInfo shortcutInfo;
        boolean result = false;
        // Subtype 537 returns true whatever ext holds.
        if (subType == 537) {
            if ((ext == 0)) {
                TaskScheduler.getInstance().remove(this.handleId);
            } else if (ext == 8) {
                TaskScheduler.getInstance().resetTask(this.timerId);
                this.timerId = 0;
            } else {
                // Any ext other than 0 or 8 is forwarded as message 516, carrying ext and this
                // handle's extra.
                TaskScheduler.getInstance().sendMessage(data, 516, ext, this.extra);
            }
            return true;
        } else if (subType == 540) {
            // Ends the handle but falls through to return false, unlike 537, 517 and 577.
            TaskScheduler.getInstance().remove(this.handleId);
        } else if (subType == 517) {
            // A label for another extra, or null data, is ignored, yet the event still counts as
            // handled.
            if (ext == this.extra && data != null) {
                receivedLabel = (String) data;
                // Labels containing both '&' and '+' use request code 3, others code 2
                if (receivedLabel.contains("&") && receivedLabel.contains("+")) {
                    shortcutInfo = new ShortcutInfo();
                    shortcutInfo.requestCode = 3;
                    shortcutInfo.label = receivedLabel;
                    TaskScheduler.getInstance().sendMessage(shortcutInfo, 536, this.handleId, 0);
                } else {
                    shortcutInfo = new ShortcutInfo();
                    shortcutInfo.requestCode = 2;
                    shortcutInfo.label = receivedLabel;
                    TaskScheduler.getInstance().sendMessage(shortcutInfo, 536, this.handleId, 0);
                }
            }
            return true;
        } else if (subType == 577) {
            // Only details addressed to this handle's id and of type RefreshDetailsInfo are passed
            // on.
            if ((ext == this.handleId)) {
                if ((data instanceof RefreshDetailsInfo)) {
                    RefreshDetailsInfo replyData = (RefreshDetailsInfo) data;
                    shortcutInfo = new ShortcutInfo();
                    shortcutInfo.requestCode = 4;
                    // Example: file path a.html, button label Done and color 3 give the label
                    // a.html;Done;3.
                    shortcutInfo.label = replyData.getFilePath() + ";" + replyData.getBtnLabel() + ";" + replyData.getBtnColor();
                    TaskScheduler.getInstance().sendMessage(shortcutInfo, 536, this.handleId, 0);
                }
            }
            return true;
        }
        return result;
    }
}
