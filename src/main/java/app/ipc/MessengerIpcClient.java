/*
 * Multi-role client whose behaviour is picked by the final kind set in each constructor, with the
 * untyped request, task and target slots holding different objects per role. The task-launching
 * methods store a work wrapper in request and the future returned by TaskManager in task, with
 * this object as listener. onThreadResult then forwards a result to the ModelResultListener in
 * target only when the finished object is that same future. For kind 0, created by getInstance,
 * request holds a MessageSender used by enqueue. For kind 1, target wraps a temporal read by
 * fetchLong, extractValue and toString.
 */
package app.ipc;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.WindowManager;

import androidx.appcompat.app.SplashResultListener;
import androidx.appcompat.widget.AppItemClickListener;

import app.config.AppConfig;
import app.dialog.TaskScheduler;
import app.dialog3.LoadingDialog;
import app.listener.ModelResultListener;
import app.prefs.StringResources;
import app.res.Strings;
import app.task3.TaskManager;
import app.task3.ThreadResultListener;
import app.upload.OrderCache;
import app.upload.UploadLogTask;
import app.util.concurrent.NamedThreadFactory;
import app.view.ListTask;

import chrono.CalendarSystem;
import chrono.IsoSystem;

import com.evsavex.base.BaseApplication;
import com.evsavex.gcdialog.base.BaseActivity;
import com.evsavex.uisetting.activity.BluetoothDeviceActivity;
import com.google.android.gms.internal.measurement.AppHelper;
import com.google.android.gms.internal.measurement.LogUtils;
import com.google.android.gms.tasks.Task;

import datetime.CalendarDate;
import datetime.OrderStatus;
import datetime.TemporalException;

import email2.EmailFilterTask;

import format.AdjustedTemporal;
import format.DateFormatter;

import java.io.File;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.Executors;
import java.util.concurrent.FutureTask;
import java.util.concurrent.ScheduledExecutorService;

import log.LogManager;

import barcode.BarcodeFormats;


import temporal.DateField;
import temporal.DateQueries;
import temporal.DateQuery;
import temporal.PrintData;
import temporal.StandardField;

import app.util.StringUtils;

public final class MessengerIpcClient implements ThreadResultListener
{
	/**
	 * Lazily created by getInstance and kept for the life of the process.
	 */
	public static MessengerIpcClient instance;

	/**
	 * Reused per role: the mode passed back to onModelResult, the dialog id for kind 2, the id
	 * written by toXml, and a strictness switch for fetchLong and extractValue.
	 */
	public int elementIndex;
	/**
	 * Untyped slots; each cast below assumes the object stored by the constructor or by the last
	 * launching method.
	 */
	public Object request;
	public Object task;
	public Object target;

	/**
	 * Gives kind 4 with every slot null and elementIndex 0.
	 */
	public MessengerIpcClient()
	{
		kind = 4;
	}

	/**
	 * Escapes the five XML special characters into an Int8 element; null and empty both give an
	 * empty value attribute. Example: a<b becomes <Int8 value="a&lt;b" />.
	 */
	public static String toXmlValue(String value)
	{
		if (value == null)
		{
			return "<Int8 value=\"\" />\r\n";
		}
		if (!value.isEmpty())
		{
			// Ampersand is replaced first so the entities produced by the later replacements are
			// not escaped a second time.
			value = value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;").replace("'", "&apos;");
		}
		else
		{
			value = "";
		}
		return StringUtils.concat("<Int8 value=\"", value, "\" />\r\n");
	}

	/**
	 * Only the first call's context is used; later calls return the same instance and ignore their
	 * argument. The unconfigurable wrapper stops callers from changing the single-thread pool.
	 */
	public static synchronized MessengerIpcClient getInstance(Context context)
	{
		if (instance == null)
		{
			instance = new MessengerIpcClient(context, Executors.unconfigurableScheduledExecutorService(Executors.newScheduledThreadPool(1, new NamedThreadFactory("MessengerIpcClient"))));
		}
		return instance;
	}

	/**
	 * When elementIndex is positive, an unsupported field gives null instead of the
	 * TemporalException; zero or negative rethrows it.
	 */
	public Long fetchLong(DateField field)
	{
		try
		{
			return ((PrintData) target).getLong(field);
		}
		catch (TemporalException e)
		{
			if (elementIndex <= 0)
			{
				throw e;
			}
			return null;
		}
	}

