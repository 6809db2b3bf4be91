/*
 * Media file metadata record whose formatTimeText fills displayText from a time string, or from
 * the file's modification time when that string is empty; formatting settings are read from the
 * application's settings controller on every call.
 */
package app.model4;

import android.text.TextUtils;

import app.config.AppConfig;
import barcode.BarcodeFormats;
import app.util2.BaseBarcodeWriter;
import com.evsavex.base.BaseApplication;
import com.google.android.gms.internal.measurement.AppHelper;

import java.io.File;

public final class FileRecord {
    public String album;
    public String artist;
    public String[] aliases;
    public int duration;
    public String displayText;
    public String filePath;
    public String genre;
    public int id;
    public String name;
    public String summary;
    public String[] tags;
    public String sortKey = null;

    public final void formatTimeText(String timeText) {
        String formatDateTimeWithAmPm2 = timeText;
        // TextUtils.isEmpty treats null like an empty string; if filePath is empty too,
        // displayText just receives timeText, which may be null.
        if (TextUtils.isEmpty(timeText)) {
            if (!TextUtils.isEmpty(this.filePath)) {
                // File.lastModified gives 0 for a missing file, so a bad path still yields a
                // formatted time for zero.
                long lastModified = new File(this.filePath).lastModified();
                AppConfig settings = BaseApplication.getSettingItemsController().settings;
                formatDateTimeWithAmPm2 = BaseBarcodeWriter.formatDateTime(lastModified, settings.getBitFlags(), settings.audioCount);
            }
        } else {
            AppConfig settings2 = BaseApplication.getSettingItemsController().settings;
            // These parsed millis feed both the full date-time format here and the date-only
            // format below.
            long parseDateTimeMillis = BaseBarcodeWriter.parseDateTimeMillis(0, timeText);
            formatDateTimeWithAmPm2 = BaseBarcodeWriter.formatDateTime(parseDateTimeMillis, settings2.getBitFlags(), settings2.audioCount);
            if (AppHelper.hasWord(timeText)) {
                String[] parts = timeText.split(" ");
                // first token accepted by the check, else the first token
                String token = parts[0];
                // Example: parts ["a","b"] where only "b" passes hasWord gives token "b"; if no
                // part passes, parts[0] stays.
                for (String part : parts) {
                    if (AppHelper.hasWord(part)) {
                        token = part;
                        break;
                    }
                }
                // Replaces the full date-time with the token, a space, then only the date part.
                formatDateTimeWithAmPm2 = BarcodeFormats.builderOf(token, " ").append(BaseBarcodeWriter.formatDate(settings2.getBitFlags(), parseDateTimeMillis)).toString();
            }
        }
        this.displayText = formatDateTimeWithAmPm2;
    }
}
