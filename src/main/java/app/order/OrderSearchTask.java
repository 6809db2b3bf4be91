/*
 * Runs one of two background jobs, chosen by the constructor used. In the view job, one settings
 * row is inflated per CellHolder, and a slot spec string decides which rows start hidden. Each
 * view is posted back, followed by a final null. In the order job, raw response bytes go one of
 * two ways. Framed binary data is scanned by a DownloadHandler. Text is checked for commands, JSON
 * orders, HTML error pages and leading "!PARM:" lines, and is then split into text orders. Each
 * order not already known is written by savePendingOrder as an XML file in the pending-order
 * cache. Outcomes are reported through postResult as integer codes. The data, list and extra
 * fields are cleared before doWork returns.
 */
package app.order;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.bean.CellHolder;
import app.command.CommandHandler;
import app.config.AppConfig;
import app.dialog.TaskScheduler;
import app.download.DownloadHandler;
import app.json.JsonFileReader;
import app.json2.ParsedRecord;
import app.json2.RecordParser;
import app.module.DateFormatter;
import parsing.CharSegment;
import parsing.RecordBuilder;
import app.task3.BackgroundTask;
import app.util.StringUtils;
import app.ui.TaskHandler;
import app.util2.BaseBarcodeWriter;
import app.xml.OrderXml;

import com.evsavex.base.BaseApplication;
import com.evsavex.gchtml.bean.CacheEmailInfo;
import com.evsavex.gcprint.bean.XMLOrderInfo;
import com.google.android.gms.internal.measurement.StorageUtils;
import com.google.android.gms.internal.measurement.AppHelper;
import com.google.android.gms.internal.measurement.LogUtils;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import log.LogManager;
import parser.ParseNode;

/**
 * The three public fields are reused with different types per job, so every read casts them
 * according to type.
 */
public final class OrderSearchTask extends BackgroundTask {
   public Object data;         // Context 或 byte[]
   public List list;           // CellHolder 列表或已有的订单号列表
   public Serializable extra;  // 可为 String、AppConfig 等
   /**
    * Set to 0 by the view constructor and 1 by the order constructor; getTaskName and doWork send
    * every non-zero value down the order path.
    */
   public final int type;
   /**
    * Holds the icon tint colour in the view job and the request index in the order job; the
    * request index is stored into each saved order.
    */
   public final int intParam;

   /**
    * Wraps the HTML in a CacheEmailInfo, serialises it to JSON and overwrites a single fixed file
    * in the error cache directory. The directory and an empty file are created first when missing.
    * A createNewFile failure is only printed, so any I/O failure surfaces when the
    * FileOutputStream is opened or written.
    */
   public static void saveErrorHtml(String html) throws IOException {
      String fileName = "S-ErrorMessage-order-html.xml";
      File fileData = new File(StorageUtils.getStoragePath("evsavex/Cache/error"), fileName);
      if (!fileData.exists() && !fileData.exists()) {
         File parentDir = fileData.getParentFile();
         StorageUtils.makeDirs(parentDir);

         try {
            fileData.createNewFile();
         } catch (IOException e) {
            e.printStackTrace();
         }
      }

      CacheEmailInfo result = new CacheEmailInfo();
      result.setHtml(html);
      html = JsonFileReader.toJson2(result);
      // Closing in finally releases the file handle even when the write throws.
      FileOutputStream fos = new FileOutputStream(fileData);
      try {
         fos.write(html.getBytes(StandardCharsets.UTF_8));
      } finally {
         fos.close();
      }
   }

   @Override
   public final String getTaskName() {
      // Type 0 is named "AddView"; every other type is named "CkNOdr".
      switch (type) {
         case 0:
            return "AddView";
         default:
            return "CkNOdr";
      }
   }

