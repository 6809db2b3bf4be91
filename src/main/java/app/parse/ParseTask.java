/*
 * Background task that turns a JSON string into a result and reports it through postResult, with
 * mode choosing the parser. Mode 0 builds a Timetable with AppUtils.parseShopInfo, mode 1 builds a
 * LoginResponse field by field, and any other mode hands the text to DeviceInfo.parseJson.
 * getTaskName names the worker thread after the same mode.
 */
package app.parse;

import android.text.TextUtils;

import app.bean.Timetable;
import app.login.LoginInfo;
import app.login.LoginResponse;
import app.module.DateFormatter;
import app.task3.BackgroundTask;
import app.util.AppUtils;

import com.google.android.gms.internal.measurement.LogUtils;
import com.google.android.gms.internal.measurement.DeviceInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class ParseTask extends BackgroundTask {

    public final int mode;
    public String json;

    /**
     * The no-argument form uses mode 2 and leaves json null, so doWork posts a success with a null
     * payload.
     */
    public ParseTask() {
        super();
        this.mode = 2;
    }

    public ParseTask(String json, int mode) {
        this.mode = mode;
        this.json = json;
    }

    @Override
    public final String getTaskName() {
        // Thread names follow the same split as doWork, so any unknown mode is named
        // ParseDataThread.
        switch (mode) {
            case 0:
                return "ParseResJsonThread";
            case 1:
                return "LoginParseThread";
            default:
                return "ParseDataThread";
        }
    }


    @Override
    public final void doWork() {

        switch (this.mode) {
            case 0:
                Timetable parsed = AppUtils.parseShopInfo(json);
                if (parsed != null) {
                    // The int argument carries the timetable's termWeeks; a failure posts 0.
                    postResult(true, parsed.termWeeks, parsed);
                } else {
                    postResult(false, 0, null);
                }
                // Only mode 0 clears json after parsing; the other modes keep their input.
                json = null;
                break;
            case 1:
                String raw = json;
                // Here empty or null input counts as a failure, unlike the default mode, which
                // posts success with no payload.
                if (TextUtils.isEmpty(raw)) {
                    postResult(false, 0, null);
                } else {
                    LoginResponse result = new LoginResponse();
                    try {
                        JSONObject root = new JSONObject(raw);
                        result.statusCode = DateFormatter.getInt(root, "status");
                        result.message = DateFormatter.getString(root, "msg");
                        DateFormatter.getString(root, "msgId");

                        // A missing or empty content array leaves items as an empty list rather
                        // than null.
                        ArrayList<LoginInfo> items = new ArrayList<>();
                        JSONArray content = DateFormatter.getArray(root, "content");
                        if (content != null && content.length() > 0) {
                            for (int i = 0; i < content.length(); i++) {
                                JSONObject entry = content.getJSONObject(i);
                                LoginInfo info = new LoginInfo();
                                String key = DateFormatter.getString(entry, "akey");
                                if (key != null) {
                                    // Replaces each backslash-u003d escape left in the key as
                                    // plain text with "=", so a key ending in two such escapes
                                    // ends in "==".
                                    key = key.replace("\\u003d", "=");
                                }
                                info.sessionId = key;
                                info.email = DateFormatter.getString(entry, "published");
                                info.displayName = DateFormatter.getString(entry, "subscribed");
                                info.token = DateFormatter.getString(entry, "token");
                                info.account = DateFormatter.getString(entry, "time_stamp");
                                info.version = DateFormatter.getInt(entry, "web_hook");
                                items.add(info);
                            }
                        }
                        result.items = items;
                    } catch (JSONException e) {
                        e.printStackTrace();
                        LogUtils.log("tpa:\n" + raw, e);
                        postResult(false, 0, null);
                        break;
                    }
                    // Success is posted only when the whole response was parsed; a JSON error
                    // posts failure above.
                    postResult(true, 0, result);
                }
                break;
            default:
                String data = json;
                if (TextUtils.isEmpty(data)) {
                    postResult(true, 0, null);
                } else {
                    try {
                        Object parsedJson = DeviceInfo.parseJson(data);
                        postResult(true, 0, parsedJson);
                    } catch (Exception e) {
                        e.printStackTrace();
                        postResult(false, 0, e.toString());
                    }
                }
                break;
        }
    }
}
