/*
 * Uploads an exception log to a server from a background IntentService. startUploadService trims
 * the log and packs it with version and server details into an intent; onHandleIntent copies those
 * values into instance fields and then asks the server by GET what to do. handleCommand acts on
 * the first character of each reply: it posts device details and the log, broadcasts a tip dialog,
 * or follows a redirect to another host and asks again. httpGet and httpPost read the shared
 * fields for the query and the User-Agent, and targetUrl holds the address the next POST goes to.
 */
package com.evsavex.gclog;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

public class UploadExceptionService extends IntentService {
	/**
	 * Filled from the intent extras in onHandleIntent before any request is made; httpGet,
	 * httpPost and handleCommand read them, so they must be set first.
	 */
	public String logContent;
	public String imei;
	public String iniVersion;
	public String apkVersion;
	public String uploadUrl;
	public String exceptionName;
	public String appType;

	public UploadExceptionService() {
		super("UploadExceptionService");
	}
	
	/**
	 * Only intents with this action are handled; the extra keys below carry the upload details.
	 */
	private static final String ACTION_UPLOAD_LOG = "com.evsavex.gclog.action.UPLOAD_LOG";

	private static final String EXTRA_PARAM = "com.evsavex.gclog.extra.PARAM";
	private static final String EXTRA_IMEI = "com.evsavex.gclog.extra.IMEI";
	private static final String EXTRA_INI_VERSION = "com.evsavex.gclog.extra.INI_VERSION";
	private static final String EXTRA_APK_VERSION = "com.evsavex.gclog.extra.APK_VERSION";
	private static final String EXTRA_SERVER = "com.evsavex.gclog.extra.SERVER";
	private static final String EXTRA_UPLOAD_URL = "com.evsavex.gclog.extra.UPLOAD_URL";
	private static final String EXTRA_exception_name = "com.evsavex.gclog.extra.exception_name";
	private static final String EXTRA_APP_TYPE = "com.evsavex.gclog.extra.APP_TYPE";

	/**
	 * Path prefix with no extension: "php" or "asp" is appended to pick the server script.
	 */
	private static final String GC6P_EXCEPTION_UPLOAD_URL = "/upload_img/GT90_gc6p3_upload.";
	
	/**
	 * Starts this service to upload the given exception log. Logs longer than
	 * 100 KB are cut to their head and tail.
	 */
	public static void startUploadService(Context context, String server,
			String exception_name, String ini_version, String apk_version,
			String log_content) {
		Intent intent = new Intent(context, UploadExceptionService.class);
		intent.setAction(ACTION_UPLOAD_LOG);
		// A log over 102400 characters keeps its first 102400 characters, a marker line and its
		// last 4096 characters; for example, a 200000-character log keeps characters 0–102399 and
		// 195904–199999.
		int max_size = 100 * 1024;
		String log_cut;
		if (log_content.length() > max_size) {
			try {
				int first = max_size;
				int last = log_content.length() - (4 * 1024);
				log_cut = log_content.substring(0, first) + "\n......\n"
						+ log_content.substring(last);
				intent.putExtra(EXTRA_PARAM, log_cut);
			} catch (Exception e) {
				// If building the cut log fails, only the first 102400 characters are sent.
				intent.putExtra(EXTRA_PARAM, log_content.substring(0, max_size));
			}
		} else {
			intent.putExtra(EXTRA_PARAM, log_content);
		}
		
		intent.putExtra(EXTRA_SERVER, server);
		// Always the text "exception" here; it later becomes the i= query value and the end of the
		// User-Agent.
		intent.putExtra(EXTRA_IMEI, "exception");
		intent.putExtra(EXTRA_INI_VERSION, ini_version);
		intent.putExtra(EXTRA_APK_VERSION, apk_version);
		intent.putExtra(EXTRA_UPLOAD_URL, GC6P_EXCEPTION_UPLOAD_URL);
		intent.putExtra(EXTRA_exception_name, exception_name);
		intent.putExtra(EXTRA_APP_TYPE,"Gc(6p)");

		context.startService(intent);
	}

	@Override
	public final void onDestroy() {
		super.onDestroy();
		System.exit(0);
	}

