/*
 * Routes callbacks from many unrelated interfaces through one class, choosing behaviour by the
 * integer kind given at construction and casting the shared target object to whatever that branch
 * expects. Several callbacks drive settings screens: they write text labels, rebuild header or
 * footer print entries, swap loading and web views by progress, open the app-details settings page
 * or apply a chosen theme. Others hold self-contained logic: calendar label animation, stepped
 * month-scroll animation, drawer closing, window-inset dispatch to CoordinatorLayout behaviours,
 * and UPC-A encoding with check-digit completion. A wrong kind or target pairing fails with a
 * ClassCastException at the first cast.
 */
package app.setting.listeners;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.net.Uri;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.flask.colorpicker.ColorPickerPreference;
import com.evsavex.base.BaseApplication;
import com.evsavex.gccalendar.widget.CalendarView;
import com.evsavex.gccalendar.widget.GcCalendar;
import com.evsavex.gchtml.bean.PagerHeaderAndFooterInfo;
import com.evsavex.gcprint.bean.PrintInfo;
import com.evsavex.uisetting.activity.CustomThemeActivity;
import com.evsavex.uisetting.activity.SettingPagerFooterActivity;
import com.evsavex.uisetting.activity.SettingPagerHeaderActivity;
import com.evsavex.uisetting.activity.ThemeActivity;
import com.google.android.gms.internal.measurement.StorageUtils;
import com.ixrozo.administrator.ordermealapp.ui.activity.PrivacyAgreementActivity;
import com.ixrozo.administrator.ordermealapp.ui.activity.RegisterAccountActivity;
import com.ixrozo.administrator.ordermealapp.ui.activity.ssa;

import app.alarm.MusicAlarm;
import listeners.PagerFooterCallbacks;
import encoding.BarcodeWriter;
import app.bean.ConfigInfo;
import app.bean.PagerInfo;
import app.calendar2.DateChangeListener;
import app.calendar3.PendingOrderFragment;
import callbacks.ConfirmCallback;
import callbacks.OnItemClickListener;
import app.dialog.TaskScheduler;
import app.dialog3.LoadingDialog;
import app.dialog3.MessageCallback;
import app.pager.TextStyleCallback;
import app.encoder.BarcodeEncoder;
import app.listeners.AccountResultCallback;
import app.listeners.PermissionResultCallback;
import app.model4.FileRecord;
import app.picker.ColorSelectedListener;
import app.prefs.StringResources;
import app.print2.ProcessManualLoadHandle;
import app.settings.ClearCacheFragment;
import app.task3.TaskManager;
import app.task3.ThreadResultListener;
import barcode.BarcodeFormats;
import androidx.emoji2.viewsintegration.EmojiTextViewHelper;
import app.settings.ui.ListOptionAdapter;
import app.ui.dispatch.ActionDispatcher;
import app.ui.window.ViewCompatHelper;
import app.util2.WebLoadListener;
import app.view.ViewCommand;
import bitset.BitMatrix;

import java.util.Map;
import java.util.Objects;
import java.util.WeakHashMap;

public final class CallbackDispatcher implements MessageCallback, TextStyleCallback, OnItemClickListener, DateChangeListener, ColorSelectedListener, ConfirmCallback, WebLoadListener, ThreadResultListener, ViewCommand, BarcodeWriter, OnApplyWindowInsetsListener {

	/**
	 * Chooses the branch inside the multi-kind callbacks. Methods with a single behaviour ignore
	 * it and only rely on the type of target.
	 */
	public final int kind;
	/**
	 * Left mutable and cast per call, so it must match the interface method that will be invoked,
	 * e.g. a GcCalendar for onDateChanged or a Paint for setXferMode.
	 */
	public Object target;

	public CallbackDispatcher(int kind) {
		this.kind = kind;
	}

	public CallbackDispatcher(Object target, int kind) {
		this.kind = kind;
		this.target = target;
	}

	@Override
	public void onCancel() {
		int kind = this.kind;
	}

