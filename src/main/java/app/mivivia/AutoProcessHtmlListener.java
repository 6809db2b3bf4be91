package app.mivivia;

import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.evsavex.base.BaseApplication;
import com.evsavex.gchtml.bean.CacheEmailInfo;
import com.google.android.material.internal.MultiRoleCallback;
import com.ixrozo.administrator.ordermealapp.subprocess.html.AutoProcessHtmlActivity;

import app.notice.DataItem;
import app.prefs.StringResources;
import app.res.Strings;
import app.task3.TaskManager;
import app.task3.ThreadResultListener;
import app.util2.BitmapsListener;
import app.util2.WebLoadListener;
import app.work.ListenerTask;

import java.util.ArrayList;

/**
 * 自动打印
 */
public final class AutoProcessHtmlListener implements ThreadResultListener, BitmapsListener, WebLoadListener {
        public final AutoProcessHtmlActivity activity;
public AutoProcessHtmlListener(AutoProcessHtmlActivity activity, int i) {
        this.mode = i;
        this.activity = activity;
        }


    @Override
    public void onLoadFinished() {
        switch (mode) {
            case 5: {
                AutoProcessHtmlActivity autoProcessHtmlActivity = this.activity;
                autoProcessHtmlActivity.pageFinished = true;
                if (autoProcessHtmlActivity.pendingAutoPrint) {
                    autoProcessHtmlActivity.pendingAutoPrint = autoProcessHtmlActivity.autoPrintEnabled;
                }
                if (!autoProcessHtmlActivity.hasDisplayTemplate) {
                    TaskManager.getInstance().execute(new ListenerTask(this, 3), new MultiRoleCallback(this, 12));
                }
                break;
            }
            default: {
                AutoProcessHtmlActivity autoProcessHtmlActivity = this.activity;
                if (autoProcessHtmlActivity.printBitmaps == null) {
                    autoProcessHtmlActivity.backAllowed = true;//可以点击返回 按钮
                    if (autoProcessHtmlActivity.isFirstPrint || autoProcessHtmlActivity.pendingPrint) {

                        Handler handler = autoProcessHtmlActivity.handler;
                        handler.removeMessages(1);

                        handler.sendEmptyMessageDelayed(1, 300);
                        autoProcessHtmlActivity.restartCount = 0;
                    } else {
                        autoProcessHtmlActivity.printable = true;
                        autoProcessHtmlActivity.hideLoading();

                    }
                }
                break;
            }
        }
    }

