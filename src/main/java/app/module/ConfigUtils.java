package app.module;

import com.google.android.gms.internal.measurement.StorageUtils;

import java.io.File;
import java.util.ArrayList;

import app.config.AppConfig;
import app.data.ItemGroup;
import app.data.LineItem;

/**
 * Writes the settings ini file (evsavex.ini) in the format StartupTask applies at start through
 * AppHelper.applyRemoteSettings: one "CODE1#n#value" line per setting, n being the 1-based line number of ReadIni.
 */
public final class ConfigUtils {

    /**
     * Writes the lines of a WriteIni request (LineItems) to the ini file, after a line with the
     * ini version of config, so that a start before the settings are saved still applies them.
     * group.items keeps only the lines that are written: entries that are not lines, line numbers
     * outside 1 to 157 and 60 to 62 (not set remotely, as in CommandTask) are dropped.
     */
    public static void writeIni(AppConfig config, ItemGroup group) {
        ArrayList lines = new ArrayList();
        StringBuilder text = new StringBuilder();
        String version = config.getIniVersion();
        if (version.length() > 0) {
            text.append("CODE1#1#").append(version).append("\r\n");
        }
        if (group.items != null) {
            for (Object item : group.items) {
                if (!(item instanceof LineItem)) {
                    continue;
                }
                LineItem line = (LineItem) item;
                int code = line.lineNumber;
                if (line.text == null || code < 1 || code > 157 || code == 60 || code == 61 || code == 62) {
                    continue;
                }
                lines.add(line);
                text.append("CODE1#").append(code).append('#').append(line.text).append("\r\n");
            }
        }
        group.items = lines;
        StorageUtils.writeFileString(new File(StorageUtils.getStoragePath("evsavex/setting/settingPath"), "evsavex.ini"), text.toString());
    }
}
