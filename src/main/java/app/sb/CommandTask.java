/*
 * Background work in three modes chosen by kind, each ending in postResult. Kind 0 reads remote
 * setting lines from data and writes them into the shared AppConfig, then sends a change message
 * if any line applied. Kind 1 serialises the AppConfig in target, indices 0 to 156, into one
 * query-style string that starts with the id in data. Any other kind, as set by the activity
 * constructor, either builds the activity's template output or reads an email cache JSON file at
 * the path in data.
 */
package app.sb;

import android.text.TextUtils;

import com.evsavex.base.BaseApplication;
import com.google.android.gms.internal.measurement.AppHelper;
import com.google.android.gms.internal.measurement.DeviceInfo;
import com.ixrozo.administrator.ordermealapp.subprocess.html.AutoProcessHtmlActivity;

import app.config.AppConfig;
import app.dialog.TaskScheduler;
import app.json.JsonFileReader;
import app.task3.BackgroundTask;
import parsing.CharSegment;
import app.ui.TaskHandler;
import log.LogManager;

import java.io.File;
import java.io.FileNotFoundException;

public final class CommandTask extends BackgroundTask {
    public final int kind;
    /**
     * Kind 1 expects an AppConfig here before it runs; kind 0 loads the shared one itself, and
     * other kinds hold the activity.
     */
    public Object target;
    /**
     * Setting lines for kind 0, the id for kind 1, a file path otherwise.
     */
    public String data;

    @Override
    public final String getTaskName() {
        switch (kind) {
            case 0:
                return CommandTask.class.getSimpleName();
            case 1:
                return "RemoteSettingPackData";
            default:
                return "email read json";
        }
    }

