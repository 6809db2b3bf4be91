/*
 * Runs one callback request as a scheduler task and keeps its reply as a pending result. start
 * stores the message id and option, creates a RetWriteHandle task for the address, port, path and
 * token, and keeps that task's id in requestId. onReply accepts only the reply for that id and
 * fills pendingMsg. finish removes the request task and, when option is positive, completes the
 * message with arg and pendingMsg.
 */
package app.callback2;

import app.cache3.ViewHelper;
import app.data.holder.TaskData;
import app.dialog.TaskHandle;
import app.dialog.TaskScheduler;
import app.ini.RetWriteHandle;

public final class CallbackMsgHandler implements TaskHandle {
	public int requestId;
	public String address, path, token;
	public int port;
		
	public int msgId, arg;
	public TaskData pendingMsg;
	
	/**
	 * Joins name=value pairs into a query string, putting & before every pair except the first;
	 * only the value is URL-encoded.
	 */
	public static void appendParam(StringBuilder buf, String p, String v) {
		if(buf.length() == 0) {
			buf.append(p).append("=").append(ViewHelper.urlEncode(v));
		}
		else {
			buf.append("&").append(p).append("=").append(ViewHelper.urlEncode(v));
		}
	}
	public final void postMessage(int status, Object data) {
		if(pendingMsg == null) {
			pendingMsg = new TaskData();
		}
		pendingMsg.status = status;
		pendingMsg.payload = data;
		
		TaskScheduler.getInstance().remove(msgId);
	}

	// implements TaskHandle

	@Override
	public final String getName() {
		return "CallbackMsgHandle";
	}

	@Override
	public final int getToken() {
		return msgId;
	}
	
	@Override
	public final void start(int id, int option, Object preferred) {
		
		this.msgId = id;
		this.arg = option;
		
		requestId = TaskScheduler.getInstance().createTask(new RetWriteHandle(address, port, path, token), msgId, null);
	}
	
	@Override
	public final void onAbort(int msgId) {

	}
	
	@Override
	public final boolean finish(int option) {
		TaskScheduler.getInstance().remove(requestId);
		
		if(option > 0) {
			TaskScheduler.getInstance().complete(msgId, arg, pendingMsg);
		}

		pendingMsg = null;
		msgId = 0;
		
		return true;
	}

	@Override
	public final boolean handleEvent(Object sender, int event, int option, int p2) {
        return false;
    }

	@Override
	public final void onReply(int original_id, Object reply) {
		
		if(requestId == original_id) {
			
			requestId = 0;
			
			if(reply != null) {

				TaskData msg = (TaskData) reply;
				
				// A reply status of 1 posts status 1 with no payload, a non-null payload posts
				// status 1 with that payload, and anything else posts status 0. The reply's
				// payload is dropped after it is copied.
				if(msg.status == 1) {

					postMessage(1, null);
				}
				else if(msg.payload != null) {
					postMessage(1, msg.payload);
				}
				else {
					postMessage(0, null);
				}
				
				msg.payload = null;
			}
			
			TaskScheduler.getInstance().remove(msgId);
		}
	}
}
