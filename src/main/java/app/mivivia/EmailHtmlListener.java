package app.mivivia;

import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.evsavex.base.BaseApplication;
import com.evsavex.gchtml.bean.CacheEmailInfo;
import com.google.android.material.internal.MultiRoleCallback;
import com.ixrozo.administrator.ordermealapp.subprocess.html.EmailHtmlActivity;

import app.notice.DataItem;
import app.prefs.StringResources;
import app.res.Strings;
import app.task3.TaskManager;
import app.task3.ThreadResultListener;
import app.util2.BitmapsListener;
import app.util2.WebLoadListener;
import app.work.ListenerTask;

import java.util.ArrayList;

public final class EmailHtmlListener implements ThreadResultListener, BitmapsListener, WebLoadListener {
        public final EmailHtmlActivity activity;
public EmailHtmlListener(EmailHtmlActivity activity, int i) {
        this.mode = i;
        this.activity = activity;
        }


    @Override
    public void onLoadFinished() {
        switch (mode) {
            case 5: {
                EmailHtmlActivity emailHtmlActivity = this.activity;
                emailHtmlActivity.pageFinished = true;
                if (emailHtmlActivity.pendingAutoPrint) {
                    emailHtmlActivity.pendingAutoPrint = emailHtmlActivity.autoPrintEnabled;
                }
                if (!emailHtmlActivity.templateMode) {
                    TaskManager.getInstance().execute(new ListenerTask(this, 4), new MultiRoleCallback(this, 14));
                }
                break;
            }
            default: {
                EmailHtmlActivity emailHtmlActivity =   this.activity;
                if (emailHtmlActivity.printDataList == null) {
                    emailHtmlActivity.allowBack=true;//可以点击返回 按钮
                    if (emailHtmlActivity.firstPrint||emailHtmlActivity.printRequested) {
                        Handler handler = emailHtmlActivity.uiHandler;
                        handler.removeMessages(1);
                        handler.sendEmptyMessageDelayed(1, 300);
                        emailHtmlActivity.retryCount = 0;
                    } else {
                        emailHtmlActivity.printReady=true;
                        emailHtmlActivity.dismissLoading();
                    }
                }
                break;
            }
        }
    }

    @Override
    public void onProgress(int progressValue) {
        switch (mode) {
            case 5: {
                EmailHtmlActivity emailHtmlActivity=   this.activity;
                emailHtmlActivity.loadingBar.setProgress(progressValue);  //设置加载进度
                if (!emailHtmlActivity.allowBack) {  //没加载完
                    emailHtmlActivity.loadingBar.setVisibility(View.VISIBLE);
                    emailHtmlActivity.showLoadingDialog(BaseApplication.getContext().getResources().getString(Strings.loading));
                }
                break;
            }
            default:
                break;
        }
    }

    @Override
    public void onLoadStarted() {
        switch (mode) {
            case 5: {
                EmailHtmlActivity emailHtmlActivity=   this.activity;
                emailHtmlActivity.loadingBar.setProgress(100);
                if (!emailHtmlActivity.allowBack) {
                    emailHtmlActivity.loadHtml(emailHtmlActivity.filePath);
                }
                if(!emailHtmlActivity.firstPrint||emailHtmlActivity.showButtons){
                    emailHtmlActivity.dismissLoading();
                }
                break;
            }
            default:
                this.activity.loadingBar.setVisibility(View.GONE);
                break;
        }
    }


