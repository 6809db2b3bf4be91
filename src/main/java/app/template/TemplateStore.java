/*
 * Stores incoming template data as files under the storage root's evsavex folder. Depending on the
 * constructor and its kind, the same class also serves as a cached lookup of Google Play services
 * metadata or as a small byte grid. The three public fields are reused per role. In the no-arg
 * form, cachedVersion is the expected chunk sequence, cachedType the detected template type and
 * data the template language. In the Context form, they cache the Play services version, the
 * messaging type and the Context; in the grid form, they hold width, height and the byte[][]
 * cells. processChunk must first get sequence 0, which picks the template type, then consecutive
 * sequence numbers, and it hands each accepted chunk to saveTemplate, while writeTemplateFile
 * writes a whole template in one static call.
 */
package app.template;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.text.TextUtils;
import android.util.Log;

import app.cache3.CacheHolder;
import app.config.AppConfig;
import com.google.android.gms.common.util.PlatformVersion;

import com.google.android.gms.internal.measurement.StorageUtils;
import com.google.android.gms.internal.measurement.AppHelper;

import java.io.File;
import java.lang.reflect.Array;
import java.util.List;

public final class TemplateStore {
  /**
   * Holds the next expected chunk sequence (kind 0), the cached Play services version code with 0
   * meaning not yet found (kind 1), or the grid width (kind 2).
   */
  public int cachedVersion;
  /**
   * Holds the template type chosen by the first chunk, with -1 meaning none yet (kind 0), the
   * cached messaging type with 0 meaning unknown (kind 1), or the grid height (kind 2).
   */
  public int cachedType;
  /**
   * Holds the template language code or null (kind 0), the Context (kind 1), or the byte[][] grid
   * (kind 2); the methods cast it to their own role's type without checking kind.
   */
  public Object data;
  /**
   * 0 for template chunks, 1 for Play services metadata, 2 for the grid; only toString branches on
   * it.
   */
  public final int kind;

/**
 * Metadata role: cachedType 0 and the default cachedVersion 0 make both getters look up their
 * values on the first call.
 */
public TemplateStore(Context context) {
kind = 1;
cachedType = 0;
this.data = context;
}

  /**
   * Writes a whole template in one call. Types 6 (zip) and 7 (font) go under /evsavex/ and all
   * others under /evsavex/template/. Unknown types keep evsavex.xml. Types 1 and 8 share
   * jsonTemplate.xml. For types 4 and 5 a language "de" gives "de_evsavex.html" or
   * "de_evsavexPrint.html".
   */
  public static void writeTemplateFile(AppConfig appConfig, int type, String language, char[] content)
  {
    String fileName = "evsavex.xml";
    // A nonzero value sends the file to /evsavex/ itself instead of /evsavex/template/; only the
    // zip and the font set it.
    int rootDir = 0;
    switch (type) {
      case 0:
        fileName = "evsavex.xml";
        break;
      case 1:
        fileName = "jsonTemplate.xml";
        break;
      case 2:
        fileName = "html_js.xml";
        break;
      case 3:
        fileName = "statistics.xml";
        break;
      case 4:
        if (!TextUtils.isEmpty(language)) {
          fileName = language + "_evsavex.html";
          // retryCount becomes -1 only when the template's language equals the configured language
          // code; inline mode is switched on below either way.
          if (appConfig != null && language.equals(appConfig.getLanguageCode())) {
            appConfig.retryCount = -1;
          }
        } else {
          fileName = "evsavex.html";
        }
        if (appConfig != null) {
            appConfig.setInlineMode(true);
        }
        break;
      case 5:
        if (!TextUtils.isEmpty(language)) {
          fileName = language + "_evsavexPrint.html";
          if (appConfig != null && language.equals(appConfig.getLanguageCode())) {
            appConfig.retryCount = -1;
          }
        } else {
          fileName = "evsavexPrint.html";
        }
        if (appConfig != null) {
            appConfig.setInlineMode(true);
        }
        break;
      case 6:
        fileName = "evsavex.zip";
        rootDir = 1;
        break;
      case 7:
        // The font sits in a font subfolder of /evsavex/ rather than directly in it.
        fileName = "font" + File.separator + "font.ttf";
        rootDir = 1;
        if (appConfig != null) {
            appConfig.setFontChanged(true);
        }
        break;
      case 8:
        fileName = "jsonTemplate.xml";
        break;
      case 9:
        if (appConfig != null) {
            appConfig.repeatOn = true;
        }
        fileName = "orderListLayout.xml";
        break;
      case 10:
        if (appConfig != null) {
           appConfig.repeatOn = true;
        }
        fileName = "dialogConfirmLayout.xml";
        break;
      case 11:
        fileName = "orderDetailsLayout.xml";
        break;
      case 12:
        fileName = "gctheme.xml";
        break;
    }
    String path = StorageUtils.getStorageRoot() + "/evsavex/template/" + fileName;
    if (rootDir != 0) {
      path = StorageUtils.getStorageRoot() + "/evsavex/" + fileName;
    }
    // The chars are turned into a String and encoded with the platform default charset; the final
    // flag is always true here, whereas saveTemplate passes it only for a transfer's first chunk.
    StorageUtils.writeFileBytes(path, String.valueOf(content).getBytes(), true);
  }

