/*
 * Runs one settings download as a scheduler task. start sends an HTTP request built from
 * AppConfig, onModelResult receives first the request outcome and then a parse outcome, and
 * notifyResult hands each one to a weakly held TaskCallback. No method here sets settingType above
 * zero, so it must be assigned before start. A raw response under code 0 is passed to a fresh
 * ModelTask for parsing, and a result under code 1 is forwarded with settingType as its code. Each
 * terminal path removes taskId from TaskScheduler, and finish cancels pending work and resets the
 * per-run fields.
 */
package app.download;

import app.bean.CourseDetail;
import app.bean.Timetable;
import app.config.AppConfig;
import app.dialog.TaskHandle;
import app.dialog.TaskScheduler;
import app.http.KeyValuePair;
import app.listener.ModelResultListener;
import app.parse.ParseTask;
import app.prefs.StringResources;
import app.cache3.ViewHelper;
import app.request2.ApiRequest;
import app.upload.ModelTask;
import widgetutil.TaskCallback;

import com.evsavex.base.BaseApplication;
import com.google.android.gms.internal.measurement.StorageUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public final class LoadRestaurantSettingHandle implements TaskHandle, ModelResultListener
{
  public ApiRequest apiRequest;
  /**
   * Set by notifyResult so finish can tell whether a result was already reported.
   */
  public boolean finished;
  /**
   * Holds the TaskCallback set through handleEvent. If that callback has been collected,
   * notifyResult removes the task instead of reporting.
   */
  public WeakReference listenerRef;
  public Timetable query;
  public ModelTask session;
  /**
   * Selects the request. Zero or less makes start abort, and the value is also reported as the
   * success code for parsed results.
   */
  public int settingType;
  public int taskId;
  public int type;
  
  /**
   * Marks the run finished before anything else, so even an unreported result counts. With a live
   * callback, the task id, code and object go to onTaskSuccess or onTaskFail; otherwise the task
   * is only removed from the scheduler.
   */
  public void notifyResult(boolean paramBoolean, int paramInt, Object paramObject)
  {
    finished = true;
    if (listenerRef != null)
    {
      TaskCallback localTaskCallback = (TaskCallback)listenerRef.get();
      if (localTaskCallback != null)
      {
        if (paramBoolean)
        {
          localTaskCallback.onTaskSuccess(taskId, paramInt, paramObject);
          return;
        }
        localTaskCallback.onTaskFail(taskId, paramInt, paramObject);
        return;
      }
      TaskScheduler.getInstance().remove(taskId);
      return;
    }
    TaskScheduler.getInstance().remove(taskId);
  }
  
  @Override
  public boolean finish(int paramInt)
  {
    // The callback is dropped first, so the failure report below reaches no callback and only
    // removes the task from the scheduler.
    if (listenerRef != null) {
      listenerRef.clear();
    }
    listenerRef = null;
    if (session != null)
    {
      session.cancel();
      session = null;
    }
    if (apiRequest != null)
    {
      apiRequest.cancel();
      apiRequest = null;
    }
    // Runs only when no result was sent, so a normal completion is not followed by a second,
    // failing report.
    if (!finished) {
      notifyResult(false, 0, null);
    }
    // A positive argument also reports completion to the scheduler with this task's id and type.
    if (paramInt > 0) {
      TaskScheduler.getInstance().complete(taskId, type, null);
    }
    // These per-run fields are reset here, so settingType and query must be set again before the
    // handle is reused.
    settingType = 0;
    taskId = 0;
    query = null;
    return true;
  }
  
  @Override
  public String getName()
  {
    return "LoadRestaurantSettingHandle";
  }
  
  @Override
  public int getToken()
  {
    return taskId;
  }
  
  @Override
  public boolean handleEvent(Object paramObject, int paramInt1, int paramInt2, int paramInt3)
  {
    // event 5 registers (or clears) the result callback
    if (paramInt1 == 5)
    {
      if (paramObject != null) {
        // Stored weakly, so this handle does not keep the callback alive.
        listenerRef = new WeakReference((TaskCallback)paramObject);
      } else {
        listenerRef = null;
      }
      return true;
    }
    return false;
  }
  
  @Override
  public void onAbort(int paramInt) {}
  
  @Override
  public void onModelResult(int paramInt1, boolean paramBoolean, int paramInt2, Object paramObject, String paramString)
  {
    // Code 0 carries the request outcome. Success with data starts parsing, success with null data
    // fails with the no_data text, and failure forwards the error object and removes the task.
    if (paramInt1 == 0)
    {
      if (paramBoolean)
      {
        if (paramObject != null)
        {
          // The object is cast to String, so a non-string payload here throws ClassCastException.
          paramString = (String)paramObject;
          // Any earlier parse or request is cancelled first, so only one piece of work stays
          // attached to this handle.
          if (session != null)
          {
            session.cancel();
            session = null;
          }
          if (apiRequest != null)
          {
            apiRequest.cancel();
            apiRequest = null;
          }
          session = new ModelTask(0, this);
          session.start(1, new ParseTask(paramString, 0));
        }
        else
        {
          notifyResult(false, 1, TaskScheduler.getInstance().context.getResources().getString(StringResources.no_data));
        }
      }
      else
      {
        notifyResult(false, 1, paramObject);
        TaskScheduler.getInstance().remove(taskId);
      }
    }
    else if (paramInt1 == 1)
    {
      // Code 1 forwards the parse outcome with settingType as its code. For example, with
      // settingType 8 a success reaches onTaskSuccess(taskId, 8, data).
      if (settingType > 0) {
        notifyResult(paramBoolean, settingType, paramObject);
      } else {
        notifyResult(false, 1, TaskScheduler.getInstance().context.getResources().getString(StringResources.no_data));
      }
      TaskScheduler.getInstance().remove(taskId);
    }
    else
    {
      // Any other code ends the task without telling the callback.
      TaskScheduler.getInstance().remove(taskId);
    }
  }
  
  @Override
  public void onReply(int paramInt, Object paramObject) {}
  
  @Override
  public void start(int paramInt1, int paramInt2, Object paramObject)
  {
    taskId = paramInt1;
    type = paramInt2;
    if (settingType > 0)
    {
      AppConfig localAppConfig = BaseApplication.getSettingItemsController().settings;
      ApiRequest localApiRequest = new ApiRequest(0, localAppConfig, this);
      apiRequest = localApiRequest;
      if (query != null)
      {
        // For any type other than 8, or when query.course is null, this list stays empty but is
        // still sent, unlike the no-query branch, which passes null.
        ArrayList localArrayList = new ArrayList();
        // type 8 sends the query's filter and paging values as parameters
        if (settingType == 8)
        {
          CourseDetail localCourseDetail = query.course;
          if (localCourseDetail != null)
          {
            // The start and end values come from the course's id and name, URL-encoded.
            // payment_method falls back to an empty string, and date_type is sent unencoded.
            localArrayList.add(new KeyValuePair("startTime", StorageUtils.urlEncode(localCourseDetail.id, true)));
            localArrayList.add(new KeyValuePair("endTime", StorageUtils.urlEncode(localCourseDetail.name, true)));
            String paymentMethod = localCourseDetail.teacher;
            localArrayList.add(new KeyValuePair("payment_method", paymentMethod == null ? "" : paymentMethod));
            localArrayList.add(new KeyValuePair("date_type", localCourseDetail.remark));
            // Paging always asks for page index 0, with the page size taken from weekEnd.
            localArrayList.add(new KeyValuePair("page_idx", String.valueOf(0)));
            localArrayList.add(new KeyValuePair("page_size", String.valueOf(localCourseDetail.weekEnd)));
          }
        }
        localApiRequest = apiRequest;
        String url = localAppConfig.buildUrl(0, null);
        localApiRequest.requestUrl = url;
        localApiRequest.params = localArrayList;
        localApiRequest.settingsKey = ViewHelper.getSettingsKey(settingType);
        localApiRequest.requestFlag = "0";
        localApiRequest.sendRequest(localApiRequest.requestUrl, localApiRequest.params);
      }
      else
      {
        // Without a query, the same URL, settings key and flag are used, but no parameters are
        // sent.
        localApiRequest.requestUrl = localAppConfig.buildUrl(0, null);
        localApiRequest.settingsKey = ViewHelper.getSettingsKey(settingType);
        localApiRequest.requestFlag = "0";
        localApiRequest.sendRequest(localApiRequest.requestUrl, null);
      }
    }
    else
    {
      TaskScheduler.getInstance().remove(taskId);
    }
  }
}