	/**
	 * A null query result throws only when elementIndex is exactly 0; any other value lets null
	 * through.
	 */
	public Object extractValue(DateQuery query)
	{
		PrintData temporal = (PrintData) target;
		Object value = temporal.query(query);
		if (value == null && elementIndex == 0)
		{
			throw new TemporalException("Unable to extract value: ".concat(temporal.getClass().toString()));
		}
		return value;
	}

	/**
	 * Data holds target and task as escaped strings, then seven digit values from request, then
	 * two fixed zeros, 11 Int8 lines in all. Example: request "1aZ" gives digits 1, 10, 0, 0, 0,
	 * 0, 0.
	 */
	public String toXml()
	{
		// A negative id means no element is written at all.
		if (elementIndex < 0)
		{
			return "";
		}

		StringBuilder xml = BarcodeFormats.builderOf(toXmlValue((String) target).concat(toXmlValue((String) task)));

		char[] input;
		// A null request acts like an empty string, so all seven digits come out 0.
		if (request == null)
		{
			input = new char[0];
		}
		else
		{
			String request = (String) this.request;
			input = request.toCharArray();
		}

		// Each of the first seven characters is read as a hex digit; anything else counts as 0.
		int count = 7;
		int length = input.length;
		int index0 = 0;
		String value = "";
		while (index0 < count)
		{
			// Past the end of the input the value 0 falls through to the last branch and gives
			// digit 0.
			int ch = index0 < length ? input[index0] : 0;
			StringBuilder sb = BarcodeFormats.builderOf(value);

			// Subtracting 0x30 maps '0'..'9' to 0..9; 0x57 maps 'a' (0x61) to 10; 0x37 maps 'A'
			// (0x41) to 10.
			if (ch >= 0x30 && ch <= 0x39)
			{
				ch = ch - 0x30;
			}
			else if (ch >= 0x61 && ch <= 0x66)
			{
				ch = ch - 0x57;
			}
			else if (ch >= 0x41 && ch <= 0x46)
			{
				ch = ch - 0x37;
			}
			else
			{
				ch = 0;
			}

			value = sb.append(String.format("<Int8 value=\"%d\" />\r\n", ch)).toString();
			index0++;
		}

		StringBuilder sb = BarcodeFormats.builderOf(BarcodeFormats.builderOf(xml.append(value).toString()).append(toXmlValue("0")).toString());
		xml = sb.append(toXmlValue("0"));
		String body = xml.toString();
		if (body != null)
		{
			body = StringUtils.concat("<Data>\r\n", body, "</Data>\r\n");
		}
		else
		{
			body = "";
		}

		return String.format("<Element id=\"%d\" format=\"evsavex\">\r\n%s</Element>\r\n", elementIndex, body);
	}

	/**
	 * A pending upload's future is removed and both slots cleared before the new UploadLogTask is
	 * submitted.
	 */
	public void startRequest(int mode, int action, String path)
	{
		elementIndex = mode;
		if ((UploadLogTask) request != null)
		{
			if ((FutureTask) task != null)
			{
				TaskManager.getInstance().remove2((FutureTask) task);
			}

			request = null;
			task = request;
		}
		UploadLogTask taskLogWrapper = new UploadLogTask();
		taskLogWrapper.mode = mode;
		taskLogWrapper.action = action;
		taskLogWrapper.path = path;

		request = taskLogWrapper;
		task = TaskManager.getInstance().execute((UploadLogTask) request, this);
		// A null future leaves no pending work, so request is cleared to keep later null checks
		// accurate.
		if ((FutureTask) task == null)
		{
			request = null;
		}
	}

	/**
	 * Unlike startRequest, elementIndex is not changed and any pending future is removed whether
	 * or not request is set.
	 */
	public void sendFile(Context context, int mode, File file)
	{
		if ((FutureTask) task != null)
		{
			TaskManager.getInstance().remove2((FutureTask) task);
			task = null;
		}
		EmailFilterTask emailTaskWrapper = new EmailFilterTask(2);
		emailTaskWrapper.mode = mode;
		emailTaskWrapper.payload = file;
		emailTaskWrapper.extra = context;

		request = emailTaskWrapper;
		task = TaskManager.getInstance().execute((EmailFilterTask) request, this);
		if ((FutureTask) task == null)
		{
			request = null;
		}
	}

	/**
	 * No earlier future is removed; overwriting this.task means a result from an earlier future no
	 * longer matches in onThreadResult.
	 */
	public void sendList(AppConfig mode, List task)
	{
		ListTask taskWrapper = new ListTask();
		taskWrapper.done = false;
		taskWrapper.config = mode;
		taskWrapper.items = task;

		request = taskWrapper;
		this.task = TaskManager.getInstance().execute((ListTask) request, this);
		if ((FutureTask) this.task == null)
		{
			request = null;
		}
	}

