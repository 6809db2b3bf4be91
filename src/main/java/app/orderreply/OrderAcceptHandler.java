/*
 * Runs one accept, reject or timeout reply to an order as a scheduler task, stepping through child
 * tasks whose ids it keeps in fields. start either builds a ready reply from settings and hands it
 * on as a Notice through sendPrintRequest, or rings and opens a reason-selection task. onReply
 * matches each returned token against pendingTaskId, fileTaskId, htmlTaskId, dialogTaskId and
 * printTaskId in turn. The chain runs from the notice, to buildFileInfo sending a FileInfo, to
 * saving left and right text plus keyword elements as a text or HTML file, and then optionally to
 * a print prompt with a timeout and a print job. onAbort handles the ring and prompt timers, and
 * finish removes whatever child task or timer is still open, stops ringing and reports the saved
 * path and printed content when reportResult was set.
 */
package app.orderreply;

import android.text.TextUtils;
import android.widget.Toast;

import barcode.BarcodeFormats;
import app.config.AppConfig;
import app.data.holder.TaskData;
import app.util2.BaseBarcodeWriter;
import app.dialog.TaskHandle;
import app.dialog.TaskScheduler;
import app.fileinfo.FileInfo;
import app.module.DateFormatter;
import app.notice.Notice;
import app.print.PrintJobTask;
import app.prefs.ColorIds;
import app.prefs.StringResources;
import app.printing2.PrintTextUtils;
import app.print.layout.PrintLayout;
import app.res.Strings;
import app.save.SaveHandle;
import app.save2.AsyncHtmlSave;
import app.save2.AsyncTextSave;
import app.send.MessageSendHandler;
import app.task5.TaskHandler;
import log.LogManager;

import com.evsavex.base.BaseApplication;
import com.evsavex.gcprint.bean.PrintInfo;
import com.evsavex.gcprint.bean.XMLOrderInfo;
import com.google.android.gms.internal.measurement.PathUtils;
import com.google.android.gms.internal.measurement.StringUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;

public final class OrderAcceptHandler implements TaskHandle {
  public AppConfig setting;
  /**
   * Reply kind: start treats 3 as a timeout, 1 as accept and any other value as reject. Timeout
   * and notice handling rewrite it to 1 or 2, and 2 makes printBlankLines use the rejected print
   * count.
   */
  public int state;
  public final boolean printEnabled;
  public final boolean showNextItem;
  public final boolean skipPrint;
  public String displayName;
  public final String titleText;
  public final int titleSize;
  public final String titleStyle;
  public int copies;
  public String filePath;
  public String timeText;
  public String timeStamp;
  public String reasonText;
  /**
   * Set only by buildFileInfo for accepted replies in a supported selection mode. When
   * acceptTimeText is non-empty, the saved keywords use AcceptTime and AcceptDate instead of a
   * reason.
   */
  public String acceptTimeText = null;
  public String acceptDate = null;
  public String hideText;
  public String[] itemNames;
  /**
   * 10 for plain text and 11 when the path's extension is html. It picks AsyncHtmlSave over
   * AsyncTextSave, and sets forceState when printing.
   */
  public int contentType;
  /**
   * Low four bits of the settings' oFlag, or 0 when an item list is given. It is checked with
   * isSupportedType and compared with 0, 1 and 8 to shape the reply text and time.
   */
  public int selectionMode;
  public int dialogTaskId;
  public String statusLine;
  public String statusDetail;
  public String itemValue;
  /**
   * Delayed-message ids: timerId bounds the print prompt and ringTimerId repeats the ring each
   * minute. onAbort tells them apart by token, and 0 means none is pending.
   */
  public int timerId;
  public int ringTimerId;
  public boolean ringing = false;
  public boolean alarmSilent = false;
  /**
   * Position in itemNames for view mode 3 without printing. Each accept on that path advances it
   * by one, and -1 switches that path off.
   */
  public int itemIndex = 0;
  /**
   * Ids of child tasks still awaiting a reply. Each is zeroed when its reply arrives, so a stale
   * token matches no branch, and finish removes any that are left.
   */
  public int fileTaskId;
  public int htmlTaskId;
  public int printTaskId;
  public int pendingTaskId;
  public int taskId;
  public int requestCode;
  public String printContent;
  public String keywordText;
  public String additionalInfo;
  /**
   * Result data handed back by finish. reportResult chooses whether a TaskData is sent at all,
   * resultType becomes its count (0 when nothing was printed), and resultCode becomes its status,
   * staying 12 unless the print task returns a code.
   */
  public boolean reportResult = false;
  public int resultType = 1;
  public int resultCode = 12;