    @Override
    public void onProgress(int progress) {
        switch (mode) {
            case 5: {
                AutoProcessHtmlActivity autoProcessHtmlActivity = this.activity;
                autoProcessHtmlActivity.loadingBar.setProgress(progress);  //设置加载进度
                if (!autoProcessHtmlActivity.backAllowed) {  //没加载完
                    autoProcessHtmlActivity.loadingBar.setVisibility(View.VISIBLE);
                    autoProcessHtmlActivity.showLoading(BaseApplication.getContext().getResources().getString(Strings.loading));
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
                AutoProcessHtmlActivity autoProcessHtmlActivity = this.activity;
                autoProcessHtmlActivity.loadingBar.setProgress(100);
                autoProcessHtmlActivity.loadingBar.setVisibility(View.GONE);
                if (!autoProcessHtmlActivity.backAllowed) {
                    autoProcessHtmlActivity.loadHtml(autoProcessHtmlActivity.filePath);
                }
                if (!autoProcessHtmlActivity.isFirstPrint || autoProcessHtmlActivity.buttonsShown) {
                    autoProcessHtmlActivity.hideLoading();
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
                AutoProcessHtmlActivity autoProcessHtmlActivity = this.activity;
                if (!autoProcessHtmlActivity.finishing && results != null) {
                    if (autoProcessHtmlActivity.hasDisplayTemplate) {
                        autoProcessHtmlActivity.dataItem = (DataItem) results;
                        autoProcessHtmlActivity.webView.loadDataWithBaseURL(null, autoProcessHtmlActivity.dataItem.processedHtml, "text/html", "charset=UTF-8", null);
                        //加载后马上释放内存
                        autoProcessHtmlActivity.dataItem.processedHtml = null;
                    } else {
                        CacheEmailInfo cacheEmailInfo = (CacheEmailInfo) results;
                        autoProcessHtmlActivity.webView.loadDataWithBaseURL(null, cacheEmailInfo.getHtml(), "text/html", "charset=UTF-8", null);
                        cacheEmailInfo.getReasonList().clear();
                        cacheEmailInfo.setHtml("");
                    }
                    ViewParent parent = autoProcessHtmlActivity.webView.getParent();
                    if (parent != null) {
                        ((ViewGroup) parent).removeView(autoProcessHtmlActivity.webView);
                    }
                    autoProcessHtmlActivity.printLayout.addView(autoProcessHtmlActivity.webView);
                }
                break;
            }
            case 2: {
                AutoProcessHtmlActivity autoProcessHtmlActivity = this.activity;
                if (!autoProcessHtmlActivity.finishing) {
                    if (results != null) {
                        ArrayList bitmaps = (ArrayList) results;
                        if (!bitmaps.isEmpty()) {
                            autoProcessHtmlActivity.printBitmaps = bitmaps;
                        }
                        if (autoProcessHtmlActivity.isFirstPrint) {
                            ArrayList printBitmaps = autoProcessHtmlActivity.printBitmaps;
                            int printMode = autoProcessHtmlActivity.maxRestarts;
                            if (!autoProcessHtmlActivity.finishing) {
                                autoProcessHtmlActivity.sendPrintResult(printMode, printBitmaps);
                            }
                        }
                        if (autoProcessHtmlActivity.pendingPrint) {
                            autoProcessHtmlActivity.pendingPrint = false;
                            autoProcessHtmlActivity.showLoading(BaseApplication.getContext().getResources().getString(StringResources.tips_prepare_to_print));
                            ArrayList printBitmaps = autoProcessHtmlActivity.printBitmaps;
                            if (!autoProcessHtmlActivity.finishing) {
                                autoProcessHtmlActivity.sendPrintResult(4, printBitmaps);
                            }
                        }
                    }
                    autoProcessHtmlActivity.printable = true;
                    autoProcessHtmlActivity.stopModel();
                    autoProcessHtmlActivity.hideLoading();
                }
                break;
            }
            case 4: {
                AutoProcessHtmlActivity autoProcessHtmlActivity = this.activity;
                if (!autoProcessHtmlActivity.finishing) {
                    if (results != null) {
                        ArrayList bitmaps = (ArrayList) results;
                        if (!bitmaps.isEmpty()) {
                            autoProcessHtmlActivity.printBitmaps = bitmaps;
                        }
                        ArrayList printBitmaps = autoProcessHtmlActivity.printBitmaps;
                        if (!autoProcessHtmlActivity.finishing) {
                            autoProcessHtmlActivity.sendPrintResult(4, printBitmaps);
                        }
                    }
                    autoProcessHtmlActivity.stopModel();
                    autoProcessHtmlActivity.hideLoading();
                }
                break;
            }
            default: {
                AutoProcessHtmlActivity autoProcessHtmlActivity = this.activity;
                if (!autoProcessHtmlActivity.finishing) {
                    if (reload) {
                        autoProcessHtmlActivity.tempWebView.reload();
                    } else if (results == null) {
                        autoProcessHtmlActivity.backAllowed = true;//可以点击返回 按钮
                    } else {
                        if (autoProcessHtmlActivity.hasDisplayTemplate) {
                            autoProcessHtmlActivity.dataItem = (DataItem) results;
                            autoProcessHtmlActivity.tempWebView.loadDataWithBaseURL(null, autoProcessHtmlActivity.dataItem.processedHtml, "text/html", "charset=UTF-8", null);
                            //加载后马上释放内存
                            autoProcessHtmlActivity.dataItem.processedHtml = null;
                        } else {
                            CacheEmailInfo cacheEmailInfo = (CacheEmailInfo) results;
                            autoProcessHtmlActivity.tempWebView.loadDataWithBaseURL(null, cacheEmailInfo.getHtml(), "text/html", "charset=UTF-8", null);

                            cacheEmailInfo.getReasonList().clear();
                            cacheEmailInfo.setHtml("");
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
                AutoProcessHtmlActivity autoProcessHtmlActivity = this.activity;
                autoProcessHtmlActivity.printBitmaps = bitmapsList;
                autoProcessHtmlActivity.startPrintModel();
                break;
            }
            default: {
                AutoProcessHtmlActivity autoProcessHtmlActivity =
                     this.activity;
                autoProcessHtmlActivity.printBitmaps = bitmapsList;
                if (autoProcessHtmlActivity.printBitmaps.size() < 1) {
                      autoProcessHtmlActivity.hideLoading();
                } else {
                    AutoProcessHtmlListener autoProcessHtmlListener=new AutoProcessHtmlListener(autoProcessHtmlActivity,4);
                    autoProcessHtmlActivity.startModel(autoProcessHtmlActivity.printBitmaps, autoProcessHtmlListener);
                }
                break;
            }
        }
    }

    public final int mode;
}
