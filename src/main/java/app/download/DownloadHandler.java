package app.download;

import android.text.TextUtils;

import app.request2.ApiRequest;
import app.bean.AddressInfo;
import app.bean.Catalog;
import app.bean.Group;
import app.bean.IndexInfo;
import app.bean.NamedCount;
import app.bean.RangeInfo;
import app.bean.StatusInfo;
import app.bean.Timetable;
import app.bean.ToggleSetting;
import app.cache3.ViewHelper;
import app.config.AppConfig;
import app.data.Detail;
import app.dialog.TaskHandle;
import app.dialog.TaskScheduler;
import app.dispatch.ComponentHost;
import app.http.KeyValuePair;
import app.idle.IdleHandler;
import app.ini.ServerControlHandler;
import app.listener.ModelResultListener;
import network.Downloader;
import app.parse.ParseTask;
import app.task3.TaskManager;
import app.template.TemplateStore;
import app.ui.TaskHandler;
import app.upgrade.UpgradeHandler;
import app.upload.ModelTask;

import com.google.zxing.datamatrix.encoder.SymbolInfo;
import com.google.zxing.datamatrix.encoder.SymbolShapeHint;

import com.evsavex.base.BaseApplication;
import com.google.android.gms.internal.measurement.CharArrayMixer;
import com.google.android.gms.internal.measurement.ErrorUtils;
import com.google.android.gms.internal.measurement.ReceiverUtils;
import com.google.android.gms.internal.measurement.StringUtils;

import widgetutil.TaskCallback;

import java.io.File;
import java.lang.ref.WeakReference;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.FutureTask;

import org.json.JSONException;

public final class DownloadHandler implements TaskHandle, ModelResultListener {
   public Object data;
   public int mode;
   public int position;
   public final int kind;
   public Object source;
   public Object task;
   public Object worker;
   public int length;

   public DownloadHandler(int kind) {
      this.kind = kind;
   }

   public DownloadHandler(String message) {
      this.kind = 2;
      byte[] bytes = message.getBytes(Charset.forName("ISO-8859-1"));
      StringBuilder builder = new StringBuilder(bytes.length);
      int count = bytes.length;
      for (int i = 0; i < count; i++) {
         char c = (char)(bytes[i] & 0xff);
         if (c == '?' && message.charAt(i) != '?') {
            throw new IllegalArgumentException("Message contains characters outside ISO-8859-1 encoding.");
         }
         builder.append(c);
      }
      this.data = builder.toString();
      this.task = SymbolShapeHint.FORCE_NONE;
      this.source = new StringBuilder(message.length());
      this.mode = -1;
   }

   public DownloadHandler(AppConfig config) {
      this.kind = 3;
      this.position = 0;
      this.mode = 0;
      this.length = 0;
      this.data = new char[512];
      TaskHandler parser = new TaskHandler(12, (byte)0);
      parser.target = new int[2];
      parser.extra = new char[3072];
      this.task = parser;
      this.source = new TemplateStore();
      this.worker = config;
   }

   public static DownloadHandler from(Timetable timetable) {
      DownloadHandler handler = new DownloadHandler(0);
      handler.worker = null;
      handler.source = timetable;
      handler.length = timetable.termWeeks;
      return handler;
   }

   private final void ignoreReply(int code, Object value) {
   }

   private final void ignoreResult(int code, Object value) {
   }

   private final void ignoreAbort(int code) {
   }

   public char currentChar() {
      return ((String)this.data).charAt(this.position);
   }

