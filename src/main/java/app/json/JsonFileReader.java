/*
 * Static helpers that read JSON files from disk and copy their fields into bean objects.
 * readStream turns a whole stream into a string. readEmailCache, readOptionList and readPagerInfo
 * each open the file, call readStream, close the stream and parse the text with org.json.
 * readEmailCache lets IOException and JSONException reach its caller, while the other two log any
 * failure and return the bean they have built so far. toJson2 and parseJson are standalone
 * conversions through Gson and org.json.
 */
package app.json;

import android.text.TextUtils;

import com.evsavex.gchtml.bean.CacheEmailInfo;
import com.evsavex.gchtml.bean.PagerHeaderAndFooterInfo;
import com.evsavex.gchtml.bean.PagerToJsonInfo;
import com.evsavex.gchtml.bean.ResponseOptionInfo;
import com.evsavex.gcprint.bean.PrintInfo;
import com.google.android.gms.internal.measurement.AppHelper;
import com.google.android.gms.internal.measurement.LogUtils;
import com.google.gson.Gson;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>名称：JsonFileReader.java</p>
 * <p>描述：JSON文件读取工具类</p>
 * <p>
 * 提供了读取和解析JSON文件的方法，包括解析电邮缓存信息、回复选项列表和页眉页脚信息等。
 * 此类不可被实例化，只能通过静态方法进行调用。
 *
 */
abstract public class JsonFileReader
{
	/**
	 * 将对象转换为JSON字符串。
	 */
	public static String toJson2(Object o)
	{
		return new Gson().toJson(o);
	}
	
	/**
	 * 从输入流中读取JSON字符串。
	 *
	 * @param fis 文件输入流。
	 */
	public static String readStream(FileInputStream fis) throws IOException
	{
		// Reads until read returns -1, so a 10000-byte file arrives in chunks of 4096, 4096 and
		// 1808 bytes; the stream is not closed here, so each reader below closes it right after
		// this call.
		ByteArrayOutputStream builder = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		while (true)
		{
			int read = fis.read(buffer);
			if (read == -1)
				break;
			// All bytes are collected and decoded once with the platform default charset.
			builder.write(buffer, 0, read);
		}
		return builder.toString();
	}
	
	/**
	 * 解析JSON字符串，根据字符串长度和第一个字符来判断是应该解析为JSONObject还是JSONArray。
	 *
	 * @param body 需要解析的JSON字符串
	 */
	public static Object parseJson(String body)
	{
		// Both null and "" return null before any parsing is tried.
		if (TextUtils.isEmpty(body))
		{
			return null;
		}
		// Any parse error is caught below and also yields null, so a null result cannot tell empty
		// input apart from malformed JSON.
		try
		{
			Object json = null;
			String normalized = AppHelper.trimStart(body);
			int length = normalized.length();
			// The normalized text only decides the type; body itself is parsed. Empty normalized
			// text goes to JSONObject.
			char c = length > 0 ? normalized.charAt(0) : 0;
			json = c == '[' ? new JSONArray(body) : new JSONObject(body);
			return json;
		}
		catch (Exception e)
		{
			return null;
		}
	}
	
	/**
	 * 读取电邮缓存信息。
	 *
	 * @param emailFile 电邮缓存信息文件路径。
	 */
	public static CacheEmailInfo readEmailCache(String emailFile) throws IOException, JSONException
	{
		// Only "html" is required at the top level; a missing "html" throws JSONException, while a
		// missing dateTime leaves the bean's default, a missing replyStepIndex becomes 0 and a
		// missing lastReplyContent becomes "".
		CacheEmailInfo cacheEmailInfo = new CacheEmailInfo();
		ArrayList<PrintInfo> reasonList = new ArrayList<>();
		File file = new File(emailFile);
		// A missing file throws FileNotFoundException straight to the caller, unlike the two
		// readers below.
		FileInputStream fis = new FileInputStream(file);
		String json = readStream(fis);
		fis.close();
		JSONObject jsonObject = new JSONObject(json);
		if (!jsonObject.isNull("dateTime") && !TextUtils.isEmpty(jsonObject.getString("dateTime")))
			cacheEmailInfo.setDateTime(jsonObject.getString("dateTime"));
		cacheEmailInfo.setHtml(jsonObject.getString("html"));
		if (!jsonObject.isNull("replyStepIndex"))
		{
			int index = jsonObject.getInt("replyStepIndex");
			cacheEmailInfo.setReplyStepIndex(index);
		}
		else
		{
			cacheEmailInfo.setReplyStepIndex(0);
		}
		if (!jsonObject.isNull("lastReplyContent"))
		{
			String lastReplyContent = jsonObject.getString("lastReplyContent");
			cacheEmailInfo.setLastReplyContent(lastReplyContent);
		}
		else
		{
			cacheEmailInfo.setLastReplyContent("");
		}
		// has() is true even for an explicit null value, and getJSONArray then throws; an absent
		// key simply leaves the list empty.
		if (jsonObject.has("reasonList"))
		{
			//要求为json数组
			JSONArray reasonArr = jsonObject.getJSONArray("reasonList");
			for (int i = 0; i < reasonArr.length(); i++)
			{
				PrintInfo printInfo = new PrintInfo();
				// Every element must carry info, align, wordSize and printType, or one
				// JSONException aborts the whole read; printType is stored through
				// setPrintInfoStrType.
				printInfo.setInfo(reasonArr.getJSONObject(i).getString("info"));
				printInfo.setAlign(reasonArr.getJSONObject(i).getInt("align"));
				printInfo.setWordSize(reasonArr.getJSONObject(i).getInt("wordSize"));
				printInfo.setPrintInfoStrType(reasonArr.getJSONObject(i).getString("printType"));
				reasonList.add(printInfo);
			}
		}
		// The list is always set, possibly empty, so callers get a non-null reasonList from a
		// successful read.
		cacheEmailInfo.setReasonList(reasonList);
		return cacheEmailInfo;
	}
	
