package app.module;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Process;
import android.util.TypedValue;

import com.google.android.gms.internal.measurement.StorageUtils;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;

import app.http.TaskState;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Date and time text, day arithmetic and the daily order folders, plus the small JSON, theme,
 * font-file and barcode helpers the same callers use. Months are 1 to 12 everywhere.
 */
public final class DateFormatter {
    /**
     * Daily order folders live under this root, as "year/month/weekInMonth/day".
     */
    public static final String ORDER_ROOT = "evsavex/Cache/orders";

    private DateFormatter() {
    }

    public static String format(String pattern, long millis) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(millis));
    }

    public static String format(String pattern, Date date) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(date);
    }

    /**
     * The given day in the given pattern, e.g. (2024, 3, 5, "yyyy/MM/dd") gives "2024/03/05".
     */
    public static String formatDate(int year, int month, int day, String pattern) {
        Calendar cal = Calendar.getInstance();
        cal.clear();
        cal.set(year, month - 1, day);
        return format(pattern, cal.getTimeInMillis());
    }

    /**
     * Forms an order's date text may come in, longest first; text without a zone is device time.
     */
    private static final String[] DATE_INPUTS = {"yyyy-MM-dd'T'HH:mm:ss.SSSXXX", "yyyy-MM-dd'T'HH:mm:ssXXX",
            "yyyy-MM-dd'T'HH:mm:ss", "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd"};

    /**
     * An order's date text (ISO 8601 such as "2024-03-05T09:30:00Z", "2024-03-05 09:30:00", or
     * epoch seconds or milliseconds) in the pattern and zone given, e.g. ("2024-03-05T09:30:00Z",
     * "dd/MM HH:mm", "UTC") gives "05/03 09:30"; null when the text is in none of these forms.
     */
    public static String formatDate(String dateStr, String pattern, String timeZoneId) {
        String text = dateStr.trim();
        Date date = null;
        if (text.matches("\\d{10}|\\d{13}")) {
            long value = Long.parseLong(text);
            date = new Date(text.length() == 10 ? value * 1000L : value);
        } else {
            for (String input : DATE_INPUTS) {
                SimpleDateFormat parser = new SimpleDateFormat(input, Locale.US);
                ParsePosition position = new ParsePosition(0);
                date = parser.parse(text, position);
                if (date != null && position.getIndex() == text.length()) {
                    break;
                }
                date = null;
            }
        }
        if (date == null) {
            return null;
        }
        SimpleDateFormat out = new SimpleDateFormat(pattern, Locale.getDefault());
        out.setTimeZone(TimeZone.getTimeZone(timeZoneId));
        return out.format(date);
    }

    /**
     * The device time sent with requests.
     */
    public static String formatNow() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date(System.currentTimeMillis()));
    }

    /**
     * "h:m" as "HH:mm", e.g. "9:5" gives "09:05". Text without a colon is returned as it is.
     */
    public static String formatClockTime(String time) {
        String[] parts = time.trim().split(":");
        if (parts.length < 2) {
            return time;
        }
        return formatTwoDigits(parseInt(parts[0])) + ":" + formatTwoDigits(parseInt(parts[1]));
    }

    public static String formatTwoDigits(int value) {
        return value < 10 && value >= 0 ? "0" + value : String.valueOf(value);
    }

    public static int getDaysInMonth(int year, int month) {
        Calendar cal = Calendar.getInstance();
        cal.clear();
        cal.set(year, month - 1, 1);
        return cal.getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    public static long toMillis(int year, int month, int day) {
        return toMillis(year, month, day, 0, 0, 0);
    }

    public static long toMillis(int year, int month, int day, int hour, int minute, int second) {
        Calendar cal = Calendar.getInstance();
        cal.clear();
        cal.set(year, month - 1, day, hour, minute, second);
        return cal.getTimeInMillis();
    }

    /**
     * Midnight of the day the time falls on, in the device zone.
     */
    public static long getDayStart(long millis) {
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(millis);
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        return cal.getTimeInMillis();
    }

    /**
     * Number of the local day since 1970, equal for all times of one day.
     */
    public static long dayNumber(long millis) {
        return (millis + TimeZone.getDefault().getOffset(millis)) / 86400000L;
    }

    /**
     * Folder of one day's orders; week is Calendar.DAY_OF_WEEK_IN_MONTH of that day.
     */
    public static String getOrderDirPath(int year, int month, int week, int day) {
        return StorageUtils.getStoragePath(ORDER_ROOT + "/" + year + "/" + month + "/" + week + "/" + day);
    }

    /**
     * Today's order folder, where reply and report files are written beside the orders.
     */
    public static String getOutputDirectory() {
        Calendar cal = Calendar.getInstance();
        return getOrderDirPath(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH) + 1,
                cal.get(Calendar.DAY_OF_WEEK_IN_MONTH), cal.get(Calendar.DAY_OF_MONTH));
    }

    /**
     * A black-on-white barcode of the data, 384 px wide (the receipt's print width) and 100 px
     * high; format codes count the zxing formats from 1 (5 CODE_128, 15 UPC_A). Null for no data
     * or when the writer fails.
     */
    public static Bitmap createBarcode(int format, String data) {
        if (data == null || data.isEmpty()) {
            return null;
        }
        BitMatrix matrix;
        try {
            matrix = new MultiFormatWriter().encode(data, BarcodeFormat.values()[format - 1], 384, 100);
        } catch (WriterException | IllegalArgumentException e) {
            e.printStackTrace();
            return null;
        }
        int width = matrix.getWidth();
        int height = matrix.getHeight();
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                pixels[y * width + x] = matrix.get(x, y) ? 0xFF000000 : 0xFFFFFFFF;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;
    }

    /**
     * Next array size: half as much again, at least minCapacity.
     */
    public static int growCapacity(int oldCapacity, int minCapacity) {
        int newCapacity = oldCapacity + (oldCapacity >> 1);
        if (newCapacity - minCapacity < 0) {
            newCapacity = minCapacity;
        }
        if (newCapacity - 2147483639 > 0) {
            newCapacity = minCapacity > 2147483639 ? Integer.MAX_VALUE : 2147483639;
        }
        return newCapacity;
    }

    /**
     * The theme's value of the attribute, or null when the theme does not set it.
     */
    public static TypedValue resolveThemeAttr(Context context, int attr) {
        TypedValue value = new TypedValue();
        return context.getTheme().resolveAttribute(attr, value, true) ? value : null;
    }

    /**
     * The value as text, "" when the key is missing.
     */
    /**
     * The theme's value of the attribute; a view that needs it fails loudly when the theme lacks
     * it, naming the view's class.
     */
    public static int getStyleValue(int attr, Context context, String className) {
        TypedValue value = resolveThemeAttr(context, attr);
        if (value == null) {
            throw new IllegalArgumentException(className + " requires a value for the "
                    + context.getResources().getResourceName(attr) + " attribute to be set in your app theme.");
        }
        return value.data;
    }

    /**
     * A new empty file in the cache folder to load a font from, or null when none can be made.
     */
    public static File createFontCacheFile(Context context) {
        File cacheDir = context.getCacheDir();
        String prefix = ".font" + Process.myPid() + "-" + Process.myTid() + "-";
        for (int i = 0; i < 100; i++) {
            File file = new File(cacheDir, prefix + i);
            try {
                if (file.createNewFile()) {
                    return file;
                }
            } catch (IOException e) {
                // try the next name
            }
        }
        return null;
    }

    /**
     * Copies the stream into the file; false when writing fails.
     */
    public static boolean writeStream(File file, InputStream in) {
        try (FileOutputStream out = new FileOutputStream(file, false)) {
            byte[] buffer = new byte[1024];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Copies a raw resource into the file; false when reading or writing fails.
     */
    public static boolean writeResource(File file, Resources resources, int id) {
        try (InputStream in = resources.openRawResource(id)) {
            return writeStream(file, in);
        } catch (IOException e) {
            return false;
        }
    }

    public static String getString(JSONObject object, String key) {
        return object.optString(key, "");
    }

    /**
     * The value as a number, 0 when the key is missing or not a number.
     */
    public static int getInt(JSONObject object, String key) {
        return object.optInt(key, 0);
    }

    /**
     * The array under the key, null when there is none.
     */
    public static JSONArray getArray(JSONObject object, String key) {
        return object.optJSONArray(key);
    }

    /**
     * The object under the key, null when there is none.
     */
    public static JSONObject getObject(JSONObject object, String key) {
        return object.optJSONObject(key);
    }

    /**
     * Moves the query of the request's url into its parameters, e.g. "http://h/p?a=1&b=2" becomes
     * "http://h/p" with a=1 and b=2. A pair without "=" is sent with an empty value.
     */
    public static void splitQuery(TaskState request) {
        String url = request.message;
        int mark = url.indexOf('?');
        request.message = url.substring(0, mark);
        for (String pair : url.substring(mark + 1).split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            if (eq < 0) {
                request.addExtra(pair, "");
            } else {
                request.addExtra(pair.substring(0, eq), pair.substring(eq + 1));
            }
        }
    }

    /**
     * Adds the configured extra request headers (name=value pairs from the settings) to the
     * request; a null list adds nothing.
     */
    public static void applyOptions(TaskState request, java.util.List items) {
        if (items == null) {
            return;
        }
        for (Object item : items) {
            app.bean.KeyValuePair pair = (app.bean.KeyValuePair) item;
            request.addEntry(pair.key, pair.value);
        }
    }

    private static int parseInt(String text) {
        try {
            return Integer.parseInt(text.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