	/**
	 * Kind 2 writes the start label and kind 3 the end label of the activity held by a
	 * TimeBlockClickListener target. Any other kind expects the target itself to be a TextView.
	 */
	@Override
	public void onMessage(int type, String msg) {
		switch (kind) {
			case 2:
				((TimeBlockClickListener)target).activity.startText.setText(msg);
				break;
			case 3:
				((TimeBlockClickListener)target).activity.endText.setText(msg);
				break;
			default:
				((TextView)target).setText(msg);
		}
	}

	/**
	 * Kind 4 edits the footer screen and every other kind edits the header screen, with identical
	 * steps. The first argument becomes the print alignment and the second the word size.
	 */
	@Override
	public void onStyleChosen(int addRequestCode, int currentPage, String chatCallManage) {
		PagerHeaderAndFooterInfo pagerHeaderAndFooterInfo;
		PrintInfo printInfo;
		String simpleName;
		PagerInfo pagerInfo;
		switch (kind) {
			case 4:
				PagerFooterCallbacks holder = (PagerFooterCallbacks)target;
				SettingPagerFooterActivity activity = holder.activity;
				// Marks the screen dirty before anything else, so a later step that throws still
				// leaves the unsaved flag set.
				activity.hasUnsavedChanges = true;
				activity.addRequestCode = addRequestCode;
				activity.currentPage = currentPage;

				pagerHeaderAndFooterInfo = new PagerHeaderAndFooterInfo();
				printInfo = new PrintInfo();

				// Empty text leaves the PrintInfo with its defaults and the info type at its
				// default, so only a non-empty entry is tagged as type 1 text.
				if (!TextUtils.isEmpty(chatCallManage)) {
					pagerHeaderAndFooterInfo.setType(1);
					printInfo.setInfo(chatCallManage);
					// The measuring size follows the word size: 1 measures at 25, 2 at 35 and
					// anything else at 40. A word size of 3 therefore gets the height of the text
					// at 40.
					if (activity.currentPage == 1) {
						printInfo.setSpacing(StorageUtils.measureTextHeight(25, chatCallManage).height);
					} else if (activity.currentPage == 2) {
						printInfo.setSpacing(StorageUtils.measureTextHeight(35, chatCallManage).height);
					} else {
						printInfo.setSpacing(StorageUtils.measureTextHeight(40, chatCallManage).height);
					}
					printInfo.setPrintInfoType(0);
				}
				simpleName = activity.simpleName;
				int printInfoType = printInfo.getPrintInfoType();
				printInfo.setAlign(activity.addRequestCode);
				printInfo.setWordSize(activity.currentPage);
				pagerHeaderAndFooterInfo.setPrintInfo(printInfo);

				pagerInfo = new PagerInfo();
				pagerInfo.headerFooter = pagerHeaderAndFooterInfo;

				// Replaces rather than appends: remove then add at the same static index keeps
				// both lists the same length. The index must already exist, or remove throws
				// IndexOutOfBoundsException.
				activity.pagerInfoList.remove(SettingPagerFooterActivity.unusedCount);
				activity.pagerInfoList.add(SettingPagerFooterActivity.unusedCount, pagerHeaderAndFooterInfo);
				activity.items.remove(SettingPagerFooterActivity.unusedCount);
				activity.items.add(SettingPagerFooterActivity.unusedCount, pagerInfo);
				activity.adapter.setItems(activity.items);
				// Scrolls to the last row and then clears the input and resets the button label,
				// leaving the screen ready for a new entry.
				activity.recyclerView.scrollToPosition(activity.items.size() - 1);
				activity.editText.setText("");
				activity.textAddButton.setText(StringResources.activity_setting_pager_header_add_btn);
				break;
			default:
				// Same sequence as the footer branch, applied to the header activity and its own
				// static index.
				PagerHeaderCallbacks pagerHeaderCallbacks = (PagerHeaderCallbacks)target;
				SettingPagerHeaderActivity activity1 = pagerHeaderCallbacks.activity;
				activity1.hasUnsavedChanges = true;
				activity1.addRequestCode = addRequestCode;
				activity1.currentPage = currentPage;
				PagerHeaderAndFooterInfo headerAndFooterInfo = new PagerHeaderAndFooterInfo();
				PrintInfo prInfo = new PrintInfo();
				if (!TextUtils.isEmpty(chatCallManage)) {
					headerAndFooterInfo.setType(1);
					prInfo.setInfo(chatCallManage);
					if (activity1.currentPage == 1) {
						prInfo.setSpacing(StorageUtils.measureTextHeight(25, chatCallManage).height);
					} else if (activity1.currentPage == 2) {
						prInfo.setSpacing(StorageUtils.measureTextHeight(35, chatCallManage).height);
					} else {
						prInfo.setSpacing(StorageUtils.measureTextHeight(40, chatCallManage).height);
					}
					prInfo.setPrintInfoType(0);

				}
				simpleName = activity1.simpleName;
				int printInfoType1 = prInfo.getPrintInfoType();
				prInfo.setAlign(activity1.addRequestCode);
				prInfo.setWordSize(activity1.currentPage);
				headerAndFooterInfo.setPrintInfo(prInfo);
				PagerInfo pagerInfo1 = new PagerInfo();
				pagerInfo1.headerFooter = headerAndFooterInfo;

				activity1.pagerInfoList.remove(SettingPagerHeaderActivity.unusedCount);
				activity1.pagerInfoList.add(SettingPagerHeaderActivity.unusedCount, headerAndFooterInfo);
				activity1.items.remove(SettingPagerHeaderActivity.unusedCount);
				activity1.items.add(SettingPagerHeaderActivity.unusedCount, pagerInfo1);
				activity1.adapter.setItems(activity1.items);
				activity1.recyclerView.scrollToPosition(activity1.items.size() - 1);
				activity1.editText.setText("");
				activity1.textAddButton.setText(StringResources.activity_setting_pager_header_add_btn);
				break;
		}

	}