   @Override
   public final void doWork() {
      switch (type) {
         case 0: {
            ArrayList cells = (ArrayList) this.list;
            if (cells != null && cells.size() > 0) {
               // 格式: "序号>值|序号|..."，序号范围 1..15
               String[] cellValues = new String[15];
               // cellValues keeps the part after '>' for each slot, and cellFlags marks slots
               // listed without '>'. Both are indexed by slot number minus one. Example: "3>abc|5"
               // sets cellValues[2] = "abc" and cellFlags[4] = 1. Entries whose number is outside
               // 1..15 or unparsable (parseInt falls back to 0) are ignored.
               int[] cellFlags = new int[15];
               String spec = (String) this.extra;
               if (spec != null && spec.length() > 0) {
                  String[] entries = ((String) this.extra).split("\\|");
                  for (String entry : entries) {
                     String[] parts = entry.split(">");
                     if (parts.length > 1) {
                        int index = AppHelper.parseInt(parts[0], 0);
                        if (index <= 15 && index > 0) {
                           index--;
                           cellValues[index] = parts[1];
                        }
                     } else if (parts.length > 0) {
                        int index = AppHelper.parseInt(parts[0], 0);
                        if (index <= 15 && index > 0) {
                           index--;
                           cellFlags[index] = 1;
                        }
                     }
                  }
               }

               // The parsed values are posted with code 1 before any view exists. Each view then
               // follows with code 0, and the null post after the loop marks the end for the
               // receiver.
               this.postResult(true, 1, cellValues);
               LayoutInflater inflater = LayoutInflater.from((Context) this.data);
               for (CellHolder cell : (ArrayList<CellHolder>) this.list) {
                  // Cancellation is checked once per cell; stopping here skips the remaining views
                  // but still reaches the final null post and the field clearing.
                  if (this.cancelled) {
                     break;
                  }

                  View view = inflater.inflate(LayoutRes.item_setting, null, false);
                  ImageView icon = (ImageView) view.findViewById(IdRes.iv_general);
                  // cell.startPos is passed to decodeResource as the drawable resource id, and the
                  // decoded bitmap is tinted with intParam.
                  icon.setImageBitmap(BitmapFactory.decodeResource(((Context) this.data).getResources(), cell.startPos));
                  icon.setColorFilter(intParam);
                  ((TextView) view.findViewById(IdRes.setting_general_settings_label)).setText(cell.endPos);
                  int id = cell.index;
                  view.setId(id);
                  cell.view = view;
                  // A flagged slot gets currentPos 1. A slot with a value gets 0. Any other slot,
                  // including ids outside 1..15, keeps initialPos. Example: spec "5" and
                  // cell.index 5 gives currentPos 1, so the row is hidden below.
                  if (id <= 15 && id > 0 && cellFlags[id - 1] != 0) {
                     cell.currentPos = 1;
                  } else if (id <= 15 && id > 0) {
                     id--;
                     if (cellValues[id] != null) {
                        cell.currentPos = 0;
                     } else {
                        cell.currentPos = cell.initialPos;
                     }
                  } else {
                     cell.currentPos = cell.initialPos;
                  }

                  // Any positive currentPos starts the row as GONE; it is still posted so the
                  // receiver holds every view.
                  if (cell.currentPos > 0) {
                     view.setVisibility(View.GONE);
                  }

                  this.postResult(true, 0, view);
               }
            }

            this.postResult(true, 0, null);
            // Dropping the Context and list references keeps the finished task from holding the
            // caller's objects.
            this.list = null;
            this.extra = null;
            this.data = null;
            return;
         }
         default: {
            byte[] rawData = (byte[]) this.data;

            char[] charData;
            if (rawData != null) {
               // The frame checks below work on the char form of the bytes; null data leaves
               // charData null, which always falls through to the text branch.
               charData = AppHelper.bytesToChars(rawData, 0, rawData.length);
            } else {
               charData = null;
            }

            // The frame path is taken only when there are more than 3 chars, char 0 is 254, and
            // char 3 is one of 92, 83, 84, 86 or 0; everything else is treated as text.
            if (charData != null && charData.length > 3 && charData[0] == 254 &&
               (charData[3] == 92 || charData[3] == 83 ||
                  charData[3] == 84 || charData[3] == 86 ||
                  charData[3] == 0)) {

               DownloadHandler handler = new DownloadHandler((AppConfig) this.extra);

               boolean tFrame = false;
               // Char 3 equal to 84 selects the lenient scanFrame; the other accepted values use
               // scanFrameStrict for every frame.
               if (charData[0] == 254 && charData[3] == 84) {
                  tFrame = true;
               }

               int[] consumed = new int[2];
               int len = charData.length;
               consumed[0] = 0;

               int offset = 0;

               int status;
               if (tFrame) {
                  status = handler.scanFrame(charData, 0, len, consumed);
                  // When the first lenient scan returns 2, the next frame is checked. If it starts
                  // with 254 and has 92, 83 or 0 at position 3, the remaining frames switch to
                  // strict scanning and status is treated as 1 so the loop runs.
                  if (status == 2) {
                     offset = consumed[0];
                     if (offset > 0 && len > offset) {
                        if ((charData[offset] == 254 && charData[offset + 3] == 92) ||
                           (charData[offset] == 254 && charData[offset + 3] == 83) ||
                           (charData[offset] == 254 && charData[offset + 3] == 0)) {
                           tFrame = false;
                           status = 1;
                        }
                     }
                  }
               } else {
                  status = handler.scanFrameStrict(charData, 0, len, consumed);
               }

               offset = consumed[0];

               // 主循环解析帧数据
               int frameStatus = status;
               // Each scan writes the count of chars it used into consumed[0], and offset advances
               // by that count. The loop stops on a non-1 status, on zero progress (which would
               // otherwise repeat forever), or at the end. Example: length 100, frames of 40 then
               // 60 chars end with offset 100.
               while (frameStatus == 1 && consumed[0] > 0 && len > offset) {
                  int next;
                  if (tFrame) {
                     next = handler.scanFrame(charData, offset, len - offset, consumed);
                  } else {
                     next = handler.scanFrameStrict(charData, offset, len - offset, consumed);
                  }

                  int step = consumed[0];
                  offset += step;
                  frameStatus = next;
               }

               // 处理返回状态
               if (status == 1) {
                  if (handler.mode == 0 && (charData[2] & 16) > 0 && charData[3] == 92) {
                     handler.mode = 1;
                  } else if (handler.mode == 0) {
                     handler.mode = 2;
                  }
               } else if (status == 2) {
                  if (handler.mode == 0 && (charData[2] & 16) > 0 && charData[3] == 92) {
                     handler.mode = 1;
                  } else if (handler.mode == 0) {
                     handler.mode = 2;
                  }
               }

               // The frame path always reports code 2 with no payload, whatever the scans
               // returned.
               this.postResult(true, 2, null);
               this.extra = null;
               this.list = null;
               this.data = null;
               return;
            } else {
               // Byte-order mark characters are removed anywhere in the text, not only at the
               // start, before any prefix checks.
               String textData = AppHelper.bytesToString(rawData).replaceAll("\uFEFF", "").replaceAll("\uFFFE", "");
               int[] cmdLen = new int[2];
               cmdLen[0] = 0;
               String errorMessage = "An exception occurred while search new order.";
               boolean isResultVisible = false;
               if (textData == null) {
                  textData = "";
                  LogManager.write("order data empty");
               }

               LogManager.write("order data len=" + textData.length());
               int searchType = 0;
               AppConfig cfg = (AppConfig) this.extra;

               if (cfg != null) {
                  // Command parsing is enabled by bit 16 of statusFlags, or by the lock/unlock
                  // markers at the start of the text. Bit 32 of timeout makes the text be tried as
                  // JSON first. With no config, neither applies.
                  isResultVisible = (cfg.statusFlags & 16) > 0;
                  if ((cfg.timeout & 32) == 32) {
                     searchType = 2;
                  }

                  if (!isResultVisible && !TextUtils.isEmpty(textData)) {
                     if (textData.startsWith("#!*LOCKTIME*") || textData.startsWith("#!*UNLOCK*")) {
                        isResultVisible = true;
                     }
                  }
               }

               // A recognised command is passed back unchanged with code 3, and no order is
               // processed.
               if (isResultVisible && !TextUtils.isEmpty(textData)
                  && CommandHandler.parseCommand(textData.toCharArray(), cmdLen) != null) {
                  this.postResult(true, 3, textData);
               } else {
                  Object jsonOrder = null;
                  if (searchType == 2) {
                     jsonOrder = JsonFileReader.parseJson(textData);
                  }

                  boolean foundNewOrder = false;
                  boolean hasError = false;
                  int result = 1;

                  // The labelled block lets the HTML check jump straight to the result reporting
                  // below, skipping parameter and order parsing.
                  check: {
                     if (jsonOrder != null) {
                        try {
                           // A JSON order needs the stored template; without one the run ends with
                           // result 2 and the error message set here.
                           ParseNode node = BaseApplication.getXmlOrderAlignInfoList();
                           if (node != null) {
                              result = this.processJsonOrder(jsonOrder, node);
                              if (result == 5) {
                                 foundNewOrder = true;
                              }
                           } else {
                              errorMessage = "Found json order, but the json template is not set";
                              result = 2;
                              foundNewOrder = false;
                              hasError = true;
                           }
                        } catch (Exception exception) {
                           LogUtils.log("Parse json order exception", exception);
                           // The failure is posted with code 4 at once. hasError stays false, so
                           // the reporting below also posts code 1 with result 2.
                           this.postResult(false, 4, "Check json order occur exception");
                           foundNewOrder = false;
                           result = 2;
                        }
                     } else if (textData.length() > 8) {
                        // 服务器返回 HTML 页面时视为无效订单
                        if (!TextUtils.isEmpty(textData)) {
                           // Only texts of at least 32 chars are sniffed, and only their first 512
                           // chars. Up to 16 non-empty lines are compared case-insensitively with
                           // "<!doctype html". Texts of 8 chars or fewer with no JSON skip all of
                           // this and report result 1.
                           int textLen = textData.length();
                           if (textLen >= 32) {
                              int headLen = textLen;
                              if (textLen > 512) {
                                 headLen = 512;
                              }

                              String[] headLines = textData.substring(0, headLen).split("\r\n|\n|\r");
                              if (headLines.length > 0) {
                                 int lineCount = 0;

                                 for (int i = 0; i < headLines.length; i++) {
                                    String line = headLines[i];
                                    if (!TextUtils.isEmpty(line)) {
                                       if (line.toLowerCase().contains("<!doctype html")) {
                                          errorMessage = "Invalid order format, HTML content returned by the server";
                                          try {
                                             // The whole HTML body is kept for inspection. If
                                             // saving fails, the error still stands, with a
                                             // variant of the message.
                                             saveErrorHtml(textData);
                                          } catch (Exception exception) {
                                             errorMessage = "Invalid order format,HTML content returned by the server";
                                          }

                                          foundNewOrder = false;
                                          result = 3;
                                          hasError = true;
                                          break check;
                                       }

                                       if (++lineCount > 15) {
                                          break;
                                       }
                                    }
                                 }
                              }
                           }
                        }

                        // The text is split into lines only to read the leading parameter lines;
                        // the order split further down works on the whole textData again.
                        String[] lines = textData.split("\n|\r\n|\r");
                        AppConfig lineCfg = (AppConfig) this.extra;
                        ArrayList<String> pendingLines = new ArrayList<>(Arrays.asList(lines));
                        String updateUrl = null;

                        // 逐行处理开头的 "!PARM:" 参数行
                        while (pendingLines.size() > 0) {
                           // Each pass looks at the first remaining line. A parameter line sets
                           // updateUrl non-null and is removed, so the next line is examined. The
                           // first line that is not a parameter line sets updateUrl back to null
                           // and ends the loop.
                           char[] paramData = pendingLines.get(0).toCharArray();
                           int paramLength = paramData.length;

                           parseLine: {
                              // A parameter line has at least 9 chars and char 170 as its last
                              // char, and AppHelper.memCmp is checked against "!PARM:" at offsets 0 to 4.
                              // The trailing 170 is dropped before the block is cut out: an
                              // 11-char line with the prefix at offset 0 gives blockLength = 10 -
                              // 0 - 6 = 4.
                              if (paramLength >= 9) {
                                 char[] target = "!PARM:".toCharArray();
                                 int targetLength = target.length;

                                 for (int i = 0; i < 5; i++) {
                                    int start = targetLength + i;
                                    if (start > paramLength) {
                                       break;
                                    }

                                    if (AppHelper.memCmp(paramData, i, target, 0, targetLength) == 0 && paramData[paramLength - 1] == 170) {
                                       // 提取数据块
                                       paramLength--;
                                       int blockLength = paramLength - i - targetLength;

                                       // cmdBuffer holds the text between the prefix and the
                                       // dropped last char, such as "ab=xyz" for a name ab and
                                       // value xyz.
                                       char[] cmdBuffer = new char[blockLength];
                                       AppHelper.memCpy(cmdBuffer, 0, paramData, start, blockLength);

                                       // 找等号，遇到 '\0' 视为未找到
                                       int pos = -1;
                                       for (int j = 0; j < blockLength; j++) {
                                          char c = cmdBuffer[j];
                                          if (c == '\0') {
                                             break;
                                          }
                                          if (c == '=') {
                                             pos = j;
                                             break;
                                          }
                                       }

                                       // pos > 0 requires a non-empty name before '='. For
                                       // "ab=xyz", pos is 2 and valueLength is 6 - 2 - 1 = 3. An
                                       // empty value skips the line's effect, but the line still
                                       // counts as a parameter line.
                                       if (pos > 0 && pos < blockLength) {
                                          int cmdIndex = AppHelper.asciiToInt(cmdBuffer, pos);
                                          int valueLength = blockLength - pos - 1;
                                          if (valueLength > 0) {
                                             char[] argData = new char[valueLength];
                                             AppHelper.memCpy(argData, 0, cmdBuffer, pos + 1, valueLength);

                                             // A zero index with a name longer than 3 chars is
                                             // compared with "update_url" in lower case. On a
                                             // match, its value becomes updateUrl and the loop
                                             // goes on to later lines.
                                             if (cmdIndex == 0 && pos > 3) {
                                                char[] cmdSegment = new char[pos];
                                                AppHelper.memCpy(cmdSegment, pos, cmdBuffer);
                                                String cmdStr = String.valueOf(cmdSegment).toLowerCase();
                                                if (cmdStr.equals("update_url")) {
                                                   updateUrl = String.valueOf(argData);
                                                   break parseLine;
                                                }
                                             } else {
                                                CharSegment parseValue = new CharSegment(0);
                                                parseValue.chars = argData;
                                                parseValue.length = valueLength;
                                                // A positive index n is applied to the config
                                                // through TaskHandler.formatValue at position n - 1,
                                                // with flag 1.
                                                if (cmdIndex > 0) {
                                                   cmdIndex--;
                                                   TaskHandler.formatValue(lineCfg, parseValue, cmdIndex, 1, null);
                                                } else {
                                                   lineCfg.getIniVersion().toCharArray();
                                                }
                                             }
                                          }
                                       }

                                       // Every matched parameter line other than update_url leaves
                                       // updateUrl as an empty string, which only tells the loop
                                       // to continue.
                                       updateUrl = "";
                                       break parseLine;
                                    }
                                 }
                              }

                              // Reached only when no prefix position matched, or the line is
                              // shorter than 9 chars; the null ends the parameter loop.
                              updateUrl = null;
                           }

                           if (updateUrl == null) {
                              break;
                           }

                           pendingLines.remove(0);
                        }

                        if (updateUrl == null) {
                           // The separator regex is built from scrollPos. A clear 0x10 bit adds
                           // "\n", a clear 64 bit adds "\r\n", and a clear 32 bit adds "\r",
                           // joined with "|". With scrollPos 0 it is "\n|\r\n|\r". With all three
                           // bits set, it is empty and the whole text is a single order.
                           int splitFlags = ((AppConfig) this.extra).scrollPos;
                           boolean keepCr = (splitFlags & 32) > 0;
                           boolean keepCrLf = (splitFlags & 64) > 0;

                           String separator = "";
                           if ((splitFlags & 0x10) == 0) {
                              separator = "\n";
                           }

                           if (!keepCrLf) {
                              if (separator.length() > 0) {
                                 separator = separator + "|";
                              }
                              separator = StringUtils.concat(separator, "\r\n");
                           }

                           if (!keepCr) {
                              if (separator.length() > 0) {
                                 separator = separator + "|";
                              }
                              separator = StringUtils.concat(separator, "\r");
                           }

                           String[] orders;
                           if (separator.length() < 1) {
                              orders = new String[1];
                              orders[0] = textData;
                           } else {
                              orders = textData.split(separator);
                           }

                           // foundNewOrder stays true once any order is new. result keeps the code
                           // of the last non-empty order. An exception marks hasError but the
                           // remaining orders are still processed.
                           hasError = false;
                           foundNewOrder = false;
                           result = 1;
                           Iterator<String> iterator = new ArrayList<>(Arrays.asList(orders)).iterator();

                           while (iterator.hasNext()) {
                              String item = iterator.next();
                              if (item.length() > 0) {
                                 try {
                                    // The class lock lets only one thread at a time run
                                    // processTextOrder through this block.
                                    synchronized (RecordBuilder.class) {
                                       result = this.processTextOrder(item);
                                       if (result == 5) {
                                          foundNewOrder = true;
                                       }
                                    }
                                 } catch (Exception exception) {
                                    LogManager.write("check: exception: " + exception.fillInStackTrace());
                                    hasError = true;
                                 }
                              }
                           }
                        } else {
                           // When every line was a parameter line, no order is parsed. Without
                           // update_url, message 527 is sent to TaskScheduler and code 2 is posted
                           // with null. With update_url, the URL is posted with code 2.
                           if (TextUtils.isEmpty(updateUrl)) {
                              TaskScheduler.getInstance().sendMessage(null, 527, 3, 0);
                              this.postResult(true, 2, null);
                           } else {
                              this.postResult(true, 2, updateUrl);
                           }

                           foundNewOrder = false;
                           hasError = false;
                           result = 1;
                        }
                     }
                  }

                  // Reporting order: a new order posts success with code 5. Otherwise an error
                  // posts failure with code 5 and the message. Otherwise code 1 carries the last
                  // result (1 when nothing was parsed, 2, 3, or 4 when the order was already
                  // known).
                  if (foundNewOrder) {
                     this.postResult(true, 5, null);
                  } else if (hasError) {
                     this.postResult(false, 5, errorMessage);
                  } else {
                     this.postResult(true, 1, result);
                  }
               }

               this.extra = null;
               this.list = null;
               this.data = null;
               return;
            }
         }
      }
   }

