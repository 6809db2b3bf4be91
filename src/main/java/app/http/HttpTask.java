/*
 * Runs one HTTP request on a worker thread and reports the outcome through callbacks posted to a
 * Handler. run chooses between a GET (with query building and an optional resumable download to a
 * file), a multipart file upload, and a POST with a raw body, based on mode and filePath. Each
 * request method opens the shared connection field, and for plain http may swap the host name for
 * an IPv4 address from resolveHost, which also caches that address. Replies are read whole into
 * memory by readResponse or streamed to a file by saveToFile, and every outcome reaches the
 * listener through postResult or notifyError. The connection is guarded by lock, closed by
 * disconnect in each request method's finally block, and cleared again when run ends, after the
 * task has left its TaskQueue.
 */
package app.http;

import android.os.Handler;
import android.text.TextUtils;

import app.cache3.ViewHelper;
import app.config.AppConfig;
import app.dialog.TaskScheduler;
import app.measurement.ErrorRunnable;

import com.evsavex.base.BaseApplication;
import com.google.android.gms.internal.measurement.AppHelper;
import com.google.android.gms.internal.measurement.LogUtils;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.NoRouteToHostException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.FutureTask;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;

/**
 * Each instance holds one request's settings, fixed at construction, plus the changing state of
 * its single execution; run clears listener, manager and connection at the end.
 */
public final class HttpTask implements Runnable
{
    /**
     * The request and response dumps are logged only while this is false.
     */
    public final boolean debug;
    /**
     * 0 makes run call doGet; any other value leads to doUpload or doPost, depending on filePath.
     */
    public final int mode;
    public final String url;
    /**
     * Items are cast to KeyValuePair when read; they are applied with setRequestProperty before
     * the headers this class sets itself.
     */
    public final ArrayList headers;
    /**
     * Query parameters used only by GET, and only when body is null.
     */
    public final ArrayList params;
    /**
     * For GET it is a ready query string appended to the URL; for POST it is written as the
     * request body; for an upload it becomes the form field name of the file part.
     */
    public final String body;
    /**
     * volatile so a flag set from another thread is seen by the worker; it is checked before the
     * request starts, between upload chunks and after each download read.
     */
    public volatile boolean cancelled;
    /**
     * Download target for GET; when mode is not 0, a non-empty value turns the task into an upload
     * of this file.
     */
    public final String filePath;

    /**
     * Milliseconds, passed to setConnectTimeout and setReadTimeout before the request is sent.
     */
    public final int connectTimeout;
    public final int readTimeout;

    /**
     * Built with Handler's no-argument constructor, which binds it to the Looper of the thread
     * that constructs the task, so that thread needs a Looper and every callback runs on it.
     */
    public final Handler handler;
    /**
     * Nulled at the end of run, after which postResult and notifyError from this instance post
     * nothing.
     */
    public AppHelper listener;

    /**
     * Zero-length array used only as a monitor for connection in run and disconnect.
     */
    public final byte[] lock = new byte[0];
    /**
     * saveToFile reads response headers from it, so it must still be open when saveToFile runs;
     * each request method's finally block calls disconnect only afterwards.
     */
    public HttpURLConnection connection = null;

    public final long startTime;
    /**
     * A value above 0 adds a RANGE header; for a download it also decides whether saveToFile
     * appends or overwrites.
     */
    public long resumeOffset = -1;
    /**
     * running is true only while run executes; both flags go false once run finishes.
     */
    public boolean active, running;
    public FutureTask future;
    /**
     * Set by the owning queue; run removes this task from manager.tasks, and resolveHost saves
     * address changes only when this and its executor are set.
     */
    public TaskQueue manager = null;

    /**
     * Copies the request settings from state. Connect and read timeouts below 1 fall back to 30000
     * and 20000 ms, so 0 or a negative value means the default. The Handler is created here, which
     * ties all callbacks to the constructing thread.
     */
    public HttpTask(TaskState state, AppHelper listener)
    {
        this.future = null;
        this.active = true;
        this.running = false;
        startTime = System.currentTimeMillis();

        this.debug = state.enabled;
        this.mode = state.count;
        this.url = state.message;
        this.filePath = state.category;
        this.resumeOffset = state.timestamp;
        int connTimeout = state.code;
        int readtimeout = state.level;
        this.params = state.extras;
        this.headers = state.entries;
        this.body = state.title;

        this.listener = listener;
        this.cancelled = false;

        if (connTimeout < 1)
        {
            connTimeout = 30000;
        }

        if (readtimeout < 1)
        {
            readtimeout = 20000;
        }

        this.connectTimeout = connTimeout;
        this.readTimeout = readtimeout;

        this.handler = new Handler();
    }

    /**
     * Dispatches the request, then does the cleanup whether it succeeded, failed or was cancelled
     * before starting. Example: mode 1, filePath "/x/a.txt" and body "file" upload a.txt under
     * form field "file"; mode 1 with an empty filePath posts body as it is.
     */
    @Override
    public void run()
    {
        running = true;

        try
        {
            // A task cancelled before it starts never opens a connection and posts type 2 rather
            // than an error.
            if (!cancelled)
            {
                if (mode == 0)
                {
                    doGet(url, headers, params, body, filePath, resumeOffset, connectTimeout, readTimeout, listener);
                }
                else
                {
                    String file = filePath;
                    if (file != null && file.length() > 0)
                    {
                        try
                        {
                            // body is passed as the form field name, not as data.
                            doUpload(url, headers, body, filePath, connectTimeout, readTimeout, listener);
                        }
                        catch (IOException e)
                        {
                            e.printStackTrace();
                            notifyError(listener, 0, "err :" + e);
                        }
                    }
                    else
                    {
                        doPost(url, headers, body, filePath, resumeOffset, connectTimeout, readTimeout, listener);
                    }
                }
            }
            else
            {
                // 用户取消, 不是出错
                postResult(listener, 2, 0, 0, null, null);
            }

        }
        catch (IllegalArgumentException t)
        {
            // The request methods catch Exception themselves; this turns an
            // IllegalArgumentException thrown out of the dispatch into a type 0 error.
            notifyError(listener, 0, "error 1:" + t);
        }

        // The task leaves the queue before its flags drop; the removal holds TaskQueue.LOCK, so it
        // takes turns with any other code holding that monitor.
        if (this.manager != null)
        {
            synchronized (TaskQueue.LOCK)
            {
                this.manager.tasks.remove(this);
            }
            this.manager = null;
        }

        // task done
        running = false;
        this.active = false;
        // Runnables already posted were given the listener when they were built; later calls from
        // this instance find null and post nothing.
        this.listener = null;

        // Clears the field under the same lock disconnect uses; the request method's finally block
        // has already disconnected it.
        synchronized (lock)
        {
            this.connection = null;
        }
    }

