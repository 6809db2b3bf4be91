/*
 * Routes many unrelated callbacks through one object: the integer kind picks the role, and the
 * untyped payload and target fields hold whatever that role works on. Each constructor fixes kind
 * and fills the two fields, and each callback casts them to the types its role needs, so a
 * callback reached on an instance built for another role fails with a ClassCastException. The
 * roles include chaining flow collectors across instances, encoding error correction values with a
 * generator list that grows across calls, merging window insets for a ViewPager's children,
 * wrapping a messenger binder, and forwarding dialog, list, task and MQTT results into activities.
 */
package app.ui.dispatch

import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.graphics.Rect
import android.os.Bundle
import android.os.IBinder
import android.os.Messenger
import android.os.RemoteException
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.EditText
import androidx.core.view.OnApplyWindowInsetsListener
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.emoji2.viewsintegration.EmojiEditTextHelper
import androidx.viewpager.widget.ViewPager
import app.bean.PagerInfo
import app.flow.PairCollector
import app.flow.PrintData
import app.bean.KeyValuePair
import app.dialog.TaskScheduler
import app.dialog3.InputCallback
import app.dialog3.LoginDialog
import app.callback.ItemClickCallback
import app.dialog3.SpinnerPopup
import app.list.CheckListAdapter
import app.list.OnItemClickListener
import app.list.RadioListAdapter
import app.listener.ModelResultListener
import app.pager.TextStyleCallback
import app.prefs.StringResources
import app.setting.listeners.CallbackDispatcher
import app.setting.listeners.PagerFooterClickListener
import app.setting.listeners.PagerHeaderButtonListener
import app.setting.listeners.ProductListClickListener
import app.setting.listeners.ProductsClickListener
import app.task3.TaskManager
import app.task3.ThreadResultListener
import app.ui.TaskHandler
import app.upload.ProductListTask
import com.evsavex.gchtml.bean.PagerHeaderAndFooterInfo
import com.evsavex.gcprint.bean.PrintInfo
import com.evsavex.gcswipe.RecyclerView
import com.evsavex.uisetting.activity.SettingUserPasswordActivity
import com.google.android.gms.internal.measurement.StorageUtils
import com.google.android.gms.internal.measurement.AppHelper
import dialog.NumberInputDialog
import dialog.SetTimeDialog
import reedsolomon.GenericGF
import reedsolomon.GenericGFPoly
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlin.coroutines.coroutineContext
import kotlin.jvm.internal.Ref
import com.google.android.datatransport.runtime.scheduling.persistence.EventStoreModule_StoreConfigFactory
import com.google.android.datatransport.runtime.scheduling.persistence.SQLiteEventStore_Factory
import com.google.android.datatransport.runtime.time.UptimeClock
import com.google.android.datatransport.runtime.time.WallTimeClock
import com.google.android.gms.cloudmessaging.Rpc
import com.google.android.gms.tasks.Continuation
import com.google.android.gms.tasks.SuccessContinuation
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import java.util.concurrent.Executor
import javax.inject.Provider
import org.eclipse.paho.client.mqttv3.IMqttActionListener
import org.eclipse.paho.client.mqttv3.IMqttToken