    @Override
    public final void doWork() {
        switch (this.kind) {
            case 0: {
                // With no data the task still reports success with an empty string.
                if (this.data == null) {
                    postResult(true, 0, "");
                    break;
                }
                // CRLF counts as one break: at a \r the \n alternative fails and \r\n matches, so
                // "a\r\nb" gives a and b with no empty line between.
                String[] lines = this.data.split("\n|\r\n|\r");
                this.target = BaseApplication.getSettingItemsController().settings;
                int changed = 0;
                for (String line : lines) {
                    // Lines shorter than the six-character prefix are skipped without marking a
                    // change.
                    if (line.length() >= 6) {
                        String prefix = line.substring(0, 6);
                        if (prefix.equals("CODE0#")) {
                            // split drops trailing empty strings, so "1000#pw#" yields 1000 and
                            // pw, and the length checks below turn the missing third field into
                            // "".
                            String[] fields = line.substring(6).split("#");
                            // Read per line, so a password changed by code 1001 applies from the
                            // next line on.
                            String currentXText = ((AppConfig) this.target).getLockPassword();
                            String codeText;
                            String value;
                            String extra;
                            try {
                                codeText = fields.length > 0 ? fields[0] : "";
                                value = fields.length > 1 ? fields[1] : "";
                                extra = fields.length > 2 ? fields[2] : "";
                            } catch (Exception e) {
                                e.printStackTrace();
                                LogManager.write(e.fillInStackTrace().toString());
                                continue;
                            }
                            // A non-numeric code parses to 0, which reaches the general branch and
                            // is rejected there.
                            int code = AppHelper.parseInt(codeText, 0);
                            // Code 1000 requires the second field to equal the current lock
                            // password; the third field then becomes topText.
                            if (code == 1000) {
                                if (TextUtils.isEmpty(value) || !value.equals(currentXText)) {
                                    continue;
                                }
                                if (extra == null) {
                                    LogManager.write("incoming mobile phone number set failed.[sms]");
                                    continue;
                                }
                                ((AppConfig) this.target).topText = extra;
                            } else if (code == 1001) {
                                // For "CODE0#1001#1234#5678" with current password 1234, the
                                // fields are 1001, 1234 and 5678, so the lock password becomes
                                // 5678.
                                if (TextUtils.isEmpty(value) || !value.equals(currentXText)) {
                                    continue;
                                }
                                if (extra == null) {
                                    LogManager.write("LOCKDOWN password set failed.[sms]");
                                    continue;
                                }
                                ((AppConfig) this.target).lockPassword = extra;
                            } else if (code == 999) {
                                // Code 999 takes the password from the third field and the action
                                // from the second. Only LOCKDOWN and UNLOCK change the lock state;
                                // any other action skips the line.
                                if (TextUtils.isEmpty(extra) || !extra.equals(currentXText)) {
                                    continue;
                                }
                                if ("LOCKDOWN".equals(value)) {
                                    ((AppConfig) this.target).setLocked(true);
                                } else if ("UNLOCK".equals(value)) {
                                    ((AppConfig) this.target).setLocked(false);
                                } else {
                                    continue;
                                }
                            } else {
                                // parameter numbers 60 to 62 are not set remotely
                                if (code <= 0 || code == 60 || code == 61 || code == 62 || value == null) {
                                    continue;
                                }
                                CharSegment segment = new CharSegment(0);
                                segment.chars = value.toCharArray();
                                segment.length = value.length();
                                AppConfig profile = (AppConfig) this.target;
                                // Codes are 1-based, so code 5 writes parameter index 4. These
                                // codes are applied without comparing against the lock password.
                                int index = code - 1;
                                // A null return means the value was not accepted for that index,
                                // so the line does not count as a change.
                                if (TaskHandler.formatValue(profile, segment, index, 1, null) == null) {
                                    LogManager.write("upgrade params failed.[sms]");
                                    continue;
                                }
                            }
                        } else if (prefix.equals("CODE1#")) {
                            String[] fields = line.substring(6).split("#");
                            try {
                                // CODE1# lines carry only a code and a value and are applied with
                                // no password comparison, using the same exclusion of 60 to 62.
                                // Parse or format exceptions are logged and the line is skipped.
                                int code = fields.length > 0 ? AppHelper.parseInt(fields[0], 0) : 0;
                                String value = fields.length > 1 ? fields[1] : "";
                                if (value == null) {
                                    continue;
                                }
                                CharSegment segment = new CharSegment(0);
                                segment.chars = value.toCharArray();
                                segment.length = value.length();
                                if (code <= 0 || code == 60 || code == 61 || code == 62) {
                                    continue;
                                }
                                AppConfig profile = (AppConfig) this.target;
                                int index = code - 1;
                                if (TaskHandler.formatValue(profile, segment, index, 1, null) == null) {
                                    LogManager.write("upgrade params failed.[sms]");
                                    continue;
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                LogManager.write(e.fillInStackTrace().toString());
                                continue;
                            }
                        } else {
                            continue;
                        }
                        // Reached only when a line was applied, since every rejection above
                        // continues past it.
                        changed = 1;
                    }
                }
                if (changed != 0) {
                    // One change message is sent for the whole batch, not one per line.
                    TaskScheduler.getInstance().sendMessage(null, 527, 3, 0);
                }
                postResult(true, 0, "");
                break;
            }
            case 1: {
                AppConfig profile = (AppConfig) this.target;
                // data must be non-null here; it is the id written after I=.
                char[] idChars = this.data.toCharArray();
                CharSegment segment = new CharSegment(0);
                // chars is shared by every iteration, so chars[0] holds whatever type formatValue
                // last left in it.
                char[] chars = new char[2];
                StringBuilder builder = new StringBuilder("I=");
                builder.append(String.valueOf(idChars));
                builder.append("&V=")
                        .append("gt90_gc(6p) ")
                        .append(DeviceInfo.getVersionName())
                        .append("&T=4&");
                segment.length = 0;
                char[] value;
                for (int i = 0; i < 157; i++) {
                    // The segment length is reset before each index, so no value carries over from
                    // the previous one.
                    segment.length = 0;
                    value = TaskHandler.formatValue(profile, segment, i, 1, chars);
                    if (value != null) {
                        // Only a type of 0 selects plainParam; 3 and every other type use
                        // encodedParam.
                        if (chars[0] == 3) {
                            builder.append(AppHelper.encodedParam(value, i));
                        } else if (chars[0] == 0) {
                            builder.append(AppHelper.plainParam(value, i));
                        } else {
                            builder.append(AppHelper.encodedParam(value, i));
                        }
                    } else if (chars[0] == 0) {
                        builder.append(AppHelper.plainParam("00".toCharArray(), i));
                    } else {
                        builder.append(AppHelper.encodedParam(value, i));
                    }
                }
                postResult(true, 0, builder.toString());
                // References are released after posting, so running kind 1 again on this task
                // would fail on the null data.
                this.target = null;
                this.data = null;
                break;
            }
            default: {
                AutoProcessHtmlActivity activity = (AutoProcessHtmlActivity) this.target;
                Object result = null;
                // A FileNotFoundException from the template build leaves result null, and that
                // null is still posted as a success.
                if (activity.hasDisplayTemplate) {
                    try {
                        result = AutoProcessHtmlActivity.buildMiviVia(activity, activity.filePath, activity.printTemplate, activity.htmlKeyword, activity.dataItem);
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    }
                    postResult(true, 0, result);
                } else {
                    try {
                        File file = new File(this.data);
                        // A missing file or any read error also posts a successful null result, so
                        // consumers must handle null.
                        if (file.exists()) {
                            result = JsonFileReader.readEmailCache(file.getPath());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    postResult(true, 0, result);
                }
                break;
            }
        }
    }

    /**
     * Only 0 and 1 have their own branches; any other value behaves like the activity mode.
     */
    public CommandTask(int kind) {
        this.kind = kind;
    }

    /**
     * Fixes kind to 2, which selects the default branch of doWork and the email read json task
     * name.
     */
    public CommandTask(AutoProcessHtmlActivity activity, String path) {
        kind = 2;

        target = activity;
        data = path;
    }
}