  public OrderAcceptHandler(String path, boolean printEnabled, boolean showNextItem, boolean skipPrint, int state, String[] itemNames, String timeStamp, String titleText, int titleSize, String titleStyle, int copies, String fileName, String hideText, int itemIndex) {
    this.state = state;
    this.printEnabled = printEnabled;
    this.showNextItem = showNextItem;
    this.skipPrint = skipPrint;
    this.setting = BaseApplication.getSettingItemsController().settings;
    this.copies = copies;
    // A negative copy count is clamped so FileInfo gets 0 rather than a negative number.
    if (copies < 0) {
      this.copies = 0;
    }

    this.displayName = PathUtils.combinePath(fileName, path);
    this.titleText = titleText;
    this.titleSize = titleSize;
    this.titleStyle = titleStyle;
    this.filePath = path;
    this.hideText = hideText;
    this.contentType = 10;
    this.selectionMode = this.setting.oFlag & 0x0F;
    this.itemNames = itemNames;
    // A supplied item list forces selection mode 0, overriding the low four bits of oFlag.
    if (itemNames != null) {
      this.selectionMode = 0;
    }

    this.itemIndex = itemIndex;
    String extension = StringUtils.getFileExt(2, path);
    // equals is case-sensitive, so only the exact lower-case extension html selects HTML content.
    if (extension.equals("html")) {
      this.contentType = 11;
    }

    this.timeStamp = timeStamp;
    // An empty stamp, or one starting with a space, is replaced by the current time formatted with
    // date pattern 0 plus HH:mm.
    if (TextUtils.isEmpty(timeStamp) || timeStamp.charAt(0) == ' ') {
      this.timeStamp = DateFormatter.format(BaseBarcodeWriter.getDatePattern(0).concat(" HH:mm"), System.currentTimeMillis());
    }

    // drop the seconds part of the time stamp
    String[] part = this.timeStamp.split(":");
    // For a stamp ending in 10:30:45, the parts are the text up to 10, then 30, then 45, so the
    // result ends in 10:30. A stamp with only one colon is kept as is.
    if (part.length > 2) {
      this.timeStamp = part[0] + ":" + part[1];
    }

  }

  /**
   * Selection modes 1, 2, 3, 7 and 8 count as supported. They take the second resultSpec field in
   * getStatusText, keep OK as the reply text when auto-sending under info flag 0x10, and get a
   * separate accept date and time in buildFileInfo.
   */
  public static boolean isSupportedType(int type) {
    return type == 1 || type == 2 || type == 3 || type == 7 || type == 8;
  }

  /**
   * Builds the output path for a saved reply under DateFormatter's output directory. The name gets
   * S- when the view mode is 1, 2 or 3 and both flags are true; otherwise it gets C- when flag is
   * true and R- when false. For example, name a.txt with flag true and flag1 false gives C-a.txt.
   */
  public final String getFilePath(String name, boolean flag, boolean flag1) {
    String resultName;
    int warnLevel = this.setting.getViewMode();
    if (warnLevel != 2 && warnLevel != 1 && warnLevel != 3 || !flag1 || !flag) {
      if (flag) {
        resultName = BarcodeFormats.concat("C-", name);
      } else {
        resultName = BarcodeFormats.concat("R-", name);
      }
    } else {
      resultName = BarcodeFormats.concat("S-", name);
    }

    File dir = new File(DateFormatter.getOutputDirectory(), resultName);
    return dir.getPath();
  }

