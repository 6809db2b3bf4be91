/*
 * One element's value and attributes, serialized to XML and run as a TaskScheduler handle. append3
 * builds value, task and result from text chunks, and toXmlElement writes them as an El element.
 * start launches a MultiTaskHolder or RingtonePlayer for the value and schedules a 500 ms delay.
 * If that delay fires first, onAbort opens a loading dialog task. onModelResult keeps the result,
 * and finish cancels everything and completes with it. toXml separately builds a whole Evsavex
 * element around a raw body.
 */
package app.xml2;

import android.text.TextUtils;

import app.cache3.ViewHelper;
import app.dialog.TaskHandle;
import app.dialog.TaskScheduler;
import app.dialog4.LoadingDialogHandle;
import app.listener.ModelResultListener;
import app.media.RingtonePlayer;
import app.notice.DataItem;
import app.tasks3.MultiTaskHolder;

public final class XmlElement implements TaskHandle, ModelResultListener {
    public String value;
    /**
     * Holds a String chunk (written as p) while parsing. After start it holds the MultiTaskHolder
     * or RingtonePlayer, which finish cancels. toXmlElement casts it to String, so only a string
     * or null works there.
     */
    public Object task;
    /**
     * Either a String chunk (written as s) or the DataItem from onModelResult, which finish passes
     * to complete.
     */
    public Object result;

    public int code;
    public int subCode;
    public int kind;

    /**
     * Id returned by sendDelayed and matched in onAbort. append3 also writes it, and toXmlElement
     * emits it only when it equals 1.
     */
    public int taskId;
    /**
     * Id of the loading dialog task from onAbort; finish removes it, and onReply clears it on a
     * matching reply.
     */
    public int count;

    public boolean hasValue;

    /**
     * The defaults of 1 match what reset restores.
     */
    public XmlElement() {
        this.code = 1;
        this.subCode = 1;
        this.kind = 1;
        this.taskId = 0;
        this.count = 0;
        this.hasValue = false;
    }

    // leaves every field at its default value
    public XmlElement(int unused) {
    }

    /**
     * Uses the constructor that sets nothing, so code and subCode stay 0 instead of 1.
     */
    public static XmlElement create(int tag, String attributeValue, boolean hasValue) {
        XmlElement element = new XmlElement(0);
        element.value = attributeValue;
        element.kind = tag;
        element.hasValue = hasValue;
        return element;
    }

    /**
     * The order is fixed in code, with oH written between oP and oI, unlike the parameter order.
     * mid appears only when non-empty. CbT and CbU appear only when CbU is non-empty, and CbT then
     * appears even as 0. body is inserted as given.
     */
    public static String toXml(String oN, String oTT, String oT, String oR, String oP, String oI, String tA, String lI, String iL, String body, String oH, String mid, int CbT, String CbU) {
        StringBuilder sb = new StringBuilder();
        sb.append("<");
        sb.append("Evsavex");
        sb.append(attr("oN", ViewHelper.escapeXmlAttribute(oN)));
        sb.append(attr("oTT", ViewHelper.escapeXmlAttribute(oTT)));
        sb.append(attr("oT", ViewHelper.escapeXmlAttribute(oT)));
        sb.append(attr("oR", ViewHelper.escapeXmlAttribute(oR)));
        sb.append(attr("oP", ViewHelper.escapeXmlAttribute(oP)));
        sb.append(attr("oH", ViewHelper.escapeXmlAttribute(oH)));
        sb.append(attr("oI", ViewHelper.escapeXmlAttribute(oI)));
        sb.append(attr("tA", ViewHelper.escapeXmlAttribute(tA)));
        sb.append(attr("lI", ViewHelper.escapeXmlAttribute(lI)));
        sb.append(attr("iL", ViewHelper.escapeXmlAttribute(iL)));
        if (!TextUtils.isEmpty(mid)) {
            sb.append(attr("mid", ViewHelper.escapeXmlAttribute(mid)));
        }
        if (TextUtils.isEmpty(CbU)) {
            sb.append(">");
        } else {
            sb.append(attr("CbT", String.valueOf(CbT)));
            sb.append(attr("CbU", ViewHelper.escapeXmlAttribute(CbU)));
            sb.append(">");
        }
        sb.append(body);
        sb.append("</");
        sb.append("Evsavex");
        sb.append(">");
        return sb.toString();
    }

    /**
     * Returns an empty string for null or empty values, so callers can append unconditionally. No
     * escaping is done here: attr("v", "a") gives  v="a".
     */
    public static String attr(String tag, String attributeValue) {
        if (attributeValue == null) {
            return "";
        }
        if (attributeValue.length() < 1) {
            return "";
        }
        return " " + tag + "=" + "\"" + attributeValue + "\"";
    }

    @Override
    public void onReply(int tag, Object response) {
        if (this.count == tag) {
            this.count = 0;
        }
    }

    @Override
    public String getName() {
        return "RdOdIfHandle";
    }

    @Override
    public int getToken() {
        return this.code;
    }