open class ActionDispatcher : ItemLongClickCallback, SwipeStateListener, InputCallback, ItemClickCallback,
    OnApplyWindowInsetsListener, Provider<Any?>, ThreadResultListener, TextStyleCallback, Flow<Any?>,
    IMqttActionListener, OnItemClickListener, Continuation<Any?, Any?> {

    /**
     * Branches in collect, onThreadResult, onItemClick, onItemChosen and onStyleChosen test this
     * value; the single-argument constructors fix it at 17, 9, 16, 11 or 27, and the other
     * constructors take it from the caller.
     */
    @JvmField val kind: Int

    /**
     * Untyped role data; every method casts payload and target to its own expected types, so the
     * constructor used must match the callback that will be called.
     */
    @JvmField var payload: Any? = null
    @JvmField var target: Any? = null

    constructor(kind: Int) {
        this.kind = kind;
    }

    constructor(kind: Int, payload: Any?, target: Any?) {
        this.kind = kind;
        this.payload = payload;
        this.target = target;
    }

    /**
     * The flag argument is never read; apart from the argument order this builds the same state as
     * the three-argument constructor.
     */
    constructor(target: Any?, flag: Boolean, kind: Int, payload: Any?) {
        this.kind = kind;
        this.target = target;
        this.payload = payload;
    }

    constructor(editText: EditText) {
        // Kind 17 keeps the edit text in target and its emoji helper in payload.
        kind = 17
        this.target = editText;
        // The helper adds the emoji text watcher and installs the shared emoji editable factory,
        // created once under its lock.
        val textWatcher = EmojiEditTextHelper(editText);
        this.payload = textWatcher;
    }

    constructor(viewPager: ViewPager) {
        // Kind 9 serves onApplyWindowInsets: payload is the pager and target is one Rect that
        // every insets pass reuses as scratch space.
        kind = 9
        this.payload = viewPager;
        this.target = Rect();
    }

    constructor(mModelListener: ModelResultListener) {
        // Kind 16 puts the listener in target; since it is not 15, onThreadResult forwards to it
        // with code 4.
        kind = 16
        this.target = mModelListener;
    }

    constructor(field: GenericGF) {
        // Kind 11 serves encode, with the field in target and the generator cache in payload.
        kind = 11;
        val list = ArrayList<GenericGFPoly>();
        this.target = field;
        this.payload = list;

        // The cache starts with the single coefficient 1 at index 0, so after encode grows it,
        // generators[n] is the entry built with n factors.
        list.add(GenericGFPoly(field, intArrayOf(1)));
    }

    @Throws(RemoteException::class)
    constructor(mMessenger: IBinder) {
        // Kind 27 keeps exactly one of the two fields set: a platform messenger descriptor puts a
        // Messenger in target, the compat descriptor leaves the raw binder in payload, and any
        // other descriptor is logged and rejected.
        kind = 27;
        // Reading the descriptor is itself a binder call, so a dead remote process surfaces here
        // as a RemoteException.
        val descriptor = mMessenger.interfaceDescriptor
        if (descriptor == "android.os.IMessenger") {
            target = Messenger(mMessenger);
            payload = null;
        } else {
            if (descriptor != "com.google.android.gms.iid.IMessengerCompat") {
                Log.w("MessengerIpcClient", "Invalid interface descriptor: $descriptor");
                throw RemoteException();
            }
            // The IMessengerCompat binder is kept as it is.
            payload = mMessenger;
            target = null;
        }
    }

    override fun get(): Any? {
        // Each call hands the factory's newInstance a wall clock, an uptime clock, the store
        // config from the module's provider, and whatever the Provider held in target yields.
        val first = WallTimeClock()
        val second = UptimeClock()
        val defaults = (EventStoreModule_StoreConfigFactory.create() as Provider<*>).get()
        val dependency = (target as Provider<*>).get()
        return SQLiteEventStore_Factory.newInstance(first, second, defaults, dependency)
    }

    override suspend fun collect(collector: FlowCollector<Any?>) {
        // Kind 21 wraps the downstream collector in PrintData with a fresh false flag and the
        // payload function, then collects the upstream flow held in target, which must be another
        // ActionDispatcher.
        if (kind == 21) {
            val flag = Ref.BooleanRef()
            val transformCollector = PrintData(flag, collector, payload as Function2<*, *, *>)
            (target as ActionDispatcher).collect(
                transformCollector
            )
        } else if (kind == 20) {
            val safeCollector = yd.SafeCollector(collector, coroutineContext)
            try {
                (target as suspend (FlowCollector<Any?>) -> Unit).invoke(safeCollector)
            } finally {
                // Runs in finally so the SafeCollector is released even when the block throws; a
                // thrown exception also skips collecting the payload flow.
                safeCollector.releaseIntercepted()
            }
            (payload as Flow<Any?>).collect(collector)
        } else {
            // Every other kind wraps the downstream collector in a PairCollector with the payload
            // function and collects the upstream ActionDispatcher in target.
            val nestedCollector = PairCollector(payload as Function2<*, *, *>, collector)
            try {
                (target as ActionDispatcher).collect(nestedCollector)
            } catch (e: yd.AbortFlowException) {
                // only an abort raised by this collector ends the collection quietly
                if (e.owner !== nestedCollector) {
                    throw e
                }
            }
        }
    }

    /**
     * Returns the task unchanged unless it succeeded and its bundle has the google.messenger
     * key. In that case payload is sent through target, and the chained task next is returned.
     */
    override fun then(task: Task<Any?>): Any? {
        var result: Any? = task
        // The cast comes before the success check, so target must be an Rpc even when the task has
        // failed.
        val rpc = target as Rpc
        if (task.isSuccessful) {
            val bundle = task.result as Bundle?
            if (bundle != null && bundle.containsKey("google.messenger")) {
                // Payload must be the request Bundle; it is sent only after the first task
                // reported a messenger.
                val sent = rpc.send(payload as Bundle)
                // The reply is passed on as it is, on the thread that completes the send.
                val executor = Executor { it.run() }
                // Wraps each reply Bundle in an already completed task, so the reply itself
                // becomes the chained result.
                val continuation = SuccessContinuation<Bundle, Any?> { Tasks.forResult(it) }
                // With onSuccessTask, a failed send leaves next failed with the same exception,
                // and the continuation never runs.
                val next = sent.onSuccessTask(executor, continuation)
                result = next
            }
        }
        return result
    }

    /**
     * Fills the last [ecCount] entries of [data] with error correction values computed over the field.
     */
    fun encode(data: IntArray, ecCount: Int) {
        // Zero check values are rejected outright; the data part must also keep at least one
        // entry.
        if (ecCount == 0) {
            throw IllegalArgumentException("No error correction bytes")
        }
        // Example: data of size 10 with ecCount 4 gives 6 data entries, and the last 4 entries are
        // overwritten.
        val dataCount = data.size - ecCount
        if (dataCount <= 0) {
            throw IllegalArgumentException("No data bytes provided")
        }
        val generators = payload as ArrayList<GenericGFPoly>
        val size = generators.size
        val field = target as GenericGF
        // Grows the cache only when the requested entry is missing. Example: a cache of size 1
        // with ecCount 3 appends entries for degrees 1, 2 and 3, leaving size 4; a later call with
        // ecCount 2 skips growth.
        if (ecCount >= size) {
            var last = generators[generators.size - 1]
            for (degree in generators.size..ecCount) {
                var factor = IntArray(2)
                factor[0] = 1
                // Each new factor is 1 followed by a value read from the field's table a at index
                // degree - 1 + f.
                factor[1] = field.a[degree - 1 + field.f]
                if (factor[0] == 0) {
                    var first = 1
                    while (first < 2 && factor[first] == 0) {
                        first++
                    }
                    if (first == 2) {
                        factor = intArrayOf(0)
                    } else {
                        val length = 2 - first
                        val trimmed = IntArray(length)
                        System.arraycopy(factor, first, trimmed, 0, length)
                        factor = trimmed
                    }
                }
                val polyField = last.a
                // The previous entry and the factor must share one field instance; reference
                // inequality is rejected.
                if (polyField != field) {
                    throw IllegalArgumentException("GenericGFPolys do not have same GenericGF field")
                }
                val coefficients = last.b
                // A zero leading entry on either side replaces the product with the field's c
                // value instead of multiplying.
                if (coefficients[0] == 0 || factor[0] == 0) {
                    last = polyField.c
                } else {
                    val length = coefficients.size
                    val length1 = factor.size
                    // Product length is the sum of both lengths minus one, and product[i + j] xors
                    // together polyField.a of every coefficient pair whose indices sum to i + j;
                    // with factors of length 2, each new entry is one longer than the last.
                    val product = IntArray(length + length1 - 1)
                    for (i in 0 until length) {
                        val coefficient = coefficients[i]
                        for (j in 0 until length1) {
                            product[i + j] = product[i + j] xor polyField.a(coefficient, factor[j])
                        }
                    }
                    last = GenericGFPoly(polyField, product)
                }
                generators.add(last)
            }
        }
        // Growth guarantees this index exists for any positive ecCount.
        val divisor = generators[ecCount]
        var info = IntArray(dataCount)
        System.arraycopy(data, 0, info, 0, dataCount)
        if (dataCount == 0) {
            throw IllegalArgumentException()
        }
        // Leading zeros are trimmed from the data copy. Example: [0, 0, 5, 7] becomes [5, 7], and
        // all zeros become [0].
        if (dataCount > 1 && info[0] == 0) {
            var first = 1
            while (first < dataCount && info[first] == 0) {
                first++
            }
            if (first == dataCount) {
                info = intArrayOf(0)
            } else {
                val length = dataCount - first
                val trimmed = IntArray(length)
                System.arraycopy(info, first, trimmed, 0, length)
                info = trimmed
            }
        }
        if (ecCount < 0) {
            throw IllegalArgumentException()
        }
        val length = info.size
        // The shifted copy gets ecCount trailing zero slots, each data value passed through
        // field.a with 1. Example: [5, 7] with ecCount 3 becomes five entries ending in three
        // zeros.
        val shifted = IntArray(length + ecCount)
        for (i in 0 until length) {
            shifted[i] = field.a(info[i], 1)
        }
        var remainder = GenericGFPoly(field, shifted)
        if (field != divisor.a) {
            throw IllegalArgumentException("GenericGFPolys do not have same GenericGF field")
        }
        val divisorCoefficients = divisor.b
        if (divisorCoefficients[0] == 0) {
            throw IllegalArgumentException("Divide by 0")
        }
        val divisorDegree = divisor.b()
        // Reads the divisor's leading entry by skipping any positions beyond its reported degree;
        // a zero there cannot be divided by.
        val leading = divisorCoefficients[divisorCoefficients.size - 1 - divisorDegree]
        if (leading == 0) {
            throw ArithmeticException()
        }
        val log = field.b[leading]
        // The value read from table a at index d - log - 1 is the multiplier applied to each
        // remainder leading entry in the loop below.
        val inverse = field.a[field.d - log - 1]
        val zero = field.c
        var quotient = zero
        // Each pass scales the divisor to match the remainder's leading entry and combines it into
        // the remainder through remainder.a. The loop ends once the remainder's degree falls below
        // the divisor's or its leading entry is zero.
        while (remainder.b() >= divisor.b()) {
            val remainderCoefficients = remainder.b
            if (remainderCoefficients[0] == 0) {
                break
            }
            var degreeDifference = remainder.b() - divisor.b()
            val remainderDegree = remainder.b()
            val scale = field.a(remainderCoefficients[remainderCoefficients.size - 1 - remainderDegree], inverse)
            if (degreeDifference < 0) {
                throw IllegalArgumentException()
            }
            val divisorField = divisor.a
            val term: GenericGFPoly
            if (scale == 0) {
                term = divisorField.c
            } else {
                val count = divisorCoefficients.size
                // The scaled divisor is padded with degreeDifference zeros on the right so that it
                // lines up with the remainder's leading position.
                val scaled = IntArray(count + degreeDifference)
                for (i in 0 until count) {
                    scaled[i] = divisorField.a(divisorCoefficients[i], scale)
                }
                term = GenericGFPoly(divisorField, scaled)
            }
            if (degreeDifference < 0) {
                throw IllegalArgumentException()
            }
            val monomial: GenericGFPoly
            if (scale == 0) {
                monomial = zero
            } else {
                // Length is one more than the degree difference, so scale sits in front of
                // degreeDifference zeros.
                degreeDifference++
                val monomialCoefficients = IntArray(degreeDifference)
                monomialCoefficients[0] = scale
                monomial = GenericGFPoly(field, monomialCoefficients)
            }
            quotient = quotient.a(monomial)
            remainder = remainder.a(term)
        }
        // Only the remainder is used; the quotient built in the loop is discarded.
        val coefficients = arrayOf(quotient, remainder)[1].b
        // A short remainder is right-aligned behind zeros. Example: ecCount 4 with remainder [3,
        // 9] writes 0, 0, 3, 9 after the data.
        val padding = ecCount - coefficients.size
        for (i in 0 until padding) {
            data[dataCount + i] = 0
        }
        System.arraycopy(coefficients, 0, data, dataCount + padding, coefficients.size)
    }

    /**
     * Kind 5 works on the footer listener's activity and every other kind on the header listener's
     * activity; both branches store align as addRequestCode and wordSize as currentPage, and they
     * take the entry text from target.
     */
    override fun onStyleChosen(align: Int, wordSize: Int, text: String?) {
        when ( kind ) {
            5 -> {
                val activity = (payload as PagerFooterClickListener).activity
                activity.hasUnsavedChanges = true
                activity.addRequestCode = align
                activity.currentPage = wordSize
                val headerAndFooterInfo = PagerHeaderAndFooterInfo()
                val printInfo = PrintInfo()
                val path = target as String?
                if (!TextUtils.isEmpty(path)) {
                    headerAndFooterInfo.setType(1)
                    printInfo.info = path
                    if (activity.currentPage == 1) {
                        val fontSizePxForSpacing = StorageUtils.measureTextHeight(25, path)
                        printInfo.spacing = fontSizePxForSpacing.height
                    } else if (activity.currentPage == 2) {
                        val fontSizePxForSpacing =
                            StorageUtils.measureTextHeight(35, path)
                        printInfo.spacing = fontSizePxForSpacing.height
                    } else {
                        val fontSizePxForSpacing =
                            StorageUtils.measureTextHeight(40, path)
                        printInfo.spacing = fontSizePxForSpacing.height
                    }
                    printInfo.printInfoType = 0
                }


                val tag = activity.simpleName
                printInfo.printInfoType
                printInfo.align = activity.addRequestCode
                printInfo.wordSize = activity.currentPage
                headerAndFooterInfo.printInfo = printInfo
                val pageInfo = PagerInfo()
                pageInfo.headerFooter = headerAndFooterInfo
                // The entry is appended to both lists, the adapter gets the whole list again, the
                // view scrolls to the new last row, and the input and button label are reset for
                // the next entry.
                activity.pagerInfoList.add(headerAndFooterInfo)
                activity.items.add(pageInfo)
                activity.adapter.setItems(activity.items)
                activity.recyclerView.scrollToPosition(activity.items.size - 1)
                activity.editText.setText("")
                activity.textAddButton.setText(StringResources.activity_setting_pager_header_add_btn)
            }
            else -> {
                // Mirrors the footer branch step for step, using the header listener's activity.
                val activity = (payload as PagerHeaderButtonListener).activity
                activity.hasUnsavedChanges = true
                activity.addRequestCode = align
                activity.currentPage = wordSize

                val headerAndFooterInfo = PagerHeaderAndFooterInfo()
                val printInfo = PrintInfo()
                val path = target as String?
                if (!TextUtils.isEmpty(path)) {
                    headerAndFooterInfo.setType(1)
                    printInfo.info = path
                    if (activity.currentPage == 1) {
                        val fontSizePxForSpacing =
                            StorageUtils.measureTextHeight(25, path)
                        printInfo.spacing = fontSizePxForSpacing.height
                    } else if (activity.currentPage == 2) {
                        val fontSizePxForSpacing =
                            StorageUtils.measureTextHeight(35, path)
                        printInfo.spacing = fontSizePxForSpacing.height
                    } else {
                        val fontSizePxForSpacing =
                            StorageUtils.measureTextHeight(40, path)
                        printInfo.spacing = fontSizePxForSpacing.height
                    }
                    printInfo.printInfoType = 0
                }


                val tag = activity.simpleName
                printInfo.printInfoType
                printInfo.align = activity.addRequestCode
                printInfo.wordSize = activity.currentPage
                headerAndFooterInfo.printInfo = printInfo
                val pageInfo = PagerInfo()
                pageInfo.headerFooter = headerAndFooterInfo
                activity.pagerInfoList.add(headerAndFooterInfo)
                activity.items.add(pageInfo)
                activity.adapter.setItems(activity.items)
                activity.recyclerView.scrollToPosition(activity.items.size - 1)
                activity.editText.setText("")
                activity.textAddButton.setText(StringResources.activity_setting_pager_header_add_btn)
            }
        }
    }

    fun queryArrivedMessage(clientHandle: String?) {
        val columns = arrayOf("messageId")
        val selectionArgs = arrayOf(clientHandle)
        // Target must be an open SQLiteDatabase; the handle is bound through the ? placeholder,
        // and the query selects the messageId column.
        val cursor: Cursor = (target as SQLiteDatabase).query(
            "MArdMsgTbe", columns, "clientHandle=?", selectionArgs, null, null, null
        )
        if (cursor.moveToFirst()) {
            cursor.getInt(0)
        }
        cursor.close()
    }

    override fun onCancel() {
        // Target must be the login dialog that this callback belongs to.
        val dialog = target as LoginDialog
        dialog.dismiss()
    }

    override fun onConfirm(username: String?, password: String?) {
        // An empty name or password shows a tip for 3000 and returns early, leaving the dialog
        // open for correction.
        if (TextUtils.isEmpty(username) || TextUtils.isEmpty(password)) {
            AppHelper.showTip(
                StringResources.user_account, StringResources.tips_username_or_password_empty, 0, 3000
            )
            return
        }
        // Payload is a click listener whose target is the password settings activity that holds
        // the list.
        val bind = payload as androidx.appcompat.app.AppClickListener
        val activity = bind.target as SettingUserPasswordActivity
        val adapter = activity.adapter
        if (adapter != null) {
            val user = KeyValuePair()
            user.key = username
            user.value = password
            // The list is created on first use so the new pair can be added.
            if(adapter.items == null) {
                adapter.items = ArrayList<Any?>()
            }
            val previous = adapter.items.size
            adapter.items.add(user)
            // Notifying one inserted row at the old size animates only the new last row, and
            // saveUsers then persists the list.
            adapter.notifyItemRangeInserted(previous, 1)
            SettingUserPasswordActivity.saveUsers(
                bind.target as SettingUserPasswordActivity
            )
        }
        (target as LoginDialog).dismiss()
    }

    override fun onItemLongClick(view: View?, index: Int) {
        // Row indices count header rows, so they are converted to item positions. Example: with
        // headerCount 2, index 5 becomes 3, and indices 0 and 1 are dropped.
        val position = index - (target as RecyclerView).headerCount
        if (position < 0) return
        val mListener = payload as ItemLongClickCallback
        mListener.onItemLongClick(view, position)
    }

    override fun onSwipeState(menu: MenuTarget?, index: Int) {
        // Uses the same header offset as onItemLongClick before forwarding to the payload
        // listener.
        val position = index - (target as RecyclerView).headerCount
        if (position < 0) return
        (payload as SwipeStateListener).onSwipeState(menu, position)
    }

    override fun onApplyWindowInsets(v: View, insets: WindowInsetsCompat): WindowInsetsCompat {
        // The pager applies the insets itself first; if it consumes them, the children get
        // nothing.
        val applied = ViewCompat.onApplyWindowInsets(v, insets)
        if (applied.isConsumed) {
            return applied
        }
        val targetInsets = target as Rect
        targetInsets.left = applied.systemWindowInsetLeft
        targetInsets.top = applied.systemWindowInsetTop
        targetInsets.right = applied.systemWindowInsetRight
        targetInsets.bottom = applied.systemWindowInsetBottom

        val viewPager = payload as ViewPager
        // Every child gets the same full insets, and each side keeps the smallest value any child
        // returned. Example: a top of 48 with children returning 0 and 48 yields 0.
        for (i in 0 until viewPager.childCount) {
            val child = viewPager.getChildAt(i)
            val childInsets = ViewCompat.dispatchApplyWindowInsets(child, applied)
            targetInsets.left = Math.min(childInsets.systemWindowInsetLeft, targetInsets.left)
            targetInsets.top = Math.min(childInsets.systemWindowInsetTop, targetInsets.top)
            targetInsets.right = Math.min(childInsets.systemWindowInsetRight, targetInsets.right)
            targetInsets.bottom = Math.min(childInsets.systemWindowInsetBottom, targetInsets.bottom)
        }
        // Passes on the insets reduced to the per-side minimum that the children left unconsumed.
        return applied.replaceSystemWindowInsets(
            targetInsets.left,
            targetInsets.top,
            targetInsets.right,
            targetInsets.bottom
        )
    }

    override fun onThreadResult(sender: Any?, success: Boolean, level: Int, message: Any?) {
        // Kind 15 reports to a TaskHandler with code 0 and an empty string, and every other kind
        // reports to a ModelResultListener with code 4 and null; a null target drops the result.
        if ( kind == 15 ) {
            val task = target as TaskHandler?
            if (task != null) {
                task.onModelResult( 0, success, level, message, "" )
            }
        } else {
            val consumer = target as ModelResultListener?
            if (consumer != null) {
                consumer.onModelResult( 4, success, level, message, null )
            }
        }
    }

    override fun onSuccess(token: IMqttToken?) {
        val connection = payload as z1.MqttConnection
        // Payload is the connection whose service receives the result; target is the Bundle passed
        // along, which may be null.
        connection.service.callbackToActivity(connection.clientHandle, z1.Status.OK, target as Bundle?)
    }

    override fun onFailure(token: IMqttToken?, exception: Throwable) {
        val localizedMessage = exception.localizedMessage
        // Unlike onSuccess, this needs a non-null Bundle, because the error message and the
        // exception are added to it before the ERROR report.
        val bundle = target as Bundle
        bundle.putString("mSv.errorMessage", localizedMessage)
        bundle.putSerializable("mSv.exception", exception)
        val connection = payload as z1.MqttConnection
        connection.service.callbackToActivity(connection.clientHandle, z1.Status.ERROR, bundle)
    }

    override fun onItemClick(mItemKey: Int, item: String?) {
        // A radio list (kind 18) reports its clicks here too; the row is chosen as in onItemChosen.
        if (kind == 18) {
            onItemChosen(null, mItemKey)
            return
        }
        val numberInputDialogV2 = payload as NumberInputDialog
        // The cursor position is read once, before the edit, and the same index is used on both
        // the box and the builder.
        val indexOfCurrentTemp = numberInputDialogV2.inputBox.selectionStart
        val editable = numberInputDialogV2.inputBox.text
        // The builder mirrors the box text, so each edit is applied to both at the same index.
        // Example: "12" with the cursor at 1 and key 4 gives "152" in both.
        val builder = target as StringBuilder
        when (mItemKey) {
            // Keys 0 to 8 insert digits 1 to 9, key 10 inserts 0, key 9 clears everything and key
            // 11 deletes the character before the cursor.
            0 -> {
                if (editable != null) {
                    editable.insert(indexOfCurrentTemp, "1")
                    builder.insert(indexOfCurrentTemp, "1")
                }
            }
            1 -> {
                if (editable != null) {
                    editable.insert(indexOfCurrentTemp, "2")
                    builder.insert(indexOfCurrentTemp, "2")
                }
            }
            2 -> {
                if (editable != null) {
                    editable.insert(indexOfCurrentTemp, "3")
                    builder.insert(indexOfCurrentTemp, "3")
                }
            }
            3 -> {
                if (editable != null) {
                    editable.insert(indexOfCurrentTemp, "4")
                    builder.insert(indexOfCurrentTemp, "4")
                }
            }
            4 -> {
                if (editable != null) {
                    editable.insert(indexOfCurrentTemp, "5")
                    builder.insert(indexOfCurrentTemp, "5")
                }
            }
            5 -> {
                if (editable != null) {
                    editable.insert(indexOfCurrentTemp, "6")
                    builder.insert(indexOfCurrentTemp, "6")
                }
            }
            6 -> {
                if (editable != null) {
                    editable.insert(indexOfCurrentTemp, "7")
                    builder.insert(indexOfCurrentTemp, "7")
                }
            }
            7 -> {
                if (editable != null) {
                    editable.insert(indexOfCurrentTemp, "8")
                    builder.insert(indexOfCurrentTemp, "8")
                }
            }
            8 -> {
                if (editable != null) {
                    editable.insert(indexOfCurrentTemp, "9")
                    builder.insert(indexOfCurrentTemp, "9")
                }
            }
            9 -> {
                (numberInputDialogV2.inputBox).setText("")
                builder.delete(0, builder.toString().length)
            }
            10 -> {
                if (editable != null) {
                    editable.insert(indexOfCurrentTemp, "0")
                    builder.insert(indexOfCurrentTemp, "0")
                }
            }
            11 -> {
                // At cursor position 0 there is no character before it to delete.
                if (editable != null && indexOfCurrentTemp > 0) {
                    editable.delete(indexOfCurrentTemp - 1, indexOfCurrentTemp)
                    builder.delete(indexOfCurrentTemp - 1, indexOfCurrentTemp)
                }
            }
        }
    }

    fun onItemChosen(v: View?, index: Int) {
        // Kind 18 stores the chosen index in target[0] and moves the adapter's selection; kind 19
        // handles the spinner popup; any other kind applies a time option to the dialog.
        if ( kind == 18 ) {
            (target as IntArray)[0] = index
            (payload as RadioListAdapter).setSelectedPosition(index)
        } else {
            if ( kind != 19 ) {
                val itemText = (target as Array<String>)[index]
                val dialog = payload as SetTimeDialog
                dialog.applySelection(itemText)
                // The dialog's timer is cancelled once a choice is made, and refresh runs only on
                // the first switch of timeUp to true.
                TaskScheduler.getInstance().cancel(dialog.timerId)
                if (!dialog.timeUp) {
                    dialog.timeUp = true
                    dialog.refresh()
                }
            } else {
                val popupMenu = payload as SpinnerPopup
                val dispatch: CallbackDispatcher? = popupMenu.listener
                if (dispatch != null) {
                    val itemText = (target as CheckListAdapter).items[index] as String
                    // A listener whose kind is 0 drives the product list activity, and any other
                    // kind drives the products activity; both then show the category and reload
                    // its products.
                    if (dispatch.kind == 0) {
                        val clickListener = dispatch.target as ProductListClickListener
                        clickListener.activity.categoryText.setText(itemText)
                        val mActivity = clickListener.activity
                        val mCategoryList = mActivity.categoryList
                        val mProductList = mActivity.productList
                        mActivity.selectedCategory = index
                        // The new dispatcher is stored on the activity and passed to execute as
                        // its listener; its payload holds execute's return, and a null return
                        // shows the reload message.
                        val imageTask = ActionDispatcher(mActivity)
                        mActivity.imageLoadTask = imageTask
                        val productListTask = ProductListTask(null, mCategoryList, mProductList, index)
                        imageTask.payload = TaskManager.getInstance().execute(productListTask, imageTask)
                        if (imageTask.payload == null) {
                            mActivity.showError(mActivity.resources.getString(StringResources.please_reload))
                        }
                    } else {
                        val clickListener = dispatch.target as ProductsClickListener
                        clickListener.activity.categoryText.setText(itemText)
                        val mActivity = clickListener.activity
                        val mCategoryList = mActivity.categories
                        val mProductList = mActivity.products
                        mActivity.pageIndex = index
                        val imageTaskListener = ActionDispatcher(mActivity)
                        mActivity.taskHolder = imageTaskListener
                        val productListTask = ProductListTask(null, mCategoryList, mProductList, index)
                        imageTaskListener.payload = TaskManager.getInstance().execute(productListTask, imageTaskListener)
                        if (imageTaskListener.payload == null) {
                            mActivity.showMessage(mActivity.resources.getString(StringResources.please_reload))
                        }
                    }
                }
                // The popup closes even when no listener is set.
                popupMenu.dismiss()
            }
        }
    }
}