  @Override
  public final void onReply(int token, Object value) {
    // Reply to the notice from sendPrintRequest or to the reason-selection task: the notice's
    // title becomes the reason and its message becomes the time.
    if (pendingTaskId == token) {
      pendingTaskId = 0;
      Notice notice = (Notice) value;
      stopRinging(taskId);
      // A null notice, or a level 3 notice when printing is off, ends the task without saving
      // anything.
      if (notice != null) {
        int level = notice.level;
        if (level != 3 || printEnabled) {
          AppConfig config = this.setting;
          // Level 3 with info flag 0x80 clear turns the reply into a cancellation stamped with the
          // original time. With the flag set, the notice's own texts are used.
          boolean flag = (config.infoFlags & 0x80) > 0;
          if (level == 3 && !flag) {
            String orderCancelled = TaskScheduler.getInstance().context.getResources().getString(StringResources.order_cancelled);
            statusLine = config.getStatsLine(orderCancelled);
            state = 2;
            timeText = timeStamp;
            reasonText = this.setting.getResultTimeout();
          } else {
            timeText = notice.message;
            reasonText = notice.title;
          }

          buildFileInfo();
        } else {
          TaskScheduler.getInstance().remove(taskId);
        }
      } else {
        TaskScheduler.getInstance().remove(taskId);
      }
    } else if (fileTaskId == token) {
      fileTaskId = 0;
      TaskData data = (TaskData) value;
      if (data != null) {
        int status = data.status;
        LogManager.write("cbks:" + status);
        LogManager.write((String) data.payload);
        if (status == 4) {
          additionalInfo = (String) data.payload;
          int currentState = state;
          String path = filePath;
          File file = new File(path);
          String name = file.getName();
          String fileName;
          // When the original file is gone, fileName stays null and the saver gets null as the
          // output name. Otherwise the name is converted if needed and prefixed by getFilePath: C-
          // for state 1 and R- otherwise, unless the S- case applies.
          if (file.exists()) {
            if (StringUtils.needsConvert(name)) {
              name = StringUtils.convertName(2, name);
            }
            if (currentState == 1) {
              fileName = this.getFilePath(name, true, this.showNextItem);
            } else {
              fileName = this.getFilePath(name, false, this.showNextItem);
            }
          } else {
            fileName = null;
          }

          StringBuilder leftContent = new StringBuilder();
          StringBuilder rightContent = new StringBuilder();
          StringBuilder keywordContent = new StringBuilder();
          ArrayList dataList = new ArrayList<>();

          String indexSuffix;
          // In view mode 3, keywords are also written with the item index appended, e.g.
          // ConfirmTime2 for index 2. The index is reset to -1 once it runs past itemNames, but
          // the suffix already taken is still used for this save.
          if (this.itemIndex > -1 && this.setting.getViewMode() == 3) {
            indexSuffix = String.valueOf(this.itemIndex);
            String[] itemNames = this.itemNames;
            if (itemNames != null && this.itemIndex >= itemNames.length) {
              this.itemIndex = -1;
            }
          } else {
            indexSuffix = "";
          }

          if (!TextUtils.isEmpty(this.hideText) && this.printEnabled) {
            // The encoded line-feed entity in the hide text becomes a carriage return in the
            // printed text, while the keyword keeps the raw text.
            leftContent.append(this.hideText.replace("&#x000A;", "\r"));
            XMLOrderInfo.addKeywordElement(dataList, "OrderHide", this.hideText);
            keywordContent.append(PrintTextUtils.buildKeywordFilter("OrderHide", this.hideText, true));
          }

          // Without printing, a confirmation block with the current time and date goes into the
          // right-hand text. The time uses 12-hour hh:mm aa when audioCount is non-zero, and
          // 24-hour HH:mm otherwise.
          if (!this.printEnabled) {
            long currentMs = System.currentTimeMillis();
            String datePattern = BaseBarcodeWriter.getDatePattern(this.setting.getBitFlags());
            String formatText = DateFormatter.format(this.setting.audioCount != 0 ? "hh:mm aa" : "HH:mm", currentMs);
            String dayFormat = DateFormatter.format(datePattern, currentMs);
            rightContent.append("--------------------------------\\r");
            rightContent.append(formatText);
            rightContent.append(" ");
            rightContent.append(dayFormat);
            rightContent.append("\\r");
            XMLOrderInfo.addKeywordElement(dataList, "ConfirmTime", formatText);
            keywordContent.append(PrintTextUtils.buildKeywordFilter("ConfirmTime", formatText, true));
            if (!TextUtils.isEmpty(indexSuffix)) {
              XMLOrderInfo.addKeywordElement(dataList, "ConfirmTime" + indexSuffix, formatText);
              keywordContent.append(PrintTextUtils.buildKeywordFilter("ConfirmTime" + indexSuffix, formatText, true));
            }
            // The header title replaces each dash only in the ConfirmDate keyword values. The date
            // already appended to the right-hand text keeps its dashes.
            if (!TextUtils.isEmpty(this.setting.getHeaderTitle())) {
              dayFormat = dayFormat.replace("-", this.setting.getHeaderTitle());
            }
            XMLOrderInfo.addKeywordElement(dataList, "ConfirmDate", dayFormat);
            keywordContent.append(PrintTextUtils.buildKeywordFilter("ConfirmDate", dayFormat, false));
            if (!TextUtils.isEmpty(indexSuffix)) {
              XMLOrderInfo.addKeywordElement(dataList, "ConfirmDate" + indexSuffix, dayFormat);
              keywordContent.append(PrintTextUtils.buildKeywordFilter("ConfirmDate" + indexSuffix, dayFormat, false));
            }
          }

          // statusDetail is only appended after a non-empty status line.
          if (!TextUtils.isEmpty(this.statusLine)) {
            rightContent.append(this.statusLine);
            if (!TextUtils.isEmpty(this.statusDetail)) {
              rightContent.append(this.statusDetail);
            }
          }

          // Additional info moves everything gathered on the right onto the left, followed by the
          // info, each ended by a carriage return, and then empties the right side.
          if (!TextUtils.isEmpty(this.additionalInfo)) {
            leftContent.append(rightContent);
            leftContent.append("\r");
            leftContent.append(this.additionalInfo);
            leftContent.append("\r");
            rightContent.delete(0, rightContent.length());
            XMLOrderInfo.addKeywordElement(dataList, "AdditionalInfo", this.additionalInfo);
            keywordContent.append(PrintTextUtils.buildKeywordFilter("AdditionalInfo", this.additionalInfo, true));
          }

          // Exactly one reason keyword group is written. It is AcceptTime and AcceptDate when
          // buildFileInfo produced an accept time; otherwise AcceptReason or ConfirmReason for
          // accepts, depending on printing; otherwise RejectReason.
          if (!TextUtils.isEmpty(this.acceptTimeText)) {
            XMLOrderInfo.addKeywordElement(dataList, "AcceptTime", this.acceptTimeText);
            keywordContent.append(PrintTextUtils.buildKeywordFilter("AcceptTime", this.acceptTimeText, true));
            String dateText = this.acceptDate;
            if (!TextUtils.isEmpty(this.setting.getHeaderTitle())) {
              dateText = this.acceptDate.replace("-", this.setting.getHeaderTitle());
            }
            XMLOrderInfo.addKeywordElement(dataList, "AcceptDate", dateText);
            keywordContent.append(PrintTextUtils.buildKeywordFilter("AcceptDate", dateText, false));
          } else if (this.state == 1) {
            if (this.printEnabled) {
              XMLOrderInfo.addKeywordElement(dataList, "AcceptReason", this.reasonText);
              keywordContent.append(PrintTextUtils.buildKeywordFilter("AcceptReason", this.reasonText, true));
            } else {
              XMLOrderInfo.addKeywordElement(dataList, "ConfirmReason", this.reasonText);
              keywordContent.append(PrintTextUtils.buildKeywordFilter("ConfirmReason", this.reasonText, true));
              if (!TextUtils.isEmpty(indexSuffix)) {
                XMLOrderInfo.addKeywordElement(dataList, BarcodeFormats.concat("ConfirmReason", indexSuffix), this.reasonText);
                keywordContent.append(PrintTextUtils.buildKeywordFilter("ConfirmReason" + indexSuffix, this.reasonText, true));
              }
            }
          } else {
            XMLOrderInfo.addKeywordElement(dataList, "RejectReason", this.reasonText);
            keywordContent.append(PrintTextUtils.buildKeywordFilter("RejectReason", this.reasonText, true));
          }

          String lastContent;
          // LastSendContent is only filled in view mode 3 without printing; otherwise the savers
          // get an empty string.
          if (!this.printEnabled && this.setting.getViewMode() == 3) {
            lastContent = this.reasonText;
            XMLOrderInfo.addKeywordElement(dataList, "LastSendContent", lastContent);
          } else {
            lastContent = "";
          }

          TaskScheduler scheduler = TaskScheduler.getInstance();
          String leftText = leftContent.toString();
          String rightText = rightContent.toString();
          int itemIndex = this.itemIndex;
          // The save runs as a child task, and its reply (the saved path, or null) arrives under
          // htmlTaskId.
          SaveHandle saveHandle = new SaveHandle();
          saveHandle.failed = false;
          saveHandle.tipTimer = 0;
          saveHandle.pendingRetry = false;
          // HTML content goes to AsyncHtmlSave, which is not given the keyword element list; text
          // content goes to AsyncTextSave together with that list.
          if (this.contentType == 11) {
            saveHandle.saveThread = new AsyncHtmlSave(path, fileName, leftText, rightText, itemIndex, lastContent, saveHandle);
          } else {
            saveHandle.saveThread = new AsyncTextSave(path, fileName, leftText, rightText, dataList, itemIndex, lastContent, saveHandle);
          }

          this.htmlTaskId = scheduler.createTask(saveHandle, this.taskId, null);
          // leftText was captured before this append, so the saver got the two halves separately.
          // printContent holds them joined, for printing and for the final result.
          this.printContent = leftContent.append(rightContent).toString();
          this.keywordText = keywordContent.toString();
        } else {
          TaskScheduler.getInstance().remove(taskId);
        }
      } else {
        LogManager.write("cbks: fail");
        TaskScheduler.getInstance().remove(taskId);
      }
    } else if (htmlTaskId == token) {
      htmlTaskId = 0;
      if (value != null) {
        filePath = (String) value;
        // zoomLevel bit 0x1 prints straight away and bit 0x2 skips the prompt. showNextItem takes
        // precedence and ends the task with a result and no printing.
        int saveFlags = setting.zoomLevel;
        boolean printDirect = (saveFlags & 0x1) > 0;
        boolean skipPrompt = (saveFlags & 0x2) > 0;
        if (showNextItem) {
          reportResult = true;
          TaskScheduler.getInstance().remove(taskId);
        } else if (printDirect) {
          resultType = 1;
          printBlankLines();
        } else if (skipPrompt) {
          // Skipping the prompt still feeds four blank lines through layout type 3 when printing
          // is enabled and not skipped; otherwise the task ends with resultType 0.
          if (!skipPrint && printEnabled) {
            ArrayList<PrintInfo> printList = new ArrayList<>();
            printList.add(new PrintInfo(" \n", 1));
            printList.add(new PrintInfo(" \n", 1));
            printList.add(new PrintInfo(" \n", 1));
            printList.add(new PrintInfo(" \n", 1));
            PrintLayout layout = new PrintLayout(3, 10);
            layout.items = printList;
            layout.headerText = null;
            layout.hasHeader = true;
            layout.footerText = null;
            layout.hasFooter = true;
            layout.useTemplate = true;
            layout.forceState = true;
            printTaskId = TaskScheduler.getInstance().createTask(new PrintJobTask(layout), taskId, null);
          } else {
            resultType = 0;
            reportResult = true;
            TaskScheduler.getInstance().remove(taskId);
          }
        } else {
          // ask whether the order was printed, with a timeout
          dialogTaskId = TaskScheduler.getInstance().createTask(TaskHandler.buildPrompt(Strings.tips_title, StringResources.is_it_printed, StringResources.yes, StringResources.no, null), taskId, null);
          // If no answer comes within 100000 ms, onAbort receives timerId, removes the prompt and
          // continues the same way as an answer other than 5.
          timerId = TaskScheduler.getInstance().sendDelayed(100000L, timerId, taskId);
        }
      } else {
        Toast.makeText(TaskScheduler.getInstance().context, StringResources.tips_save_failure, Toast.LENGTH_SHORT).show();
        TaskScheduler.getInstance().remove(taskId);
      }
    } else if (dialogTaskId == token) {
      dialogTaskId = 0;
      TaskScheduler.getInstance().resetTask(timerId);
      timerId = 0;
      int choice = value != null ? ((Integer) value).intValue() : 0;

      if (choice == 5) {
        printBlankLines();
      } else if (!skipPrint && printEnabled) {
        ArrayList<PrintInfo> printList = new ArrayList<>();
        printList.add(new PrintInfo(" \n", 1));
        printList.add(new PrintInfo(" \n", 1));
        printList.add(new PrintInfo(" \n", 1));
        printList.add(new PrintInfo(" \n", 1));
        PrintLayout layout = new PrintLayout(3, 10);
        layout.items = printList;
        layout.headerText = null;
        layout.hasHeader = true;
        layout.footerText = null;
        layout.hasFooter = true;
        layout.useTemplate = true;
        layout.forceState = true;
        printTaskId = TaskScheduler.getInstance().createTask(new PrintJobTask(layout), taskId, null);
      } else {
        resultType = 0;
        reportResult = true;
        TaskScheduler.getInstance().remove(taskId);
      }
    } else if (printTaskId == token) {
      printTaskId = 0;
      if (value != null) {
        resultCode = (Integer) value;
      }

      reportResult = true;
      TaskScheduler.getInstance().remove(taskId);
    }

  }