	@Override
	public final void onHandleIntent(Intent intent) {
		if (intent != null) {
			final String action = intent.getAction();
			if (ACTION_UPLOAD_LOG.equals(action)) {
				final String param = intent.getStringExtra(EXTRA_PARAM);
				imei = intent.getStringExtra(EXTRA_IMEI);
				iniVersion = intent.getStringExtra(EXTRA_INI_VERSION);
				apkVersion = intent.getStringExtra(EXTRA_APK_VERSION);
				uploadUrl = intent.getStringExtra(EXTRA_UPLOAD_URL);
				appType = intent.getStringExtra(EXTRA_APP_TYPE);
				exceptionName = intent.getStringExtra(EXTRA_exception_name);
				String server = intent.getStringExtra(EXTRA_SERVER);
				logContent = param;

				// Makes up to three tries; any exception, including one from the POST or a
				// redirect inside handleCommand, counts as a failed try and starts again from the
				// first GET.
				int retry = 0;
				while (retry < 3) {
					try {
						// targetUrl is set before handleCommand runs so that a 'G' reply posts
						// back to the same script that answered the GET.
						targetUrl = server + uploadUrl + "php";
						String ok = httpGet(server + uploadUrl + "php");
						handleCommand(ok);
						break;
					} catch (Exception e) {
						retry++;
					}
				}
			}
		}
	}

	/**
	 * Destination of the POST made for a 'G' reply; the 'a' and 'p' redirect cases overwrite it.
	 */
	public String targetUrl;

	public final void handleCommand(String command) throws IOException {
		// A null or empty reply leaves code as 0, which matches no case, so nothing happens.
		char code = 0;
		if (command != null && command.length() > 0) {
			code = command.charAt(0);
		}

		switch (code) {
		// 'G': posts the brand, model, SDK level and log text to targetUrl.
		case 'G':
			StringBuilder builder = new StringBuilder();
			builder.append("BRAND:").append(android.os.Build.BRAND).append("\n")
					.append("MODEL:").append(android.os.Build.MODEL).append("\n")
					.append("SDK INI:").append(android.os.Build.VERSION.SDK_INT)
					.append("\n");

			try {
				builder.append(logContent);
			} catch (Exception e) {
				if (logContent.length() > 100 * 1024) {
					builder.append(logContent.substring(logContent.length()
							- (50 * 1024)));
				}
			}

			httpPost(targetUrl, builder.toString());
			break;
		case 'S':
			// The reply must start with "S:"; replace removes every "S:" in the text, not only the
			// prefix, and the tip is shown with update_status set.
			if (command.indexOf("S:") == 0) {
				String message = command.replace("S:", "");
				if (!TextUtils.isEmpty(message)) {
					showUploadTips(message, false, true);
				}
			}
			break;
		case 'D':
			// Same as the 'S' case, but the tip is shown without update_status.
			if (command.indexOf("D:") == 0) {
				String message = command.replace("D:", "");
				if (!TextUtils.isEmpty(message)) {
					showUploadTips(message, false, false);
				}
			}
			break;
		case 'a':
			String[] parts = command.split("=");
			if (parts.length > 1) {
				targetUrl = "http://" + parts[1];
				targetUrl += uploadUrl + "asp";
				String redirect = httpGet(targetUrl);
				handleCommand(redirect);
			}
			break;
		case 'p':
			// 'p' works like 'a' but targets the "php" script.
			parts = command.split("=");
			if (parts.length > 1) {
				targetUrl = "http://" + parts[1];
				targetUrl += uploadUrl + "php";
				String redirect = httpGet(targetUrl);
				handleCommand(redirect);
			}
			break;
		}
	}