	@Override
	public void onLoadStarted() {
		switch (kind) {
			case 14:
				break;
			default:
				int defaultFlag = RegisterAccountActivity.defaultFlag;
				String simpleName = ((RegisterAccountActivity)target).simpleName;
		}
	}

	/**
	 * Passes the change on to the calendar's external listener first, so that listener sees every
	 * change, swipes included.
	 */
	@Override
	public void onDateChanged(CalendarView view, boolean fromSwipe, int year, int month, int dayOfMonth) {
		GcCalendar calendar = ((GcCalendar)target);
		if (calendar.dateChangeListener != null) calendar.dateChangeListener.onDateChanged(view, fromSwipe, year, month, dayOfMonth);
		// Swipe changes only notify. Labels and the remembered month and year are updated only for
		// changes that do not come from a swipe.
		if (!fromSwipe) {
			calendar.monthText.setText(calendar.calendarView.getMonthName());
			calendar.yearText.setText(calendar.calendarView.getYearName());

			// Direction is forward when the year grows, or the year stays and the month grows.
			// From year Y, month 11 to year Y+1, month 0, the month label animates forward even
			// though the month number falls.
			boolean inc = year > calendar.shownYear || (year == calendar.shownYear && month > calendar.shownMonth);
			if (month != calendar.shownMonth) GcCalendar.animateLabel(calendar, calendar.monthText, inc);
			// The year label recomputes direction from the year alone, because the combined test
			// above can differ from it when only the year differs.
			if (year != calendar.shownYear) {
				inc = year > calendar.shownYear;
				GcCalendar.animateLabel(calendar, calendar.yearText, inc);
			}
			// Saved last, because both comparisons above need the previously shown values.
			calendar.shownYear = year;
			calendar.shownMonth = month;
		}
	}