  @Override
  public final String getName() {
    return "PreAptORjtOdHandle";
  }

  @Override
  public final int getToken() {
    // Returns 0 before start and after finish, since finish clears taskId.
    return taskId;
  }

  /**
   * Picks the status line for a reply from resultSpec split on semicolons: supported types use the
   * second field, others the first. An empty or missing field, or a resultSpec of exactly one
   * character, falls back to the localized default plus a carriage return. A one-character field
   * returns null, and a longer field is returned as is. For example, Thanks;Done gives Done for
   * type 1 and Thanks for type 0, while A; gives the default for type 1 because split drops the
   * trailing empty field.
   */
  public final String getStatusText(int type) {
    AppConfig config = setting;
    if (isSupportedType(type)) {
      String orderConfirmed = TaskScheduler.getInstance().context.getResources().getString(StringResources.order_confirmed);
      String replyTexts = config.resultSpec;
      if (replyTexts != null && replyTexts.length() != 1 && !TextUtils.isEmpty(config.resultSpec)) {
        String[] parts = config.resultSpec.split(";");
        if (parts.length > 1) {
          return parts[1].length() == 0 ? BarcodeFormats.concat(orderConfirmed, "\r") : parts[1].length() > 1 ? parts[1] : null;
        }
      }
      return BarcodeFormats.concat(orderConfirmed, "\r");
    } else {
      String acceptedFor = TaskScheduler.getInstance().context.getResources().getString(StringResources.accepted_for);
      String replyTexts = config.resultSpec;
      if (replyTexts != null && replyTexts.length() != 1 && !TextUtils.isEmpty(config.resultSpec)) {
        String[] parts = config.resultSpec.split(";");
        if (parts.length > 0) {
          return parts[0].length() == 0 ? BarcodeFormats.concat(acceptedFor, "\r") : parts[0].length() > 1 ? parts[0] : null;
        }
      }
      return BarcodeFormats.concat(acceptedFor, "\r");
    }
  }