    /**
     * Builds the URL, opens the connection (by resolved address where possible), sends GET with
     * headers and an optional RANGE, then routes by status. 416 on a resume means the file is
     * already complete, 301 posts its Location as type 4, 200 and 206 go to memory or to the file,
     * and anything else is an error. Exceptions become one notifyError call, with type 1 for
     * timeouts and 0 otherwise.
     */
    public void doGet(String url, ArrayList headers, ArrayList params, final String body, String resumePath, long startOffset, int connTimeout, int readtimeout, AppHelper listener)
    {
        InputStream is = null;
        // Set before an error taken from the status code is reported, so the catch block does not
        // report a second error for the same request.
        boolean getError = false;

        // Collects the request dump, then the response header dump; it is emptied after each log,
        // so the catch block logs only what was gathered since.
        StringBuilder debugInfo = new StringBuilder();
        debugInfo.append("TTTTT:\n");

        final String host;

        try
        {
            StringBuilder postData = new StringBuilder();

            String url2 = url;
            if (body != null)
            {
                url2 = appendQuery(url, body);
            }
            else if (params != null && params.size() > 0)
            {
                KeyValuePair kv;
                // Keys are appended as they are and only values go through ViewHelper.urlEncode;
                // pairs (a,1) and (b,2) produce "a=1&b=2".
                for (int i = 0, length = params.size(); i < length; i++)
                {
                    kv = (KeyValuePair) params.get(i);
                    if (postData.length() == 0)
                    {
                        postData.append(kv.key);
                        postData.append("=");
                        postData.append(ViewHelper.urlEncode(kv.value));
                    }
                    else
                    {
                        postData.append("&");
                        postData.append(kv.key);
                        postData.append("=");
                        postData.append(ViewHelper.urlEncode(kv.value));
                    }
                }

                url2 = appendQuery(url, postData.toString());
            }

            debugInfo.append(url2);
            debugInfo.append("\n");

            boolean https = url2.regionMatches(true, 0, "https", 0, 5);

            java.net.URL url3 = new java.net.URL(url2);

            // 只为http做DNS解析
            if (!https)
            {
                // A null result keeps the original host name in the URL.
                host = resolveHost(url3);
            }
            else
            {
                host = null;
            }

            if (host == null)
            {
                connection = (HttpURLConnection) url3.openConnection();
            }
            else
            {
                int port = url3.getPort();
                String replaceUrl;
                if (port < 0)
                {
                    replaceUrl = (url3.getProtocol() + "://" + host + url3.getPath() + (url3.getQuery() != null ? ("?" + url3.getQuery()) : ""));
                }
                else
                {
                    replaceUrl = (url3.getProtocol() + "://" + host + ":" + port + url3.getPath() + (url3.getQuery() != null ? ("?" + url3.getQuery()) : ""));
                }

                java.net.URL replaceURL = new java.net.URL(replaceUrl);
                connection = (HttpURLConnection) replaceURL.openConnection();
                connection.setRequestProperty("Host", url3.getHost());
            }

            if (https)
            {
                // The socket factory comes from createSslContext, and the default hostname
                // verifier is set explicitly beside it.
                SSLContext sslContext = createSslContext();
                SSLSocketFactory ssf = sslContext.getSocketFactory();
                HostnameVerifier hv = HttpsURLConnection.getDefaultHostnameVerifier();
                ((HttpsURLConnection) connection).setSSLSocketFactory(ssf);
                ((HttpsURLConnection) connection).setHostnameVerifier(hv);

                debugInfo.append("set SSL\n");
            }

            // Caching is off so each call goes to the network.
            connection.setUseCaches(false);
            connection.setRequestMethod("GET");
            boolean hasRange = false;

            // Caller headers are applied first; only a key spelled exactly "RANGE" stops the
            // automatic range header below.
            if (headers != null && headers.size() > 0)
            {
                KeyValuePair kv;
                for (Object header : headers)
                {
                    kv = (KeyValuePair) header;
                    connection.setRequestProperty(kv.key, kv.value);

                    //start print header
                    debugInfo.append(kv.key);
                    debugInfo.append(": ");
                    debugInfo.append(kv.value);
                    debugInfo.append("\n");
                    //end

                    if ("RANGE".equals(kv.key))
                    {
                        hasRange = true;
                    }
                }
            }

            // Example: startOffset 500 with no caller RANGE header sends "bytes=500-", asking for
            // the rest of the resource from byte 500.
            if (startOffset > 0 && !hasRange)
            {
                connection.setRequestProperty("RANGE", "bytes=" + startOffset + "-");

                //start print header
                debugInfo.append("RANGE: bytes=");
                debugInfo.append(startOffset);
                debugInfo.append("-");
                debugInfo.append("\n");
                //end
            }

            // The timeouts must be in place before getResponseCode, which is what connects and
            // sends the GET; there is no explicit connect call here.
            connection.setConnectTimeout(connTimeout);
            connection.setReadTimeout(readtimeout);

            if (!debug)
            {
                LogUtils.log(debugInfo.toString());
            }
            debugInfo.delete(0, debugInfo.length());

            final int responseCode = connection.getResponseCode();

            if (!debug)
            {
                LogUtils.log("Http result:" + responseCode);
            }
            debugInfo.append("RRRRR:\n");
            if (!debug)
            {
                List<String> values;
                Map<String, List<String>> headerFields = connection.getHeaderFields();
                for (String key : headerFields.keySet())
                {
                    values = headerFields.get(key);

                    //start print header
                    if (key != null)
                    {
                        debugInfo.append(key);
                        debugInfo.append(":");
                    }

                    if (values != null)
                    {
                        for (String s : values)
                        {
                            debugInfo.append(s);
                            debugInfo.append("\n");
                        }
                    }
                    //end
                }

                LogUtils.log(debugInfo.toString());
            }
            debugInfo.delete(0, debugInfo.length());

            // The server refusing the range on a resume counts as the file being complete:
            // saveToFile with a null stream writes nothing and only posts the final result.
            if (responseCode == 416 && resumePath != null && startOffset > 0)
            {
                saveToFile(listener, null, resumePath, startOffset, 0);
            }
            else if (responseCode == HttpURLConnection.HTTP_NOT_FOUND)
            {
                getError = true;
                notifyError(listener, 0, "http 404 error!");
            }
            else if (responseCode != HttpURLConnection.HTTP_OK && responseCode != HttpURLConnection.HTTP_PARTIAL)
            {
                // Only 301 is passed on as a redirect; other 3xx codes fall to the error branch.
                if (responseCode == HttpURLConnection.HTTP_MOVED_PERM)
                {
                    String location = connection.getHeaderField("Location");
                    postResult(listener, 4, 0, 0, location, null);
                }
                else
                {
                    getError = true;
                    notifyError(listener, 0, "error: http err " + responseCode);
                }
            }
            else
            {
                // Content-Length, or -1 when the server does not send it; kept as float because
                // saveToFile divides by it for percentages.
                float totalSize = connection.getContentLength();
                is = connection.getInputStream();

                // Without a file path the whole body goes to memory and arrives as type 1 data.
                if (resumePath == null)
                {
                    readResponse(listener, is);
                }
                else
                {
                    if (totalSize < 0)
                    {
                        // Fallback from a header such as "bytes 0-499/1000", where the part after
                        // "/" ("1000") is parsed. If the size stays at or below 0, saveToFile
                        // writes the body without percent progress.
                        String rang = connection.getHeaderField("Content-Range");
                        if (rang != null && rang.length() > 0)
                        {
                            String[] tmp = rang.split("/");
                            if (tmp.length == 2)
                            {
                                totalSize = AppHelper.parseInt(tmp[1], 0);
                            }
                        }
                    }

                    // Only a 206 reply appends at startOffset. A 200 carries the whole resource,
                    // so -1 makes saveToFile overwrite from byte 0; for example, offset 500 with a
                    // 200 reply rewrites the file instead of adding a second copy of its first 500
                    // bytes.
                    saveToFile(listener, is, resumePath, responseCode == HttpURLConnection.HTTP_PARTIAL ? startOffset : -1, totalSize);
                }
            }


        }
        catch (Exception e)
        {
            // an error already reported for the response is not reported again
            if (!getError)
            {
                if (!debug)
                {
                    LogUtils.log(debugInfo.toString());
                }
                debugInfo.delete(0, debugInfo.length());

                // Timeouts are type 1 errors and every other failure is type 0, so a listener can
                // tell them apart.
                if (e instanceof SocketTimeoutException)
                {
                    notifyError(listener, 1, "Err: Time Out");
                }
                else if (e instanceof NoRouteToHostException)
                {
                    notifyError(listener, 0, "Err: No found server address");
                }
                else
                {
                    // Other exceptions are sorted by their text in this order, and the first match
                    // wins.
                    String err = e.toString();
                    if (!debug)
                    {
                        LogUtils.log("Err3:" + err);
                    }
                    if (err.contains("FileNotFound"))
                    {
                        notifyError(listener, 0, "Err:URL may be wrong, not found");
                    }
                    else if (err.contains("UnknownHostException"))
                    {
                        notifyError(listener, 0, "dns error:Unable to connect to the server");
                    }
                    else if (err.contains("Connection timed out"))
                    {
                        notifyError(listener, 1, "Err: Connection timed out");
                    }
                    else if (err.contains("Connection reset"))
                    {
                        notifyError(listener, 0, "Error: Connection reset");
                    }
                    else if (err.contains("Network is unreachable"))
                    {
                        notifyError(listener, 0, "Error: Network is unreachable");
                    }
                    else if (err.contains("Socket closed"))
                    {
                        notifyError(listener, 0, "Error: Connection closed");
                    }
                    else
                    {
                        // Example: "java.io.IOException: broken" splits into two parts and reports
                        // "error: broken"; text with no colon or with more than one gives the
                        // generic message.
                        String[] tmp = err.split(":");
                        if (tmp.length == 2)
                        {
                            notifyError(listener, 0, "error:" + tmp[1]);
                        }
                        else
                        {
                            notifyError(listener, 0, "error:unknown err");
                        }
                        LogUtils.log("Err3_1:" + err);
                    }
                }
            }
        }
        finally
        {
            // The stream is closed before disconnect; a close failure is only logged, and the
            // result already posted stands.
            if (is != null)
            {
                try
                {
                    is.close();
                }
                catch (IOException e)
                {
                    e.printStackTrace();
                    if (!debug)
                    {
                        LogUtils.log("Err1:" + e.toString());
                    }
                }
            }
            // Runs after success, error and exception alike, so connection is null once doGet
            // returns.
            this.disconnect();
        }
    }

