/*
 * Runs Firebase Cloud Messaging setup as a task driven by TaskScheduler. The scheduler calls
 * start, handleEvent, onAbort and onReply, and the handler answers by scheduling delayed or child
 * tasks whose ids it keeps in openTask, initTask, tokenRetryTask, resetTask and sendTokenTask.
 * Messages 0x23C and 0x240 can schedule openTask. When openTask comes back in onAbort, it checks
 * the network, settings and Play services, builds or reuses the FirebaseApp and schedules
 * initTask, which connects with the configured push user. A token arriving as message 0x23D is
 * sent through sendToken, and replies return through onReply with timed retries.
 */
package fcm;

import com.google.android.gms.common.GoogleApiAvailabilityLight;

import android.text.TextUtils;

import app.config.AppConfig;

import app.data.holder.TaskData;

import app.dialog.TaskHandle;

import app.dialog.TaskScheduler;

import app.update.SwitchHandle;

import app.util.StringUtils;

import com.evsavex.base.BaseApplication;

import com.google.android.gms.internal.measurement.StorageUtils;

import com.google.firebase.FirebaseApp;
import com.google.firebase.FirebaseOptions;
import com.google.firebase.messaging.FirebaseMessaging;

import log.LogManager;

/* Note: This is a singleton pattern */

public final class FcmHandler implements TaskHandle{

    /**
     * Being volatile lets the unlocked first null check see a fully constructed handler published
     * inside the lock.
     */
    private static volatile FcmHandler instance = null;

    public static FcmHandler getInstance() {

        // check if there is already an instance created or not
        if (instance == null) {
            synchronized (FcmHandler.class) {
                if (instance == null) // in case instance is changed in other thread now
                {
                    // All fields are set before the new object is published to instance.
                    FcmHandler tmpInstance = new FcmHandler();
                    tmpInstance.appId = null;
                    tmpInstance.projectId = null;
                    tmpInstance.apiKey = null;
                    tmpInstance.topic = null;
                    tmpInstance.token = null;
                    tmpInstance.available = false;
                    tmpInstance.fcmAllowed = false;

                    instance = tmpInstance;
                }
            }
        }

        return instance;
    }

    /**
     * The id given in start. It is passed as the owner in every scheduler call and returned by
     * getToken, and finish sets it to 0.
     */
    public int status;
    public int sendTokenTask;
    public String token;
    public String topic;
    public int tokenRetryTask;
    /**
     * With no push host configured, the method schedules a 60 second retry instead of sending.
     * When that retry comes back, onAbort calls sendToken again with the stored token. Otherwise a
     * child SendTokenTask is created, and its reply arrives in onReply under sendTokenTask.
     */
    public final void sendToken(String token)
    {
        AppConfig appConfig = BaseApplication.getSettingItemsController().settings;

        String url = appConfig.pushHost;
        if(TextUtils.isEmpty(url != null ? url : ""))
        {
            tokenRetryTask = TaskScheduler.getInstance().sendDelayed(60 * 1000L,tokenRetryTask,status);
            return;
        }
        SendTokenTask info = new SendTokenTask();
        info.state = 0;
        info.response = null;
        info.token = token;
        sendTokenTask = TaskScheduler.getInstance().createChildTask(sendTokenTask,info,status);
    }

    public boolean available;
    public int initTask;
    /**
     * Wraps the topic and the FirebaseMessaging instance in a type-1 SwitchHandle and runs it as a
     * child task. The task id is stored in resetTask, and its reply is handled in onReply. The
     * topic may be null.
     */
    public final void connectFcm(String topic)
    {
        SwitchHandle info = new SwitchHandle(1);
        info.inProgress= false;
        info.timerId = 0;
        info.payload = topic;
        info.target = FirebaseMessaging.getInstance();

        resetTask = TaskScheduler.getInstance().createChildTask(resetTask,info,status);
    }