  /**
   * Treats a line as a template header when it contains an XML declaration, an HTML doctype or the
   * js doctype marker anywhere, not only at its start; null or empty gives false.
   */
  public static boolean isMarkupHeader(String line) {
    if (TextUtils.isEmpty(line)) {
      return false;
    }
    if (line.contains("<?xml version=\"")) {
      return true;
    }

    if (line.contains("<!DOCTYPE html ")) {
        return true;
    }
    return line.contains("<!DOJTYPE js ver=");
  }

  // Returns 3 when the chunk is rejected, 1 once it has been stored.
  // The first chunk of a transfer decides which template file it goes to.
  public int processChunk(AppConfig appConfig, char[] chunk, int offset, int length, int sequence) {

    // The first char of the chunk is the sender's declared template type; the remaining length-1
    // chars are the payload.
    char declaredType = chunk[offset];
    char type = 3;

    // A chunk needs the type char plus at least one payload char.
    if (length < 2) {
      return 3;
    }

    boolean first;
    // Sequence 0 always starts a new transfer by resetting the counter, so a new transfer can
    // begin at any point.
    if (sequence == 0) {
      this.cachedVersion = 0;
      first = true;
    } else {
      first = false;
    }
    // Any other sequence must equal the expected counter; a gap or a repeat is rejected without
    // touching the counter, so that same sequence is still accepted next time.
    if (sequence != this.cachedVersion) {
      return 3;
    }
    this.cachedVersion++;
    // The counter wraps from 255 to 1, never back to 0, because 0 always restarts; e.g. after
    // chunk 255 the next expected sequence is 1.
    if (this.cachedVersion >= 256) {
      this.cachedVersion = 1;
    }
    byte[] payload = AppHelper.charsToBytes(chunk, offset + 1, length - 1);
    if (first) {
      // A declared type of 0 skips content sniffing and is used as is.
      if (declaredType != 0) {
        String text = AppHelper.bytesToString(payload);
        if (!TextUtils.isEmpty(text)) {
          // Clears any language left from an earlier transfer before a display or print header may
          // set a new one.
          this.data = null;

          // Text without a markup header is instead checked for zip or font signatures, but only
          // when the payload has at least 5 bytes; anything else keeps the declared type.
          if (isMarkupHeader(text)) {

            // Only the first 256 characters are split, so the tag must appear on the second line
            // within that prefix.
            int min = Math.min(text.length(), 256);

            String[] lines = text.substring(0, min).split("\r\n|\n|\r");

            // Sniffing needs the header on the first line and a tag on the second; otherwise the
            // declared type stands.
            if (lines.length <= 1 || !isMarkupHeader(lines[0])) {
              type = declaredType;
            } else {

              // Tags are tested in this order and the first one contained wins, e.g. a second line
              // holding "<Statistics>" yields type 3.
              String tag = lines[1];
              if (tag.contains("<EVSAVEX>")) {
                type = 0;
              } else if (tag.contains("<Order>")) {
                type = 1;
              } else if (tag.contains("<Statistics>")) {
                type = 3;
              } else if (tag.contains("<theme1.0>")) {
                type = 12;
              } else if (tag.contains("<js1.0>") || tag.contains("<js1.1>")) {
                type = 2;
              } else if (tag.contains("<!Print>")) {
                // The language is the two characters right after the 11-character marker
                // "language// (opening quote included), lowercased; e.g. "language//DE gives "de",
                // which saveTemplate turns into de_evsavexPrint.html. A marker at the very start
                // of the line is ignored.
                int index = lines[0].indexOf("\"language//");
                if (index > 0) {
                  String language = AppHelper.substring(index + 11, index + 13, lines[0]);
                  this.data = language;
                  if (!TextUtils.isEmpty(language)) {
                    this.data = ((String) this.data).toLowerCase();
                  }
                }
                type = 5;
              } else if (tag.contains("<!Display>")) {
                int index = lines[0].indexOf("\"language//");
                if (index > 0) {
                  String language = AppHelper.substring(index + 11, index + 13, lines[0]);
                  this.data = language;
                  if (!TextUtils.isEmpty(language)) {
                    this.data = ((String) this.data).toLowerCase();
                  }
                }
                type = 4;
              } else if (tag.contains("<EVSAVEX_ORDER>")) {
                type = 8;
              } else if (tag.contains("<!--CUSTOM-ORDER LIST-->")) {
                type = 9;
              } else if (tag.contains("<!--CUSTOM-ORDER CONFIRM FRAME-->")) {
                type = 10;
              } else if (tag.contains("<!--CUSTOM-ORDER DETAILS-->")) {
                type = 11;
              } else {
                type = declaredType;
              }
            }
          } else if (payload.length > 4) {
            // "PK\3\4" starts a zip archive, 00 01 00 00 a TrueType font
            if (payload[0] == 80 && payload[1] == 75 && payload[2] == 3 && payload[3] == 4) {
              type = 6;
            } else if (payload[0] == 0 && payload[1] == 1 && payload[2] == 0 && payload[3] == 0) {
              type = 7;
            } else {
              type = declaredType;
            }
          } else {
            type = declaredType;
          }
        } else {
          type = declaredType;
        }
      } else {
        type = declaredType;
      }
      // Later chunks of the same transfer reuse this type instead of sniffing again.
      this.cachedType = type;
    }
    int storedType = this.cachedType;
    // A negative cachedType falls back to the chunk's own declared type; every chunk is aimed at
    // the template directory, which saveTemplate replaces for the zip and the font.
    saveTemplate(appConfig, storedType >= 0 ? storedType : (int) declaredType, payload, first, StorageUtils.getStorageRoot() + "/evsavex/template/");
    return 1;
  }