    /**
     * Same connection setup as doGet, with output enabled: it connects, writes body, then reads
     * the status. A successful reply always goes to memory through readResponse; resumePath and
     * startOffset matter only for the RANGE header and the 416 case, and 301 counts as an error
     * here.
     */
    public void doPost(String url, ArrayList headers, final String body, String resumePath, long startOffset, int connTimeout, int readtimeout, AppHelper listener)
    {
        StringBuilder debugInfo = new StringBuilder();
        debugInfo.append("PPPPP:\n");

        InputStream is = null;
        // Same role as getError in doGet: stops the catch block from reporting a second error.
        boolean clientError = false;
        final String host;

        try
        {
            boolean https = url.regionMatches(true, 0, "https", 0, 5);
            boolean hasRange = false;

            java.net.URL url2 = new java.net.URL(url);

            // 只为http做DNS解析
            if (!https)
            {
                host = resolveHost(url2);
            }
            else
            {
                host = null;
            }

            if (host == null)
            {
                this.connection = (HttpURLConnection) url2.openConnection();
            }
            else
            {
                int port = url2.getPort();
                String replaceUrl;
                if (port < 0)
                {
                    replaceUrl = (url2.getProtocol() + "://" + host + url2.getPath() + (url2.getQuery() != null ? ("?" + url2.getQuery()) : ""));
                }
                else
                {
                    replaceUrl = (url2.getProtocol() + "://" + host + ":" + port + url2.getPath() + (url2.getQuery() != null ? ("?" + url2.getQuery()) : ""));
                }

                java.net.URL replaceURL = new java.net.URL(replaceUrl);
                this.connection = (HttpURLConnection) replaceURL.openConnection();
                this.connection.setRequestProperty("Host", url2.getHost());
            }

            this.connection.setUseCaches(false);
            this.connection.setRequestMethod("POST");
            if (https)
            {
                SSLContext sc = createSslContext();
                SSLSocketFactory ssf = sc.getSocketFactory();
                HostnameVerifier hv = HttpsURLConnection.getDefaultHostnameVerifier();

                ((HttpsURLConnection) this.connection).setSSLSocketFactory(ssf);
                ((HttpsURLConnection) this.connection).setHostnameVerifier(hv);
            }
            // setDoOutput must come before connect for getOutputStream to be allowed below.
            this.connection.setDoOutput(true);
            this.connection.setDoInput(true);

            if (headers != null && headers.size() > 0)
            {
                KeyValuePair kv;
                String key;
                String value;
                for (Object header : headers)
                {
                    kv = (KeyValuePair) header;
                    key = kv.key;
                    value = kv.value;
                    this.connection.setRequestProperty(key, value);

                    //start print header
                    debugInfo.append(key);
                    debugInfo.append(":");
                    debugInfo.append(value);
                    debugInfo.append("\n");
                    //end

                    if ("RANGE".equals(key))
                    {
                        hasRange = true;
                    }
                }
            }

            if (startOffset > 0 && !hasRange)
            {
                //start print header
                debugInfo.append("RANGE:bytes=");
                debugInfo.append(startOffset);
                debugInfo.append("-");
                debugInfo.append("\n");
                //end
                this.connection.setRequestProperty("RANGE", "bytes=" + startOffset + "-");
            }

            this.connection.setConnectTimeout(connTimeout);
            this.connection.setReadTimeout(readtimeout);

            if (!debug)
            {
                LogUtils.log(debugInfo.toString());
            }
            debugInfo.delete(0, debugInfo.length());

            // Connects after every header and timeout is set, since request properties cannot be
            // changed once the connection is open.
            this.connection.connect();
            // A null body sends no bytes; String.getBytes without a charset encodes with the
            // platform default charset.
            if (body != null)
            {
                this.connection.getOutputStream().write(body.getBytes());
            }

            final int responseCode = this.connection.getResponseCode();

            if (!debug)
            {
                LogUtils.log("Http result:" + responseCode);
            }
            debugInfo.append("RRRRR:\n");
            if (!debug)
            {
                List<String> values;
                Map<String, List<String>> headerFields = this.connection.getHeaderFields();
                for (String key : headerFields.keySet())
                {
                    values = headerFields.get(key);

                    //start print header
                    if (key != null)
                    {
                        debugInfo.append(key);
                        debugInfo.append(":");
                    }

                    if (values != null)
                    {
                        for (String s : values)
                        {
                            debugInfo.append(s);
                            debugInfo.append("\n");
                        }
                    }
                    //end
                }

                LogUtils.log(debugInfo.toString());
            }
            debugInfo.delete(0, debugInfo.length());

            // Reached only when the caller passed a resume path and an offset above 0; the file is
            // kept as it is.
            if (responseCode == 416 && resumePath != null && startOffset > 0)
            {
                saveToFile(listener, null, resumePath, startOffset, 0);
            }
            else
            {
                if (responseCode == HttpURLConnection.HTTP_NOT_FOUND)
                {
                    clientError = true;
                    notifyError(listener, 0, "http 404 error!");
                }
                else if (responseCode != HttpURLConnection.HTTP_OK && responseCode != HttpURLConnection.HTTP_PARTIAL)
                {
                    clientError = true;
                    notifyError(listener, 0, "error: http err " + responseCode);
                }
                else
                {
                    is = this.connection.getInputStream();
                    // Both 200 and 206 replies are read into memory.
                    readResponse(listener, is);
                }
            }

        }
        catch (Exception e)
        {
            // The stack trace is printed for every exception, including one that follows an error
            // already reported from the status.
            e.printStackTrace();

            // an error already reported for the response is not reported again
            if (!clientError)
            {
                if (!debug)
                {
                    LogUtils.log(debugInfo.toString());
                }

                debugInfo.delete(0, debugInfo.length());
                if (e instanceof SocketTimeoutException)
                {
                    notifyError(listener, 1, "Err: Time Out");
                }
                else if (e instanceof NoRouteToHostException)
                {
                    notifyError(listener, 0, "Err: No found server address");
                }
                else
                {
                    String err = e.toString();
                    if (!debug)
                    {
                        LogUtils.log("Err0:" + err);
                    }
                    if (err.contains("FileNotFound"))
                    {
                        notifyError(listener, 0, "Err:URL may be wrong, not found");
                    }
                    else if (err.contains("UnknownHostException"))
                    {
                        notifyError(listener, 0, "dns err:Unable to connect to the server");
                    }
                    else if (err.contains("Connection timed out"))
                    {
                        notifyError(listener, 1, "error: Connection timed out");
                    }
                    else if (err.contains("Connection reset"))
                    {
                        notifyError(listener, 0, "Error: Connection reset");
                    }
                    else if (err.contains("Network is unreachable"))
                    {
                        notifyError(listener, 0, "Error: Network is unreachable");
                    }
                    else if (err.contains("Socket closed"))
                    {
                        notifyError(listener, 0, "Error: Connection closed");
                    }
                    else
                    {
                        String[] tmp = err.split(":");
                        if (tmp.length == 2)
                        {
                            notifyError(listener, 0, "error:" + tmp[1]);
                        }
                        else
                        {
                            notifyError(listener, 0, "error:unknown err");
                        }
                        LogUtils.log("Err3_0:" + err);
                    }
                }
            }
        }
        finally
        {
            if (is != null)
            {
                try
                {
                    is.close();
                }
                catch (IOException e)
                {
                    e.printStackTrace();
                    if (!debug)
                    {
                        LogUtils.log("Err2:" + e.toString());
                    }
                }
            }
            this.disconnect();
        }
    }

