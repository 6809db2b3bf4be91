package app.view;

import com.evsavex.base.BaseApplication;
import com.google.android.gms.internal.measurement.ErrorUtils;

import app.config.AppConfig;
import app.data.LineItem;
import app.data.NamedList;
import app.task3.BackgroundTask;
import app.ui.TaskHandler;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONException;

import parsing.CharSegment;

/**
 * Background job over the ini lines of the settings (MessengerIpcClient.sendList, PostIniHandle).
 * Without items it reads every line: the lines go out as a failure result, then their "PostIni"
 * message as JSON; when the settings are unchanged (shuffleOn off) and no update is forced, the
 * only result is success with null. With items (LineItems) it applies each line to config; a
 * change saves the settings and gives the new lines' JSON, no change gives null.
 */
public final class ListTask extends BackgroundTask {
    // Set when the job has run.
    public boolean done;
    // Reads and posts the lines even when the settings are unchanged.
    public boolean forceUpdate;
    public AppConfig config;
    public List items;

    @Override
    public String getTaskName() {
        return "ListTask";
    }

    @Override
    public void doWork() {
        try {
            if (items != null) {
                if (applyLines()) {
                    BaseApplication.getSettingItemsController().save();
                    postResult(true, 0, toJson(readLines()));
                } else {
                    postResult(true, 0, null);
                }
                return;
            }
            if (!forceUpdate && !config.shuffleOn) {
                postResult(true, 0, null);
                return;
            }
            ArrayList<LineItem> lines = readLines();
            // As the ini read: the raw lines first, only when there are any, then the JSON.
            if (lines.size() > 0) {
                postResult(false, 0, lines);
            }
            postResult(true, 0, toJson(lines));
        } catch (JSONException e) {
            e.printStackTrace();
            postResult(true, 0, null);
        } finally {
            done = true;
        }
    }

    /**
     * The current value of every setting line that has one; line numbers are 1 to 157.
     */
    private ArrayList<LineItem> readLines() {
        char[] buffer = new char[2];
        ArrayList<LineItem> lines = new ArrayList<LineItem>();
        for (int i = 0; i < 157; i++) {
            // An empty segment only reads the value back.
            char[] value = TaskHandler.formatValue(config, new CharSegment(0), i, 1, buffer);
            if (value != null) {
                LineItem line = new LineItem();
                line.lineNumber = i + 1;
                line.text = String.valueOf(value);
                lines.add(line);
            }
        }
        return lines;
    }

    /**
     * Applies each line to its setting; true when any value changed. Entries that are not lines
     * or are out of range are skipped.
     */
    public boolean applyLines() {
        char[] buffer = new char[2];
        boolean changed = false;
        for (Object item : items) {
            if (!(item instanceof LineItem)) {
                continue;
            }
            LineItem line = (LineItem) item;
            if (line.text == null || line.lineNumber < 1 || line.lineNumber > 157) {
                continue;
            }
            int cmd = line.lineNumber - 1;
            char[] before = TaskHandler.formatValue(config, new CharSegment(0), cmd, 1, buffer);
            CharSegment segment = new CharSegment(0);
            segment.chars = line.text.toCharArray();
            segment.length = segment.chars.length;
            char[] after = TaskHandler.formatValue(config, segment, cmd, 1, buffer);
            if (!Arrays.equals(before, after)) {
                changed = true;
            }
        }
        return changed;
    }

    private static String toJson(ArrayList<LineItem> lines) throws JSONException {
        NamedList data = new NamedList();
        data.name = "PostIni";
        data.items = lines;
        TaskHandler msg = new TaskHandler(10, (byte) 0);
        msg.size = 200;
        msg.target = "Success";
        ArrayList extra = new ArrayList();
        extra.add(data);
        msg.extra = extra;
        return ErrorUtils.toJson(msg);
    }
}