   // Handles a received frame by its command byte and returns the status to report back.
   public char decodeChar(char command, char sequence, int size, char[] buffer, int offset, char[] reply) {
      char result = '\u0001';
      if (command != '\0') {
         if (command != '\u0006') {
            if (command != 'V') {
               if (command == '\\') {
                  if (size > 0) {
                     char first = buffer[offset];
                     AppConfig config = (AppConfig)this.worker;
                     TaskHandler parser = (TaskHandler)this.task;
                     boolean parsed;
                     if (first == '\0') {
                        StringUtils.clear((char[])parser.extra, 3072);
                        parser.size = 0;
                        int[] counters = (int[])parser.target;
                        counters[0] = 0;
                        counters[1] = 0;
                        parsed = parser.parseChunk(config, buffer, offset + 1, size - 1);
                     } else {
                        parsed = parser.parseChunk(config, buffer, offset + 1, size - 1);
                     }

                     if (parsed) {
                        this.position = 1;
                        return result;
                     }
                  }

                  return result;
               }

               if (command == 'S' || command == 'T') {
                  return result;
               }
            } else {
               try {
                  result = (char)((TemplateStore)this.source).processChunk((AppConfig)this.worker, buffer, offset, size, sequence);
                  if (((TemplateStore)this.source).cachedType == 6) {
                     this.position |= 4;
                     return result;
                  }

                  this.position |= 2;
                  return result;
               } catch (Exception e) {
                  ReceiverUtils.report(e, false);
               }
            }

            result = '\0';
         } else {
            this.length = 0;
            reply[0] = '\u00fe';
            reply[1] = '\u00fe';
            reply[2] = buffer[offset + 7];
            reply[3] = sequence;
            reply[4] = '\u0002';
            reply[5] = '\u009d';
            reply[6] = '\u0001';
            result = '\u00ff';
            reply[7] = '\u00ff';
         }
      } else {
         char first = buffer[offset + 1];
         char second = buffer[offset + 2];
         char third = buffer[offset + 3];
         char fourth = buffer[offset + 4];
      }

      return result;
   }

   public void ensureCapacity(int count) {
      SymbolInfo symbolInfo = (SymbolInfo)this.worker;
      if (symbolInfo == null || count > symbolInfo.getDataCapacity()) {
         this.worker = SymbolInfo.lookup(count, (SymbolShapeHint)this.task);
      }

   }

   // Appends received chars to the buffer and processes the first complete frame found in it.
   public void feed(char[] input, int count, char[] reply) {
      int oldLength = this.length;
      int required = oldLength + count;
      char[] buffer = (char[])this.data;
      if (required > buffer.length) {
         char[] grown = new char[required];
         StringUtils.copy(grown, 0, buffer, 0, oldLength);
         this.data = grown;
      }

      if (count > 0) {
         StringUtils.copy((char[])this.data, this.length, input, 0, count);
      }

      this.length += count;
      int start = 0;

      while(true) {
         int total = this.length;
         if (start >= total) {
            return;
         }

         char[] frame = (char[])this.data;
         if (frame[start] == '\u00fe' && total >= 5) {
            if (total > 255) {
               char last = frame[total - 1];
               if (last != '\u00ff') {
                  int lengthIndex = start + 1;
                  int extended = frame[lengthIndex] + ((last & 0xff) << 8);
                  if (extended + 7 != total) {
                     return;
                  }

                  frame[lengthIndex] = (char)extended;
               }
            }

            if (total > 255 && frame[start + 1] <= '\u00ff') {
               return;
            }

            int lengthIndex = start + 1;
            int end = frame[lengthIndex] + 4 + start;
            if (end + 2 > total) {
               return;
            }

            if (end < frame.length - 2) {
               int sequenceIndex = start + 2;
               char sum = '\0';

               for(int i = sequenceIndex; i < end; ++i) {
                  sum += ((char[])this.data)[i];
               }

               char high = (char)(sum >> 8 & 0xff);
               char checksum = (char)(sum % 254);
               char[] current = (char[])this.data;
               char expected = current[end];
               if (checksum == expected && high == current[end + 1]) {
                  char status = this.decodeChar(current[start + 3], current[sequenceIndex], current[lengthIndex], current, start + 4, reply);
                  if (status != '\u00ff') {
                     reply[0] = '\u00fe';
                     reply[1] = '\u00fe';
                     reply[2] = checksum;
                     reply[3] = ((char[])this.data)[sequenceIndex];
                     reply[4] = status;
                     reply[5] = high;
                     reply[6] = '\u00ff';
                     reply[7] = '\u00ff';
                  }

                  int remaining = this.length;
                  int consumed = end + 3;
                  if (remaining > consumed) {
                     char[] rest = (char[])this.data;
                     StringUtils.copy(rest, 0, rest, consumed, remaining - end - 3);
                     this.length -= consumed;
                     return;
                  }

                  this.length = 0;
                  return;
               }

               if (checksum == expected) {
                  char status = this.decodeChar(current[start + 3], current[sequenceIndex], current[lengthIndex], current, start + 4, reply);
                  if (status != '\u00ff') {
                     reply[0] = '\u00fe';
                     reply[1] = '\u00fe';
                     reply[2] = checksum;
                     reply[3] = ((char[])this.data)[sequenceIndex];
                     reply[4] = status;
                     reply[5] = '\u00ff';
                     reply[6] = '\u00ff';
                     reply[7] = '\u00ff';
                  }

                  int remaining = this.length;
                  int consumed = end + 3;
                  if (remaining > consumed) {
                     char[] rest = (char[])this.data;
                     StringUtils.copy(rest, 0, rest, consumed, remaining - consumed);
                     this.length -= consumed;
                     return;
                  }

                  this.length = 0;
                  return;
               }
            }
         }

         ++start;
      }
   }