    /**
     * Sends one file as a multipart/form-data POST whose single part is named fileParam and
     * carries the file's name, streaming it in 1 KB chunks with percent progress, then reads the
     * reply into memory. A cancel stops the chunk loop, skips the closing boundary and the
     * response, and posts no final result from here.
     */
    public void doUpload(String url, ArrayList headers, String fileParam, String filePath, int connTimeout, int readtimeout, AppHelper listener) throws IOException
    {
        InputStream is = null;
        // The time suffix makes the boundary differ between uploads; the boundary must not appear
        // inside the file for the parts to split correctly.
        String boundary = "----WebKitFormBoundaryExampleCo" + System.currentTimeMillis();
        // Same role as getError in doGet: stops the catch block from reporting a second error.
        boolean errored = false;
        // file.length() feeds both Content-Length and the progress total; a missing file makes the
        // FileInputStream below throw, and that exception is reported through the catch block.
        File file = new File(filePath);

        try
        {
            URL url2 = new URL(url);
            final String host;

            // 只为http做DNS解析
            if (!url.regionMatches(true, 0, "https", 0, 5))
            {
                host = resolveHost(url2);
            }
            else
            {
                host = null;
            }

            if (host == null)
            {
                this.connection = (HttpURLConnection) url2.openConnection();
            }
            else
            {
                int port = url2.getPort();
                String replaceUrl;
                if (port < 0)
                {
                    replaceUrl = (url2.getProtocol() + "://" + host + url2.getPath() + (url2.getQuery() != null ? ("?" + url2.getQuery()) : ""));
                }
                else
                {
                    replaceUrl = (url2.getProtocol() + "://" + host + ":" + port + url2.getPath() + (url2.getQuery() != null ? ("?" + url2.getQuery()) : ""));
                }

                java.net.URL replaceURL = new java.net.URL(replaceUrl);
                this.connection = (HttpURLConnection) replaceURL.openConnection();
                this.connection.setRequestProperty("Host", url2.getHost());
            }

            this.connection.setUseCaches(false);
            this.connection.setRequestMethod("POST");

            if (url.regionMatches(true, 0, "https", 0, 5))
            {
                SSLContext sc = createSslContext();
                SSLSocketFactory ssf = sc.getSocketFactory();
                HostnameVerifier hv = HttpsURLConnection.getDefaultHostnameVerifier();

                ((HttpsURLConnection) this.connection).setSSLSocketFactory(ssf);
                ((HttpsURLConnection) this.connection).setHostnameVerifier(hv);
            }

            this.connection.setDoOutput(true);
            this.connection.setDoInput(true);

            // Body layout: "--" and the boundary, the part headers, a blank line, the file bytes,
            // then CRLF, "--", the boundary, "--" and CRLF. Example: boundary B, field "f" and
            // file "a.txt" start with "--B", a CRLF and Content-Disposition: form-data; name="f";
            // filename="a.txt".
            final String fix = "--";
            final String endFix = "\r\n" + fix + boundary + fix + "\r\n";
            final String beginFix = fix + boundary + "\r\nContent-Disposition: form-data; name=\"" + fileParam + "\"; filename=\"" + file.getName() + "\"\r\nContent-Type:  text/plain\r\n\r\n";
            byte[] beginData = beginFix.getBytes(StandardCharsets.UTF_8);
            byte[] endData = endFix.getBytes(StandardCharsets.UTF_8);

            if (!debug)
            {
                LogUtils.log("UUUUU" + file.getName());
            }

            // Caller headers go first, so the Content-Type, Content-Length and Accept values set
            // below replace any caller values with the same names.
            if (headers != null && headers.size() > 0)
            {
                KeyValuePair kv;
                for (Object header : headers)
                {
                    kv = (KeyValuePair) header;
                    this.connection.setRequestProperty(kv.key, kv.value);
                }
            }


            // The declared length must equal the bytes written. Example: a 150-byte head, a
            // 1000-byte file and a 40-byte tail give 1190. setFixedLengthStreamingMode streams the
            // body instead of buffering it whole, and a different byte count makes the write or
            // the request fail.
            String size = String.valueOf(beginData.length + file.length() + endData.length);
            this.connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
            this.connection.setRequestProperty("Content-Length", size);
            this.connection.setFixedLengthStreamingMode(beginData.length + file.length() + endData.length);
            this.connection.setRequestProperty("Accept", "*/*");
            this.connection.setConnectTimeout(connTimeout);
            this.connection.setReadTimeout(readtimeout);
            this.connection.connect();

            // All headers are set before connect; the output stream is taken only after it.
            DataOutputStream outputStream = new DataOutputStream(this.connection.getOutputStream());

            //send request
            outputStream.write(beginData);
            outputStream.flush();

            //send file stream
            int bytesRead;
            int lastPercent = 0;
            int progress;
            // Each 1 KB chunk is flushed, so progress follows what has been handed to the
            // connection.
            byte[] buffer = new byte[1024];
            FileInputStream fis = new FileInputStream(file);
            long written = 0, total = file.length();
            // Progress is posted as type 3, state 1, with a percent from 0 to 100.
            postProgress(listener, 1, 0);

            try
            {
                // An empty file never enters the loop, so a total of 0 never reaches the division.
                while ((bytesRead = fis.read(buffer)) != -1)
                {
                    if (cancelled)
                    {
                        break;
                    }

                    outputStream.write(buffer, 0, bytesRead);
                    outputStream.flush();

                    //发送进度
                    written += bytesRead;
                    // Progress is posted only when the whole-number percent rises. Example: a
                    // 2500-byte file read in 1024-byte chunks gives 40, 81 and then 100, so three
                    // posts.
                    progress = (int) (written * 100 / total);
                    if (progress > lastPercent)
                    {
                        lastPercent = progress;
                        this.postProgress(listener, 1, progress);
                    }
                }
            }
            finally
            {
                // Closing in finally releases the file even when a write to the connection throws.
                fis.close();
            }

            // After a cancel, the closing boundary is never sent and the response is never read;
            // only the finally block's disconnect runs.
            if (!cancelled)
            {
                //send
                progress = 100;
                // 100 is posted again here before the tail is written, so a listener may see it
                // twice when the loop already reached 100.
                this.postProgress(listener, 1, progress);
                outputStream.write(endData);
                outputStream.flush();

                // Reading the status completes the request after the last body byte.
                final int responseCode = this.connection.getResponseCode();

                if (responseCode == HttpURLConnection.HTTP_NOT_FOUND)
                {
                    errored = true;
                    notifyError(listener, 0, "http 404 error!");
                }
                else if (responseCode != HttpURLConnection.HTTP_OK && responseCode != HttpURLConnection.HTTP_PARTIAL)
                {
                    errored = true;
                    notifyError(listener, 0, "error: http err " + responseCode);
                }
                else
                {
                    is = this.connection.getInputStream();
                    readResponse(listener, is);
                }
            }
        }
        catch (Exception ex)
        {
            // Only timeouts, unreachable routes and file-not-found texts get their own messages
            // here; anything else becomes "unknown err".
            if (!errored)
            {
                if (ex instanceof SocketTimeoutException)
                {
                    notifyError(listener, 1, "Err: Time Out");
                }
                else if (ex instanceof NoRouteToHostException)
                {
                    notifyError(listener, 0, "Err: No found server address");
                }
                else
                {
                    String err = ex.toString();
                    if (err.contains("FileNotFound"))
                    {
                        notifyError(listener, 0, "Err:URL may be wrong, not found");
                    }
                    else
                    {
                        notifyError(listener, 0, "error:unknown err");
                    }
                }
            }
        }
        finally
        {
            if (is != null)
            {
                try
                {
                    is.close();
                }
                catch (IOException e)
                {
                    e.printStackTrace();
                    // Here a close failure is also posted to the listener as a type 0 error, after
                    // any result already posted.
                    notifyError(listener, 0, e.toString());
                }
            }
            this.disconnect();
        }
    }

