/*
 * Runs one of four background jobs, chosen by the task type fixed at construction, and reads its
 * argument from the public input field, which callers must set before the work runs. Type 0 pulls
 * a topic string out of JSON, type 1 computes an MD5 of a file, type 2 writes a question block to
 * a cache file, and any other type reads an email cache file into a DataItem. Results go out
 * through postResult as a success flag, code 0 and a payload.
 */
package app.task2;

import android.text.TextUtils;

import com.evsavex.gchtml.bean.CacheEmailInfo;
import com.google.android.gms.internal.measurement.StorageUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.security.MessageDigest;

import org.json.JSONException;
import org.json.JSONObject;

import app.module.DateFormatter;
import app.task3.BackgroundTask;
import app.json.JsonFileReader;
import app.notice.DataItem;
import log.LogManager;

public final class ParseTask extends BackgroundTask {

  /**
   * Selects both the job in doWork and the name from getTaskName; any value other than 0, 1 or 2
   * selects the HTML order parse.
   */
  public final int taskType;

  /**
   * Depending on taskType, this holds JSON text, a file path, question text or a cache file path.
   */
  public String input;

  public ParseTask(int type) {
    this.taskType = type;
  }

  @Override
  public final String getTaskName() {
    switch (this.taskType) {
      case 0:
        return "PMT";
      case 1:
        return "CheckFileThread";
      case 2:
        return "SaveQuestionThread";
      default:
        break;
    }
    // Fallback name shared by every type outside 0 to 2, matching the default branch in doWork.
    return "PsHlOd";
  }

  @Override
  public final void doWork() {
    switch (this.taskType) {
      case 0:
        // Extract the "topic" value from the JSON input.
        if (!TextUtils.isEmpty(this.input)) {
          String topic = null;
          try {
            topic = DateFormatter.getString(new JSONObject(this.input), "topic");
          } catch (JSONException e) {
            e.printStackTrace();
          }
          // A JSON parse failure is only printed, so success is still reported, with a null topic.
          postResult(true, 0, topic);
          return;
        }
        postResult(false, 0, null);
        return;
      case 1:
        // MD5 checksum of the file at the input path; stops early when cancelled.
        try {
          byte[] buffer = new byte[1024];
          int read;
          MessageDigest instance = MessageDigest.getInstance("MD5");
          FileInputStream fis = new FileInputStream(this.input);
          try {
            // Checking cancelled lets a cancel stop the read early, but the digest of the bytes
            // read so far is still posted as a success.
            while ((read = fis.read(buffer, 0, buffer.length)) != -1 && !this.cancelled) {
              instance.update(buffer, 0, read);
            }
          } finally {
            fis.close();
          }
          // Signum 1 keeps the digest positive and %032x left-pads with zeros, so a digest whose
          // first byte is 0x00 still gives 32 hex characters.
          postResult(true, 0, String.format("%032x", new BigInteger(1, instance.digest())));
        } catch (Exception e) {
          e.printStackTrace();
          postResult(false, 0, null);
        }
        // Cleared after both success and failure, so a new path must be set before the task runs
        // again.
        this.input = null;
        return;
      case 2:
        // Append the question text to the cached question file.
        String question = this.input;
        if (TextUtils.isEmpty(question)) {
          postResult(false, 0, null);
          return;
        }
        File questionFile = new File(StorageUtils.getStoragePath("evsavex/Cache"), "question.txt");
        // A failed createNewFile is only printed; the write below still runs and success is still
        // posted.
        if (!questionFile.exists()) {
          File parent = questionFile.getParentFile();
          if (parent != null && !parent.exists()) {
            parent.mkdirs();
          }
          try {
            questionFile.createNewFile();
          } catch (IOException e2) {
            e2.printStackTrace();
          }
        }
        StringBuffer buffer = new StringBuffer();
        buffer.append("\n---------------QUESTION-START-----------\n");
        buffer.append(question);
        buffer.append("\n---------------QUESTION-END-------------\n");
        StorageUtils.writeFileString(questionFile, buffer.toString());
        // The payload is the File itself, not the text that was written.
        postResult(true, 0, questionFile);
        return;
      default:
        try {
          parseHtmlOrder();
        } catch (IOException | JSONException e) {
          LogManager.logException(e, false);
          // Read errors and JSON errors are both logged, then reported as a failure with a message
          // string as the payload.
          postResult(false, 0, "Occur exception when parsing html order.\n");
        }
        return;
    }
  }

  public void parseHtmlOrder() throws IOException, JSONException {
    String path = this.input;
    if (TextUtils.isEmpty(path)) {
      postResult(false, 0, "parse html order.But file path is empty.\n");
      return;
    }
    CacheEmailInfo htmlOrder = JsonFileReader.readEmailCache(path);
    DataItem dataItem = new DataItem();
    // Only the request time and the reply step index are carried into the result.
    dataItem.requestTime = htmlOrder.getDateTime();
    dataItem.replyStepIndex = htmlOrder.getReplyStepIndex();
    htmlOrder.getLastReplyContent();
    postResult(true, 0, dataItem);
  }
}