  @Override
  public final void start(int taskId, int requestCode, Object data) {
    this.taskId = taskId;
    this.requestCode = requestCode;
    int currentState = this.state;
    int mode = this.selectionMode;
    String replyText = "OK";
    String reasonValue = "";
    // Timeout: with the info flag set it becomes an accept using the first accept option;
    // otherwise it becomes a cancellation with the timeout result text.
    if (currentState == 3) {
      LogManager.write("PreAptORjtOd:Timeout");
      boolean hasInfoFlag = setting.hasInfoFlag();
      String timeValue = this.timeStamp;
      if (hasInfoFlag) {
        this.state = 1;
        String[] parts = setting.getAcceptOptions().split(";");
        if (parts.length > 0) {
          reasonValue = parts[0];
        }

        this.statusLine = this.getStatusText(mode);
        // For non-zero modes, the first word of the option is read as minutes and added to the
        // order time, or to now when there is none; for example, 15 MIN adds 15 minutes. The reply
        // text becomes OK unless the mode is 8, which keeps the option text. Mode 0 uses the
        // current clock time instead.
        if (mode != 0) {
          String[] words = reasonValue.split(" ");
          int minutes = StringUtils.parseIntOrDefault(words.length > 0 ? words[0] : "0 MIN", 0);
          long baseTimeMs = !TextUtils.isEmpty(timeValue) ? BaseBarcodeWriter.parseDateTimeMillis(0, timeValue) : System.currentTimeMillis();
          reasonValue = mode == 8 ? reasonValue : replyText;
          timeValue = BaseBarcodeWriter.formatMinutesOffset(minutes, baseTimeMs);
        } else {
          Calendar cal = Calendar.getInstance();
          timeValue = DateFormatter.formatClockTime(cal.get(Calendar.HOUR_OF_DAY) + ":" + cal.get(Calendar.MINUTE));
        }
      } else {
        this.statusLine = setting.getStatsLine(TaskScheduler.getInstance().context.getResources().getString(StringResources.order_cancelled));
        this.state = 2;
        reasonValue = setting.getResultTimeout();
      }

      sendPrintRequest(reasonValue, timeValue);
    } else {
      String countText = "0";
      int limit = 100;
      boolean flag = printEnabled;
      if (currentState == 1) {
        LogManager.write("PreAptORjtOd:Accept");
        int warnLevel = setting.getViewMode();
        // View mode 3 without printing walks through itemNames. The current item becomes the
        // reason, the matching settings value becomes itemValue, the index advances, and the file
        // is built at once without a notice round trip.
        if (!flag && itemIndex >= 0 && warnLevel == 3) {
          statusLine = getStatusText(mode);
          Calendar cal = Calendar.getInstance();
          timeText = DateFormatter.formatClockTime(cal.get(Calendar.HOUR_OF_DAY) + ":" + cal.get(Calendar.MINUTE));
          String[] names = itemNames;
          if (names != null && itemIndex < names.length) {
            reasonText = names[itemIndex];
          }

          String[] itemValues = setting.itemValues;
          if (itemValues != null && itemIndex < itemValues.length) {
            itemValue = itemValues[itemIndex];
          }

          itemIndex++;
          buildFileInfo();
        } else {
          boolean autoPlay = setting.isAutoPlay();
          statusLine = getStatusText(mode);
          String timeToUse = timeStamp;
          // Auto-play with printing answers at once with songName, or with the first accept option
          // when songName is empty. Mode 0 sends that text as the reply, and mode 1 sends OK at
          // the order time. Other modes add the leading minutes to the order time and send OK, or
          // the text itself in mode 8.
          if (autoPlay && flag) {
            String songName = setting.songName;
            if (TextUtils.isEmpty(songName)) {
              String[] parts = setting.getAcceptOptions().split(";");
              if (parts.length > 0) {
                reasonValue = parts[0];
              }
            } else {
              reasonValue = songName;
            }

            if (mode == 0) {
              replyText = reasonValue;
            } else if (mode != 1) {
              String[] words = reasonValue.split(" ");
              int minutes;
              try {
                minutes = StringUtils.parseIntOrDefault(words[0], 0);
              } catch (Exception e) {
                e.printStackTrace();
                minutes = 0;
              }

              if (mode == 8) {
                replyText = reasonValue;
              }

              timeToUse = BaseBarcodeWriter.formatMinutesOffset(minutes, !TextUtils.isEmpty(timeToUse) ? BaseBarcodeWriter.parseDateTimeMillis(0, timeToUse) : System.currentTimeMillis());
            }

            sendPrintRequest(replyText, timeToUse);
          } else if ((setting.infoFlags & 0x10) > 0 && flag) {
            if (!isSupportedType(mode)) {
              String[] parts = setting.getAcceptOptions().split(";");
              if (parts.length > 0) {
                replyText = parts[0];
              } else {
                replyText = "";
              }
            }

            sendPrintRequest(replyText, timeToUse);
          } else {
            // Otherwise the user chooses, and ringing starts. With printing, limitA is the number
            // in the second field of intervalSpec, parsed with default 0, and limitB is 0. Without
            // printing, limitA stays 100 and limitB is the sky-blue colour.
            startRinging(this.taskId);
            int color;
            if (flag) {
              String intervalText = setting.intervalSpec;
              if (intervalText != null) {
                String[] parts = intervalText.split(";");
                if (parts.length > 1) {
                  countText = parts[1];
                }
              }

              limit = StringUtils.parseIntOrDefault(countText, 0);
              color = 0;
            } else {
              color = ColorIds.keySkyBlue;
            }

            TaskScheduler scheduler = TaskScheduler.getInstance();
            SelectReasonHandle handle = new SelectReasonHandle();
            handle.reasonType = 4;
            handle.hasReason = false;
            handle.mode = this.state;
            handle.reasonSource = timeToUse;
            handle.settings = setting;
            handle.reasonOptions = itemNames;
            handle.limitA = limit;
            handle.limitB = color;
            pendingTaskId = scheduler.createTask(handle, this.taskId, null);
          }
        }
      } else {
        // Reject: auto-play with printing and a non-empty categoryName sends that as the reason
        // straight away. Otherwise it rings and opens the same reason-selection task as an accept.
        LogManager.write("PreAptORjtOd:Reject");
        boolean autoPlay = setting.isAutoPlay();
        statusLine = setting.getStatsLine(TaskScheduler.getInstance().context.getResources().getString(StringResources.order_cancelled));
        String timeToUse = timeStamp;
        if (autoPlay && flag) {
          String categoryName = setting.categoryName;
          if (!TextUtils.isEmpty(categoryName)) {
            sendPrintRequest(categoryName, timeToUse);
            return;
          }
        }

        startRinging(this.taskId);
        int color;
        if (flag) {
          String intervalText = setting.intervalSpec;
          if (intervalText != null) {
            String[] parts = intervalText.split(";");
            if (parts.length > 1) {
              countText = parts[1];
            }
          }

          limit = StringUtils.parseIntOrDefault(countText, 0);
          color = 0;
        } else {
          color = ColorIds.keySkyBlue;
        }

        TaskScheduler scheduler = TaskScheduler.getInstance();
        SelectReasonHandle handle = new SelectReasonHandle();
        handle.reasonType = 4;
        handle.hasReason = false;
        handle.mode = this.state;
        handle.reasonSource = timeToUse;
        handle.settings = setting;
        handle.reasonOptions = itemNames;
        handle.limitA = limit;
        handle.limitB = color;
        pendingTaskId = scheduler.createTask(handle, this.taskId, null);
      }
    }

  }