    /**
     * Reads the stream to its end in 8 KB chunks into memory and posts all bytes as type 1 data.
     * It does not close the stream; its callers do that in their finally blocks. A read failure
     * posts a type 0 error instead, and no data is delivered.
     */
    public void readResponse(AppHelper listener, InputStream is)
    {
        BufferedInputStream bin = new BufferedInputStream(is);
        ByteArrayOutputStream bai = new ByteArrayOutputStream();
        byte[] b = new byte[8192];
        int length;

        try
        {
            while ((length = bin.read(b)) != -1)
            {
                bai.write(b, 0, length);
            }

            // The body is decoded as UTF-8 only for the log; the posted bytes are left unchanged.
            if (!debug)
            {
                try
                {
                    String strRet = "content:\n" + bai.toString("UTF-8") + "\n";
                    LogUtils.log(strRet);
                }
                catch (IOException e)
                {
                    e.printStackTrace();
                }
            }

            postResult(listener, 1, 0, 0, null, bai.toByteArray());
        }
        catch (IOException e)
        {
            notifyError(listener, 0, "err 3:" + e);
        }

    }

    /**
     * totalSize is taken as the bytes still to come, or unknown at or below 0. When is is null,
     * nothing is read or written and only the final type 3, state 2 result is posted.
     */
    public void saveToFile(AppHelper listener, InputStream is, String resumePath, long startOffset, final float totalSize)
    {
        // Missing parent directories are created first; a failed mkdirs shows up later as an
        // exception from createNewFile or the stream.
        File theResume = new File(resumePath);
        if (theResume.getParentFile() != null && !theResume.getParentFile().exists())
        {
            theResume.getParentFile().mkdirs();
        }

        int percent, lastPercent = 0;

        // With is null and totalSize 0, as in the 416 case, this block is skipped and only the
        // final result is posted.
        if (totalSize > 0 || is != null)
        {
            FileOutputStream fos = null;
            try
            {
                // Action 5 marks the start of writing, before any percent is sent.
                postProgress(listener, 5, 0);

                if (!theResume.exists())
                {
                    theResume.createNewFile();
                }

                // add counts the bytes on disk, including those already there, and top is the full
                // size. Example: startOffset 500 and totalSize 500 give top 1000 and a first
                // percent of 50; after 250 more bytes add is 750 and percent is 75.
                float add = startOffset == -1 ? 0 : startOffset;
                float top = totalSize + add;

                // Appends when resuming from an offset; -1 truncates the file and writes from the
                // start.
                fos = new FileOutputStream(theResume, startOffset != -1);
                percent = totalSize > 0 ? (int) ((startOffset == -1 ? 0 : startOffset) / top * 100) : 0;

                byte[] b = new byte[8192];
                int length;

                postProgress(listener, 1, percent);
                // The read happens before the cancel test, so the chunk read when a cancel is seen
                // is not written.
                while ((length = is.read(b)) > 0 && !cancelled)
                {
                    fos.write(b, 0, length);
                    fos.flush();

                    //发送进度
                    add += length;
                    percent = (int) (add / top * 100);
                    // With an unknown size the percent is still computed but never posted, so the
                    // listener sees 0 and then 100.
                    if (totalSize > 0 && percent > lastPercent)
                    {
                        lastPercent = percent;
                        this.postProgress(listener, 1, percent);
                    }
                }

                // A cancel posts action 4 and returns without the final result; the partial file
                // is kept.
                if (cancelled)
                {
                    postProgress(listener, 4, 0);
                    return;
                }
                else
                {
                    postProgress(listener, 1, 100);
                }
            }
            catch (Exception e)
            {
                // Any failure while writing returns before the final result is posted.
                notifyError(listener, 0, "error 3:" + e);
                return;
            }
            finally
            {
                if (fos != null)
                {
                    try
                    {
                        fos.close();
                    }
                    catch (IOException e)
                    {
                        e.printStackTrace();
                        notifyError(listener, 0, "error 3:" + e);
                    }
                }

                if (is != null)
                {
                    try
                    {
                        is.close();
                    }
                    catch (IOException e)
                    {
                        e.printStackTrace();
                        notifyError(listener, 0, "error 3:" + e);
                    }
                }
            }
        }

        //post notify message
        String disposition = connection.getHeaderField("content-disposition");
        // The final message is the content-disposition header, with " timestamp=" and the
        // X-Timestamp value added when that header is present; both are read from the still-open
        // connection.
        String timestamp = connection.getHeaderField("X-Timestamp");
        if (!TextUtils.isEmpty(timestamp))
        {
            disposition = disposition + " timestamp=" + timestamp;
        }

        // Type 3 with state 2 marks the download finished; no bytes are passed because the data is
        // in the file.
        postResult(listener, 3, 2, 0, disposition, null);
    }