   public static void sendDownloadStatus(int status, String message) {
      TaskHandler response = new TaskHandler(10, (byte)0);
      response.size = 200;
      response.target = "success";
      ArrayList list = new ArrayList();
      Detail detail = new Detail();
      detail.title = "DownloadFile";
      detail.size = status;
      detail.header = message;
      list.add(detail);
      response.extra = list;

      try {
         ServerControlHandler.getInstance().sendData(ErrorUtils.toJson(response));
      } catch (JSONException e) {
         e.getMessage();
      }

   }

   public boolean installPendingApk() {
      File directory = new File(CharArrayMixer.getStoragePath("evsavex/upgrade"));
      boolean exists = directory.exists();
      boolean found = false;
      if (exists) {
         File[] files = directory.listFiles();
         if (files != null && files.length > 0) {
            int count = files.length;
            int index = 0;

            while(true) {
               if (index >= count) {
                  return false;
               }

               File file = files[index];
               if (file.getName().contains(".apk")) {
                  boolean direct = StringUtils.canInstallDirectly();
                  found = true;
                  if (direct) {
                     UpgradeHandler.installApk(TaskScheduler.getInstance().context, file.getPath(), true);
                  } else {
                     TaskScheduler.getInstance().sendMessage(file.getPath(), 562, this.position, IdleHandler.getInstance().handlerId);
                  }
                  break;
               }

               ++index;
            }
         }
      }

      return found;
   }

   public void notifyResult(boolean success, int code, Object result) {
      WeakReference reference = (WeakReference)this.data;
      if (reference != null) {
         TaskCallback callback = (TaskCallback)reference.get();
         if (callback != null) {
            if (success) {
               callback.onTaskSuccess(this.position, code, result);
            } else {
               callback.onTaskFail(this.position, code, result);
            }

            return;
         }
      }

      TaskScheduler.getInstance().remove(this.position);
   }

   public void releaseWorkers() {
      ModelTask modelTask = (ModelTask)this.worker;
      if (modelTask != null) {
         modelTask.cancel();
         this.worker = null;
      }

      ApiRequest request = (ApiRequest)this.task;
      if (request != null) {
         request.cancel();
         this.task = null;
      }

   }

   public void append(char c) {
      ((StringBuilder)this.source).append(c);
   }

