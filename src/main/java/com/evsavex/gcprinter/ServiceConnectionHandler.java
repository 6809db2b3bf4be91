/*
 * Connects app components to bound Android services, with one ServiceConnection class serving
 * seven kinds of target chosen by the kind field. On connect, it turns the IBinder into the
 * interface that kind expects, either the in-process object or a proxy, and stores it on the
 * target. It then registers the target's callback or listener with the service and signals
 * readiness; kind 5 also records the current day and opens the web page. On disconnect, it clears
 * what connect stored for the printer, HTML-service, web-service and local-service kinds. The
 * target is cast in every callback, so a target that does not match its kind fails with
 * ClassCastException.
 */
package com.evsavex.gcprinter;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import binder.CallbackBinder;
import binder.MapCallbackBinder;

import callback.PrinterCallback;

import com.evsavex.base.BaseApplication;
import com.evsavex.base.dsv.TadCt;
import com.evsavex.uisetting.subprocess.SettingsWebCustomActivity;
import com.ixrozo.administrator.ordermealapp.subprocess.html.AutoProcessHtmlActivity;
import com.ixrozo.administrator.ordermealapp.subprocess.html.EmailHtmlActivity;
import com.ixrozo.administrator.ordermealapp.subprocess.webservice.WebActivity;

import app.galvelor.AidlManageHandle;

import app.mivivia.SubUiRunner;

import java.util.HashMap;

import localservice.LocalServiceBinder;

import device.printer.DeviceHandle;
import device.printer.PrinterProxy;
import device.printer.PrinterStub;

import app.dialog.TaskScheduler;

import app.prefs.ServiceProxy;
import app.prefs.ServiceCallback2;
import app.prefs.ServiceCallbackV2;
import app.prefs.StringResources;
import app.prefs.ListSink;

import app.config.AppConfig;

import app.module.DateFormatter;

import app.print.aidl.PrintCallbackStub;
import app.print.aidl.ServerCommHandle;

public final class ServiceConnectionHandler implements ServiceConnection {
    /**
     * Fixed at construction, so one handler instance always runs the same branch in both
     * callbacks.
     */
    public final int kind;
    public final Object target;