    /**
     * Builds an "SSL" context with the default key and trust managers (the null arguments) and a
     * new SecureRandom. Returns null, after printing the stack trace, when the algorithm is
     * unavailable or init fails.
     */
    public static SSLContext createSslContext()
    {
        String PROTOCOL = "SSL";

        SSLContext sslContext = null;
        try
        {
            sslContext = SSLContext.getInstance(PROTOCOL);
            sslContext.init(null, (TrustManager[]) null, new SecureRandom());
        }
        catch (NoSuchAlgorithmException e)
        {
            e.printStackTrace();
        }
        catch (KeyManagementException e)
        {
            e.printStackTrace();
        }

        return sslContext;
    }

    /**
     * Shorthand for a type 3 result, where action is the state: in this class 1 means progress, 4
     * cancelled and 5 started.
     */
    public void postProgress(AppHelper listener, final int action, final int percent)
    {
        this.postResult(listener, 3, action, percent, null, null);
    }

    /**
     * Queues an UploadTask on handler, so the listener is called on the handler's thread rather
     * than the worker; a null listener drops the result. Types used in this class: 1 body bytes, 2
     * cancelled before start, 3 progress or download finished, 4 redirect location.
     */
    public void postResult(final AppHelper listener, final int type, final int state, final int progress, final String message, final byte[] data)
    {
        if (listener != null)
        {
            handler.post(new UploadTask(this, listener, type, state, progress, message, data));
        }
    }