	/**
	 * Kind 14 toggles the privacy page. Below 100 the loading layout shows and the web layout
	 * hides, and at 100 they swap.
	 */
	@Override
	public void onProgress(int pro) {
		switch (kind) {
			case 14:
				PrivacyAgreementActivity activity = (PrivacyAgreementActivity)target;
				if (pro < 100 ) {
					activity.visible(activity.loadingLayout);
					activity.gone(activity.webViewLayout);
				} else {
					activity.visible(activity.webViewLayout);
					activity.gone(activity.loadingLayout);
				}
				break;
			default:
				// The register screen also feeds the raw progress to its bar and hides the bar
				// together with the loading layout once the page reaches 100.
				int defaultFlag = RegisterAccountActivity.defaultFlag;
				RegisterAccountActivity activity1 = (RegisterAccountActivity)target;
				String simpleName = activity1.simpleName;
				activity1.registerProgressBar.setProgress(pro);
				if (pro < 100) {
					activity1.visible(activity1.loadingLayout, activity1.registerProgressBar);
					activity1.gone(activity1.webLayout);
				} else {
					activity1.visible(activity1.webLayout);
					activity1.gone(activity1.loadingLayout, activity1.registerProgressBar);
				}
		}
	}

	/**
	 * Forces the finished state regardless of the last progress value, so a page that never
	 * reported 100 still shows its web layout.
	 */
	@Override
	public void onLoadFinished() {
		switch (kind) {
			case 14:
				PrivacyAgreementActivity activity = (PrivacyAgreementActivity)target;
				activity.visible(activity.webViewLayout);
				activity.gone(activity.loadingLayout);
				break;
			default:
				RegisterAccountActivity activity1 = (RegisterAccountActivity)target;
				activity1.visible(activity1.webLayout);
				activity1.gone(activity1.loadingLayout, activity1.registerProgressBar);
		}
	}

	/**
	 * Kind 12 starts cache deletion. Kind 13 and the default open the system details page for this
	 * app's package, differing only in which callback type carries the activity.
	 */
	@Override
	public void onConfirm() {
		switch (kind) {
			case 12:
				androidx.appcompat.app.AppClickListener dialog = (androidx.appcompat.app.AppClickListener)target;
				// Does nothing when no calculation task exists, so a confirm arriving before the
				// task is set shows no dialog.
				if (((ClearCacheFragment)dialog.target).calcTask != null) {
					TaskScheduler.getInstance().sendMessage(null, 523, 1, 0);
					((ClearCacheFragment)dialog.target).calcTask.requestStatus(2, 0, false);
					String text = ((ClearCacheFragment)dialog.target).getContext().getString(StringResources.dialog_cache_delete);
					LoadingDialog mainLoadingDialog = ((ClearCacheFragment)dialog.target).progressDialog;
					if (mainLoadingDialog != null) {
						// Resets the percentage before showing, so a reused dialog does not start
						// from its previous value. An empty message string keeps whatever text the
						// dialog already had.
						mainLoadingDialog.setPercent(0);
						if (!TextUtils.isEmpty(text)) {
							((ClearCacheFragment)dialog.target).progressDialog.setMessage(text);
						}
						((ClearCacheFragment)dialog.target).progressDialog.show();
					}
				}
				break;
			case 13:
				Intent intent = new Intent();
				// NEW_TASK lets the settings page start from whichever context the callback holds.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
				PermissionResultCallback callback = (PermissionResultCallback) target;
				// A package-scheme Uri built from this app's package name selects its own details
				// page.
				intent.setData(Uri.fromParts("package", callback.activity.getPackageName(), null));
				callback.activity.startActivity(intent);
				break;
			default:
				Intent intent1 = new Intent();
				intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent1.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
				AccountResultCallback callback1 = (AccountResultCallback) target;
				intent1.setData(Uri.fromParts("package", callback1.activity.getPackageName(), null));
				callback1.activity.startActivity(intent1);

		}
	}

	/**
	 * Returns true only when it actually closes a drawer, so the caller can fall back to other
	 * handling otherwise.
	 */
	@Override
	public boolean perform(View view) {
		DrawerLayout layout = (DrawerLayout)target;
		// Views without left or right gravity and drawers whose lock mode is 2 are left as they
		// are.
		if (isDrawerView(view) && layout.getDrawerLockMode(view) != 2) {
			layout.closeDrawer(view);
			return true;
		} else {
			return false;
		}
	}

