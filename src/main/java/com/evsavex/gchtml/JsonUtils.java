/*
 * Reads JSON files from disk into the package's data holders and writes objects out as JSON with
 * Gson. Each reader loads the whole file through inputStream2String, parses it with org.json and
 * copies the fields it needs by key. readEmailJson throws on a read or parse error, while
 * readOptionJson and readPagerJson log the error and return a holder whose list is unset.
 * isJsonFormat guesses whether text is an object or an array.
 */
package com.evsavex.gchtml;

import android.text.TextUtils;

import com.evsavex.gcprint.type.PrintInfo;
import com.evsavex.lib.utils.GcFuncUtils;
import com.evsavex.lib.utils.LogUtil;
import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtils {
    /**
     * Styles accepted by toJson; any other value makes it return an empty string.
     */
    public static final int NORMAL = 1;
    public static final int UPPER_CAMEL_CASE = 2;
    /**
     * Copies the stream in 4096-byte chunks until read returns -1 and decodes the bytes with the
     * platform default charset; it does not close the stream, so callers close it.
     */
    public static String inputStream2String(InputStream is) throws IOException {
        ByteArrayOutputStream sb = new ByteArrayOutputStream();
        byte[] b = new byte[4096];
        for (int n; (n = is.read(b)) != -1;) {
            sb.write(b, 0, n);
        }
        return sb.toString();
    }

    /**
     * Returns a JSONArray, a JSONObject, or null for empty or unparsable text. Only when the text
     * from RemoveStartSpace is longer than 8 characters and starts with '[' is it parsed as an
     * array, so "[1,2]" (5 characters) is tried as an object, fails and yields null. The untrimmed
     * msg is what gets parsed.
     */
    static public Object isJsonFormat(String msg) {
        if (TextUtils.isEmpty(msg)) {
            return null;
        }
        Object object = null;
        try {
            final String str = GcFuncUtils.RemoveStartSpace(msg);
            final char chr = str.length() > 8 ? str.charAt(0) : 0;
            if(chr == '['){
                object = new JSONArray(msg);
            }else{
                object = new JSONObject(msg);
            }
        } catch (Exception e) {
            object = null;
        }
        return object;
    }

    public static CacheEmailInfo readEmailJson(String jsonPath) throws IOException, JSONException {
        CacheEmailInfo cacheEmailInfo = new CacheEmailInfo();
        List<PrintInfo > reasonList = new ArrayList<>();
        File file = new File(jsonPath);
        FileInputStream fi = new FileInputStream(file);
        String json = inputStream2String(fi);
        fi.close();
        JSONObject object0 = new JSONObject(json);
        // dateTime is copied only when present, not JSON null and not empty; otherwise the field
        // stays null and its getter gives "".
        if (!object0.isNull("dateTime") && !TextUtils.isEmpty(object0.getString("dateTime"))) {
            cacheEmailInfo.setDateTime(object0.getString("dateTime"));
        }
        // html is required: getString throws JSONException if the key is missing.
        cacheEmailInfo.setHtml(object0.getString("html"));
        // Every reasonList entry needs info, align, wordSize and printType; one missing key throws
        // and no result is returned.
        if (object0.has("reasonList")) {
            JSONArray array0 = object0.getJSONArray("reasonList");
            for (int i = 0; i < array0.length(); ++i) {
                PrintInfo temp = new PrintInfo();
                temp.setInfo(array0.getJSONObject(i).getString("info"));
                temp.setAlign(array0.getJSONObject(i).getInt("align"));
                temp.setWordSize(array0.getJSONObject(i).getInt("wordSize"));
                temp.setPrintInfoStrType(array0.getJSONObject(i).getString("printType"));
                reasonList.add(temp);

            }
        }
        // Set even when the key was absent, so the caller gets an empty list.
        cacheEmailInfo.setReasonList(reasonList);
        return cacheEmailInfo;
    }

    public static ResponseOptionInfo readOptionJson(String jsonPath) {
        ResponseOptionInfo optionInfo = new ResponseOptionInfo();
        List<ResponseOptionInfo.ResponseOption> reasonList = new ArrayList<>();
        FileInputStream fi;
        File file = new File(jsonPath);
        // A missing file is not treated as an error: the empty holder's getOptionList returns an
        // empty list.
        if (!file.exists()) {
            return optionInfo;
        }
        try {
            fi = new FileInputStream(file);
            String json = inputStream2String(fi);
            fi.close();
            JSONArray array0 = new JSONObject(json).getJSONArray("optionList");
            for (int i = 0; i < array0.length(); ++i) {
                String optionStr = array0.getJSONObject(i).getString("option");
                ResponseOptionInfo.ResponseOption responseOption = new ResponseOptionInfo.ResponseOption();
                responseOption.setOption(optionStr);
                reasonList.add(responseOption);
            }
            // Set only after every entry parsed, so a failure part way leaves optionList unset
            // rather than partly filled.
            optionInfo.setOptionList(reasonList);
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.cache("json err2:"+jsonPath);
            LogUtil.cacheException(e, true);
        }
        return optionInfo;
    }

    public static PagerToJsonInfo readPagerJson(String jsonPath) {
        File file = null;
        FileInputStream fi;
        PagerToJsonInfo pagerToJsonInfo = new PagerToJsonInfo();
        List<PagerHeaderAndFooterInfo> pagerHeaderAndFooterInfoList = new ArrayList<>();
        file = new File(jsonPath);
        // There is no existence check here: a missing file throws FileNotFoundException, which is
        // caught and logged like a parse error.
        try {
            fi = new FileInputStream(file);
            String json = inputStream2String(fi);
            fi.close();
            JSONArray array0 = new JSONObject(json).getJSONArray("pagerHeaderAndFooterInfoList");
            for (int i = 0; i < array0.length(); ++i) {
                PagerHeaderAndFooterInfo headerAndFooterInfo = new PagerHeaderAndFooterInfo();
                JSONObject object = array0.getJSONObject(i);
                int type  = object.getInt("type");
                headerAndFooterInfo.setType(type);
                PrintInfo printInfo = new PrintInfo();
                JSONObject printObject = object.getJSONObject("printInfo");
                printInfo.setInfo(printObject.getString("info"));
                printInfo.setWordSize(printObject.getInt("wordSize"));
                printInfo.setAlign(printObject.getInt("align"));
                printInfo.setPrintInfoStrType(printObject.getString("printType"));
                headerAndFooterInfo.setPrintInfo(printInfo);
                pagerHeaderAndFooterInfoList.add(headerAndFooterInfo);
            }
            // Skipped on any failure, and then getPagerHeaderAndFooterInfoList returns null, since
            // that getter has no empty-list fallback.
            pagerToJsonInfo.setPagerHeaderAndFooterInfoList(pagerHeaderAndFooterInfoList);
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.cache("json err0:"+jsonPath);
            LogUtil.cacheException(e, true);

        }
        return pagerToJsonInfo;
    }


    public static String toJson(Object src, int style) {
        Gson gson = null;
        switch (style) {
            case NORMAL:
                gson = new Gson();
                return gson.toJson(src);
            // Writes field names with an upper-case first letter, so a field dateTime comes out as
            // "DateTime".
            case UPPER_CAMEL_CASE:
                gson = new GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.UPPER_CAMEL_CASE).create();
                return gson.toJson(src);
            default:
                return "";
        }
    }
}