    /**
     * Logs any non-null error and closes the connection before the listener hears of it, then
     * posts an ErrorRunnable; this class passes type 1 for timeouts and 0 for everything else.
     */
    public void notifyError(AppHelper listener, int type, final String err)
    {
        if (err != null)
        {
            LogUtils.log("Err-" + type + ":" + err);
        }

        this.disconnect();

        if (listener != null)
        {
            handler.post(new ErrorRunnable(this, listener, type, err));
        }
    }

    /**
     * Can be called repeatedly: after the first call connection is null and later calls do
     * nothing. The lock makes calls from different threads take turns, and a disconnect failure is
     * printed while the field is still cleared.
     */
    public void disconnect()
    {
        synchronized (lock)
        {
            if (this.connection != null)
            {
                try
                {
                    this.connection.disconnect();
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }

                this.connection = null;
            }
        }
    }

    public static String appendQuery(String url, String query)
    {
        if (url.contains("?"))
        {
            if (!AppHelper.substring(url.length() - 1, url).equals("&"))
            {
                url += "&";
            }

            url += query;
        }
        else
        {
            url = url + "?" + query;
        }

        return url;
    }

    /**
     * Returns the IPv4 address to connect to, or null to let the system resolve the name. A fresh
     * IPv4 result that differs from the host is stored in Translations.pairs and, under the
     * conditions below, in the saved settings.
     */
    public String resolveHost(java.net.URL url)
    {
        String host = null, targetIP = null;
        // stays set when the lookup fails, so the cached address is used
        boolean ipv4 = true;

        try
        {
            host = url.getHost();
            // The system lookup runs first; its result decides between returning a fresh IPv4
            // address, returning null for IPv6, or falling back to the cached value when the
            // lookup throws.
            InetAddress addr = InetAddress.getByName(host);
            targetIP = addr.getHostAddress();

            // For IPv6 the bracketed text is built only for the log line; targetIP is then set to
            // null, so the caller keeps the host name and the system resolves it.
            if (addr instanceof Inet6Address)
            {
                String log = Translations.lookup(host);
                if (TextUtils.isEmpty(log))
                {
                    targetIP = '[' + targetIP + ']';
                }
                else if (log.contains("."))
                {
                    targetIP = log;
                }
                else
                {
                    targetIP = '[' + targetIP + ']';
                }
                ipv4 = false;
                LogUtils.log("Domain:" + host + ", address=" + targetIP);
                targetIP = null;
            }
            else
            {
                ipv4 = true;
            }
        }
        catch (Exception e)
        {
            LogUtils.logException(e, false);
        }

        // Reached after a failed lookup, where ipv4 is still true and Translations.lookup supplies
        // the value, or after an IPv6 result, where ipv4 is false and null is returned.
        if (targetIP == null)
        {
            if (ipv4)
            {
                targetIP = Translations.lookup(host);
            }
            LogUtils.log("use address=" + targetIP);
        }
        else if (!targetIP.equals(host))
        {
            //非IPv4不缓存, 留给系统处理DNS
            if (ipv4)
            {
                // A literal IPv4 host resolves to itself and skips caching. notify ends true only
                // when the in-memory cache changed, and that decides whether the settings are
                // updated below.
                boolean notify;
                if (host != null && host.length() >= 1 && targetIP.length() >= 1)
                {
                    String key = host.toLowerCase();
                    // All edits to Translations.pairs in this method happen while holding this
                    // monitor.
                    synchronized (Translations.EMPTY_BYTES)
                    {
                        notify = true;
                        for (Object entry : Translations.pairs)
                        {
                            KeyValuePair kv = (KeyValuePair) entry;
                            // The contains test together with equal length matches only an
                            // identical key; keys are lowercased, so "Example.COM" and
                            // "example.com" share one entry.
                            if (kv.key == null || !kv.key.contains(key) || kv.key.length() != key.length())
                            {
                                continue;
                            }

                            if (targetIP.equals(kv.value))
                            {
                                notify = false;
                            }
                            else
                            {
                                // The loop breaks right after the removal, so the for-each
                                // iterator is not used again after the list changed; the new
                                // address is added below.
                                Translations.pairs.remove(kv);
                            }
                            break;
                        }

                        if (notify)
                        {
                            Translations.pairs.add(new KeyValuePair(key, targetIP));
                            // The cache holds at most 10 entries; an eleventh drops index 0, the
                            // entry added or changed longest ago, because updates are re-added at
                            // the end.
                            if (Translations.pairs.size() > 10)
                            {
                                Translations.pairs.remove(0);
                            }
                        }
                    }
                }
                else
                {
                    notify = false;
                }

                // Settings change only for tasks owned by a queue with an executor, and only when
                // the in-memory cache changed.
                if (notify && manager != null && manager.executor != null)
                {
                    AppConfig appConfig = BaseApplication.getSettingItemsController().settings;
                    boolean changed;
                    if (host != null && host.length() >= 1 && targetIP.length() >= 1)
                    {
                        String key = host.toLowerCase();
                        ArrayList pairs = appConfig.pendingItems;
                        changed = true;
                        for (Object entry : pairs)
                        {
                            KeyValuePair kv = (KeyValuePair) entry;
                            if (kv.key == null || !kv.key.contains(key) || kv.key.length() != key.length())
                            {
                                continue;
                            }

                            if (targetIP.equals(kv.value))
                            {
                                changed = false;
                            }
                            else
                            {
                                pairs.remove(kv);
                            }
                            break;
                        }

                        if (changed)
                        {
                            pairs.add(new KeyValuePair(key, targetIP));
                            if (pairs.size() > 10)
                            {
                                pairs.remove(0);
                            }

                            if (pairs.size() < 1)
                            {
                                appConfig.textColor = "";
                            }
                            else
                            {
                                // one "host=address" line per cached entry
                                StringBuilder builder = new StringBuilder();
                                for (Object entry : pairs)
                                {
                                    KeyValuePair kv = (KeyValuePair) entry;
                                    if (!TextUtils.isEmpty(kv.key) && !TextUtils.isEmpty(kv.value))
                                    {
                                        builder.append(kv.key);
                                        builder.append("=");
                                        builder.append(kv.value);
                                        builder.append("\n");
                                    }
                                }
                                appConfig.textColor = builder.toString();
                            }
                        }
                    }
                    else
                    {
                        changed = false;
                    }

                    if (changed)
                    {
                        // Only a change to the saved list sends this TaskScheduler message.
                        TaskScheduler.getInstance().sendMessage(null, 0x020f, 9, 0);
                    }
                }
            }
        }

        // Returns the fresh IPv4 address even when it equals host or caching was skipped; null
        // tells the caller to connect by name.
        return targetIP;
    }
}