   public ArrayList buildParams(int type) {
      ArrayList result;
      if (((Timetable)this.source) == null) {
         result = null;
      } else {
         ArrayList params = new ArrayList();
         StringBuilder builder;
         switch(type) {
         case 1:
            ArrayList courses = ((Timetable)this.source).courses;
            if (courses != null && courses.size() > 0) {
               Catalog catalog = (Catalog)courses.get(0);
               courses.remove(0);
               int id = catalog.id;
               String idText;
               if (id == 0) {
                  idText = "";
               } else {
                  idText = String.valueOf(id);
               }

               params.add(new KeyValuePair("id", idText));
               params.add(new KeyValuePair("status", String.valueOf(catalog.count)));
               params.add(new KeyValuePair("name", catalog.name));
               params.add(new KeyValuePair("cat_id", catalog.cover));
               params.add(new KeyValuePair("price", catalog.intro));
               ArrayList items = catalog.items;
               builder = new StringBuilder();
               if (items != null && items.size() > 0) {
                  Iterator iterator = items.iterator();

                  while(iterator.hasNext()) {
                     builder.append((Integer)iterator.next());
                     builder.append("_");
                  }

                  if (builder.length() > 0) {
                     builder.delete(builder.length() - 1, builder.length());
                  }
               }

               params.add(new KeyValuePair("addons", builder.toString()));
            }

            ArrayList holidays = ((Timetable)this.source).holidays;
            if (holidays != null && holidays.size() > 0) {
               Group group = (Group)holidays.get(0);
               holidays.remove(0);
               params.add(new KeyValuePair("id", ""));
               int startIndex = group.startIndex;
               String value;
               if (startIndex != 0) {
                  value = String.valueOf(startIndex);
               } else {
                  value = "";
               }

               params.add(new KeyValuePair("addon_id", value));
               if (group.caption == null) {
                  value = "";
               } else {
                  value = group.caption;
               }

               params.add(new KeyValuePair("addon_name", value));
               int endIndex = group.endIndex;
               if (endIndex != 0) {
                  value = String.valueOf(endIndex);
               } else {
                  value = "";
               }

               params.add(new KeyValuePair("addon_parent", value));
               if (group.key == null) {
                  value = "";
               } else {
                  value = group.key;
               }

               params.add(new KeyValuePair("addon_choice", value));
               String price = group.getIdOrZero();
               if (price == null) {
                  value = "";
               } else {
                  value = price;
               }

               params.add(new KeyValuePair("addon_price", value));
            }
            break;
         case 2:
            ArrayList rooms = ((Timetable)this.source).rooms;
            if (rooms != null && rooms.size() > 0) {
               StatusInfo statusInfo = (StatusInfo)rooms.get(0);
               rooms.remove(0);
               params.add(new KeyValuePair("id", statusInfo.message));
               params.add(new KeyValuePair("status", String.valueOf(statusInfo.code)));
            }
            break;
         case 3:
            ArrayList classes = ((Timetable)this.source).classes;
            if (classes != null && classes.size() > 0) {
               NamedCount namedCount = (NamedCount)classes.get(0);
               classes.remove(0);
               params.add(new KeyValuePair("id", namedCount.name));
               params.add(new KeyValuePair("status", String.valueOf(namedCount.count)));
            }
            break;
         case 4:
            ArrayList entries = ((Timetable)this.source).tasks;
            if (entries == null || entries.size() == 0) {
               entries = ((Timetable)this.source).exams;
            }

            if (entries != null && entries.size() > 0) {
               AddressInfo addressInfo = (AddressInfo)entries.get(0);
               entries.remove(0);
               params.add(new KeyValuePair("status", addressInfo.phone + "_" + addressInfo.address));
               params.add(new KeyValuePair("id", addressInfo.name));
            }
            break;
         case 5:
         case 8:
         default:
            break;
         case 6:
            Timetable timetable = (Timetable)this.source;
            ToggleSetting setting = timetable.setting;
            if (setting != null) {
               timetable.setting = null;
               params.add(new KeyValuePair("idx", String.valueOf(setting.mode)));
               params.add(new KeyValuePair("status", String.valueOf(setting.enabled ? 1 : 0)));
               String label = setting.label;
               String message = "";
               if (!TextUtils.isEmpty(label)) {
                  // Percent-encodes reserved characters and drops degree-like signs.
                  StringBuilder encoded = new StringBuilder();
                  char[] chars = label.toCharArray();
                  int count = chars.length;

                  for(int index = 0; index < count; ++index) {
                     char c = chars[index];
                     if (c != '\u02f0' && c != '\u02f2' && c != '\u02f1' && c != '\u00b0') {
                        if (c >= '0' && c != '?') {
                           encoded.append(c);
                        } else {
                           switch(c) {
                           case ' ':
                              encoded.append("%20");
                              break;
                           case '"':
                              encoded.append("%22");
                              break;
                           case '#':
                              encoded.append("%23");
                              break;
                           case '%':
                              encoded.append("%25");
                              break;
                           case '&':
                              encoded.append("%26");
                              break;
                           case '\'':
                              encoded.append("%27");
                              break;
                           case '+':
                              encoded.append("%2B");
                              break;
                           case '-':
                              encoded.append("-");
                              break;
                           case '/':
                              encoded.append("%2F");
                              break;
                           case '?':
                              encoded.append("%3F");
                              break;
                           default:
                              encoded.append(c);
                           }
                        }
                     }
                  }

                  message = encoded.toString();
               }

               params.add(new KeyValuePair("msg", message));
            }
            break;
         case 7:
            ArrayList reminders = ((Timetable)this.source).reminders;
            if (reminders != null && reminders.size() > 0) {
               IndexInfo indexInfo = (IndexInfo)reminders.get(0);
               reminders.remove(0);
               params.add(new KeyValuePair("id", String.valueOf(indexInfo.index)));
            }
            break;
         case 9:
            ArrayList extras = ((Timetable)this.source).extras;
            if (extras != null && extras.size() > 0) {
               ((Timetable)this.source).extras = null;
               StringBuilder ids = new StringBuilder();
               builder = new StringBuilder();
               Iterator iterator = extras.iterator();

               while(iterator.hasNext()) {
                  RangeInfo range = (RangeInfo)iterator.next();
                  ids.append(range.start);
                  ids.append("_");
                  builder.append(range.end);
                  builder.append("_");
               }

               if (ids.length() > 0) {
                  ids.delete(ids.length() - 1, ids.length());
               }

               if (builder.length() > 0) {
                  builder.delete(builder.length() - 1, builder.length());
               }

               params.add(new KeyValuePair("id", ids.toString()));
               params.add(new KeyValuePair("status", builder.toString()));
            }
         }

         result = params;
      }

      return result;
   }