	/**
	 * 读取回复选项列表。
	 *
	 * @param optionListFile 选项列表文件路径。
	 */
	public static ResponseOptionInfo readOptionList(String optionListFile)
	{
		ResponseOptionInfo responseOptionInfo = new ResponseOptionInfo();
		ArrayList<ResponseOptionInfo.ResponseOption> optionList = new ArrayList<>();
		File file = new File(optionListFile);
		// A missing file returns a bean on which setOptionList was never called.
		if (!file.exists())
			return responseOptionInfo;
		try
		{
			FileInputStream fis = new FileInputStream(file);
			String json = readStream(fis);
			fis.close();
			JSONObject object = new JSONObject(json);
			JSONArray optionArr = object.getJSONArray("optionList");
			for (int i = 0; i < optionArr.length(); i++)
			{
				String content = optionArr.getJSONObject(i).getString("option");
				ResponseOptionInfo.ResponseOption option = new ResponseOptionInfo.ResponseOption();
				option.setOption(content);
				optionList.add(option);
			}
			// The list is assigned only after every element parsed, so a failure part way leaves
			// the bean with no list rather than a partial one.
			responseOptionInfo.setOptionList(optionList);
		}
		catch (Exception e)
		{
			e.printStackTrace();
			LogUtils.log("json err2:" + optionListFile);
			LogUtils.logException(e, true);
		}
		return responseOptionInfo;
	}
	
	/**
	 * 读取分页器页眉页脚信息。
	 *
	 * @param pagerFile 分页器文件路径。
	 */
	public static PagerToJsonInfo readPagerInfo(String pagerFile)
	{
		PagerToJsonInfo pagerToJsonInfo = new PagerToJsonInfo();
		ArrayList<PagerHeaderAndFooterInfo> list = new ArrayList<>();
		File file = new File(pagerFile);
		try
		{
			// There is no exists() check here; a missing file lands in the catch below and is
			// logged like any parse error.
			FileInputStream fis = new FileInputStream(file);
			String json = readStream(fis);
			fis.close();
			JSONObject jsonObject = new JSONObject(json);
			JSONArray pagerArr = jsonObject.getJSONArray("pagerHeaderAndFooterInfoList");
			for (int i = 0; i < pagerArr.length(); i++)
			{
				PagerHeaderAndFooterInfo pagerHeaderAndFooterInfo = new PagerHeaderAndFooterInfo();
				// Each entry needs an int "type" and a "printInfo" object holding info, wordSize,
				// align and printType.
				JSONObject pager = pagerArr.getJSONObject(i);
				pagerHeaderAndFooterInfo.setType(pager.getInt("type"));
				JSONObject printInfoObject = pager.getJSONObject("printInfo");
				PrintInfo printInfo = new PrintInfo();
				printInfo.setInfo(printInfoObject.getString("info"));
				printInfo.setWordSize(printInfoObject.getInt("wordSize"));
				printInfo.setAlign(printInfoObject.getInt("align"));
				printInfo.setPrintInfoStrType(printInfoObject.getString("printType"));
				pagerHeaderAndFooterInfo.setPrintInfo(printInfo);
				list.add(pagerHeaderAndFooterInfo);
			}
			// As in readOptionList, the list is attached only when all entries parsed.
			pagerToJsonInfo.setPagerHeaderAndFooterInfoList(list);
		}
		catch (Exception e)
		{
			e.printStackTrace();
			LogUtils.log("json err0:" + pagerFile);
			LogUtils.logException(e, true);
		}
		return pagerToJsonInfo;
	}
}