	/**
	 * Returns true only when TaskManager handed back a future. The byte counters and progress
	 * start at 0, and value and notify become the size limit and cache flag.
	 */
	public boolean requestStatus(int mode, int value, boolean notify)
	{
		elementIndex = mode;
		if ((FutureTask) task != null)
		{
			TaskManager.getInstance().remove2((FutureTask) task);
			task = null;
			this.request = null;
		}
		int kind = elementIndex;
		OrderCache taskWrapper = new OrderCache();
		taskWrapper.sentBytes = 0;
		taskWrapper.totalBytes = 0;
		taskWrapper.pendingBytes = 0;
		taskWrapper.clearedBytes = 0;
		taskWrapper.progress = 0;
		taskWrapper.mode = kind;
		taskWrapper.limitMb = value;
		taskWrapper.skipCache = notify;

		this.request = taskWrapper;
		task = TaskManager.getInstance().execute((OrderCache) this.request, this);
		if ((FutureTask) task == null)
		{
			this.request = null;
			return false;
		}
		return true;
	}

	/**
	 * Holding the application context, not the passed one, keeps this long-lived singleton from
	 * retaining an Activity.
	 */
	public MessengerIpcClient(Context context, ScheduledExecutorService executor)
	{
		kind = 0;
		request = new MessageSender(this);
		elementIndex = 1;
		task = executor;
		target = context.getApplicationContext();
	}

	/**
	 * For kind 7 the caller must be a BaseActivity, since it is cast on the way in; other kinds
	 * store it as given.
	 */
	public MessengerIpcClient(ModelResultListener caller, int mode, int kind)
	{
		this.kind = kind;
		switch (kind)
		{
			case 7:
				elementIndex = mode;
				target = (BaseActivity) caller;
				return;

			default:
				elementIndex = mode;
				target = caller;
				return;
		}
	}

	/**
	 * The byte argument only selects this overload; mode becomes kind and elementIndex stays 0.
	 */
	public MessengerIpcClient(ModelResultListener caller, int mode, byte notUsed)
	{
		kind = mode;
		target = caller;
	}

	/**
	 * Bluetooth-connect role: request holds the click listener whose owner is the activity, target
	 * the loading dialog, task the device id string, elementIndex the dialog id.
	 */
	public MessengerIpcClient(AppItemClickListener holder, LoadingDialog content, String message, int position)
	{
		kind = 2;
		elementIndex = position;
		request = holder;
		target = content;
		task = message;
	}

	/**
	 * Kind 2 handles a connect result without checking the future. Every other kind forwards the
	 * result only when object is the current future, so results from removed or replaced futures
	 * are dropped.
	 */
	@Override
	public void onThreadResult(Object object, boolean result, int position, Object model)
	{
		int rtype = kind;
		if (rtype == 2)
		{
			LoadingDialog dlg = (LoadingDialog) target;
			AppItemClickListener holder = (AppItemClickListener) request;
			if (result)
			{
				dlg.dismissAndReset();
				// On success the device id string is saved into the settings before a scheduler
				// message is posted.
				BaseApplication.getSettingItemsController().settings.deviceId = (String) task;
				TaskScheduler.getInstance().sendMessage(null, 527, 1, 0);
				Activity finished = (BluetoothDeviceActivity) holder.owner;
				if (result)
				{
					// -1 is Activity.RESULT_OK, reported to whoever started the activity before it
					// finishes.
					finished.setResult(-1);
				}
				finished.finish();
				return;
			}
			BluetoothDeviceActivity activity = (BluetoothDeviceActivity) holder.owner;
			// On failure the confirm dialog is shown only while the activity is alive and isRunOn
			// is set. A BadTokenException from a vanished window is logged, and the loading dialog
			// is dismissed either way.
			if (!activity.isFinishing() && !activity.isDestroyed())
			{
				if (BluetoothDeviceActivity.isRunOn)
				{
					try
					{
						AppHelper.showConfirmDialog((BluetoothDeviceActivity) holder.owner, elementIndex, Strings.tips_title, Strings.bluetooth_connect_failed, StringResources.btn_ok, 0, new SplashResultListener(this, result));
					}
					catch (WindowManager.BadTokenException e)
					{
						LogManager.logException(e, false);
					}
					dlg.dismissAndReset();
				}
			}
			return;
		}
		switch (rtype)
		{
			case 3:
				if ((FutureTask) task == object)
				{
					Object obj = target;
					if (obj != null)
					{
						((ModelResultListener) obj).onModelResult(elementIndex, result, position, model, null);
					}
				}
				break;

			default:

				if (rtype == 6)
				{
					if ((FutureTask) task == object)
					{
						ModelResultListener caller = (ModelResultListener) target;
						if (caller != null)
						{
							caller.onModelResult(elementIndex, result, position, model, null);
						}
					}
				}

				else if (rtype == 5)
				{
					if ((FutureTask) task == object)
					{
						ModelResultListener caller = (ModelResultListener) target;
						if (caller != null)
						{
							caller.onModelResult(elementIndex, result, position, model, null);
						}
					}
				}

				else
				{
					// In this branch target must be a BaseActivity, because it is cast before the
					// listener call.
					if ((FutureTask) task == object)
					{
						BaseActivity caller = (BaseActivity) target;
						if (caller != null)
						{
							((ModelResultListener) caller).onModelResult(elementIndex, result, position, model, null);
						}
					}
				}
		}
	}