	private void httpPost(String url, String content) throws IOException {
		// A null body sends nothing.
		if (content == null) {
			return;
		}

		int retry = 0;

		HttpURLConnection connection = null;
		InputStream inputStream = null;
		BufferedReader reader = null;
		// Makes up to three attempts; the third failure rethrows the exception, which passes
		// through handleCommand to the retry loop in onHandleIntent.
		while (retry < 3) {
			try {
				connection = (HttpURLConnection) new URL(url).openConnection();
				connection.setReadTimeout(40000);
				connection.setConnectTimeout(40000);
				connection.setDoInput(true);
				connection.setDoOutput(true);
				connection.setRequestMethod("POST");
				connection.setRequestProperty("User-Agent",appType + "/" + apkVersion + "(" + iniVersion
						+ ") " + imei);
				connection.setRequestProperty("Content-Type","application/x-www-form-urlencoded");

				// The body bytes use the platform default charset.
				connection.getOutputStream().write(content.getBytes());

				int code = connection.getResponseCode();

				// Only 200 or 206 replies are read; their lines are joined with no separator. A
				// leading 'D' shows a tip, and 'U' shows a tip with the download button type. Any
				// other status returns without a retry.
				if (code == 200 || code == 206) {
					inputStream = connection.getInputStream();
					reader = new BufferedReader(new InputStreamReader(inputStream));
					StringBuilder sb = new StringBuilder();
					String line;
					while ((line = reader.readLine()) != null) {
						sb.append(line);
					}
					inputStream.close();
					reader.close();
					String msg = sb.toString();
					char command = 0;
					if (msg != null && msg.length() > 0) {
						command = msg.charAt(0);
					}
					switch (command) {
					case 'D':
						msg = msg.replace("D:", "");
						showUploadTips(msg, false, false);
						break;
					case 'U':
						msg = msg.replace("U:", "");
						showUploadTips(msg, true, false);
					}
				}
				connection.disconnect();
				return;
			} catch (Exception e) {
				if (connection != null) {
					connection.disconnect();
				}

				if (retry == 2) {
					throw e;
				}

				retry++;
			}
		}

	}

	/**
	 * Broadcasts a request for a tip dialog. btnType is 2 when download_apk is true and 1
	 * otherwise. update_status is added as 1 only when requested and is left out otherwise.
	 */
	public final void showUploadTips(String message, boolean download_apk,
			boolean update_status) {
		Intent intent = new Intent("com.evsavex.gcanyorder.SHOW_UPLOAD_TIPS_DIALOG");
		intent.putExtra("tips", message);
		if (download_apk) {
			intent.putExtra("btnType", 2);
		} else {
			intent.putExtra("btnType", 1);
		}
		if (update_status) {
			intent.putExtra("update_status", 1);
		}
		sendBroadcast(intent);
	}

	public final String httpGet(String url) throws IOException {
		// cls is the text after the last dot of exceptionName; for example,
		// "java.lang.NullPointerException" gives "NullPointerException". It stays empty when
		// exceptionName is unset.
		String exceptionname = "";
		if(!TextUtils.isEmpty(exceptionName)){
			String[] parts = exceptionName.split("\\.");
			int count = parts.length;
			if (count > 0) {
				exceptionname =parts[count-1];
			}
		}
		String params = new StringBuilder(url).append("?i=").append(imei).append("&v=").append(apkVersion).append("&cls=").append(exceptionname).toString();

		URL requestUrl = new URL(params);
		HttpURLConnection connection = (HttpURLConnection) requestUrl.openConnection();
		InputStream inputStream = null;
		String content = null;

		connection.setReadTimeout(40000);
		connection.setConnectTimeout(40000);
		connection.setDoInput(true);
		connection.setRequestMethod("GET");
		connection.setRequestProperty("User-Agent", appType + "/" + apkVersion + "("
				+ iniVersion + ") " + imei);
		// Asks for at most bytes 0 through 102400 inclusive; a server may ignore this and answer
		// 200 with the full body.
		connection.setRequestProperty("RANGE", "bytes=0-" + 100 * 1024);
		connection.setRequestProperty("Connection", "close");

		try {
		int code = connection.getResponseCode();

		// Any other status returns null, which handleCommand treats as no command.
		if (code == 200 || code == 206) {
			inputStream = connection.getInputStream();
			BufferedInputStream bufferedInputStream = new BufferedInputStream(
					inputStream);
			ByteArrayOutputStream arrayOutputStream = new ByteArrayOutputStream();
			int buffer_size = 8192;

			byte[] buffer = new byte[buffer_size];

			// buffer_size is reused to hold the count of bytes read in each pass.
			while ((buffer_size = bufferedInputStream.read(buffer)) != -1) {
				arrayOutputStream.write(buffer, 0, buffer_size);
			}

			// The bytes are decoded with the platform default charset.
			content = arrayOutputStream.toString();

			bufferedInputStream.close();
			arrayOutputStream.close();
		}

		} finally {
			if (inputStream != null) {
				inputStream.close();
			}
			connection.disconnect();
		}

		return content;
	}

}