	// a drawer child is one laid out against the left or right edge
	private static boolean isDrawerView(View view) {
		int gravity = ((DrawerLayout.LayoutParams) view.getLayoutParams()).gravity;
		int absGravity = Gravity.getAbsoluteGravity(gravity, view.getLayoutDirection());
		return (absGravity & (Gravity.LEFT | Gravity.RIGHT)) != 0;
	}

	/**
	 * Kind 6 applies a theme choice; any other kind starts loading the pending order file at the
	 * clicked row.
	 */
	@Override
	public void onItemClick(View itemView, int position) {
		switch (kind) {
			case 6:
				ThemeActivity activity = (ThemeActivity)target;
				ConfigInfo configInfo = (ConfigInfo) activity.modes.get(position);
				// Exactly one mode ends up enabled: the clicked one. All others are cleared before
				// the adapter refresh.
				for (int i = 0; i < activity.modes.size(); i++) {
					if (i == position) {
						((ConfigInfo) activity.modes.get(i)).enabled = true;
					} else {
						((ConfigInfo) activity.modes.get(i)).enabled = false;
					}
				}
				ListOptionAdapter themeAdapter = activity.themeAdapter;
				themeAdapter.items = activity.modes;
				themeAdapter.notifyDataSetChanged();
				// The "Other" entry opens the custom theme screen for a result with request code 1
				// and changes no colours here.
				if ("Other".equals(configInfo.name)) {
					Intent i = new Intent(activity.getContext(), CustomThemeActivity.class);
					activity.startActivityForResult(i, 1);
				} else {
					String colorCode = configInfo.url;
					String color2 = configInfo.filePath;
					String color3 = configInfo.label;
					String nameStr = configInfo.content;
					String fileName = configInfo.remark;

					// Each colour string is stored without the leading hash, and Color.parseColor
					// throws IllegalArgumentException for text it cannot parse. An empty string
					// leaves that colour unchanged.
					if (!TextUtils.isEmpty(colorCode)) {
						int colorResId = Color.parseColor("#" + colorCode);
						activity.currentColor = colorResId;
						activity.toolbar.setBackgroundColor(colorResId);
						activity.compatibleWithAndroid15(activity.topView, activity.getStatusBarColor(colorResId), null);
						BaseApplication.getSettingItemsController().theme.setThemeColor(colorResId);
					}
					if (!TextUtils.isEmpty(color2)) {
						BaseApplication.getSettingItemsController().theme.tabBg = Color.parseColor("#" + color2);
					}
					if (!TextUtils.isEmpty(color3)) {
						BaseApplication.getSettingItemsController().theme.tabFg = Color.parseColor("#" + color3);
					}
					// Content, remark and index are written even when every colour string was
					// empty.
					BaseApplication.getSettingItemsController().theme.themeContent = nameStr;
					BaseApplication.getSettingItemsController().theme.themeRemark = fileName;
					BaseApplication.getSettingItemsController().theme.selectIndex = position;
					TaskScheduler.getInstance().sendMessage(null, 527, 1, 0);
				}
				break;
			default:
				// Rows outside the adapter's range are ignored, so a stale click after the list
				// shrinks does nothing.
				if (position >= 0 && position < ((PendingOrderFragment)target).orderAdapter.getItemCount()) {
					FileRecord fileRecord = null;
					if (position < ((PendingOrderFragment)target).orderAdapter.getItemCount()) {
						fileRecord = (FileRecord) ((PendingOrderFragment)target).orderAdapter.items.get(position);
					}
					// Releases the alarm player before queueing the file load task.
					MusicAlarm.release();
					TaskScheduler.getInstance().createTask(ProcessManualLoadHandle.getInstance(fileRecord.filePath, true), 0, null);
				}
		}
	}

	/**
	 * The target must be a ColorPickerPreference, which receives the picked colour as its value.
	 */
	@Override
	public void onColorSelected(int selectColorInColorPalette) {
		((ColorPickerPreference)target).setValue(selectColorInColorPalette);
	}