    public int openTask;
    public boolean fcmAllowed;
    public FirebaseApp firebaseApp;
    public int resetTask;
    public String appId,projectId,apiKey;

    /**
     * Returns true when the config is null or any of the three ids is null or differs from the
     * values stored at the last successful init. While the stored ids are still null, every call
     * returns true.
     */
    public boolean isSettingsChanged(AppConfig appConfig){
        if(appConfig == null)
            return true;
        String appId = appConfig.getFirebaseAppId();
        if(appId == null || !appId.equals(this.appId))
            return true;
        String projectId = appConfig.getFirebaseProjectId();
        if(projectId == null || !projectId.equals(this.projectId))
            return true;
        String apiKey = appConfig.getFirebaseApiKey();
        return apiKey == null || !apiKey.equals(this.apiKey);
    }

    /**
     * The three delayed tasks are reset and their ids zeroed. The child tasks are removed only
     * when their ids are positive. Clearing topic makes the next openTask see a topic change.
     */
    public final void cancelTasks()
    {
        TaskScheduler.getInstance().resetTask(openTask);
        openTask = 0;
        TaskScheduler.getInstance().resetTask(tokenRetryTask);
        tokenRetryTask = 0;
        TaskScheduler.getInstance().resetTask(initTask);
        initTask = 0;
        if(resetTask > 0) {
            TaskScheduler.getInstance().remove(resetTask);
            resetTask = 0;
        }
        if (sendTokenTask > 0) {
            TaskScheduler.getInstance().remove(sendTokenTask);
        }
        topic = null;
    }

    @Override
    public void onReply(int taskId, Object reply) {
        if(taskId == sendTokenTask) {
            // The id is cleared before the reply is examined, so a second reply for it no longer
            // matches.
            sendTokenTask = 0;
            do {
                if (reply instanceof TaskData) {
                    TaskData info = (TaskData)reply;
                    // Only status 1 counts as success. A String payload that differs from the
                    // current topic is passed to connectFcm. Any other reply falls through to the
                    // failure log and a 30 second retry.
                    if (info.status == 1) {
                        Object payload = info.payload;
                        String token;
                        if (payload instanceof String) {
                            token = (String)payload;
                            if (token != null && !token.equals(topic)) {
                                connectFcm(token);
                            }
                        }
                        // Leaves the one-pass loop so that the failure log and retry below are
                        // skipped.
                        break;
                    }
                }

                log("send fcm token failed");
                tokenRetryTask = TaskScheduler.getInstance().sendDelayed(30 * 1000L, tokenRetryTask, status);
            } while (false);
        }
        else if(taskId == resetTask) {
            // The payload must be a Boolean. A count of 1 schedules initTask in 100 ms. Otherwise
            // a false payload logs and schedules initTask in 2 seconds, and a true payload does
            // nothing further.
            resetTask = 0;
            if(reply instanceof TaskData){
                TaskData info = (TaskData)reply;
                boolean err = (Boolean)info.payload;
                if(info.count == 1) {
                    initTask = TaskScheduler.getInstance().sendDelayed(100L, initTask, status);
                }
                else if(!err){
                    log("load FCM failed.");
                    initTask = TaskScheduler.getInstance().sendDelayed(2000L, initTask, status);
                }
            }
        }
    }