   @Override
   public void start(int token, int mode, Object argument) {
      switch(this.kind) {
      case 0: {
         this.position = token;
         this.mode = mode;
         int count = this.length;
         if (count > 0) {
            AppConfig config = BaseApplication.getSettingItemsController().settings;
            this.task = new ApiRequest(0, config, this);
            ArrayList params = this.buildParams(count);
            if (params != null && params.size() > 0) {
               ApiRequest request = (ApiRequest)this.task;
               request.requestUrl = config.buildUrl(0, (String)null);
               request.params = params;
               request.settingsKey = ViewHelper.getSettingsKey(count);
               request.requestFlag = "1";
               request.sendRequest(request.requestUrl, request.params);
            } else {
               TaskScheduler.getInstance().remove(this.position);
            }
         } else {
            TaskScheduler.getInstance().remove(this.position);
         }
         return;
      }
      default:
         this.position = token;
         this.mode = mode;
         if (TextUtils.isEmpty((String)this.data)) {
            this.fail("Error,no found url");
         } else {
            sendDownloadStatus(0, "Downloading");
            Downloader downloader = new Downloader(this);
            this.task = downloader;
            downloader.download((String)this.data);
         }
      }
   }

   @Override
   public boolean finish(int reason) {
      switch(this.kind) {
      case 0:
         this.releaseWorkers();
         this.notifyResult(false, 0, (Object)null);
         WeakReference reference = (WeakReference)this.data;
         if (reference != null) {
            reference.clear();
         }

         this.data = null;
         if (reason > 0) {
            TaskScheduler.getInstance().complete(this.position, this.mode, (Object)null);
         }

         this.source = null;
         this.position = 0;
         break;
      default:
         TaskScheduler.getInstance().resetTask(this.length);
         this.length = 0;
         StringUtils.cancelRing(this.position);
         TaskScheduler.getInstance().complete(this.position, this.mode, (Object)null);
         Downloader downloader = (Downloader)this.task;
         if (downloader != null) {
            downloader.cancel();
            this.task = null;
         }

         TaskHandler unzipTask = (TaskHandler)this.source;
         if (unzipTask != null) {
            unzipTask.cancelTask();
            this.source = null;
         }

         ComponentHost host = (ComponentHost)this.worker;
         if (host != null) {
            if ((FutureTask)host.secondary != null) {
               TaskManager.getInstance().remove2((FutureTask)host.secondary);
            }

            host.secondary = null;
            host.primary = null;
            host.tertiary = null;
            this.worker = null;
         }

         this.data = null;
         this.position = 0;
      }

      return true;
   }

