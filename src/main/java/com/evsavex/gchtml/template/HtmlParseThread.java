/*
 * doWork reads the template file, builds the list of key and value pairs, and hands both to
 * HtmlParser, posting success with the HTML or failure with null. The pairs come from the order
 * XML file when a non-empty order path is given and from a fixed sample list otherwise. doWork
 * clears htmlInfos and filepath at the end, so each instance does one run; a second doWork finds
 * no template path and posts failure.
 */
package com.evsavex.gchtml.template;

import android.text.TextUtils;

import app.task3.BackgroundTask;
import app.xml.OrderXml;
import base.printer.html.model.HtmlInfo;
import support.core.html.build.HtmlElementBuilder;

import com.evsavex.gcprint.bean.XMLOrderInfo;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads an HTML template, fills its placeholders, and reports the result through postResult.
 */
public class HtmlParseThread extends BackgroundTask {
	
	private final static String TAG = "HtmlPaserThread";
	/**
	 * Filled only through addHtmlInfo; getHtmlInfoList appends to it, so calling that twice would
	 * double the entries.
	 */
	private List<HtmlInfo> htmlInfos = new ArrayList<HtmlInfo>();
	//模版路径
	private String filepath;
	//订单信息文件路径
	private String orderFile;
	
	private void addHtmlInfo(String key,String value){
		HtmlInfo info = new HtmlInfo(key, value, true);
		htmlInfos.add(info);
	}
	
	public HtmlParseThread(String htmlTemplepath,String orderfilepath){
		filepath = htmlTemplepath;
		orderFile = orderfilepath;
	}
	/**
	 * Sample pairs for when no order file is given. Keys repeat in order, one group per dish
	 * separated by [delimiter]; the last group has no [o_oName] or [o_oAmt] and ends with [Total].
	 */
	private List<HtmlInfo> getHtmlInfoList(){
		addHtmlInfo("[Time]", "10:30");
		addHtmlInfo("[Date]", "2021/08/19");
		addHtmlInfo("[OrderType]", "Pick Up");
		addHtmlInfo("[Name]", "Alex Sample");
		addHtmlInfo("[Addr1]", "Example Street 1");
		addHtmlInfo("[Addr2]", "1000 AA Sampletown");
		addHtmlInfo("[Phone]", "06 00000 0000");
		addHtmlInfo("[PayType]", "CASH");
		addHtmlInfo("[DishType]", "Sandwiches");
		addHtmlInfo("[oNum]", "3");
		addHtmlInfo("[oName]", "Tuna sandwich");
		addHtmlInfo("[oAmt]", "$24.00");
		addHtmlInfo("[o_oName]", "+ Mayonaise");
		addHtmlInfo("[o_oAmt]", "$1.50");
		addHtmlInfo("[delimiter]", "_");
		
		addHtmlInfo("[DishType]", "Sidedish");
		addHtmlInfo("[oNum]", "1");
		addHtmlInfo("[oName]", "Potatoes");
		addHtmlInfo("[oAmt]", "$9.5");
		addHtmlInfo("[o_oName]", "+ Garlic");
		addHtmlInfo("[o_oAmt]", "$2.50");
		addHtmlInfo("[delimiter]", "_");
		
		addHtmlInfo("[DishType]", "Pizzas");
		addHtmlInfo("[oNum]", "2");
		addHtmlInfo("[oName]", "Pizza Hawaii");
		addHtmlInfo("[oAmt]", "$18.00");
		addHtmlInfo("[Total]", "$54.00");

		return htmlInfos;
	}
	/**
	 * Returns the file text with every line, the last included, followed by "\r\n", decoded with
	 * the platform default charset; null for a null path, a missing file or a read error, and ""
	 * for an empty file.
	 */
	private String getHtmlStr(String path){
		
		if (path == null) {
			return null;
		}
		File queryFile = new File(path);
		if (!queryFile.exists()) {
			return null;
		}
		FileInputStream inputStream = null;
		InputStreamReader reader = null;
		BufferedReader br = null;
		StringBuilder builder = null;
		try {
			inputStream = new FileInputStream(queryFile);
			reader = new InputStreamReader(inputStream);
			br = new BufferedReader(reader);
			builder = new StringBuilder();
			String tempRead = null;
			while ((tempRead = br.readLine()) != null) {
				builder.append(tempRead);
				builder.append("\r\n");
			}
		} catch (Exception e) {
			// a failed read yields no content at all
			builder = null;
			e.printStackTrace();
		} finally {
			// Each stream is closed in its own try, so a failing close does not skip the others.
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (br != null) {
				try {
					br.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		if (builder == null) {
			return null;
		} else {
			return builder.toString();
		}
	}
	
	/**
	 * With an order file, the template is read again and the pairs come from HtmlElementBuilder
	 * over the parsed order elements; if that template is empty, null is returned. Opening a
	 * missing order file throws FileNotFoundException up to doWork.
	 */
	private List<HtmlInfo> parse(String filepath,String orderfile) throws FileNotFoundException{
		List<HtmlInfo> list = null;
		if (!TextUtils.isEmpty(orderfile)) {
			XMLOrderInfo orderInfo = OrderXml.parseOrderInfo(new FileInputStream(new File(orderfile)));
			String strhtml = getHtmlStr(filepath);
			if (!TextUtils.isEmpty(strhtml)) {
				list = HtmlElementBuilder.build(null, orderInfo.getElements());
			}
		}else {
			list = getHtmlInfoList();
		}
		return list;
	}
	
	@Override
	public String getTaskName() {
		return TAG;
	}

	@Override
	public void doWork() {
		HtmlParser parser = new HtmlParser();
		List<HtmlInfo> list = null;
		String html = null;
		// The template is read before parse, so a missing or unreadable template posts failure
		// without opening the order file.
		String str = getHtmlStr(filepath);
		if (str != null) {
			try {
				list = parse(filepath, orderFile);
				html = parser.parserHtmlTemplate(null, str, list);
				postResult(true, 0, html);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
				postResult(false, 0, null);
			}
		}else {
			postResult(false, 0, null);
		}
		htmlInfos = null;
		filepath = null;
	}

}