  @Override
  public final void onAbort(int token) {
    if (ringTimerId == token) {
      ringTimerId = 0;
      startRinging(taskId);
    } else if (timerId == token) {
      timerId = 0;
      TaskScheduler.getInstance().remove(dialogTaskId);
      dialogTaskId = 0;
      if (!skipPrint && printEnabled) {
        ArrayList<PrintInfo> printList = new ArrayList<>();
        printList.add(new PrintInfo(" \n", 1));
        printList.add(new PrintInfo(" \n", 1));
        printList.add(new PrintInfo(" \n", 1));
        printList.add(new PrintInfo(" \n", 1));
        PrintLayout layout = new PrintLayout(3, 10);
        layout.items = printList;
        layout.headerText = null;
        layout.hasHeader = true;
        layout.footerText = null;
        layout.hasFooter = true;
        layout.useTemplate = true;
        layout.forceState = true;
        printTaskId = TaskScheduler.getInstance().createTask(new PrintJobTask(layout), taskId, null);
      } else {
        resultType = 0;
        reportResult = true;
        TaskScheduler.getInstance().remove(taskId);
      }
    }
  }

  @Override
  public final boolean finish(int reason) {
    TaskScheduler.getInstance().resetTask(timerId);
    timerId = 0;
    TaskScheduler.getInstance().resetTask(ringTimerId);
    ringTimerId = 0;
    TaskScheduler.getInstance().remove(printTaskId);
    TaskScheduler.getInstance().remove(dialogTaskId);
    TaskScheduler.getInstance().remove(htmlTaskId);
    TaskScheduler.getInstance().remove(fileTaskId);
    TaskScheduler.getInstance().remove(pendingTaskId);
    LogManager.write("PreAptORjtOd quit:" + reportResult);
    stopRinging(taskId);
    if (reason > 0) {
      if (reportResult) {
        TaskData result = new TaskData();
        result.status = resultCode;
        result.payload = filePath;
        result.count = resultType;
        result.extra = printContent;
        result.note = keywordText;
        TaskScheduler.getInstance().complete(taskId, requestCode, result);
      } else {
        TaskScheduler.getInstance().complete(taskId, requestCode, null);
      }
    }

    displayName = null;
    hideText = null;
    itemNames = null;
    setting = null;
    taskId = 0;
    return true;
  }