    @Override
    public void start(int id, int count, Object reply) {
        // Stores the scheduler id in the field. The local variable declared below hides the field
        // for the rest of this method.
        status = id;

        GoogleApiAvailabilityLight playServiceAvail = GoogleApiAvailabilityLight.getInstance();
        // The Play services result is mapped to a label that is logged and stored as the settings
        // window title. Only result 0 marks the handler available.
        int result = playServiceAvail.isGooglePlayServicesAvailable(TaskScheduler.getInstance().context, GoogleApiAvailabilityLight.GOOGLE_PLAY_SERVICES_VERSION_CODE);
        //0 true
        String status;
        switch (result){
            case 0:status = "Available";break;
            case 1:status = "Missing";break;
            case 2:status = "Version update required";break;
            case 3:status = "Disabled";break;
            case 4:status = "Sign in required";break;
            case 5:status = "Invalid account";break;
            case 6:status = "Resolution required";break;
            case 7:status = "Network error";break;
            case 8:status = "Internal error";break;
            case  9:status = "Invalid";break;
            case -1:status = "Unknown Error";break;
            // Codes without a case are labelled through StringUtils.prefixWith with the "Error:"
            // prefix.
            default:status = StringUtils.prefixWith(result, "Error:");
        }
        LogManager.write("ps:" + status);
        available = (result ==0);

        BaseApplication.getSettingItemsController().settings.windowTitle = status;
        log("onCreate:"+available);
    }