   /**
    * Returns false only when order equals a non-empty entry of list, the known order keys. In
    * every other case it returns true, including when an existing file over 10 bytes is left as it
    * is. The file name is the key, the suffix and "-txt.xml", so "A1" with "*" gives
    * "A1-*-txt.xml".
    */
   public boolean savePendingOrder(String order, String printTime, String orderContent, String suffix) throws IOException {
      boolean isNew = true;
      List pending = this.list;
      if (pending != null && pending.size() > 0) {
         Iterator iterator = this.list.iterator();

         while (iterator.hasNext()) {
            String item = (String) iterator.next();
            if (item.length() > 0 && item.equals(order)) {
               isNew = false;
               break;
            }
         }
      }

      if (isNew) {
         String fileName = order + "-" + suffix + "-txt.xml";
         File fileData = new File(StorageUtils.getStoragePath("evsavex/Cache/pendingOrder"), fileName);

         File parentDir = fileData.getParentFile();
         StorageUtils.makeDirs(parentDir);

         // A file of 10 bytes or less is treated as incomplete and rewritten; a missing file is
         // created first.
         if (fileData.exists()) {
            if (fileData.length() > 10L) {
               return isNew;
            }
         } else {
            fileData.createNewFile();
         }

         // Each carriage return becomes the line-feed character reference &#x000A; before the
         // content is parsed as XML.
         String newOrderContent = orderContent.replaceAll("\r", "&#x000A;");
         Charset utf8 = StandardCharsets.UTF_8;
         ByteArrayInputStream bais = new ByteArrayInputStream(newOrderContent.getBytes(utf8));
         XMLOrderInfo orderInfo = OrderXml.parseOrderInfo(bais);
         orderInfo.setRequestTime(printTime);
         String orderNo = orderInfo.getOrderNo();
         // OrderIdNumber always gets StorageUtils.urlDecode(order), and the order number falls back to that value
         // when the content has none.
         String orderKey = StorageUtils.urlDecode(order);
         XMLOrderInfo.addKeywordElement(orderInfo.getElements(), "OrderIdNumber", orderKey);
         // The request index given to the order constructor is stored in each saved order.
         orderInfo.setRequestIndex(this.intParam);

         if (TextUtils.isEmpty(orderNo)) {
            orderInfo.setOrderNo(StorageUtils.urlDecode(order));
         }

         String xmlData = OrderXml.toXml(orderInfo);
         FileOutputStream fos = new FileOutputStream(fileData);
         try {
            fos.write(xmlData.getBytes(utf8));
            // sync forces the bytes to storage before the stream is closed and the save is logged.
            fos.getFD().sync();
         } finally {
            fos.close();
         }
         LogManager.write("save pending order:" + fileData.getName());
         LogManager.getInstance().flushBuffer();
      }

      return isNew;
   }