  @Override
  public final boolean handleEvent(Object data, int arg1, int arg2, int arg3) {
    return false;
  }

  public final void startRinging(int token) {
    // Rings only when printing is enabled and dateSlot bit 2 is set. extraCount bit 1 marks the
    // alarm silent, which stopRinging reads before cancelling.
    if (!printEnabled) {
      return;
    }

    AppConfig config = setting;
    boolean repeat = false;
    boolean enabled;
    if (config != null) {
      enabled = (config.dateSlot & 2) > 0;
      alarmSilent = (config.extraCount & 1) > 0;
    } else {
      enabled = false;
    }

    if (enabled) {
      // dateSlot bit 4 clear means ring every minute. Only then, and only with a non-zero cycle,
      // is a 60000 ms timer armed whose expiry in onAbort rings again.
      boolean everyMinute = (config.dateSlot & 4) <= 0;
      String limitText = config.ringLimit;
      int limitValue;
      if (limitText == null) {
        limitValue = 0;
      } else {
        limitValue = StringUtils.parseIntOrDefault(limitText, 0);
      }

      // 0 and 9999 mean no limit
      int alarmCycle;
      // A ringLimit of 5 is read again as cycle 5 and passed to startRing. A cycle of 0 also
      // suppresses the minute re-arm below.
      if (limitValue != 9999 && limitValue != 0) {
        String ringLimit = setting.ringLimit;
        alarmCycle = StringUtils.parseIntOrDefault(ringLimit == null ? "0" : ringLimit, 0);
      } else {
        alarmCycle = 0;
      }

      if (everyMinute) {
        StringUtils.startRing(token, 0, alarmCycle, setting.getMusicPath());
        ringing = true;
        LogManager.write("ring every minute1.");
        repeat = true;
      } else {
        LogManager.write("always ring1.");
        ringing = true;
        StringUtils.startRing(token, 0, alarmCycle, setting.getMusicPath());
      }

      if (repeat && alarmCycle != 0) {
        ringTimerId = TaskScheduler.getInstance().sendDelayed(60000L, ringTimerId, token);
      }
    }

  }