	/**
	 * Runs the same way whether the task succeeded or failed: it drops the pending task from
	 * TaskManager, clears the reference so it is not removed twice, and finishes the activity.
	 */
	@Override
	public void onThreadResult(Object response, boolean success, int taskId, Object target) {
		ssa activity = (ssa)this.target;
		if (activity.pendingTask != null) {
			TaskManager.getInstance().remove2(activity.pendingTask);
			activity.pendingTask = null;
		}
		activity.finish();
	}

	/**
	 * Mirrors CoordinatorLayout's own inset handling, writing its private state through setField
	 * when the insets change.
	 */
	@Override
	public WindowInsetsCompat onApplyWindowInsets(View v, WindowInsetsCompat insets) {
		CoordinatorLayout coordinatorLayout = (CoordinatorLayout)target;
		// Equal insets skip all work, so repeated dispatches of the same insets cause no relayout.
		if (!Objects.equals(coordinatorLayout.getLastWindowInsets(), insets)) {
			setField(coordinatorLayout, "mLastInsets", insets);
			// A positive top inset turns on status bar background drawing.
			final boolean didBlockInteraction = insets.getSystemWindowInsetTop() > 0;
			setField(coordinatorLayout, "mDrawStatusBarBackground", didBlockInteraction);
			// Drawing is skipped only when there is no status bar background to draw and no view
			// background.
			coordinatorLayout.setWillNotDraw(!didBlockInteraction && coordinatorLayout.getBackground() == null);

			WindowInsetsCompat platformInsets = insets;
			// Children are visited in order, and only those that fit system windows and have a
			// Behavior get the insets. The first behaviour that consumes them stops the loop.
			if (!platformInsets.isConsumed()) {
				final int childCount = coordinatorLayout.getChildCount();
				for (int i = 0; i < childCount; i++) {
					final View child = coordinatorLayout.getChildAt(i);
					WeakHashMap registry = ViewCompatHelper.viewMap;
					CoordinatorLayout.Behavior behavior = ((CoordinatorLayout.LayoutParams) child.getLayoutParams()).getBehavior();
					if (ViewCompat.getFitsSystemWindows(child) && behavior != null) {
						platformInsets = behavior.onApplyWindowInsets(coordinatorLayout, child, platformInsets);
						if (platformInsets.isConsumed()) {
							break;
						}
					}
				}
			}

			// Relayout follows any accepted change, because children may now need different
			// padding.
			coordinatorLayout.requestLayout();
		}
		// Always returns the insets as received, not what the behaviours returned.
		return insets;
	}