   public void fail(String message) {
      TaskHandler response = new TaskHandler(10, (byte)0);
      response.size = 400;
      response.target = "Download failure";
      ArrayList list = new ArrayList();
      Detail detail = new Detail();
      detail.title = "DownloadFile";
      detail.size = 1;
      detail.header = message;
      list.add(detail);
      response.extra = list;

      try {
         ServerControlHandler.getInstance().sendData(ErrorUtils.toJson(response));
      } catch (JSONException e) {
         e.getMessage();
      }

      TaskScheduler.getInstance().remove(this.position);
   }

   @Override
   public String getName() {
      String name;
      switch(this.kind) {
      case 0:
         name = "UpdateRestaurantSettingHandle";
         break;
      default:
         name = "DownloadFileHandler";
      }

      return name;
   }

   @Override
   public int getToken() {
      int token;
      switch(this.kind) {
      case 0:
         token = this.position;
         break;
      default:
         token = this.position;
      }

      return token;
   }

   @Override
   public boolean handleEvent(Object target, int event, int arg1, int arg2) {
      boolean handled;
      switch(this.kind) {
      case 0:
         if (event == 5) {
            if (target != null) {
               this.data = new WeakReference((TaskCallback)target);
            } else {
               this.data = null;
            }
            handled = true;
         } else {
            handled = false;
         }
         break;
      default:
         handled = false;
      }

      return handled;
   }

   public boolean hasMore() {
      return this.position < ((String)this.data).length() - this.length;
   }

   @Override
   public void onAbort(int id) {
      switch(this.kind) {
      case 0:
         break;
      default:
         if (this.length == id) {
            this.length = 0;
            TaskScheduler.getInstance().remove(this.position);
         }
      }

   }