    @Override
    public void onThreadResult(Object holder, boolean reload, int taskType, Object results) {
        switch (mode) {
            case 0: {
                EmailHtmlActivity emailHtmlActivity = this.activity;
                if (!emailHtmlActivity.finishing && results != null) {
                    if (emailHtmlActivity.templateMode) {
                        emailHtmlActivity.orderInfo = (DataItem) results;
                        emailHtmlActivity.printWebView.loadDataWithBaseURL(null, emailHtmlActivity.orderInfo.processedHtml, "text/html", "charset=UTF-8", null);
                        //加载后马上释放内存
                        emailHtmlActivity.orderInfo.processedHtml = null;
                    } else {
                        CacheEmailInfo emailInfo = (CacheEmailInfo) results;
                        emailHtmlActivity.printWebView.loadDataWithBaseURL(null, emailInfo.getHtml(), "text/html", "charset=UTF-8", null);
                        emailInfo.getReasonList().clear();
                        emailInfo.setHtml("");
                    }
                    ViewParent parent = emailHtmlActivity.printWebView.getParent();
                    if (parent != null) {
                        ((ViewGroup) parent).removeView(emailHtmlActivity.printWebView);
                    }
                    emailHtmlActivity.printWebViewLayout.addView(emailHtmlActivity.printWebView);
                }
                break;
            }
            case 2: {
                EmailHtmlActivity emailHtmlActivity = this.activity;
                if (!emailHtmlActivity.finishing) {
                    if (results != null) {
                        ArrayList dataList = (ArrayList) results;
                        if (!dataList.isEmpty()) {
                            emailHtmlActivity.printDataList = dataList;
                        }
                        if (emailHtmlActivity.firstPrint) {
                            ArrayList printDataList = emailHtmlActivity.printDataList;
                            int printMode = emailHtmlActivity.maxRetries;
                            if (!emailHtmlActivity.finishing) {
                                emailHtmlActivity.notifyPrintResult(printMode, printDataList);
                            }
                        }
                        if (emailHtmlActivity.printRequested) {
                            emailHtmlActivity.printRequested = false;
                            emailHtmlActivity.showLoadingDialog(BaseApplication.getContext().getResources().getString(StringResources.tips_prepare_to_print));
                            ArrayList printDataList = emailHtmlActivity.printDataList;
                            if (!emailHtmlActivity.finishing) {
                                emailHtmlActivity.notifyPrintResult(4, printDataList);
                            }
                        }
                    }
                    emailHtmlActivity.printReady = true;
                    emailHtmlActivity.stopModel();
                    emailHtmlActivity.dismissLoading();
                }
                break;
            }
            case 4: {
                EmailHtmlActivity emailHtmlActivity = this.activity;
                if (!emailHtmlActivity.finishing) {
                    if (results != null) {
                        ArrayList dataList = (ArrayList) results;
                        if (!dataList.isEmpty()) {
                            emailHtmlActivity.printDataList = dataList;
                        }
                        ArrayList printDataList = emailHtmlActivity.printDataList;
                        if (!emailHtmlActivity.finishing) {
                            emailHtmlActivity.notifyPrintResult(4, printDataList);
                        }
                    }
                    emailHtmlActivity.stopModel();
                    emailHtmlActivity.dismissLoading();
                }
                break;
            }
            default: {
                EmailHtmlActivity emailHtmlActivity=   this.activity;
                if (!emailHtmlActivity.finishing) {
                    if (reload) {
                        emailHtmlActivity.mainWebView.reload();//判断之后重新加载
                    } else if (results == null) {
                        emailHtmlActivity.allowBack=true;//可以点击返回 按钮
                    } else {
                        if (emailHtmlActivity.templateMode) {
                            emailHtmlActivity.orderInfo = (DataItem) results;
                            emailHtmlActivity.mainWebView.loadDataWithBaseURL(null, emailHtmlActivity.orderInfo.processedHtml, "text/html", "charset=UTF-8", null);
                            //加载后马上释放内存
                            emailHtmlActivity.orderInfo.processedHtml=null;
                        } else {
                            CacheEmailInfo emailInfo = (CacheEmailInfo) results;
                            emailHtmlActivity.mainWebView.loadDataWithBaseURL(null, emailInfo.getHtml(), "text/html", "charset=UTF-8", null);

                            emailInfo.getReasonList().clear();
                            emailInfo.setHtml("");
                        }
                    }
                }
                break;
            }
        }

    }

    @Override
    public void onBitmapsReady(ArrayList bitmapsList) {
        switch (mode) {
            case 1: {
                EmailHtmlActivity emailHtmlActivity = this.activity;
                emailHtmlActivity.printDataList = bitmapsList;
                emailHtmlActivity.retryStartModel();
                break;
            }
            default: {
                EmailHtmlActivity  emailHtmlActivity =
                     this.activity;
                emailHtmlActivity.printDataList = bitmapsList;
                if (emailHtmlActivity.printDataList.size() < 1) {
                      emailHtmlActivity.dismissLoading();
                } else {
                    EmailHtmlListener emailHtmlListener=new EmailHtmlListener(emailHtmlActivity,4);
                    emailHtmlActivity.startModel(emailHtmlActivity.printDataList, emailHtmlListener);
                }
                break;
            }
        }
    }

    public final int mode;
}