	// CoordinatorLayout keeps these private; a field that is not there is left alone
	private static void setField(Object owner, String name, Object value) {
		try {
			java.lang.reflect.Field field = CoordinatorLayout.class.getDeclaredField(name);
			field.setAccessible(true);
			field.set(owner, value);
		} catch (ReflectiveOperationException | RuntimeException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Advances one animation frame and returns whether another frame is needed. It invalidates on
	 * every call, so the caller keeps calling while this returns true.
	 */
	public boolean isScrollAnimating() {
		CalendarView view = (CalendarView)target;
		// Without a month switch this is a bounce back to offset 0. With step 40 and offset 90
		// toward next, the offset goes 50, 10, then -30, which is clamped to 0 and ends the
		// bounce.
		if (!view.switchingMonth) {
			if (view.towardsNext) {
				view.scrollOffset -= view.scrollStep;
				if (view.scrollOffset <= 0) {
					view.scrollOffset = 0;
					view.finishBounce();
					view.scrollAnimating = false;
				} else {
					view.scrollAnimating = true;
				}
			} else {
				view.scrollOffset += view.scrollStep;
				if (view.scrollOffset >= 0) {
					view.scrollOffset = 0;
					view.finishBounce();
					view.scrollAnimating = false;
				} else {
					view.scrollAnimating = true;
				}
			}

		} else {
			// During a month switch, the offset plus the page width is the distance still to
			// travel.
			if (view.towardsNext) {
				view.scrollOffset -= view.scrollStep;
				int yAxis = view.scrollOffset + view.pageWidth;
				if (yAxis > 0) {
					// The step for the next frame is 100 while at least 200 remains and 40 below
					// that. With page width 1080 and step 100, the offset reaches -900 with 180
					// left, then moves by 40 to -1100, where the switch completes.
					if (yAxis >= 200) {
						view.scrollStep = 100;
					} else {
						view.scrollStep = 40;
					}
					view.scrollAnimating = true;
				} else {
					// The offset is reset before the month changes, so the new month draws
					// unshifted. The listener then receives the selected year and month with day
					// 0.
					view.scrollOffset = 0;
					view.showNextMonth();
					if (view.dateChangeListener != null) {
						view.dateChangeListener.onDateChanged(view, false, view.selectedYear, view.selectedMonth, 0);
					}
					view.switchingMonth = false;
					view.scrollAnimating = false;
				}
			} else {
				// Mirror of the forward case: the offset grows toward the page width and the
				// previous month is shown once it is reached.
				view.scrollOffset += view.scrollStep;
				int yAxis = view.scrollOffset - view.pageWidth;
				if (yAxis < 0) {
					if (Math.abs(yAxis) >= 200) {
						view.scrollStep = 100;
					} else {
						view.scrollStep = 40;
					}
					view.scrollAnimating = true;
				} else {
					view.scrollOffset = 0;
					view.showPreviousMonth();
					if (view.dateChangeListener != null) {
						view.dateChangeListener.onDateChanged(view, false, view.selectedYear, view.selectedMonth, 0);
					}
					view.switchingMonth = false;
					view.scrollAnimating = false;
				}
			}

		}
		view.invalidate();
		return view.scrollAnimating;
	}

	private final void reservedO() {}

	private final void reservedP() {}

	private final void reservedQ() {}

	private final void reservedR() {}

	/**
	 * The target must be a Paint; each call installs a new transfer mode object built from the
	 * given mode.
	 */
	public void setXferMode(PorterDuff.Mode mode) {
		((Paint)target).setXfermode(new PorterDuffXfermode(mode));
	}

	/**
	 * Accepts only format 15 and 11 or 12 character input. The caller's width, height and hints
	 * are not passed on: the output is always 384 by 150.
	 */
	@Override
	public BitMatrix encode(String contents, int format, int width, int height, Map hints) {
		if (format != 15) {
			throw new IllegalArgumentException("Can only encode UPC-A, but got ".concat(BarcodeFormats.nameOf(format)));
		}
		int i = contents.length();
		int j;
		// Eleven characters get a check digit: positions 0, 2, 4 and so on count three times, the
		// rest once. For 03600029145 the sum is 42 + 16 = 58 and (1000 - 58) % 10 gives 2, so
		// 036000291452 is encoded.
		if (i == 11) {
			// append the UPC-A check digit
			j = 0;
			for (int k = 0; k < 11; k++) {
				// Each character is read as its offset from '0', so the loop assumes ASCII digits.
				j += (contents.charAt(k) - '0') * (k % 2 == 0 ? 3 : 1);
			}
			int checkDigit = (1000 - j) % 10;
			StringBuilder builder = BarcodeFormats.builderOf(contents);
			builder.append(checkDigit);
			contents = builder.toString();
		} else if (i != 12) {
			throw new IllegalArgumentException("Requested contents should be 11 or 12 digits long, but got " + contents.length());
		}
		// The leading zero makes 13 characters before the call to the wrapped encoder with format
		// code 8.
		contents = BarcodeFormats.concat("0", contents);
		return ((BarcodeEncoder) target).encode(contents, 8, 384, 150, null);

	}

	/**
	 * Kind 24, with a BarcodeEncoder as the target that encode delegates to.
	 */
	public CallbackDispatcher() {
		this.kind = 24;
		this.target = new BarcodeEncoder(0);
	}

	/**
	 * Kind 26, wrapping the given TextView in an EmojiTextViewHelper.
	 */
	public CallbackDispatcher(TextView view) {
		this.kind = 26;
		this.target = new EmojiTextViewHelper(view);
	}

	/**
	 * Kind 25, wrapping the given EditText in an ActionDispatcher.
	 */
	public CallbackDispatcher(EditText text) {
		this.kind = 25;
		this.target = new ActionDispatcher(text);
	}

}