   @Override
   public void onAbort(int taskId) {
       // When the retry comes back, a stored token is sent again. Without one, the handler
       // reconnects with a null topic.
       if (taskId == tokenRetryTask) {
           tokenRetryTask = 0;
           if (!TextUtils.isEmpty(token)) {
               log("send again");
               sendToken(token);
           }
           else {
               log("connect fcm again");
               connectFcm(null);
           }
       }
       else if (taskId == openTask) {
           openTask = 0;
           // Outcome of the open attempt. 1 means nothing further, 2 means already initialised
           // with the same topic, 3 means freshly initialised, and 4 means the topic changed. Only
           // 3 and 4 lead to further work below.
           int result = 1;

           do {
               log("init FCM");
               if (!StorageUtils.isNetworkAvailable()) {
                   log("network disconnected,dont init");
                   // With no network, the attempt is rescheduled after 20 seconds and the result
                   // stays 1.
                   openTask = TaskScheduler.getInstance().sendDelayed(20 * 1000L, openTask, status);
                   break;
               }

               AppConfig appConfig = BaseApplication.getSettingItemsController().settings;
               if (appConfig == null) {
                   log("settingItems is null");
                   break;
               }

               if (!fcmAllowed || !available) {
                   log("firebase don't allow open");
                   break;
               }

               // The app is rebuilt when none exists or the config ids changed. While a resetTask
               // child is pending, message 0x223 is sent instead and the result stays 1.
               if (firebaseApp == null || isSettingsChanged(appConfig)) {
                   if (resetTask > 0) {
                       TaskScheduler.getInstance().sendMessage(false, 0x223, 0, 0);
                   }
                   else {
                       // Pending tasks are cancelled and any previous app is deleted before a new
                       // app is initialised.
                       cancelTasks();

                       if (firebaseApp != null) {
                           firebaseApp.delete();
                           firebaseApp = null;
                           log("close firebase");
                       }

                       String appId = appConfig.getFirebaseAppId();
                       String projectId = appConfig.getFirebaseProjectId();
                       String apiKey = appConfig.getFirebaseApiKey();
                       // All three ids are required. If any is empty, the attempt stops with
                       // result 1 and firebaseApp left null.
                       if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(projectId) || TextUtils.isEmpty(apiKey)) {
                           log("required config is empty");
                           break;
                       }

                       FirebaseOptions.Builder build = new FirebaseOptions.Builder()
                               .setApplicationId(appId)
                               .setApiKey(apiKey)
                               .setProjectId(projectId);//设置project id
                       //get FirebaseOptions
                       FirebaseOptions firebaseOptions = build.build();
                       firebaseApp = FirebaseApp.initializeApp(TaskScheduler.getInstance().context, firebaseOptions);

                       // The ids are stored only after initializeApp returns, so isSettingsChanged
                       // compares later configs with the ones this app was built from.
                       this.appId = appId;
                       this.projectId = projectId;
                       this.apiKey = apiKey;
                       result = 3;
                       log("init firebase complete");
                       break;
                   }
               }
               else {
                   // A null push user is compared as "". For example, pushUser "news" against a
                   // null topic gives result 4.
                   String topic = BaseApplication.getSettingItemsController().settings.pushUser;
                   if (topic == null) topic = "";
                   if (!topic.equals(this.topic)) {
                       log("topic change");
                       result = 4;
                   }
                   else {
                       log("already init firebase");
                       result = 2;
                   }
                   break;
               }

           } while (false);

           // Result 3 always schedules initTask. Result 4 sends message 0x23f when a resetTask is
           // pending and schedules initTask otherwise.
           if (result >= 3) {
               if(resetTask != 0 && result != 3)
               {
                   TaskScheduler.getInstance().sendMessage(1,0x23f,0,0);
               }
               else initTask = TaskScheduler.getInstance().sendDelayed(100L, initTask, status);
           }
       }
       else if (taskId == initTask) {
           // Drops any pending token send, then connects with the push user. The user is recorded
           // as topic, which the next openTask compares against.
           initTask = 0;
           if (sendTokenTask != 0) {
               TaskScheduler.getInstance().remove(sendTokenTask);
               sendTokenTask = 0;
           }

           AppConfig appConfig = BaseApplication.getSettingItemsController().settings;
           String token = appConfig.pushUser;
           if (token == null) {
               token = "";
           }
           connectFcm(token);
           topic = token;
       }
   }

    @Override
    public boolean finish(int id) {
        log("onDestroy");
        // Clearing instance first lets a later getInstance build a fresh handler. Teardown then
        // cancels tasks and deletes the app.
        instance = null;
        cancelTasks();
        if(firebaseApp != null)
        {
            firebaseApp.delete();
            firebaseApp = null;
            log("close firebase");
        }

        status = 0; // invalidate
        return true;
    }

    @Override
    public int getToken() {
        return status;
    }

    @Override
    public boolean handleEvent(Object reply, int what, int arg1, int arg2) {
        boolean handled =false;
        switch (what) {
            case 0x23D:
                if(reply instanceof String)
                {
                    // A non-String reply is ignored but still reported as handled.
                    token = (String)reply;
                    log("token received");
                    sendToken(token);
                }
                handled = true;
                break;
            case 0x23C:
                if(reply instanceof Boolean) {
                    if((Boolean)reply) {
                        log("open FCM");
                        openTask = TaskScheduler.getInstance().sendDelayed(100L, openTask,status);
                    }
                    else {
                        log("close FCM");
                        cancelTasks();
                    }
                }
                handled = true;
                break;
            case 0x23E:
                {
                    log("reload FCM");
                    connectFcm(null);
                    handled = true;
                }
                break;
            case 0x240:
                {
                // Any reply other than a Boolean counts as not allowed.
                fcmAllowed = (reply instanceof Boolean)? (Boolean)reply : false;
                if(fcmAllowed)
                {
                    AppConfig appConfig = BaseApplication.getSettingItemsController().settings;
                    // Changed settings lead to a full open, and a pending resetTask leads to
                    // message 0x23f. Otherwise initTask is scheduled directly.
                    if(appConfig != null && isSettingsChanged(appConfig)) {
                        openTask = TaskScheduler.getInstance().sendDelayed(100L, openTask, status);
                        handled = true;
                    }
                    else if(resetTask > 0){
                        TaskScheduler.getInstance().sendMessage(1,0x23f,0,0);
                        handled = true;
                    }
                    else {
                        initTask = TaskScheduler.getInstance().sendDelayed(100L, initTask, status);
                        handled = true;
                    }
                }
                else{
                    cancelTasks();
                    handled = true;
                }
                }
                break;
        }

       return handled;
    }

    public static void log(String prefix) {
        // Every log line from this handler carries the "[FCM]:" prefix.
        LogManager.write("[FCM]:"+prefix);
    }

    @Override
    public String getName() {
        return "FMHandler";
    }
}