  /**
   * Grid role only: y selects the row and x the column; coordinates outside the height and width
   * throw ArrayIndexOutOfBoundsException.
   */
  public byte getCell(int x, int y) {
    byte[][] grid = (byte[][]) (data);
    return grid[y][x];
  }

  /**
   * Maps a type to the same file names as writeTemplateFile, but takes the language from data and
   * raw bytes from a chunk, with unknown types falling to evsavex.xml. Config side effects for
   * display, print and font happen only on the first chunk, while types 9 and 10 set repeatOn on
   * every chunk.
   */
  public void saveTemplate(AppConfig appConfig, int type, byte[] content, boolean firstChunk, String directory) {
    String fileName = "evsavex.xml";
    boolean rootDir = false;
    switch (type) {
      case 0:
        fileName = "evsavex.xml";
        break;
      case 1:
        fileName = "jsonTemplate.xml";
        break;
      case 2:
        fileName = "html_js.xml";
        break;
      case 3:
        fileName = "statistics.xml";
        break;
      case 4:
        // data must be a String or null here; null or empty gives the plain file name without a
        // language prefix.
        fileName = !TextUtils.isEmpty((String) this.data) ? (String) this.data + "_evsavex.html" : "evsavex.html";
        if (firstChunk && appConfig != null) {
          if (!TextUtils.isEmpty((String) this.data) && ((String) this.data).equals(appConfig.getLanguageCode())) {
            appConfig.retryCount = -1;
          }

           // Inline mode is turned on for every first display chunk, whether or not the language
           // matched.
           appConfig.setInlineMode(true);
          break;
        }
        break;
      case 5:
        fileName = !TextUtils.isEmpty((String) this.data) ? (String) this.data + "_evsavexPrint.html" : "evsavexPrint.html";
        if (firstChunk && appConfig != null) {
            if (!TextUtils.isEmpty((String) this.data) && ((String) this.data).equals(appConfig.getLanguageCode())) {
                appConfig.retryCount = -1;
            }
           appConfig.setInlineMode(true);
        }
        break;
      case 6:
        fileName = "evsavex.zip";
        rootDir = true;
        break;
      case 7:
        fileName = "font" + File.separator + "font.ttf";
        if (firstChunk && appConfig != null) {
          appConfig.setFontChanged(true);
        }
        rootDir = true;
        break;
      case 8:
        fileName = "jsonTemplate.xml";
        break;
      case 9:
        fileName = "orderListLayout.xml";
          if (appConfig != null) {
              appConfig.repeatOn = true;
          }
        break;
      case 10:
        fileName = "dialogConfirmLayout.xml";
          if (appConfig != null) {
              appConfig.repeatOn = true;
          }
        break;
      case 11:
        fileName = "orderDetailsLayout.xml";
        break;
      case 12:
        fileName = "gctheme.xml";
        break;
      default:
        fileName = "evsavex.xml";
        break;
    }

    // The zip and font always go to /evsavex/, whatever directory was passed in.
    if (rootDir) {
      directory = StorageUtils.getStorageRoot() + "/evsavex/";
    }
    StorageUtils.writeFileBytes(directory + fileName, content, firstChunk);
  }