   /**
    * RecordParser turns the JSON into records using the template, and no records gives 3.
    * Otherwise result starts at 4 and becomes 5 once any record is saved as new, then stays 5.
    * secretKey gets each record's key while result is still 4 and null once it is 5. Example: a
    * known record followed by a new one ends with 5 and secretKey null.
    */
   public int processJsonOrder(Object jsonOrder, ParseNode template) throws IOException {
      RecordParser recordParser = new RecordParser();
      ArrayList<ParsedRecord> records = recordParser.parse(jsonOrder, template, (AppConfig) this.extra);
      int result;

      if (records != null && records.size() > 0) {
         Iterator<ParsedRecord> iterator = records.iterator();
         result = 4;

         while (iterator.hasNext()) {
            ParsedRecord record = iterator.next();
            String orderId = record.getTitle();
            String dateTime = AppHelper.trimStart(record.getDateTime());
            String category;
            // An empty category becomes "*", which is used as the file name suffix in
            // savePendingOrder.
            if (TextUtils.isEmpty(record.category)) {
               category = "";
            } else {
               category = record.category;
            }

            if (TextUtils.isEmpty(category)) {
               category = "*";
            }

            if (TextUtils.isEmpty(orderId)) {
               // A record without a title gets a timestamp string as its order id, so it is always
               // saved under some key.
               orderId = BaseBarcodeWriter.getTimestampString();
            }

            String reqTime;
            String reqDate;
            // With no date in the record, the current time is used. dateTime becomes a leading
            // space, the formatted date, a space and "HH:mm".
            if (TextUtils.isEmpty(dateTime)) {
               long now = System.currentTimeMillis();
               dateTime = " " + DateFormatter.format(BaseBarcodeWriter.getDatePattern(0), now)
                  + " " + DateFormatter.format("HH:mm", now);
               reqTime = BaseBarcodeWriter.formatTime(((AppConfig) this.extra).audioCount, now);
               reqDate = BaseBarcodeWriter.formatDate(((AppConfig) this.extra).getBitFlags(), now);
            } else {
               long time = BaseBarcodeWriter.parseDateTimeMillis(((AppConfig) this.extra).dialogStyle, dateTime);
               String formatted = BaseBarcodeWriter.formatDateTime(time);
               // When hasWord finds no word in the date text, the parsed time is formatted for
               // both request fields. Otherwise the split tokens decide: a word in the first token
               // makes reqTime the text without a trailing date part; with a single token and no
               // word, reqTime is null; else the second token is used.
               if (!AppHelper.hasWord(dateTime)) {
                  reqTime = BaseBarcodeWriter.formatTime(((AppConfig) this.extra).audioCount, time);
                  reqDate = BaseBarcodeWriter.formatDate(((AppConfig) this.extra).getBitFlags(), time);
                  dateTime = formatted;
               } else {
                  String[] parts = dateTime.split(" ");
                  if (AppHelper.hasWord(parts[0])) {
                     if (parts.length > 2) {
                        if (!TextUtils.isEmpty(BaseBarcodeWriter.findDatePart(new String[]{parts[parts.length - 1]}))) {
                           dateTime = dateTime.substring(0, dateTime.lastIndexOf(32));
                        }
                     } else {
                        dateTime = parts[0];
                     }

                     reqTime = dateTime;
                     dateTime = parts[0] + " " + BaseBarcodeWriter.formatDate(0, time);
                  } else if (parts.length <= 1) {
                     reqTime = null;
                  } else {
                     reqTime = parts[1];
                     dateTime = parts[1] + " " + BaseBarcodeWriter.formatDate(0, time);
                  }

                  reqDate = BaseBarcodeWriter.formatDate(((AppConfig) this.extra).getBitFlags(), time);
               }
            }

            // The id is cut to 64 chars before URL-encoding, so the encoded key can still be
            // longer than 64.
            if (orderId.length() > 64) {
               orderId = AppHelper.substring(0, 64, orderId);
            }

            String hashKey = StorageUtils.urlEncode(orderId, false);
            // Each '-' in the request date is replaced by the configured header title when both
            // are non-empty.
            if (!TextUtils.isEmpty(reqDate) && !TextUtils.isEmpty(((AppConfig) this.extra).getHeaderTitle())) {
               reqDate = reqDate.replace("-", ((AppConfig) this.extra).getHeaderTitle());
            }

            record.formatter.d("ReqTime", reqTime);
            record.formatter.d("ReqDate", reqDate);
            // The record is rendered after ReqTime and ReqDate are set, so the saved content
            // includes them.
            String content = recordParser.formatRecord(record, null, 0, null);
            if (this.savePendingOrder(hashKey, dateTime, content, category)) {
               result = 5;
            }

            if (result == 4) {
               ((AppConfig) this.extra).secretKey = hashKey;
            } else {
               ((AppConfig) this.extra).secretKey = null;
            }
         }
      } else {
         result = 3;
      }

      recordParser.release();
      return result;
   }