    /**
     * The kind must match the target: 0 MessageSender, 1 AutoProcessHtmlActivity, 2
     * EmailHtmlActivity, 3 AidlManageHandle, 4 WebActivity, 5 ServerCommHandle, 6
     * SettingsWebCustomActivity, and any other value TadCt.
     */
    public ServiceConnectionHandler(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    private final void onAutoProcessDisconnected(ComponentName name) {}

    private final void onEmailDisconnected(ComponentName name) {}

    private final void onSettingsDisconnected(ComponentName name) {}

    @Override
    public final void onServiceConnected(ComponentName name, IBinder service) {
        switch(this.kind) {
            case 0:
                int transaction = PrinterStub.DEFAULT_TRANSACTION;

                DeviceHandle handle = null;

                // queryLocalInterface returns the object itself when the service runs in this
                // process. The app calls the service through PrinterProxy only, so any other
                // binder, a local one too, is wrapped in a proxy. A null binder leaves the handle
                // null.
                if (service != null) {
                    IInterface printLocal = service.queryLocalInterface("com.evsavex.administrator.generalprinter.IGcPrintInterface");
                    if (printLocal != null && printLocal instanceof PrinterProxy) {
                        handle = (DeviceHandle)printLocal;
                    } else {
                        PrinterProxy printProxy = new PrinterProxy();
                        handle = printProxy;
                        printProxy.remote = service;
                    }
                }

                // The handle is stored before the service callback fires, so onServiceConnected
                // can already reach the device.
                MessageSender controller = (MessageSender)this.target;
                MessageSender.setDevice(controller, handle);
                if (MessageSender.getServiceCallback(controller) != null) {
                    MessageSender.getServiceCallback(controller).onServiceConnected();
                }

                try {
                    DeviceHandle current = MessageSender.getDevice(controller);
                    // Registers a PrinterCallback tied to this handler with the proxy and keeps
                    // the returned integer as the device id. A RemoteException is printed, and
                    // setup continues without updating the id.
                    PrinterCallback printerCallback = new PrinterCallback(this);
                    int flags = ((PrinterProxy)current).registerCallback(printerCallback);
                    MessageSender.setDeviceId(controller, flags);
                    // keep only the low 16 bits when bit 16 is set
                    if ((MessageSender.getDeviceId(controller) & 0x10000) > 0) {
                        // For example, 0x1002A (65578) becomes 0x2A (42); 0x2002A lacks bit 16 and
                        // is kept whole.
                        MessageSender.setDeviceId(controller, MessageSender.getDeviceId(controller) & 65535);
                    }
                } catch (RemoteException e) {
                    e.printStackTrace();
                }

                // Error notification stays off while connected; onServiceDisconnected turns it
                // back on.
                MessageSender.setNotifyOnError(controller, false);
                // GcPrintNotify(true) fires only when the state changes from not ready to ready.
                // Because disconnect clears the ready flag, each reconnect after a disconnect
                // notifies once.
                if (!MessageSender.isDeviceReady(controller)) {
                    MessageSender.setDeviceReady(controller, true);
                    controller.GcPrintNotify(true);
                    return;
                } else {
                    return;
                }
            case 1:
                AutoProcessHtmlActivity autoActivity = (AutoProcessHtmlActivity)this.target;
                String autoKey = autoActivity.mainHandleId;
                // Direct cast, not queryLocalInterface: it works only when the binder itself is a
                // CallbackBinder, as an in-process service returns, and any other binder class
                // throws ClassCastException.
                autoActivity.callbackBinder = (CallbackBinder)service;
                if (autoActivity.callbackBinder != null) {
                    try {
                        // Registers a SubUiRunner under the activity's mainHandleId; the runner's
                        // second argument differs per target: 0 here, 1 for email, 2 for the web
                        // page and 3 for settings. Any exception, from binding or from sending
                        // result 8, is printed and swallowed.
                        autoActivity.callbackBinder.bindCallback(autoKey, new SubUiRunner(autoActivity, 0));
                        // Result 8 tells the page's handle that it is up (it stops its startup
                        // timeout), as WebActivity's connection does.
                        autoActivity.sendPrintResult(8, null);
                        return;
                    } catch (Exception e) {
                        e.printStackTrace();
                        return;
                    }
                } else {
                    return;
                }
            case 2:
                EmailHtmlActivity emailActivity = (EmailHtmlActivity)this.target;
                String emailKey = emailActivity.mainHandleId;
                emailActivity.printService = (CallbackBinder)service;
                if (emailActivity.printService != null) {
                    try {
                        // Same sequence as kind 1, using variant 1 and notifyPrintResult for
                        // result 8.
                        emailActivity.printService.bindCallback(emailKey, new SubUiRunner(emailActivity, 1));
                        emailActivity.notifyPrintResult(8, null);
                        return;
                    } catch (Exception e) {
                        e.printStackTrace();
                        return;
                    }
                } else {
                    return;
                }
            case 3:
                AidlManageHandle manageHandle = (AidlManageHandle)this.target;
                // Marked pending before the callback is known; only onServiceDisconnected clears
                // it.
                manageHandle.bindPending = true;
                int binderFlag = CallbackBinder.flag;
                ServiceCallback2 htmlCallback = null;
                if (service != null) {
                    // Same choice between the local object and a proxy as in the printer case,
                    // here for the HTML service interface.
                    IInterface htmlLocal = service.queryLocalInterface("com.evsavex.base.HtmlServiceAidlInterface");
                    if (htmlLocal != null && htmlLocal instanceof ServiceCallback2) {
                        htmlCallback = (ServiceCallback2)htmlLocal;
                    } else {
                        htmlCallback = new ServiceProxy("com.evsavex.base.HtmlServiceAidlInterface", service);
                    }
                }

                manageHandle.clientCallback = htmlCallback;

                try {
                    // Registers the handle's stubBinder so the service can call back. A
                    // RemoteException is printed, and the stored callback is kept.
                    manageHandle.clientCallback.registerListener(manageHandle.stubBinder);
                } catch (RemoteException e) {
                    e.printStackTrace();
                    return;
                }
                return;
            case 4:
                int instanceCount = WebActivity.defaultValue;
                WebActivity webActivity = (WebActivity)this.target;
                String url = webActivity.webUrl;
                int callbackId = webActivity.handlerId;
                // Cast directly, like kinds 1, 2 and 6; the result is stored on the activity even
                // when the binder is null.
                MapCallbackBinder webBinder = (MapCallbackBinder)service;
                webActivity.printService = webBinder;
                if (webBinder != null) {
                    SubUiRunner runner = new SubUiRunner(webActivity, 2);
                    // The handler map is created when first needed; a later activity with the same
                    // handlerId replaces the earlier runner.
                    if (webBinder.handlerMap == null) {
                        webBinder.handlerMap = new HashMap<>();
                    }
                    // The id travels as a decimal string key and is parsed back to an int; for
                    // example, handlerId 12 becomes key "12" and eventId 12.
                    String callbackKey = Integer.toString(callbackId);
                    webBinder.handlerMap.put(callbackKey, runner);
                    try {
                        int eventId = Integer.parseInt(callbackKey);
                        ListSink eventService = webBinder.listSink;
                        if (eventService != null) {
                            // Passes the same code 8 that the other page kinds send after binding.
                            // The call is skipped when the binder has no listSink, and a
                            // RemoteException is printed.
                            eventService.removeItems(null, eventId, 8);
                        }
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
                return;
            case 5:
                int mapBinderFlag = MapCallbackBinder.flag;
                ServiceCallbackV2 webCallback = null;
                if (service != null) {
                    // Same choice between the local object and a proxy, here for the web service
                    // interface; a null binder leaves the callback null and skips registration.
                    IInterface webLocal = service.queryLocalInterface("com.evsavex.base.IWebServiceAidlInterface");
                    if (webLocal != null && webLocal instanceof ServiceCallbackV2) {
                        webCallback = (ServiceCallbackV2)webLocal;
                    } else {
                        webCallback = new ServiceProxy("com.evsavex.base.IWebServiceAidlInterface", service);
                    }
                }

                ServerCommHandle commHandle = (ServerCommHandle)this.target;
                commHandle.callbackRef = webCallback;
                if (commHandle.callbackRef != null) {
                    try {
                        ((ServiceCallbackV2) commHandle.callbackRef).registerCallback((PrintCallbackStub)commHandle.receiver);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }

                // Day value derived from the current time, compared below with config.lastUpdate.
                long dateValue = DateFormatter.getDayStart(System.currentTimeMillis());
                AppConfig config = BaseApplication.getSettingItemsController().settings;
                boolean dayChanged = false;

                // a new day was reached since the last recorded one
                if (dateValue != config.lastUpdate) {
                    // dayChanged is true only when an earlier day was recorded; the very first
                    // run, with lastUpdate 0, just stores the day. Message 527 is still sent in
                    // both cases.
                    dayChanged = config.lastUpdate != 0L;

                    config.lastUpdate = dateValue;

                    TaskScheduler.getInstance().sendMessage(null, 527, 9, 0);
                }
                boolean accessLevelOne = BaseApplication.getSettingItemsController().settings.accessLevel == 1 ? true : false;

                // The two serverInfo arguments take fields 2 and 3 of the '|'-separated entry at
                // index resultCode + 1 in the ';'-separated list. Each is "" when resultCode is 3
                // or more, the entry is missing, or the field is missing. For example, serverInfo
                // "x;a|b|c|d" with resultCode 0 gives "c" and "d", while "x;a|b" gives "" for
                // both.
                WebActivity.startActivity(TaskScheduler.getInstance().context,
                        commHandle.taskId,
                        config.getEndpointPart(commHandle.resultCode, BaseApplication.getContext().getString(StringResources.nav_server)),
                        config.loopMusic,
                        config.getPathPart(commHandle.resultCode),
                        commHandle.resultCode < 3 && config.serverInfo.split(";").length >= 2 + commHandle.resultCode ? (config.serverInfo.split(";")[commHandle.resultCode + 1].split("\\|").length > 2 ? config.serverInfo.split(";")[commHandle.resultCode + 1].split("\\|")[2] : "") : "",
                        commHandle.resultCode < 3 && config.serverInfo.split(";").length >= 2 + commHandle.resultCode ? (config.serverInfo.split(";")[commHandle.resultCode + 1].split("\\|").length > 3 ? config.serverInfo.split(";")[commHandle.resultCode + 1].split("\\|")[3] : "") : "",
                        config.customWeb,
                        config.webOptimization,
                        config.webWidthScale,
                        config.webTextZoom,
                        BaseApplication.getSettingItemsController().settings.mode,
                        dayChanged,
                        accessLevelOne
                );

                break;
            case 6:
                SettingsWebCustomActivity settingsActivity = (SettingsWebCustomActivity)this.target;
                String settingsKey = settingsActivity.mainHandleId;
                settingsActivity.htmlService = (CallbackBinder)service;
                if (settingsActivity.htmlService != null) {
                    try {
                        settingsActivity.htmlService.bindCallback(settingsKey, new SubUiRunner(settingsActivity, 3));
                        settingsActivity.dispatchToService(8, null);
                        return;
                    } catch (Exception e) {
                        e.printStackTrace();
                        return;
                    }
                } else {
                    return;
                }
            default:
                TadCt tadCt = (TadCt)this.target;
                // Requires a LocalServiceBinder, which a service in this process returns. Its
                // service object is stored and the target is marked bound, and onServiceBound runs
                // after both so it sees them set.
                tadCt.service = ((LocalServiceBinder)service).service;
                tadCt.bound = true;
                TadCt.onServiceBound((TadCt)this.target);
                return;
        }

    }

    @Override
    public final void onServiceDisconnected(ComponentName name) {
        switch (this.kind) {
            case 0:
                MessageSender controller = (MessageSender)this.target;
                // Clears the device and its flags before telling the service callback, so the
                // callback sees the disconnected state. Setting ready to false lets the next
                // connect notify again, and the dpi is reset to 0.
                MessageSender.setDevice(controller, null);
                MessageSender.setInitialized(controller, false);
                MessageSender.setNotifyOnError(controller, true);
                MessageSender.setDeviceReady(controller, false);
                if (MessageSender.getServiceCallback(controller) != null) {
                    MessageSender.getServiceCallback(controller).onServiceDisconnected();
                }

                MessageSender.setDpi(controller, 0);
                return;
            // Kinds 1, 2, 4 and 6 change no state on disconnect.
            case 1:
                return;
            case 2:
                return;
            case 3:
                AidlManageHandle manageHandle = (AidlManageHandle)this.target;
                ServiceCallback2 htmlCallback = manageHandle.clientCallback;
                if (htmlCallback != null) {
                    try {
                        // Any exception from disconnect is swallowed so the reset below always
                        // runs.
                        manageHandle.clientCallback.disconnect();
                    } catch (Exception e) {
                        e.getMessage();
                    }
                }

                manageHandle.clientCallback = null;
                manageHandle.showing = false;
                manageHandle.bindPending = false;
                // Unless the handle is destroyed, this schedules a delayed message 100 ms out with
                // the pending and handle ids, keeps its returned id as the new pending id, and
                // sends message 540. A destroyed handle only gets the reset above.
                if (!manageHandle.destroyed) {
                    manageHandle.pendingMsgId = TaskScheduler.getInstance().sendDelayed(100L, manageHandle.pendingMsgId, manageHandle.handleId);
                    TaskScheduler.getInstance().sendMessage(null, 540, 0, 0);
                    return;
                }
                break;
            case 4:
                int instanceCount = WebActivity.defaultValue;
                WebActivity webActivity = (WebActivity) this.target;
                String url = webActivity.webUrl;
                return;
            case 5:
                ServerCommHandle commHandle = (ServerCommHandle)this.target;
                // Drops the web callback and removes the scheduled task keyed by taskId.
                commHandle.callbackRef = null;
                TaskScheduler.getInstance().remove(commHandle.taskId);
                return;
            case 6:
                return;
            default:
                ((TadCt)this.target).service = null;
                return;
        }

    }
}
