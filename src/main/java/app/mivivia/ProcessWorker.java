package app.mivivia;

import com.evsavex.gcdialog.subprocess.SubUIActivity;
import com.ixrozo.administrator.ordermealapp.subprocess.html.AutoProcessHtmlActivity;
import com.ixrozo.administrator.ordermealapp.subprocess.html.EmailHtmlActivity;

import app.download.DownloadHandler;
import app.json.JsonFileReader;
import app.task3.BackgroundTask;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;

import org.json.JSONException;

/**
 * 后台工作任务：解析订单 html，或监听并处理设置下载的 socket 连接
 */
public final class ProcessWorker extends BackgroundTask{
    public Object target;
    public boolean enabled;
    public Object source;

    @Override
    public final String getTaskName() {

        switch (mode){
            case 0:
                return "email json";
            case 1:
                return "email json";

            case 2:
                return "DownloadSettingListen";
            default:
                return "DownloadSettingService";

        }
    }

    @Override
    public final void doWork() {

        switch (mode){
            case 0:
                AutoProcessHtmlActivity autoProcessHtmlActivity=(AutoProcessHtmlActivity)this.target;
                Object result = null;
                boolean wakeup = this.enabled;
                int taskType = 0;
                if (autoProcessHtmlActivity.hasDisplayTemplate) {
                    try {
                        result = AutoProcessHtmlActivity.buildMiviVia(autoProcessHtmlActivity, autoProcessHtmlActivity.filePath, autoProcessHtmlActivity.displayTemplate, autoProcessHtmlActivity.htmlKeyword, autoProcessHtmlActivity.dataItem);//解析的处理
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    }
                    this.postResult(wakeup, taskType, result);
                    return;
                } else {
                    try {
                        result = JsonFileReader.readEmailCache(((File)this.source).getPath());
                    } catch (IOException | JSONException e) {
                        e.printStackTrace();

                    }
                    this.postResult(wakeup, taskType, result);
                    return;
                }

            case 1:
                EmailHtmlActivity emailHtmlActivity=(EmailHtmlActivity)this.target;
                Object result1 = null;
                boolean wakeup1 = this.enabled;
                int taskType1 = 0;
                if (emailHtmlActivity.templateMode) {
                    try {
                        result1 = EmailHtmlActivity.buildMiviVia(emailHtmlActivity, emailHtmlActivity.filePath, emailHtmlActivity.displayTemplatePath, emailHtmlActivity.htmlKeyword, emailHtmlActivity.orderInfo);//解析的处理
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    }
                    this.postResult(wakeup1, taskType1, result1);
                    return;
                } else {
                    try {
                        result1 = JsonFileReader.readEmailCache(((File)this.source).getPath());
                    } catch (IOException | JSONException e) {
                        e.printStackTrace();

                    }
                    this.postResult(wakeup1, taskType1, result1);
                    return;
                }
            case 2:  //long blocking
                try {
                    this.source = new ServerSocket(22226);
                    while(this.enabled) {
                        try {
                            Socket client = ((ServerSocket) this.source).accept();
                            this.target = client;
                            if (this.enabled) {
                                this.postResult(true, 1, client);
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }

                    return;
                } catch (IOException e) {
                    e.printStackTrace();
                    this.postResult(false, 0, null);
                    return;
                }
            default:
                if (!((Socket)this.source).isClosed()) {
                    try {
                        OutputStream outputStream = ((Socket) this.source).getOutputStream();
                        InputStream inputStream = ((Socket) this.source).getInputStream();
                        DataInputStream input = new DataInputStream(inputStream);
                        DataOutputStream output = new DataOutputStream(outputStream);
                        byte[] buffer = new byte[2048];
                        byte[] reply = new byte[8];
                        char[] replyChars = new char[8];

                        while (this.enabled) {
                            int read = input.read(buffer);
                            if (read <= 0) {      //会进行退出
                                break;
                            }
                            DownloadHandler handler = (DownloadHandler) this.target;
                            if (handler != null) {
                                handler.position = 0;
                                char[] data = new char[read];
                                for (int index = 0; index < read; index++) {
                                    data[index] = (char) ((char) buffer[index] & 0xff);
                                }

                                replyChars[0] = 0;
                                ((DownloadHandler) this.target).feed(data, read, replyChars);

                                //有应答时回写 8 个字节
                                if (replyChars[0] != 0) {
                                    for (int index = 0; index < 8; index++) {
                                        reply[index] = (byte) replyChars[index];
                                    }
                                    output.write(reply);
                                }

                                DownloadHandler current = (DownloadHandler) this.target;
                                int flags = current.position;
                                if (flags > 0) {
                                    if ((flags & 1) > 0) {
                                        flags &= 0xfe;
                                        current.position = flags;
                                        this.postResult(true, 1, null);
                                    }

                                    if ((flags & 4) > 0) {
                                        this.postResult(true, 3, null);
                                        continue;
                                    }

                                    if ((flags & 2) > 0) {
                                        this.postResult(true, 2, null);
                                    }
                                }
                            }
                        }

                        ((Socket)this.source).shutdownOutput();
                        output.close();
                        outputStream.close();
                        input.close();
                        inputStream.close();
                        ((Socket)this.source).close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

                //释放引用
                this.target = null;
                this.source = null;

                return;

        }

    }

    public ProcessWorker(int mode) {
        super();
        this.mode = mode;
    }

    public ProcessWorker(SubUIActivity activity, boolean enabled, File file, int mode) {
        super();
        this.mode = mode;
        this.target = activity;
        this.enabled = enabled;
        this.source = file;
    }

    public final int mode;

}
