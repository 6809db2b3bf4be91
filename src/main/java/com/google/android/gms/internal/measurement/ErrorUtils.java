package com.google.android.gms.internal.measurement;

import com.google.gson.Gson;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

import app.ui.TaskHandler;

/**
 * Encodes the status reply sent to the order server.
 */
public final class ErrorUtils {
    private ErrorUtils() {
    }

    /**
     * A reply holder (TaskHandler of kind 10) as JSON: its size is the status code, its target the
     * message and its extra the list of detail items, each written with its fields, e.g.
     * {"code":200,"msg":"Success","data":[{"title":"Notice","size":1}]}.
     */
    public static String toJson(TaskHandler response) throws JSONException {
        JSONObject json = new JSONObject();
        json.put("code", response.size);
        json.put("msg", response.target);
        JSONArray data = new JSONArray();
        if (response.extra != null) {
            Gson gson = new Gson();
            for (Object item : (List) response.extra) {
                data.put(new JSONObject(gson.toJson(item)));
            }
        }
        json.put("data", data);
        return json.toString();
    }
}