  /**
   * Stores only the low 8 bits of value, e.g. 300 is stored as 44.
   */
  public void setCell(int x, int y, int value) {
    byte[][] grid = (byte[][]) (data);
    grid[y][x] = (byte) value;
  }

  /**
   * Writes 1 for true and 0 for false, the two values toString prints as digits.
   */
  public void setCellFlag(int x, int y, boolean flag) {
    byte[][] grid = (byte[][]) (data);
    byte value = (byte) (flag ? 1 : 0);
    grid[y][x] = value;
  }

  /**
   * Synchronized so concurrent callers do not interleave on the cached value. While the package is
   * not found, the lookup and the warning repeat on every call and 0 is returned.
   */
  public synchronized int getGmsVersionCode() {
    if (this.cachedVersion == 0) {
      PackageInfo packageInfo = null;
      try {
        packageInfo = CacheHolder.getCache((Context)this.data).getPackageInfo(0, "com.google.android.gms");
      } catch (PackageManager.NameNotFoundException e) {
        Log.w("Metadata", "Failed to find package " + e.toString());
      }
      if (packageInfo != null) {
        this.cachedVersion = packageInfo.versionCode;
      }
    }
    return this.cachedVersion;
  }

  public synchronized int getMessagingType() {
    int cached = this.cachedType;
    // A nonzero result is cached for good; 0 is never stored, so a denied permission is checked
    // again on the next call.
    if (cached != 0) {
      return cached;
    }
    Context context = (Context) this.data;
    PackageManager packageManager = context.getPackageManager();
    // Without the SEND permission granted to com.google.android.gms the result is 0.
    if (CacheHolder.getCache(context).context.getPackageManager()
        .checkPermission("com.google.android.c2dm.permission.SEND", "com.google.android.gms") == PackageManager.PERMISSION_DENIED) {
      return 0;
    }
    boolean modern = PlatformVersion.isAtLeastO();
    int i = 1;
    // Before Android O, a resolvable REGISTER service gives 1; on O and later this check is
    // skipped.
    if (!modern) {
      Intent intent = new Intent("com.google.android.c2dm.intent.REGISTER");
      intent.setPackage("com.google.android.gms");
      List<ResolveInfo> queryIntentServices = packageManager.queryIntentServices(intent, 0);
      if (queryIntentServices != null && !queryIntentServices.isEmpty()) {
        this.cachedType = i;
        return i;
      }
    }
    // Otherwise a TOKEN_REQUEST receiver gives 2. When none resolves, the fallback is 2 on O and
    // later and 1 before, so O and later always yield 2 once the permission is held.
    Intent intent2 = new Intent("com.google.iid.TOKEN_REQUEST");
    intent2.setPackage("com.google.android.gms");
    List<ResolveInfo> queryBroadcastReceivers = packageManager.queryBroadcastReceivers(intent2, 0);
    if (queryBroadcastReceivers == null || queryBroadcastReceivers.isEmpty()) {
      Log.w("Metadata", "Failed to resolve IID implementation package, falling back");
      if (true == PlatformVersion.isAtLeastO()) {
        i = 2;
      }
      this.cachedType = i;
      return i;
    }
    i = 2;
    this.cachedType = i;
    return i;
  }

  @Override
  public String toString() {
    switch (this.kind) {
      case 2:
        int width = this.cachedVersion;
        int height = this.cachedType;
        StringBuilder sb = new StringBuilder(((width * 2) * height) + 2);
        for (int row = 0; row < height; row++) {
          for (int col = 0; col < width; col++) {
            byte cell = ((byte[][]) this.data)[row][col];
            String str = "  ";
            if (cell == 0) {
              str = " 0";
            } else if (cell == 1) {
              str = " 1";
            }
            sb.append(str);
          }
          sb.append('\n');
        }
        return sb.toString();
      default:
        return super.toString();
    }
  }

/**
 * Template-chunk role: cachedType -1 marks that no transfer has picked a type yet.
 */
public TemplateStore() {
kind = 0;
cachedVersion = 0;
cachedType = -1;
this.data = null;
}

  /**
   * Grid role: allocates height rows of width bytes, all 0, and keeps the dimensions for toString.
   */
  public TemplateStore(int width, int height) {
kind = 2;
this.data = (byte[][]) Array.newInstance(byte.class, height, width);
this.cachedVersion = width;
this.cachedType = height;
}

}