   @Override
   public void onModelResult(int type, boolean success, int code, Object result, String message) {
      switch(this.kind) {
      case 0: {
         int count = this.length;
         if (type != 0) {
            if (type != 1) {
               TaskScheduler.getInstance().remove(this.position);
            } else {
               this.releaseWorkers();
               if (success) {
                  if (count > 0) {
                     this.notifyResult(success, count, result);
                     AppConfig config = BaseApplication.getSettingItemsController().settings;
                     this.task = new ApiRequest(0, config, this);
                     ArrayList params = this.buildParams(count);
                     if (params != null && params.size() > 0) {
                        ApiRequest request = (ApiRequest)this.task;
                        request.requestUrl = config.buildUrl(0, (String)null);
                        request.params = params;
                        request.settingsKey = ViewHelper.getSettingsKey(count);
                        request.requestFlag = "1";
                        request.sendRequest(request.requestUrl, request.params);
                     } else {
                        TaskScheduler.getInstance().remove(this.position);
                     }
                  } else {
                     this.notifyResult(false, 1, (Object)null);
                     TaskScheduler.getInstance().remove(this.position);
                  }
               } else {
                  this.notifyResult(false, 1, (Object)null);
                  TaskScheduler.getInstance().remove(this.position);
               }
            }
         } else if (success) {
            if (result != null) {
               String text = (String)result;
               this.releaseWorkers();
               ModelTask modelTask = new ModelTask(0, this);
               this.worker = modelTask;
               modelTask.start(1, new ParseTask(text, 0));
            } else {
               this.notifyResult(success, count, result);
            }
         } else {
            this.notifyResult(false, 1, result);
            TaskScheduler.getInstance().remove(this.position);
         }
         break;
      }
      default:
         if (type == 1) {
            if (success) {
               if (code == 2) {
                  String path = (String)result;
                  Downloader downloader = (Downloader)this.task;
                  if (downloader != null) {
                     downloader.cancel();
                     this.task = null;
                  }

                  if (path != null) {
                     if (!TextUtils.isEmpty(message)) {
                        String[] parts = message.split(" ");
                        int partCount = parts.length;

                        for(int index = 0; index < partCount; ++index) {
                           String part = parts[index];
                           if (part.contains("filename=")) {
                              message = part;
                           }
                        }
                     }

                     if ((new File(path)).exists()) {
                        if (!TextUtils.isEmpty(message) && !message.toLowerCase().contains(".zip")) {
                           ComponentHost host = new ComponentHost(this);
                           this.worker = host;
                           host.requestWithParams(path, message);
                        } else {
                           TaskHandler unzipTask = new TaskHandler(3, this);
                           this.source = unzipTask;
                           if (unzipTask.checkPackageFile() != 1) {
                              this.fail("Failed,please try again");
                           }
                        }
                     } else {
                        this.fail("Download failed.");
                     }
                  } else {
                     this.fail("Download Failed");
                  }
               }
            } else {
               Downloader downloader = (Downloader)this.task;
               if (downloader != null) {
                  downloader.cancel();
                  this.task = null;
               }

               String reason;
               if (message == null) {
                  reason = "Download failed, please try again";
               } else {
                  reason = message;
               }

               this.fail(reason);
            }
         } else if (type == 3) {
            TaskHandler unzipTask = (TaskHandler)this.source;
            if (unzipTask != null) {
               unzipTask.cancelTask();
               this.source = null;
            }

            if (success) {
               if (code > 0) {
                  TaskScheduler.getInstance().sendMessage((String)null, 527, code, 0);
               }

               if (this.installPendingApk()) {
                  StringUtils.startRing(this.position, 2, -1, (String)null);
                  this.length = TaskScheduler.getInstance().sendDelayed(2000L, this.length, this.position);
               } else {
                  TaskScheduler.getInstance().remove(this.position);
               }

               sendDownloadStatus(2, "Download success");
            } else {
               this.fail("Unzip failed");
            }
         } else if (type == 4) {
            ComponentHost host = (ComponentHost)this.worker;
            if (host != null) {
               if ((FutureTask)host.secondary != null) {
                  TaskManager.getInstance().remove2((FutureTask)host.secondary);
               }

               host.secondary = null;
               host.primary = null;
               host.tertiary = null;
               this.worker = null;
            }

            if (success) {
               if (code > 0) {
                  if (this.installPendingApk()) {
                     StringUtils.startRing(this.position, 2, -1, (String)null);
                     this.length = TaskScheduler.getInstance().sendDelayed(2000L, this.length, this.position);
                  } else {
                     TaskScheduler.getInstance().remove(this.position);
                  }
               } else {
                  TaskScheduler.getInstance().sendMessage((String)null, 527, 4, 0);
                  TaskScheduler.getInstance().remove(this.position);
               }

               sendDownloadStatus(2, "Download success");
            } else {
               this.fail("The file is not supported");
            }
         }
      }

   }