  /**
   * Packs a ready reply as a level 5 Notice, with the title as the reason and the message as the
   * time. It completes the Notice under a freshly allocated id stored in pendingTaskId, so
   * onReply's first branch handles it like a selection result. A negative id ends the task
   * instead.
   */
  public final void sendPrintRequest(String title, String message) {
    Notice notice = new Notice();
    notice.title = title;
    notice.message = message;
    notice.level = 5;
    if ((pendingTaskId = TaskScheduler.getInstance().timer.allocateId()) < 0) {
      TaskScheduler.getInstance().remove(taskId);
    } else {
      TaskScheduler.getInstance().complete(pendingTaskId, taskId, notice);
    }

  }

  /**
   * Prints the reply, or only four blank lines when the print count is 0. With skipPrint, the task
   * ends reporting a result without printing. The count comes from getDataIdValue for state 2 and
   * getAgeGroupValue otherwise; a non-zero count prints printContent with layout type 2, and the
   * footer carries the formatted current time.
   */
  public final void printBlankLines() {
    if (skipPrint) {
      reportResult = true;
      TaskScheduler.getInstance().remove(taskId);
    } else {
      int ageGroupValue = setting.getAgeGroupValue();
      int layoutType = 2;
      int printCount = state == 2 ? setting.getDataIdValue() : ageGroupValue;
      String content = printContent;
      ArrayList<PrintInfo> printList;
      if (printCount == 0) {
        printList = new ArrayList<>();
        printList.add(new PrintInfo(" \n", 1));
        printList.add(new PrintInfo(" \n", 1));
        printList.add(new PrintInfo(" \n", 1));
        printList.add(new PrintInfo(" \n", 1));
        layoutType = 3;
        content = null;
      } else {
        printList = null;
      }

      String time = BaseBarcodeWriter.formatDateTime(System.currentTimeMillis());
      int type = contentType;
      PrintLayout layout = new PrintLayout(layoutType, type);
      layout.items = printList;
      layout.content = content;
      layout.headerText = null;
      layout.hasHeader = true;
      layout.useTemplate = true;
      layout.footerText = time;
      layout.hasFooter = true;
      // forceState is set here only for HTML content, while the blank-feed layouts elsewhere
      // always set it.
      layout.forceState = type == 11;
      printTaskId = TaskScheduler.getInstance().createTask(new PrintJobTask(layout), taskId, null);
    }

  }

  /**
   * Packs the reply into a FileInfo and sends it through a MessageSendHandler child task, whose
   * reply arrives under fileTaskId.
   */
  public final void buildFileInfo() {
    statusDetail = reasonText;
    String resultLabel;
    // Accepts in a supported selection mode parse timeText into an accept date and time. bitFlags
    // 0x10 clear gives a detail of time then date; set gives the time alone. These values later
    // become the AcceptTime and AcceptDate keywords.
    if (state == 1) {
      resultLabel = setting.getAcceptedText();
      if (isSupportedType(selectionMode)) {
        long acceptMs = BaseBarcodeWriter.parseDateTimeMillis(0, timeText);
        acceptDate = BaseBarcodeWriter.formatDate(setting.getBitFlags(), acceptMs);
        String timeOnly = acceptTimeText = BaseBarcodeWriter.formatTime(setting.audioCount, acceptMs);
        if ((setting.bitFlags & 0x10) <= 0) {
          statusDetail = acceptTimeText + " " + acceptDate;
        } else {
          statusDetail = timeOnly;
        }
      }
    } else {
      resultLabel = setting.getRejectedText();
    }

    String name = new File(filePath).getName();
    FileInfo info = new FileInfo();
    info.fileName = name;
    info.copies = copies;
    info.displayName = displayName;
    info.titleText = titleText;
    info.titleSize = titleSize;
    info.titleStyle = titleStyle;
    info.reasonText = reasonText;
    // The field named acceptDate receives the accepted or rejected label, not a date.
    info.acceptDate = resultLabel;
    info.timeText = timeText;
    info.state = state;
    // nextContent is only set with showNextItem: it is the item's value in view mode 3 when
    // present, otherwise the reason text.
    if (showNextItem) {
      if (setting.getViewMode() == 3 && !TextUtils.isEmpty(itemValue)) {
        info.nextContent = itemValue;
      } else {
        info.nextContent = reasonText;
      }
    }

    int warnLevel = setting.getViewMode();
    // printMode is 1 with printing, 2 when skipPrint is set in view modes 1 to 3, and 0 otherwise.
    if (printEnabled) {
      info.printMode = 1;
    } else if (skipPrint && (warnLevel == 1 || warnLevel == 2 || warnLevel == 3)) {
      info.printMode = 2;
    } else {
      info.printMode = 0;
    }

    TaskScheduler scheduler = TaskScheduler.getInstance();
    MessageSendHandler handle = new MessageSendHandler();
    handle.sendAddress = null;
    handle.tipsShown = false;
    handle.recordHistory = false;
    handle.params = info;
    fileTaskId = scheduler.createTask(handle, taskId, null);
  }

  /**
   * Cancels the ring only if one was started and the alarm is not silent. Any pending minute timer
   * is reset regardless, so ringing is not restarted from onAbort.
   */
  public final void stopRinging(int token) {
    if (ringing) {
      ringing = false;
      if (!alarmSilent) {
        StringUtils.cancelRing(token);
      }
    }

    if (ringTimerId != 0) {
      TaskScheduler.getInstance().resetTask(ringTimerId);
      ringTimerId = 0;
    }

  }
}