   /**
    * Returns 2 when RecordBuilder parses nothing. Returns 3 when the record is unflagged and the
    * config does not report isCommonSmsSupported. Otherwise returns 5 for a newly saved order or 4
    * for a known one. The date handling follows the same rules as processJsonOrder.
    */
   public int processTextOrder(String inputString) throws IOException {
      RecordBuilder recordBuilder = new RecordBuilder();
      int parsed = recordBuilder.parse(inputString.toCharArray(), BaseApplication.getST_PROTO_FORMAT());
      int result = 2;

      if (parsed > 0) {
         String orderId = recordBuilder.getLastText();
         String dateTimeValue = AppHelper.trimStart(recordBuilder.stampText);
         boolean flagged = recordBuilder.parsed;
         String activeField = recordBuilder.shortField;
         if (TextUtils.isEmpty(activeField)) {
            activeField = "*";
         }

         // 没有订单号时生成一个
         if (TextUtils.isEmpty(orderId)) {
            orderId = BaseBarcodeWriter.getTimestampString();
         }

         boolean shouldUseSystemTime = TextUtils.isEmpty(dateTimeValue);
         boolean defaultFlag = false;
         String dateTimeStamp;
         String formattedTime;
         String formattedDate;

         if (shouldUseSystemTime) {
            // 使用系统当前时间
            long now = System.currentTimeMillis();
            dateTimeStamp = " " + DateFormatter.format(BaseBarcodeWriter.getDatePattern(0), now)
               + " " + DateFormatter.format("HH:mm", now);
            formattedTime = BaseBarcodeWriter.formatTime(((AppConfig) this.extra).audioCount, now);
            formattedDate = BaseBarcodeWriter.formatDate(((AppConfig) this.extra).getBitFlags(), now);
         } else {
            long parsedTimestamp = BaseBarcodeWriter.parseDateTimeMillis(((AppConfig) this.extra).dialogStyle, dateTimeValue);
            // This formatted stamp is kept only when the date text has no words; otherwise it is
            // replaced by the token-based value below.
            dateTimeStamp = BaseBarcodeWriter.formatDateTime(parsedTimestamp);

            if (!AppHelper.hasWord(dateTimeValue)) {
               formattedTime = BaseBarcodeWriter.formatTime(((AppConfig) this.extra).audioCount, parsedTimestamp);
               formattedDate = BaseBarcodeWriter.formatDate(((AppConfig) this.extra).getBitFlags(), parsedTimestamp);
            } else {
               String[] timeParts = dateTimeValue.split(" ");
               if (AppHelper.hasWord(timeParts[0])) {
                  if (timeParts.length > 2) {
                     if (!TextUtils.isEmpty(BaseBarcodeWriter.findDatePart(new String[]{timeParts[timeParts.length - 1]}))) {
                        dateTimeValue = dateTimeValue.substring(0, dateTimeValue.lastIndexOf(32));
                     }
                  } else {
                     dateTimeValue = timeParts[0];
                  }

                  String combined = timeParts[0] + " " + BaseBarcodeWriter.formatDate(0, parsedTimestamp);
                  formattedTime = dateTimeValue;
                  dateTimeValue = combined;
               } else if (timeParts.length > 1) {
                  formattedTime = timeParts[1];
                  dateTimeValue = timeParts[1] + " " + BaseBarcodeWriter.formatDate(0, parsedTimestamp);
               } else {
                  formattedTime = null;
               }

               formattedDate = BaseBarcodeWriter.formatDate(((AppConfig) this.extra).getBitFlags(), parsedTimestamp);
               dateTimeStamp = dateTimeValue;
            }
         }

         // 订单号超过 64 字符时截断
         String hashKey = StorageUtils.urlEncode(orderId.length() > 64 ? AppHelper.substring(0, 64, orderId) : orderId, false);

         AppConfig config = (AppConfig) this.extra;
         // defaultFlag is always false, so a null config treats the format as unsupported.
         boolean isCompatibleFormat = config != null ? config.isCommonSmsSupported() : defaultFlag;

         if (!flagged && !isCompatibleFormat) {
            result = 3;
         } else {
            // 把日期中的 '-' 换成配置的分隔内容
            recordBuilder.setRequestStamps(formattedTime,
               formattedDate != null && !TextUtils.isEmpty(formattedDate)
                  && !TextUtils.isEmpty(((AppConfig) this.extra).getHeaderTitle())
                  ? formattedDate.replace("-", ((AppConfig) this.extra).getHeaderTitle()) : formattedDate);

            // An unflagged record stores the raw input line as OrderContent, so the saved output
            // still carries the original text.
            if (!flagged) {
               recordBuilder.store.put("OrderContent", inputString);
            }

            if (savePendingOrder(hashKey, dateTimeStamp, recordBuilder.buildOutput(), activeField)) {
               result = 5;
            } else {
               result = 4;
            }

            // secretKey holds the key only when the order was already known and is cleared when it
            // was saved as new.
            if (result == 4) {
               ((AppConfig) this.extra).secretKey = hashKey;
            } else {
               ((AppConfig) this.extra).secretKey = null;
            }
         }
      }

      return result;
   }

   // 构建设置项视图
   public OrderSearchTask(Context context, ArrayList<CellHolder> cells, int tintColor, String cellSpec) {
      // tintColor becomes intParam and cellSpec becomes extra, read as the slot spec string in
      // doWork.
      this.type = 0;
      this.data = context;
      this.list = cells;
      this.intParam = tintColor;
      this.extra = cellSpec;
   }

   // 检查新订单
   public OrderSearchTask(Object rawData, int requestIndex, List pendingOrders, AppConfig config) {
      // pendingOrders is the list of known keys checked in savePendingOrder. config is read
      // without null checks on the JSON, parameter and order paths.
      this.type = 1;
      this.data = rawData;
      this.extra = config;
      this.intParam = requestIndex;
      this.list = pendingOrders;
   }
}