    /**
     * f joins subCode, code and kind as decimals with no separator: subCode 1, code 2 and kind 11
     * give "1211".
     */
    public String toXmlElement() {
        StringBuilder sb = new StringBuilder();
        sb.append("<");
        sb.append("El");

        if (!TextUtils.isEmpty(this.value)) {
            sb.append(attr("v", value));
        }
        if (!TextUtils.isEmpty((String) this.task)) {
            sb.append(attr("p", (String) task));
        }
        if (!TextUtils.isEmpty((String) this.result)) {
            sb.append(attr("s", (String) this.result));
        }
        int c = this.kind;
        sb.append(attr("f", String.valueOf(this.subCode) + this.code + c));

        if (this.taskId == 1) {
            sb.append(attr("iD", String.valueOf(this.taskId)));
        }

        if (this.count > 0) {
            sb.append(attr("b", String.valueOf(this.count)));
        }
        sb.append("/>");
        return sb.toString();
    }

    /**
     * Records the scheduler's code and subCode. An empty value removes the code at once without
     * starting anything. kind 11 selects a MultiTaskHolder that holds the value and this element;
     * any other kind selects a RingtonePlayer.
     */
    @Override
    public void start(int code, int tag, Object param) {
        this.code = code;
        this.subCode = tag;

        String myValue = this.value;
        if (TextUtils.isEmpty(myValue)) {
            TaskScheduler.getInstance().remove(this.code);
            return;
        }
        if (this.kind == 11) {
            MultiTaskHolder holder = new MultiTaskHolder(14);
            holder.primary = myValue;
            holder.secondary = this;
            this.task = holder;
        } else {
            this.task = new RingtonePlayer(0, myValue, this.hasValue, this);
        }

        int existingTaskId = this.taskId;
        // Schedules a 500 ms delay under the previous id; the returned id is matched in onAbort.
        // If startTask fails, the code is removed right away.
        this.taskId = TaskScheduler.getInstance().sendDelayed(500L, existingTaskId, this.code);
        if (!((app.listener.TaskHandle) this.task).startTask()) {
            TaskScheduler.getInstance().remove(this.code);
        }
    }

    @Override
    public boolean handleEvent(Object event, int code, int tag, int eventCode) {
        return false;
    }

    /**
     * Acts only when the delay id matches. The loading dialog is registered under this element's
     * code, and its id is kept in count so finish can remove it.
     */
    @Override
    public void onAbort(int code) {
        if (this.taskId == code) {
            this.taskId = 0;
            LoadingDialogHandle dialog = LoadingDialogHandle.create(null, false);
            this.count = TaskScheduler.getInstance().createTask(dialog, this.code, null);
        }
    }

    /**
     * Removes the dialog, resets the delay, and cancels the running task. It completes with the
     * stored result only when code > 0, and only then clears result and code. It always returns
     * true.
     */
    @Override
    public boolean finish(int code) {
        TaskScheduler.getInstance().remove(this.count);

        TaskScheduler instance = TaskScheduler.getInstance();
        instance.resetTask(this.taskId);
        this.taskId = 0;

        Object localTask = this.task;
        if (localTask != null) {
            ((app.listener.TaskHandle) localTask).cancelTask();
        }
        this.task = null;
        if (code > 0) {
            TaskScheduler.getInstance().complete(this.code, this.subCode, (DataItem) this.result);
        }

        this.result = null;
        this.code = 0;
        return true;
    }

    /**
     * On success the result is kept and the delay reset, so onAbort no longer matches and no
     * dialog appears. The code is removed from the scheduler whether or not the call succeeded.
     */
    @Override
    public void onModelResult(int tag, boolean success, int code, Object event, String response) {
        if (success) {
            this.result = (DataItem) event;

            TaskScheduler instance = TaskScheduler.getInstance();
            instance.resetTask(this.taskId);
            this.taskId = 0;
        }
        TaskScheduler.getInstance().remove(this.code);
    }

    public void reset() {
        this.value = null;
        this.code = 1;
        this.task = null;
        this.subCode = 1;
        this.result = null;
        this.kind = 1;
        this.count = 0;
        this.taskId = 0;
        this.hasValue = false;
    }

    /**
     * A null chunk is ignored. Every other chunk sets taskId and hasValue. Type 2 extends value
     * and sets code, type 3 extends result and sets kind, and any other type extends task and sets
     * subCode. Chunks "ab" then "cd" of type 2 give "abcd", with code taken from the last one.
     */
    public void append3(int type, int code, int background, String chunk) {
        if (chunk == null) {
            return;
        }
        this.taskId = background;
        this.hasValue = true;
        if (type == 2) {
            if (value == null) {
                value = chunk;
            } else {
                StringBuilder sb = new StringBuilder();
                sb.append(value);
                sb.append(chunk);
                value = sb.toString();
            }
            this.code = code;
        } else if (type != 3) {
            if (((String) this.task) == null) {
                this.task = chunk;
            } else {
                StringBuilder val = new StringBuilder();
                val.append((String) task);
                val.append(chunk);
                this.task = val.toString();
            }
            this.subCode = code;
        } else {
            if (((String) this.result) == null) {
                this.result = chunk;
            } else {
                StringBuilder val = new StringBuilder();
                val.append((String) result);
                val.append(chunk);
                this.result = val.toString();
            }
            this.kind = code;
        }
    }
}