	/**
	 * Fixed at construction; decides the role of the slots and the branch taken in onThreadResult,
	 * cancel and toString.
	 */
	public final int kind;

	/**
	 * Both branches remove any pending future and clear all three slots, so a late result fails
	 * the future check and reaches no listener.
	 */
	public void cancel()
	{
		switch (kind)
		{
			case 3:
				if ((FutureTask) task != null)
				{
					TaskManager.getInstance().remove2((FutureTask) task);
				}
				task = null;
				target = null;
				request = null;
				return;

			default:

				if ((FutureTask) task != null)
				{
					TaskManager.getInstance().remove2((FutureTask) task);
				}
				task = null;
				target = null;
				request = null;
		}
	}

	/**
	 * Relies on request holding a MessageSender, as set by the singleton constructor. If offer
	 * refuses the message, a fresh sender replaces the old one and takes it. The returned Task
	 * completes through the message's own completion source.
	 */
	public synchronized Task enqueue(IpcRequest message)
	{
		if (Log.isLoggable("MessengerIpcClient", 3))
		{
			"Queueing ".concat(message.toString());
		}
		MessageSender sender = (MessageSender) request;
		if (!sender.offer(message))
		{
			sender = new MessageSender(this);
			request = sender;
			sender.offer(message);
		}
		return message.completion.getTask();
	}

	@Override
	public String toString()
	{
		// Kind 1 prints the wrapped temporal; every other kind uses the default object text.
		switch (kind)
		{
			case 1:
				return ((PrintData) target).toString();
			default:
				return super.toString();
		}
	}

	/**
	 * Applies the formatter's chronology override to the temporal. A null override or one equal to
	 * the temporal's own calendar system leaves the temporal as it is. Otherwise a temporal with
	 * EPOCH_DAY is converted to a CalendarDate, and the result is wrapped in an AdjustedTemporal.
	 */
	public MessengerIpcClient(PrintData instant, DateFormatter task)
	{
		kind = 1;
		IsoSystem source = task.chronology;
		if (source != null)
		{
			CalendarSystem target = (CalendarSystem) instant.query(DateQueries.CALENDAR_SYSTEM);
			OrderStatus logDate = (OrderStatus) instant.query(DateQueries.STATUS);
			boolean sameSource = Objects.equals(source, target);
			CalendarDate date = null;
			if (sameSource)
			{
				source = null;
			}
			Objects.equals(null, logDate);

			if (source != null)
			{
				CalendarSystem calendar;
				if (source != null)
				{
					calendar = source;
				}
				else
				{
					calendar = target;
				}
				if (source != null)
				{
					if (instant.isSupported(StandardField.EPOCH_DAY))
					{
						date = CalendarDate.from(instant);
					}
					else if (source != IsoSystem.INSTANCE || target != null)
					{
						for (StandardField localDate : StandardField.values())
						{
							if (localDate.isDateBased() && instant.isSupported(localDate))
							{
								throw new TemporalException("Invalid override chronology for temporal: " + source + " " + instant);
							}
						}
					}
				}
				instant = new AdjustedTemporal(date, instant, calendar, logDate);
			}
		}
		target = instant;
		// The formatter's two options are carried in task and request for this role.
		this.task = task.primaryOption;
		request = task.secondaryOption;
	}
}