   @Override
   public void onReply(int code, Object value) {
      switch(this.kind) {
      case 0:
         return;
      default:
         return;
      }
   }

   // Scans for frames with a one-byte checksum and an 0xFF 0xFF terminator.
   public int scanFrame(char[] buffer, int offset, int count, int[] consumed) {
      char[] reply = new char[8];
      char[] terminator = new char[]{'\u00ff', '\u00ff'};
      consumed[0] = 0;
      int frames = 0;

      for(int start = 0; start < count; ++start) {
         if (buffer[start + offset] == '\u00fe') {
            int end;
            int lengthIndex = end = start + 1;

            while(end < count) {
               if (StringUtils.compare(buffer, end + offset, terminator, 0, 2) != 0) {
                  ++end;
                  continue;
               }

               int lengthPos = lengthIndex + offset;
               if (buffer[lengthPos] + 5 == end - start) {
                  ++frames;
                  int index;
                  int sequenceIndex = index = start + 2;
                  int sum = 0;

                  for(; index < end - 1; ++index) {
                     sum += buffer[index + offset];
                  }

                  if (sum % 254 != buffer[index + offset]) {
                     return 3;
                  }

                  int commandPos = start + 3 + offset;
                  if (this.decodeChar(buffer[commandPos], buffer[sequenceIndex + offset], buffer[lengthPos], buffer, start + 4 + offset, reply) == '\u0003') {
                     return 0;
                  }

                  if ((consumed[0] = end + 2) == count) {
                     return 1;
                  }

                  char command = buffer[commandPos];
                  if (command == '\0' || command == '4') {
                     return 1;
                  }
               }
               break;
            }

            start = end;
         }
      }

      if (frames == 0) {
         return 4;
      }

      return 2;
   }

   // Scans for frames with a two-byte checksum and an 0xFF 0xFF terminator.
   public int scanFrameStrict(char[] buffer, int offset, int count, int[] consumed) {
      char[] reply = new char[8];
      char[] terminator = new char[]{'\u00ff', '\u00ff'};
      consumed[0] = 0;
      int frames = 0;

      scan:
      for(int start = 0; start < count; ++start) {
         if (buffer[start + offset] == '\u00fe') {
            int end;
            int lengthIndex = end = start + 1;

            for(; end < count; ++end) {
               if (StringUtils.compare(buffer, end + offset, terminator, 0, 2) == 0) {
                  int lengthPos = lengthIndex + offset;
                  if (buffer[lengthPos] + 6 == end - start) {
                     ++frames;
                     int index;
                     int sequenceIndex = index = start + 2;
                     int sum = 0;

                     for(; index < end - 2; ++index) {
                        sum += buffer[index + offset];
                     }

                     if (sum % 254 == buffer[index + offset] && (sum >> 8 & 0xff) == buffer[index + 1 + offset]) {
                        int commandPos = start + 3 + offset;
                        if (this.decodeChar(buffer[commandPos], buffer[sequenceIndex + offset], buffer[lengthPos], buffer, start + 4 + offset, reply) == '\u0003') {
                           return 0;
                        }

                        if ((consumed[0] = end + 2) == count) {
                           return 1;
                        }

                        char command = buffer[commandPos];
                        if (command != '\0' && command != '4') {
                           start = end;
                           continue scan;
                        }

                        return 1;
                     }

                     return 3;
                  }
               }
            }

            start = end;
         }
      }

      if (frames == 0) {
         return 4;
      }

      return 2;
   }
}
