/*
 * Keeps three untyped slots whose meaning is fixed by the integer kind that each constructor
 * chooses, and every method casts those slots to the types its own role needs, so a method works
 * only on an instance built for that role. The roles are varied: a piecewise-linear period curve,
 * a fragment store and a view-model lookup, a lock file, an MQTT token table, telemetry and
 * transport event logging, styled-attribute lookup, toolbar navigation, task callbacks and an HTML
 * print-template filler. Interface methods shared by several roles (onThreadResult, c, get, clone,
 * toString) switch on kind to choose what to do. Some roles need calls in a set order. The lock
 * file is undone by release() and a TypedArray by recycle(). processBarcodeTemplate appends parsed
 * blocks to the list in primary and then overwrites secondary and tertiary.
 */
package app.dispatch

import org.eclipse.paho.client.mqttv3.MqttDeliveryToken
import org.eclipse.paho.client.mqttv3.MqttException
import org.eclipse.paho.client.mqttv3.MqttToken
import org.eclipse.paho.client.mqttv3.internal.wire.MqttPublish
import org.eclipse.paho.client.mqttv3.internal.wire.MqttWireMessage
import org.eclipse.paho.client.mqttv3.logging.LoggerFactory
import app.measurement.b0_2
import javax.inject.Provider
import app.measurement.d3_2
import app.measurement.f3_2
import app.measurement.ClickListener
import app.measurement.UploadStatus
import app.measurement.j3_2
import app.measurement.o0_2
import app.measurement.s4_2
import app.measurement.t1_2
import app.measurement.u0_2
import app.measurement.u4_2
import app.measurement.x1_2
import app.measurement.z_2
import android.animation.ValueAnimator
import android.content.Context
import android.content.res.ColorStateList
import android.content.res.TypedArray
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.location.LocationManager
import android.os.SystemClock
import android.text.TextUtils
import android.util.AttributeSet
import android.util.Log
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.appcompat.app.ActionBarDrawerToggle
import androidx.appcompat.app.TwilightState
import androidx.appcompat.widget.Toolbar
import androidx.appcompat.content.res.AppCompatResources
import androidx.appcompat.widget.ResourceManagerInternal
import androidx.core.content.res.ResourcesCompat
import androidx.core.os.CancellationSignal
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.fragment.app.j0_2
import androidx.fragment.app.m0_2
import androidx.fragment.app.r_2
import androidx.lifecycle.n0_2
import androidx.lifecycle.p0_2
import androidx.lifecycle.q0_2
import androidx.lifecycle.t0_2
import app.listener.ModelResultListener
import com.evsavex.gcdialog.base.BaseUIAnimActivity
import com.google.android.gms.common.internal.MethodInvocation
import com.google.android.gms.common.internal.TelemetryData
import com.google.android.gms.internal.measurement.StorageUtils
import com.google.android.gms.internal.measurement.AppHelper
import com.google.android.gms.internal.measurement.LogUtils
import com.google.android.gms.measurement.internal.zzom
import app.model3.ConfigEntry
import com.google.android.datatransport.Encoding
import com.google.android.datatransport.Priority
import com.google.android.datatransport.runtime.EncodedPayload
import com.google.android.datatransport.runtime.EventInternal
import com.google.android.datatransport.runtime.TransportContext
import com.google.android.datatransport.runtime.scheduling.jobscheduling.JobInfoScheduler
import com.google.android.datatransport.runtime.scheduling.jobscheduling.SchedulerConfig
import com.google.android.datatransport.runtime.scheduling.persistence.EventStore
import com.google.android.datatransport.runtime.time.UptimeClock
import com.google.android.datatransport.runtime.time.WallTimeClock
import com.google.android.gms.tasks.TaskExecutors
import app.util.StringUtils
import app.printing2.PrintTextUtils
import app.cache3.ViewHelper
import java.io.File
import java.io.IOException
import java.io.RandomAccessFile
import java.lang.reflect.InvocationTargetException
import java.nio.charset.StandardCharsets
import java.util.Arrays
import java.util.Collections
import java.util.HashSet
import java.util.Hashtable
import java.util.Objects
import java.util.Vector
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.FutureTask
import java.util.concurrent.atomic.AtomicLong
import java.util.concurrent.atomic.AtomicReference
import app.ui.window.LifecycleContainer
import requests.ParamRequest
import app.print.data.PrintTemplate
import app.task3.TaskManager
import app.task3.ThreadResultListener
import com.evsavex.gchtml.template.HtmlPullParser
import com.evsavex.gchtml.template.HtmlTableTag

/**
 * Multi-purpose holder whose behaviour is selected by [kind]; [primary], [secondary]
 * and [tertiary] hold the state used by each role.
 */
class ComponentHost : ThreadResultListener, f3_2, u0_2, ActionBarDrawerToggle.Delegate, CancellationSignal.OnCancelListener, Provider<Any>, Cloneable {

    /**
     * Selects the role. clone, get, toString, onThreadResult and c branch on it, and any kind not
     * matched there falls into their else branch.
     */
    @JvmField var kind: Int = 0
    /**
     * Each of these three slots holds whatever the chosen constructor stored, and methods cast
     * them without checking, so reading a slot under the wrong kind throws ClassCastException or
     * NullPointerException.
     */
    @JvmField var primary: Any? = null
    @JvmField var secondary: Any? = null
    @JvmField var tertiary: Any? = null

    /**
     * Sets only kind, and all three slots start null. A caller must fill them before any method
     * that casts them.
     */
    constructor(kind: Int, flag: Boolean) {
        this.kind = kind
    }

    /**
     * Lets a caller set all three slots directly. The values must match what later methods cast
     * them to. For example, kind 24 needs a Provider in each slot for get(), and kind 28 needs a
     * FloatArray in primary and a DoubleArray in secondary for toString().
     */
    constructor(p: Any?, s: Any?, t: Any?, kind: Int) {
        this.kind = kind
        primary = p; secondary = s; tertiary = t
    }

    /**
     * Kind 5 is read by the else branch of c(): tertiary is the host, secondary is the queue entry
     * whose id is reported back, and primary is the app id used in log lines.
     */
    constructor(host: s4_2?, appId: String?, queueEntry: u4_2?) {
        kind = 5
        primary = appId
        secondary = queueEntry
        // A null host throws here before tertiary is set, so an instance never exists with a null
        // host.
        Objects.requireNonNull(host)
        tertiary = host
    }

    /**
     * Kind 4 makes c() forward the whole response, with the app id and row list, to the host's y
     * method.
     */
    constructor(host: s4_2?, appId: String?, rows: ArrayList<*>?) {
        kind = 4
        primary = appId
        secondary = rows
        Objects.requireNonNull(host)
        tertiary = host
    }

    /**
     * The AtomicLong starting at -1 marks that nothing has been sent yet, which opens the gate in
     * sendThrottledTelemetry the first time.
     */
    constructor(context: Context, service: t1_2?) {
        kind = 2
        tertiary = AtomicLong(-1L)
        val options = e7.TelemetryLoggingOptions("measurement:api")
        secondary = g7.TelemetryLoggingClient(context, g7.TelemetryLoggingClient.API, options, b7.ApiSettings.DEFAULT)
        primary = service
    }

    /**
     * A null scopes argument becomes an empty set. primary ends up as an unmodifiable copy, so
     * later changes to the caller's set are not seen.
     */
    constructor(scopes: Set<*>?, packageName: String?, name: String?) {
        kind = 19
        val defaultOptions = b8.SignInOptions.DEFAULT
        val scopeSet: Set<*> = if (scopes == null) Collections.emptySet<Any?>() else Collections.unmodifiableSet(scopes)
        val extra: Map<Any?, Any?> = Collections.emptyMap()
        secondary = name
        tertiary = defaultOptions
        val allScopes = HashSet<Any?>(scopeSet)
        // The extras map is the empty map made just above, so this check finds no entry and the
        // constructor never throws here.
        val iterator = extra.values.iterator()
        if (iterator.hasNext()) {
            throw StringUtils.unexpected(iterator)
        }
        primary = Collections.unmodifiableSet(allScopes)
    }

    /**
     * Kind 16 keeps the event in primary and a clone of it in secondary, so the two objects are
     * separate. tertiary is an empty list of further events, which clone() copies entry by entry.
     */
    constructor(event: com.google.android.gms.internal.measurement.MeasurementEvent) {
        kind = 16
        primary = event
        secondary = event.clone()
        tertiary = ArrayList<Any?>()
    }

    /**
     * Kind 6 makes onThreadResult call the callback in tertiary for every result, with no check of
     * which task finished.
     */
    constructor(source: PrintTemplate?, callback: ModelResultListener?) {
        kind = 6
        primary = source
        tertiary = callback
    }

    /**
     * The FutureTask in secondary stays null until initProvider or requestWithParams fills it, and
     * onThreadResult compares against it.
     */
    constructor(listener: ModelResultListener?) {
        kind = 27
        primary = listener
    }

    /**
     * The listener is cast to BaseUIAnimActivity, so any other listener type throws
     * ClassCastException here. The task kept in tertiary starts only when initProvider is called.
     */
    constructor(listener: ModelResultListener?, activity: BaseUIAnimActivity?, s: String?, s1: String?, i: Int, z: Boolean) {
        kind = 0
        primary = listener as BaseUIAnimActivity?
        tertiary = OrderPrintTask(activity, s, s1, i)
    }

    constructor(kind: Int) {
        this.kind = kind
        // Each kind gets the containers its methods expect. Kind 16 gets two blank events and an
        // event list. Kind 17 gets the state-listener list used by addStateListener. Kind 26 gets
        // the block list for processBarcodeTemplate. Every other kind gets the added-fragment list
        // and the active-fragment map.
        when (kind) {
            16 -> {
                primary = com.google.android.gms.internal.measurement.MeasurementEvent("", 0L, null)
                secondary = com.google.android.gms.internal.measurement.MeasurementEvent("", 0L, null)
                tertiary = ArrayList<Any?>()
            }
            17 -> {
                primary = ArrayList<Any?>()
                secondary = null
                // The clear listener is built once with this instance and shared by every animator
                // passed to addStateListener.
                tertiary = androidx.appcompat.widget.AnimatorClearListener(this, 1)
            }
            26 -> {
                primary = ArrayList<Any?>()
                secondary = null; tertiary = null
            }
            else -> {
                // tertiary stays null here, so it must be set by the caller before
                // removeActiveFragment handles a fragment whose N flag is true.
                primary = ArrayList<Any?>(); secondary = HashMap<Any?, Any?>()
            }
        }
    }

    /**
     * Kind 23 keeps the transport context, encoding and runtime that logEvent reads.
     */
    constructor(transportContext: TransportContext?, encoding: Encoding?, unused: com.google.firebase.c_2?, runtime: k6.TransportRuntime?) {
        kind = 23
        primary = transportContext
        secondary = encoding
        tertiary = runtime
    }

    /**
     * Kind 12 backs getViewModel. The store in primary owns the model map, the factory in
     * secondary creates missing models, and tertiary holds the extras each creation copies.
     */
    constructor(store: t0_2, factory: androidx.lifecycle.s0_2?, defaultExtras: z0.b_2) {
        kind = 12
        primary = store
        secondary = factory
        tertiary = defaultExtras
    }

    // Creates a ".lck" file in the directory and holds a lock on it.
    constructor(file: File) {
        // primary is set before the checks, so release() can still delete the lock file after a
        // failed lock.
        kind = 15
        primary = File(file, ".lck")
        // When the FileLock class is missing, the constructor returns without opening or locking
        // anything, leaving secondary and tertiary null and giving the caller no error.
        try {
            Class.forName("java.nio.channels.FileLock")
        } catch (cnfe: ClassNotFoundException) {
            return
        }
        // The channel and tryLock are reached through reflection. tryLock gives null when another
        // process holds the lock, and each reflection failure listed below also leaves tertiary
        // null. An error opening the file is not caught and reaches the caller.
        try {
            val fileObj = RandomAccessFile(primary as File, "rw")
            secondary = fileObj
            val fcs = fileObj.javaClass.getMethod("getChannel")
            val ch = fcs.invoke(fileObj)
            val gsm = ch!!.javaClass.getMethod("tryLock")
            tertiary = gsm.invoke(ch)
        } catch (ex: NoSuchMethodException) {
            tertiary = null
        } catch (ex: IllegalArgumentException) {
            tertiary = null
        } catch (ex: IllegalAccessException) {
            tertiary = null
        } catch (ex: InvocationTargetException) {
            tertiary = null
        }
        // With no lock, release() closes the file and deletes the lock file before the exception
        // is thrown, so a failed constructor leaves no open handle behind.
        if (tertiary == null) {
            release()
            throw Exception("Problem obtaining file lock")
        }
    }

    /**
     * Delegates to the three-argument form and supplies a fixed default-extras value.
     */
    constructor(store: t0_2, factory: androidx.lifecycle.s0_2?) : this(store, factory, z0.a_2.b)

    constructor(name: String?, kind: Int) {
        this.kind = kind
        // Kind 21 is a named list for toString(). Both secondary and tertiary start at the same
        // head node, and the head's own value is never printed. Any other kind builds an MQTT
        // token table: a logger, a Hashtable keyed by string, and tertiary for the stored closing
        // exception.
        when (kind) {
            21 -> {
                val head = ClickListener(23, false)
                secondary = head
                tertiary = head
                primary = name
            }
            else -> {
                primary = LoggerFactory.getLogger(LoggerFactory.MQTT_CLIENT_MSG_CAT, "CommsTokenStore")
                tertiary = null
                secondary = Hashtable<Any?, Any?>()
            }
        }
    }

    /**
     * Kind 25 backs dispose(). secondary lists providers, tertiary maps each provider to its
     * lifecycle container, and primary runs after each disposal.
     */
    constructor(r: Runnable) {
        kind = 25
        secondary = CopyOnWriteArrayList<Any?>()
        tertiary = HashMap<Any?, Any?>()
        primary = r
    }

    /**
     * Kind 9 wraps a TypedArray for the attribute getters below, and the caller must call
     * recycle() when finished.
     */
    constructor(p: Context, s: TypedArray) {
        kind = 9
        primary = p; secondary = s
    }

    /**
     * Kind 8 pairs the context and location service with a fresh twilight state object in
     * tertiary.
     */
    constructor(p: Context, s: LocationManager) {
        kind = 8
        tertiary = TwilightState()
        primary = p; secondary = s
    }

    /**
     * Kind 13 keeps the adapter in tertiary, the fragment in primary and its container view in
     * secondary.
     */
    constructor(adapter: FragmentStateAdapter?, fragment: r_2?, container: FrameLayout?) {
        kind = 13
        tertiary = adapter
        primary = fragment
        secondary = container
    }

    constructor(p: Toolbar) {
        kind = 7
        // The original icon and description are kept so that getThemeUpIndicator() can return the
        // icon and setActionBarDescription(0) can restore the description.
        primary = p; secondary = p.navigationIcon; tertiary = p.navigationContentDescription
    }

    /**
     * Returns the integral of a period that varies linearly between sorted positions in secondary
     * (with periods in primary), from the segment's lower point up to position, added to the base
     * phase stored in tertiary for that segment.
     */
    fun phaseAt(position: Double): Double {
        var time = position
        var phase = 0.0
        // Clamps to [0, 1]. This works when the positions start at 0.0 and end at 1.0, which keeps
        // both segment indexes inside the arrays.
        if (time < 0.0) {
            time = 0.0
        } else if (time > 1.0) {
            time = 1.0
        }
        // The positions must be sorted for binarySearch. An exact hit on the first position
        // returns 0 and leaves phase at 0.0, an exact hit further along gives 1.0, and a miss
        // returns -(insertion point) - 1.
        val found = Arrays.binarySearch(secondary as DoubleArray, time)
        if (found > 0) {
            phase = 1.0
        } else if (found != 0) {
            // Here insertion is one more than the insertion point, so upper is the first position
            // above time and lower is the one below it.
            val insertion = -found
            val upper = insertion - 1
            val periods = primary as FloatArray
            val upperPeriod = periods[upper]
            val lower = insertion - 2
            val lowerPeriod = periods[lower]
            val positions = secondary as DoubleArray
            val upperPos = positions[upper]
            val lowerPos = positions[lower]
            // Example: positions [0, 1], periods [1, 3] and time 0.5 give found -2 and insertion
            // 2, so upper is 1, lower is 0 and slope is 2. Phase is (0.25 - 0) * 2 / 2 + 0.5 * (1
            // - 0) + base, which is 0.75 plus tertiary[0].
            val slope = (upperPeriod - lowerPeriod) / (upperPos - lowerPos)
            phase = (time * time - lowerPos * lowerPos) * slope / 2.0 +
                    ((time - lowerPos) * (lowerPeriod - slope * lowerPos) + (tertiary as DoubleArray)[lower])
        }
        return phase
    }

    /**
     * Multiplying by 2π makes each whole unit of phase one full sine cycle.
     */
    fun sineAt(position: Double): Double {
        return Math.sin(phaseAt(position) * 6.283185307179586)
    }

    /**
     * Keeps the first state registered under a fragment's r key and ignores any later state with
     * the same key. Level 2 in isLoggable is Log.VERBOSE.
     */
    fun addActiveFragment(f: m0_2) {
        val fragment = f.c
        if ((secondary as HashMap<*, *>)[fragment.r] != null) return
        (secondary as HashMap<Any?, Any?>)[fragment.r] = f
        if (Log.isLoggable("FragmentManager", 2)) fragment.toString()
    }

    /**
     * The key is set to null instead of removed, so findActiveFragment returns null for it, and
     * getActiveStates and findFragmentDeep skip it.
     */
    fun removeActiveFragment(f: m0_2) {
        val fragment = f.c
        if (fragment.N) (tertiary as j0_2).c(fragment)
        val r = (secondary as HashMap<Any?, Any?>).put(fragment.r, null) as m0_2?
        if (r == null) return
        if (Log.isLoggable("FragmentManager", 2)) fragment.toString()
    }

    /**
     * Fills an HTML template. It first cuts out every element whose class is "Copy" as a
     * repeatable block and puts a marker in its place. Then it walks the values, either replacing
     * a key found directly in the text or filling a fresh copy of the block that lists the key and
     * inserting that copy before the block's marker. With null values the input is returned
     * unchanged and nothing is parsed.
     */
    fun processBarcodeTemplate(ctx: Context?, input: String, values: List<*>?): String {
        var result = input
        if (values == null) return input
        val parser = HtmlPullParser(input)
        // Parser event types as this code treats them: 1 is a start tag, 2 is an end tag, 4 ends
        // the document, and any other event only clears the shared-marker state.
        var type = parser.getNextTag()
        var start = 0
        var barcodeType = 0
        var justClosed = false
        // skipDepth counts nested start tags with the block's own tag name, so only the matching
        // end tag closes the block.
        var skipDepth = 0
        var special = false
        var blockTag: String? = null
        var placeholder: String? = null
        var blocks: ArrayList<HtmlTableTag>
        while (true) {
            // primary must already hold an ArrayList, such as the one from the kind 26
            // constructor. Blocks are appended to it and never cleared, so repeated calls add to
            // the same list.
            @Suppress("UNCHECKED_CAST")
            blocks = primary as ArrayList<HtmlTableTag>
            if (type == 4) break
            if (type != 1) {
                if (type != 2) {
                    if (type == 3 && justClosed) { justClosed = false; placeholder = null }
                } else {
                    val name = parser.tagName
                    if (name != null && name == blockTag && start > 0) {
                        if (skipDepth > 0) skipDepth--
                        else {
                            val pos = parser.tagStartPos
                            // The block runs from its start tag's position through the end of its
                            // closing tag.
                            val sub = input.substring(start, parser.tagStr.length + pos)
                            val params = ArrayList<String>()
                            // Collects each [name] section inside the block as the block's keyword
                            // list, brackets included, which is the form value names are matched
                            // against.
                            var line = sub.indexOf('[')
                            while (line > 0) {
                                val end = sub.indexOf(']', line)
                                if (end <= 0) break
                                params.add(sub.substring(line, end + 1))
                                line = sub.indexOf('[', end)
                            }
                            // Only a new run gets a new marker built from the current block count.
                            // A Copy block that starts right after another block closes keeps the
                            // previous marker, because the Copy branch clears justClosed before
                            // the reset check.
                            if (placeholder == null) placeholder = StringUtils.concat("*#%Examplecorp", blocks.size.toString(), "%#*")
                            val key = HtmlTableTag(sub, params, placeholder)
                            if (special) {
                                // A barcode_ class gives the block its barcode code. A FirstHide
                                // class (which sets barcodeType to 0) makes the block be rescanned
                                // below to record that element's content.
                                if (barcodeType > 0) key.barcodeType = barcodeType
                                else {
                                    // Find the first "FirstHide" element inside the block.
                                    val subParser = HtmlPullParser(sub)
                                    var subType = subParser.getNextTag()
                                    var subDepth = 0
                                    var subBlock: String? = null
                                    var subStart = 0
                                    while (subType != 4) {
                                        if (subType != 1) {
                                            if (subType == 2) {
                                                val s2 = subParser.tagName
                                                if (s2 != null && s2 == subBlock && subStart > 0) {
                                                    if (subDepth > 0) subDepth--
                                                    else {
                                                        val subPos = subParser.tagStartPos
                                                        key.setFirstHideTagContent(sub.substring(subStart, subParser.tagStr.length + subPos))
                                                        subBlock = null; subStart = 0
                                                    }
                                                }
                                            }
                                        } else {
                                            val s2 = subParser.tagName; val a2 = subParser.tagClass
                                            if (subBlock != null && s2 == subBlock) subDepth++
                                            if (a2 != null && subBlock == null && a2 == "FirstHide") {
                                                subStart = subParser.tagStartPos; subBlock = s2; subDepth = 0
                                            }
                                        }
                                        subType = subParser.getNextTag()
                                    }
                                }
                            }
                            blocks.add(key)
                            // justClosed stays true until the next event. Anything other than an
                            // immediately following Copy start tag drops the marker, so the next
                            // block gets its own.
                            justClosed = true; blockTag = null; start = 0; special = false
                        }
                    } else if (justClosed) { justClosed = false; placeholder = null }
                }
            } else {
                val name = parser.tagName; val attr = parser.tagClass
                if (name != null && name == blockTag) skipDepth++
                if (attr != null) {
                    // Only a Copy element outside any open block starts a block. FirstHide and
                    // barcode_ classes count only while a block is open.
                    if (blockTag == null && attr == "Copy") { start = parser.tagStartPos; blockTag = name; justClosed = false; skipDepth = 0; special = false }
                    else if (attr == "FirstHide") { if (blockTag != null) { special = true; barcodeType = 0 } }
                    else if (attr.contains("barcode_") && blockTag != null) {
                        // The part after the first underscore is mapped to an integer barcode code
                        // for ViewHelper.createBarcodeBitmap. An unknown name gives 0, which turns
                        // off image creation for the block.
                        val parts = attr.split("_")
                        barcodeType = if (parts.size > 1) when (parts[1]) {
                            "code39" -> 6; "code93" -> 9; "qrcode" -> 129
                            "itf" -> 8; "ean8" -> 3; "upca" -> 1
                            "upce" -> 2; "ean13" -> 4; "code128" -> 5
                            "codebar" -> 7; else -> 0
                        } else 0
                        special = true
                    }
                }
                if (justClosed) { justClosed = false; placeholder = null }
            }
            type = parser.getNextTag()
        }
        // From here on, secondary and tertiary hold the parser's width and text-size values,
        // whatever the constructor stored in them.
        secondary = parser.paramWidth
        tertiary = parser.paramTextSize
        var prevPid: String? = null
        // Each block's original text is replaced by its marker. For blocks that share a marker,
        // only the first puts it in and the rest are removed, so one marker stands for the whole
        // run.
        for (pid in blocks) {
            var replacement = ""
            val id: String? = pid.replaceStr
            if (id != null) {
                val tagName: String = pid.getTagContent(false) ?: continue
                if (id != prevPid) { prevPid = id; replacement = prevPid }
                result = result.replace(tagName, replacement)
            }
        }
        // The outer label exists so that a fully filled pending copy can restart with cleared
        // pending state while the value iterator keeps its position.
        val valueIterator = values.iterator()
        outer@ while (true) {
            var pending: String? = null
            var insertAt = 0
            var pendingCode = 0
            while (valueIterator.hasNext()) {
                val valueMap = valueIterator.next() as ConfigEntry
                val key: String = valueMap.name
                var value: String? = valueMap.value
                // A pending copy still has unfilled [..] keys. Later values whose names appear in
                // it, and whose enabled flag is false, fill the same copy instead of starting a
                // new one.
                if (pending != null) {
                    if (pending.indexOf(key) >= 0 && !valueMap.enabled) {
                        // swapDisplayStyles can remove the key from the copy, and in that case the
                        // value is not written into it.
                        pending = swapDisplayStyles(key, pending)
                        val at = pending.indexOf(key)
                        if (at >= 0) {
                            var tagged = insertDisplayTags(at, pending)
                            // A barcode block's later keys get their image the same way as its first.
                            if (pendingCode > 0 && ctx != null && !TextUtils.isEmpty(value)) {
                                try {
                                    val bitmap = ViewHelper.createBarcodeBitmap(pendingCode, value!!.replace("\u02fe", ""))
                                    if (bitmap != null) tagged = tagged.replace("\"" + key + "\"", "\"data:image/png;base64," + PrintTextUtils.bitmapToBase64(bitmap) + "\"")
                                } catch (ex: Exception) {
                                    LogUtils.log("barcode err4:")
                                    LogUtils.logException(ex, true)
                                }
                            }
                            pending = tagged.replace(key, toHtmlSafe(value))
                            // The copy is inserted only when no '[' remains after the key's
                            // position. Otherwise it stays pending for the next value.
                            if (pending.indexOf('[', at) < 0) {
                                val filled = stripBrackets(pending)
                                result = result.substring(0, insertAt) + filled + result.substring(insertAt)
                                continue@outer
                            }
                        }
                        continue
                    }
                    // A value that does not belong to the pending copy ends it. Its unfilled keys
                    // are stripped and it goes in before the marker, and then this value is
                    // handled on its own.
                    val filled = stripBrackets(pending)
                    result = result.substring(0, insertAt) + filled + result.substring(insertAt)
                    pending = null
                    insertAt = 0
                }
                // A key written directly in the template is replaced everywhere, and the block
                // search is skipped.
                if (result.indexOf(key) >= 0) {
                    result = result.replace(key, toHtmlSafe(value))
                    continue
                }
                blockSearch@ for (block in blocks) {
                    val keys = block.keywords
                    if (keys != null) {
                        for (k in 0 until keys.size) {
                            // Only the first block whose keyword list holds this exact key is
                            // used, and only if its marker is still in the result.
                            if (key.length == (keys[k] as String).length && key == keys[k]) {
                                val at = result.indexOf(block.replaceStr)
                                if (at >= 0) {
                                    // getTagContent(true) counts the copies made from this block, so
                                    // the FirstHide part is dropped only from the first copy.
                                    var text: String = block.getTagContent(true)
                                    pending = text
                                    pendingCode = block.barcodeType
                                    // The copy's display styles are adjusted, and when the key is
                                    // a barcode block's value it also gets its image. The value is
                                    // then written in.
                                    if (text.indexOf(key) >= 0) {
                                        text = swapDisplayStyles(key, text)
                                        pending = text
                                        val keyAt = text.indexOf(key)
                                        if (keyAt >= 0) {
                                            var tagged = insertDisplayTags(keyAt, text)
                                            val codeType = block.barcodeType
                                            if (codeType > 0 && ctx != null) {
                                                try {
                                                    if (!TextUtils.isEmpty(value)) {
                                                        value = value!!.replace("\u02fe", "")
                                                        val bitmap = ViewHelper.createBarcodeBitmap(codeType, value)
                                                        if (bitmap != null) {
                                                            val image = "data:image/png;base64," + PrintTextUtils.bitmapToBase64(bitmap)
                                                            // The key with its surrounding quotes becomes the
                                                            // quoted PNG data URI, so an attribute such as
                                                            // src="[k]" ends up holding the image.
                                                            tagged = tagged.replace("\"" + key + "\"", "\"" + image + "\"")
                                                        }
                                                    }
                                                } catch (ex: Exception) {
                                                    LogUtils.log("barcode err3:")
                                                    LogUtils.logException(ex, true)
                                                }
                                            }
                                            val filledText = tagged.replace(key, toHtmlSafe(value))
                                            pending = filledText
                                            // A copy with no '[' left is inserted right before the
                                            // marker. Each later copy lands before the same
                                            // marker, so the copies keep the order of the values.
                                            if (filledText.indexOf('[') < 0) {
                                                val filled = stripBrackets(filledText)
                                                result = result.substring(0, at) + filled + result.substring(at)
                                                pending = null
                                                insertAt = 0
                                                break@blockSearch
                                            }
                                        }
                                    }
                                    // Otherwise the copy waits in pending with this marker
                                    // position for values that fill its remaining keys.
                                    insertAt = at
                                }
                                break@blockSearch
                            }
                        }
                    }
                }
            }
            // A copy still pending when the values run out is stripped and inserted before its
            // marker.
            if (pending != null) {
                val filled = stripBrackets(pending)
                result = result.substring(0, insertAt) + filled + result.substring(insertAt)
            }
            // Any [..] key left without a value is removed, and then every block marker is
            // deleted, so a block with no matching values disappears from the output.
            var output = stripBrackets(result)
            for (block in blocks) {
                val id = block.replaceStr
                if (output.indexOf(id) >= 0) output = output.replace(id, "")
            }
            return output
        }
    }

    /**
     * Written under the table's lock, so submitOrRethrow sees the exception as soon as the lock is
     * released.
     */
    fun storeResult(p: MqttException?) {
        synchronized(secondary as Hashtable<*, *>) {
            tertiary = p
        }
    }

    fun recycle() { (secondary as TypedArray).recycle() }

    /**
     * Each step checks for null, and the slots are cleared as they go, so a second call does
     * nothing. It releases the lock, closes the file and then deletes the lock file.
     */
    fun release() {
        try {
            val lock = tertiary
            if (lock != null) {
                // Lock release also goes through reflection, and every failure is swallowed so the
                // file is still closed and deleted.
                val unlockMethod = lock.javaClass.getMethod("release")
                unlockMethod.invoke(tertiary); tertiary = null
            }
        } catch (cipx: Exception) {}
        val fileObj = secondary as RandomAccessFile?
        if (fileObj != null) {
            try { fileObj.close() } catch (ioex: IOException) {}
            secondary = null
        }
        val file = primary as File?
        if (file != null && file.exists()) (primary as File).delete()
        primary = null
    }

    /**
     * Removes the provider from the list and from the container map. A container found in the map
     * has its observer taken off the lifecycle and cleared, and then the runnable in primary runs
     * once for every call, even when nothing was found.
     */
    fun dispose(provider: Any?) {
        (secondary as CopyOnWriteArrayList<Any?>).remove(provider)
        val removed = (tertiary as HashMap<Any?, Any?>).remove(provider) as LifecycleContainer?
        if (removed != null) { removed.lifecycle.removeObserver(removed.observer!!); removed.observer = null }
        (primary as Runnable).run()
    }

    /**
     * Tokens with no key are left alone, since the table is keyed by that string.
     */
    fun removeResult(token: MqttWireMessage?) {
        if (token != null) {
            val key = token.key
            if (key != null) (secondary as Hashtable<String, MqttToken>).remove(key)
        }
    }

    /**
     * The check and the insert share one lock, so concurrent callers with the same message id get
     * the same delivery token.
     */
    fun getOrCreateJob(message: MqttPublish): MqttDeliveryToken {
        synchronized(secondary as Hashtable<*, *>) {
            // The key is the message id as text, so a later publish with a reused id gets the
            // stored token until removeResult or clear2 drops it.
            val key = message.messageId.toString()
            val table = secondary as Hashtable<String, MqttDeliveryToken>
            if (table.containsKey(key)) {
                return table[key]!!
            }
            val fresh = MqttDeliveryToken()
            fresh.internalTok.setKey(key); table[key] = fresh
            return fresh
        }
    }

    /**
     * Once storeResult has stored an exception, every later submit throws it instead of recording
     * the token.
     */
    fun submitOrRethrow(token: MqttToken, result: MqttWireMessage) {
        synchronized(secondary as Hashtable<*, *>) {
            val closed = tertiary as MqttException?
            if (closed != null) throw closed
            val key = result.key
            putEntry(token, key)
        }
    }

    /**
     * A token already stored under the same key is replaced. The token's key is set before it goes
     * into the table.
     */
    fun putEntry(token: MqttToken, k: String) {
        synchronized(secondary as Hashtable<*, *>) {
            token.toString()
            token.internalTok.setKey(k)
            (secondary as Hashtable<String, MqttToken>)[k] = token
        }
    }

    /**
     * Copies the backend name and extras from primary with DEFAULT priority, then hands the event
     * to scheduler's executor instead of sending it inline.
     */
    fun logEvent(event: h6.a_2) {
        val transformer = com.google.firebase.c_2(6)
        val transportContext = primary as TransportContext
        val encoding = secondary as Encoding
        val runtime = tertiary as k6.TransportRuntime
        val priority = Priority.DEFAULT
        val builder = TransportContext.builder()
        builder.setBackendName(transportContext.backendName); builder.setPriority(priority); builder.setExtras(transportContext.extras)
        val context = builder.build()
        // The builder starts with an empty metadata map.
        val eventBuilder = EventInternal.builder()
        // Event time and uptime are read from the runtime's clocks when the call is made, not when
        // the task later runs.
        eventBuilder.setEventMillis(runtime.eventClock.time); eventBuilder.setUptimeMillis(runtime.uptimeClock.time); eventBuilder.setTransportName("FCM_CLIENT_EVENT_LOGGING")
        eventBuilder.setEncodedPayload(EncodedPayload(encoding, event.a.toByteArray())); eventBuilder.setCode(null)
        val eventInternal = eventBuilder.build()
        val scheduler = runtime.scheduler as p6.EventScheduler
        val task = p6.QueueEventTask(scheduler, context, transformer, eventInternal)
        scheduler.executor.execute(task)
    }

    /**
     * Rejects null with a named NullPointerException, so build() only has to check for slots that
     * were never set.
     */
    fun setBackendName(b: String?) { if (b == null) throw NullPointerException("Null backendName"); primary = b }

    /**
     * Runs the task kept in tertiary with this instance as the listener. The FutureTask returned
     * is stored in secondary so onThreadResult can tell its result from others.
     */
    fun initProvider(): Boolean {
        secondary = TaskManager.getInstance().execute(tertiary as OrderPrintTask, this)
        // A null future means nothing started, so the task is dropped and the caller gets false.
        if (secondary == null) { tertiary = null; return false }
        return true
    }

    /**
     * Works like initProvider, but it first replaces tertiary with a new request holding both
     * parameters.
     */
    fun requestWithParams(v: String?, w: String?): Boolean {
        val request = ParamRequest(3); request.firstParam = v; request.secondParam = w; tertiary = request
        secondary = TaskManager.getInstance().execute(tertiary as ParamRequest, this)
        if (secondary == null) { tertiary = null; return false }
        return true
    }

    /**
     * Synchronized, so two calls cannot both pass the time check together.
     */
    @Synchronized
    fun sendThrottledTelemetry(i: Int, i1: Int, l: Long, l1: Long) {
        val now = SystemClock.elapsedRealtime()
        val ref = tertiary as AtomicLong
        // Sends only when tertiary is still -1 or more than 1800000 ms have passed since the time
        // it holds. This method reads that value but never writes it, and the current time goes to
        // the failure listener.
        if (ref.get() == -1L || now - ref.get() > 1800000L) {
            val client = secondary as g7.TelemetryLoggingClient
            val method = MethodInvocation(36301, i, 0, l, l1, null, null, 0, i1)
            val call = client.log(TelemetryData(0, Arrays.asList(method)))
            val listener = o0_2(this, now)
            call.addOnFailureListener(TaskExecutors.MAIN_THREAD, listener)
        }
    }

    /**
     * The view's animation is cleared before its pending transition is ended, and then tertiary is
     * told.
     */
    override fun onCancel() {
        val anim = primary as View; anim.clearAnimation()
        (secondary as ViewGroup).endViewTransition(anim)
        (tertiary as androidx.fragment.app.g_2).l()
    }

    /**
     * Records the result of one upload row. Codes 200, 204 and 304 with no exception count as
     * success. A failure whose code is listed in the comma-separated string read from b0_2.u
     * becomes BACKOFF, and any other failure becomes FAILURE.
     */
    override fun b(i: Int, e: IOException?, bs: ByteArray?) {
        val scheduler = primary as d3_2
        scheduler.i()
        val row = tertiary as zzom
        val status: j3_2
        if ((i == 200 || i == 204 || i == 304) && e == null) {
            val log = (scheduler.m as t1_2).r
            t1_2.l(log)
            log.z.b(row.m, "[sgtm] Upload succeeded for row_id")
            status = j3_2.SUCCESS
        } else {
            val log = (scheduler.m as t1_2).r
            t1_2.l(log)
            log.u.d("[sgtm] Upload failed for row_id. response, exception", row.m, i, e)
            // Codes are matched as whole items. For example, the string "429,503" with code 503
            // gives BACKOFF, while code 50 gives FAILURE.
            status = if ((b0_2.u.a(null) as String).split(",").contains(i.toString())) {
                j3_2.BACKOFF
            } else {
                j3_2.FAILURE
            }
        }
        val ref = secondary as AtomicReference<Any?>
        val uploader = (scheduler.m as t1_2).o()
        val rowId = row.m
        val code = status.m
        val created = row.r
        // The status code, row id and row creation value go into one update, which is handed to
        // the uploader's w method.
        val update = UploadStatus(code, rowId, created)
        uploader.i()
        uploader.j()
        val requestInfo = uploader.y(true)
        uploader.w(x1_2(uploader, requestInfo, update, 7))
        val log = (scheduler.m as t1_2).r
        t1_2.l(log)
        log.z.c(rowId, "[sgtm] Updated status for row_id", status)
        // The status is set and notifyAll is called under the reference's own lock, so a thread
        // waiting on secondary wakes and reads the new status.
        synchronized(ref) {
            ref.set(status)
            (ref as Object).notifyAll()
        }
    }

    override fun c(s: String?, i: Int, e: IOException?, bs: ByteArray?, map: Map<*, *>?) {
        when (kind) {
            // Kind 4 forwards the whole response. Every other kind handles one upload-queue entry
            // itself.
            4 -> (tertiary as s4_2).y(true, i, e, bs, primary as String?, secondary as ArrayList<*>?)
            else -> {
                val host = tertiary as s4_2; host.c().i(); host.k0()
                val bytes = bs ?: ByteArray(0)
                val queueId = (secondary as u4_2).a; val packageName = primary as String?
                try {
                    // Only 200 or 204 with no exception counts as a successful upload. Any other
                    // code, or any exception, takes the failure path that logs and calls u on the
                    // store for the entry.
                    if ((i == 200 || i == 204) && e == null) {
                        val store = host.o; s4_2.T(store); store.p(queueId)
                        host.b().z.c(packageName, "Successfully uploaded batch from upload queue. appId, status", i)
                        val network = host.n; s4_2.T(network)
                        if (network.C()) {
                            val pending = host.o; s4_2.T(pending)
                            if (pending.o(packageName)) { host.t(packageName); return }
                        }
                        host.N()
                    } else {
                        val payload = String(bytes, StandardCharsets.UTF_8)
                        // At most the first 32 characters of the body are logged. A 100-character
                        // body logs characters 0 to 31, and an empty or null body logs nothing.
                        // The body is logged only when there is no exception.
                        val msg = payload.substring(0, Math.min(32, payload.length))
                        host.b().w.d("Network upload failed. Will retry later. appId, status, error", packageName, i, if (e == null) msg else e)
                        val store = host.o; s4_2.T(store); store.u(queueId); host.N()
                    }
                } finally {
                    // Runs on every path, including the early return after host.t, so G is always
                    // reset and O is always called.
                    host.G = false; host.O()
                }
            }
        }
    }

    public override fun clone(): Any {
        // Only kind 16 can be copied. The copy's primary and secondary both come from a clone of
        // this primary, not from this secondary, and each entry in tertiary is cloned.
        when (kind) {
            16 -> {
                val copy = ComponentHost((primary as com.google.android.gms.internal.measurement.MeasurementEvent).clone())
                for (entry in tertiary as ArrayList<com.google.android.gms.internal.measurement.MeasurementEvent>) {
                    (copy.tertiary as ArrayList<Any?>).add(entry.clone())
                }
                return copy
            }
            else -> throw CloneNotSupportedException()
        }
    }

    override fun isNavigationVisible(): Boolean = true

    /**
     * Sets the icon and then the description, so a desc of 0 restores the toolbar's original
     * description.
     */
    override fun setActionBarUpIndicator(icon: Drawable?, desc: Int) {
        (primary as Toolbar).setNavigationIcon(icon)
        setActionBarDescription(desc)
    }

    override fun getThemeUpIndicator(): Drawable? = secondary as Drawable?

    /** Adds a fragment to the added list; throws if it is already there. */
    fun addFragmentSafely(r: r_2) {
        // A fragment already in the list throws, and the list is left unchanged.
        if ((primary as ArrayList<Any?>).contains(r)) {
            throw IllegalStateException("Fragment already added: $r")
        }
        synchronized(primary as ArrayList<Any?>) {
            (primary as ArrayList<Any?>).add(r)
        }
        r.x = true
    }

    override fun get(): Any {
        // Each call asks all three providers for new values and builds a new object. Kind 24
        // builds a transport runtime with wall and uptime clocks, and every other kind builds a
        // job scheduler.
        when (kind) {
            24 -> {
                val clock = WallTimeClock()
                val count = UptimeClock()
                val scheduler = (primary as Provider<*>).get()
                val tracker = (secondary as Provider<*>).get()
                val preferences = (tertiary as Provider<*>).get()
                return k6.TransportRuntime(clock, count, scheduler, tracker, preferences)
            }
            else -> {
                val context = (primary as Provider<*>).get() as Context
                val client = (secondary as Provider<*>).get() as EventStore
                val jobConfig = (tertiary as Provider<*>).get() as SchedulerConfig
                return JobInfoScheduler(context, client, jobConfig)
            }
        }
    }

    /**
     * Zero restores the description saved when this instance was built, and any other value is
     * used as a string resource id.
     */
    override fun setActionBarDescription(desc: Int) {
        val nav = primary as Toolbar
        if (desc == 0) nav.setNavigationContentDescription(tertiary as CharSequence?)
        else nav.setNavigationContentDescription(desc)
    }

    override fun getActionBarThemedContext(): Context = (primary as Toolbar).context

    /**
     * Inserts a point while keeping the positions sorted. Example: positions [0, 1] and d = 0.5
     * give search -2 and insertion 1, and after the shift and write the positions are [0, 0.5, 1].
     * A position already present gets a second entry placed before the first.
     */
    fun addPoint(d: Double, f: Float) {
        val ox = primary as FloatArray
        val pt = Arrays.binarySearch(secondary as DoubleArray, d)
        var insertion = pt
        if (pt < 0) insertion = -pt - 1
        val newPos = (secondary as DoubleArray).copyOf(ox.size + 1); secondary = newPos
        val newVal = (primary as FloatArray).copyOf(ox.size + 1); primary = newVal
        // The base phases are replaced by zeros of the new length, so phaseAt adds no base until
        // tertiary is filled again.
        tertiary = DoubleArray(ox.size + 1)
        val array = secondary as DoubleArray
        java.lang.System.arraycopy(array, insertion, array, insertion + 1, ox.size - insertion)
        java.lang.System.arraycopy(newVal, insertion, newVal, insertion + 1, ox.size - insertion)
        (secondary as DoubleArray)[insertion] = d
        (primary as FloatArray)[insertion] = f
    }

    /**
     * The shared clear listener is attached to each animator, and the states and animator are kept
     * together in primary.
     */
    fun addStateListener(states: IntArray, anim: ValueAnimator) {
        val listener = z_2(states, anim)
        anim.addListener(tertiary as androidx.appcompat.widget.AnimatorClearListener)
        (primary as ArrayList<Any?>).add(listener)
    }

    /**
     * Acts as a builder check: primary is the backend name, secondary the extras and tertiary the
     * priority. The names of missing fields are joined together, so with both missing the message
     * is "Missing required properties: backendName priority".
     */
    fun build(): TransportContext {
        var name = "" as String
        if (primary as String? == null) name += " backendName"
        if (tertiary as Priority? == null) name += " priority"
        if (!name.isEmpty()) throw IllegalStateException("Missing required properties:" + name)
        return TransportContext.builder().setBackendName(primary as String).setExtras(secondary as ByteArray?).setPriority(tertiary as Priority).build()
    }

    fun clear2() {
        (secondary as Hashtable<*, *>).size
        // The table is cleared under its own lock, the same lock the other token-table methods
        // take.
        synchronized(secondary as Hashtable<*, *>) { (secondary as Hashtable<*, *>).clear() }
    }

    /**
     * Kinds 20, 0 and the rest act only when task is the same FutureTask stored in secondary, so
     * results from other tasks are ignored. Kind 20 reduces code to 1 when positive and 0
     * otherwise, and the last branch always passes 4 as the first argument.
     */
    override fun onThreadResult(task: Any?, success: Boolean, code: Int, result: Any?) {
        when (kind) {
            20 -> if (secondary as FutureTask<*>? === task) {
                val listener = primary as ModelResultListener?
                if (listener != null) listener.onModelResult(0, success, if (code > 0) 1 else 0, result, null)
            }
            6 -> { val cb = tertiary as ModelResultListener?; if (cb != null) cb.onModelResult(0, success, code, result, null) }
            0 -> if (secondary as FutureTask<*>? === task) {
                val r = primary as BaseUIAnimActivity?
                if (r != null) (r as ModelResultListener).onModelResult(0, success, code, result, null)
            }
            else -> if (secondary as FutureTask<*>? === task) {
                val r = primary
                if (r != null) (r as ModelResultListener).onModelResult(4, success, code, result, null)
            }
        }
    }

    /**
     * Gives null for a key never added and for a key cleared by removeActiveFragment.
     */
    fun findActiveFragment(tag: String): r_2? {
        return ((secondary as HashMap<*, *>)[tag] as m0_2?)?.c
    }

    /**
     * Checks each active fragment's r against the tag and otherwise searches again from that
     * fragment's G.c. The first match in the map's iteration order is returned.
     */
    fun findFragmentDeep(tag: String): r_2? {
        val entries = (secondary as HashMap<*, *>).values
        for (item in entries) {
            if (item == null) continue
            val fragment = (item as m0_2).c
            val candidate = if (tag == fragment.r) fragment else fragment.G.c.findFragmentDeep(tag)
            if (candidate != null) return candidate
        }
        return null
    }

    /**
     * A stored model of the right class is reused. When the factory is an n0_2 with its p value
     * set, the model is first passed to j0_2.a along with the factory's q value.
     */
    fun getViewModel(modelClass: Class<*>, key: String): p0_2 {
        val store = primary as t0_2
        val models = store.a
        val existing = models.get(key) as p0_2?
        val factory = secondary as androidx.lifecycle.s0_2
        if (modelClass.isInstance(existing)) {
            val keyed = if (factory is n0_2) factory else null
            if (keyed != null) {
                val model = existing!!
                val lifecycle = keyed.p
                if (lifecycle != null) {
                    val registry = keyed.q!!
                    androidx.lifecycle.j0_2.a(model, registry, lifecycle)
                }
            }
            return existing!!
        }
        // A new model gets its own copy of the default extras, with the key added so the factory
        // can read it.
        val extras = z0.c_2(tertiary as z0.b_2)
        extras.a.put(q0_2.n, key)
        val created: p0_2 = try {
            factory.e(modelClass as Class<p0_2>, extras) as p0_2
        } catch (ex: AbstractMethodError) {
            factory.b(modelClass as Class<p0_2>) as p0_2
        }
        // Whatever was stored under the key before, such as a model of another class, is replaced
        // and then has b() called.
        val previous = models.put(key, created) as p0_2?
        if (previous != null) previous.b()
        return created
    }

    /**
     * Gives a new list each time, leaving out keys cleared by removeActiveFragment.
     */
    fun getActiveStates(): ArrayList<m0_2> {
        val list = ArrayList<m0_2>()
        for (item in (secondary as HashMap<*, *>).values) {
            if (item != null) list.add(item as m0_2)
        }
        return list
    }

    fun getColorStateList(index: Int): ColorStateList? {
        val attrs = secondary as TypedArray
        if (attrs.hasValue(index)) {
            val resourceId = attrs.getResourceId(index, 0)
            if (resourceId != 0) {
                val list = AppCompatResources.getColorStateList(primary as Context, resourceId)
                if (list != null) return list
            }
        }
        // Falls back to the TypedArray's own value when the attribute is not a resource reference
        // or AppCompatResources returns null.
        return attrs.getColorStateList(index)
    }

    /**
     * Kind 14 lists each stored token on its own line, holding the table's lock while it does.
     * Kind 21 prints the name and then the node values after the head inside braces. Kind 28
     * prints the position and period arrays, and any other kind uses Object.toString.
     */
    override fun toString(): String {
        when (kind) {
            14 -> {
                val nl = java.lang.System.getProperty("line.separator", "\n")
                val buf = StringBuffer()
                synchronized(secondary as Hashtable<*, *>) {
                    val elems = (secondary as Hashtable<*, *>).elements()
                    while (elems.hasMoreElements()) {
                        val nxt = elems.nextElement() as MqttToken
                        buf.append("{" + nxt.internalTok + "}" + nl)
                    }
                    return buf.toString()
                }
            }
            21 -> {
                val toks = StringBuilder(32)
                toks.append(primary as String?).append('{')
                var node: ClickListener? = (secondary as ClickListener).link as ClickListener?
                var sep = ""
                while (node != null) {
                    val value = node.value
                    toks.append(sep)
                    // Array values print through deepToString on a one-item array, with the outer
                    // brackets cut off. An IntArray of 1 and 2 therefore shows as [1, 2] instead
                    // of an object id.
                    if (value == null || !value.javaClass.isArray) toks.append(value)
                    else {
                        val argStr = Arrays.deepToString(arrayOf(value))
                        toks.append(argStr, 1, argStr.length - 1)
                    }
                    node = node.link as ClickListener?; sep = ", "
                }
                return toks.append('}').toString()
            }
            28 -> return "pos =" + Arrays.toString(secondary as DoubleArray) + " period=" + Arrays.toString(primary as FloatArray)
        }
        return super.toString()
    }

    fun getDrawable(index: Int): Drawable? {
        val attrs = secondary as TypedArray
        if (attrs.hasValue(index)) {
            val resourceId = attrs.getResourceId(index, 0)
            if (resourceId != 0) {
                // A resource reference returns AppCompatResources' result directly, with no fallback to the
                // TypedArray.
                return AppCompatResources.getDrawable(primary as Context, resourceId)
            }
        }
        return attrs.getDrawable(index)
    }

    /**
     * Unlike getDrawable, this gives null for inline values and reads only from resource
     * references, through the shared resource manager while holding its lock.
     */
    fun getDrawableIfKnown(index: Int): Drawable? {
        if ((secondary as TypedArray).hasValue(index)) {
            val resourceId = (secondary as TypedArray).getResourceId(index, 0)
            if (resourceId != 0) {
                val manager = ResourceManagerInternal.get()
                val context = primary as Context
                val drawable: Drawable?
                synchronized(manager) {
                    drawable = manager.getDrawable(context, resourceId)
                }
                return drawable
            }
        }
        return null
    }

    /**
     * Gives null when the attribute is not a resource reference or when the context is restricted.
     * One TypedValue is created on first use and kept in tertiary for later calls.
     */
    fun getFont(index: Int, style: Int, callback: ResourcesCompat.FontCallback?): Typeface? {
        val resourceId = (secondary as TypedArray).getResourceId(index, 0)
        val typeface: Typeface? = null
        if (resourceId == 0) return null
        if (tertiary as TypedValue? == null) tertiary = TypedValue()
        val value = tertiary as TypedValue
        val context = primary as Context
        return if (!context.isRestricted) ResourcesCompat.getFont(context, resourceId, value, style, callback) else typeface
    }

    /**
     * An empty list gives the shared immutable empty list. Otherwise the copy is taken under the
     * list's lock, so changes made afterwards do not reach the caller.
     */
    fun getFragmentsCopy(): List<Any?> {
        return if ((primary as ArrayList<Any?>).isEmpty()) Collections.emptyList()
        else synchronized(primary as ArrayList<Any?>) {
            ArrayList<Any?>(primary as ArrayList<Any?>)
        }
    }

    /**
     * Only delivery tokens not yet notified are returned; other entry types and nulls are skipped.
     */
    fun getNonEmptyEntries(): Array<MqttDeliveryToken?> {
        synchronized(secondary as Hashtable<*, *>) {
            val result = Vector<MqttToken>()
            val enumeration = (secondary as Hashtable<*, *>).elements()
            while (enumeration.hasMoreElements()) {
                val e = enumeration.nextElement() as MqttToken?
                if (e != null && e is MqttDeliveryToken && !e.internalTok.isNotified) result.addElement(e)
            }
            return result.toArray(arrayOfNulls<MqttDeliveryToken>(result.size))
        }
    }

    companion object {
        @JvmField var fallbackInstance: ComponentHost? = null
        @JvmField var defaultInstance: ComponentHost? = null

        /** Wraps `Context.obtainStyledAttributes(set, attrs)`. */
        @JvmStatic fun obtain(p: Context, s: AttributeSet?, u: IntArray): ComponentHost {
            return ComponentHost(p, p.obtainStyledAttributes(s, u))
        }

        /**
         * Applies the given default style attribute, with no default style resource.
         */
        @JvmStatic fun obtainWithDefStyle(p: Context, s: AttributeSet?, u: IntArray, style: Int): ComponentHost {
            return ComponentHost(p, p.obtainStyledAttributes(s, u, style, 0))
        }

        /**
         * A display style tied to a key is flipped, and the key itself is dropped. Example: with
         * canonical "[a]", "display:none[a]" becomes "display:compact" and "display:compact[a]"
         * becomes "display:none". A result from the first step no longer carries the key, so the
         * second step cannot flip it back.
         */
        @JvmStatic fun swapDisplayStyles(canonical: String, input: String): String {
            val t1 = StringUtils.concat("display:none", canonical)
            val t2 = StringUtils.concat("display:compact", canonical)
            var out = input
            if (out.contains(t1)) out = out.replace(t1, "display:compact")
            if (out.contains(t2)) out = out.replace(t2, "display:none")
            return out
        }

        /** Removes bracketed `[...]` sections from the string. */
        @JvmStatic fun stripBrackets(input: String): String {
            // Removes from each '[' up to and including the next ']'. It stops at a '[' with no
            // ']' after it, so "a[b]c[d" becomes "ac[d".
            var s = input; var idx = s.indexOf('[')
            while (idx >= 0) {
                val end = s.indexOf(']', idx); if (end <= 0) break
                s = s.substring(0, idx) + s.substring(end + 1); idx = s.indexOf('[', idx)
            }
            return s
        }

        @JvmStatic fun insertDisplayTags(position: Int, input: String): String {
            // Zero or negative positions, and an empty prefix, return the input unchanged.
            if (position <= 0) return input
            val prefix = AppHelper.substring(0, position, input)
            if (TextUtils.isEmpty(prefix)) return input
            var s = prefix
            var p = s.indexOf("display:none[")
            val compact = s.indexOf("display:compact[")
            val sb = StringBuilder()
            var tag: String
            // At each step the earlier of the two markers is taken. The text before it and the
            // marker are appended, and the scan goes on after the marker. The text from position
            // onward is appended at the end.
            if (compact >= 0 && (p < 0 || p > compact)) { p = compact; tag = "display:compact[" } else { tag = "display:none[" }
            while (p >= 0) {
                sb.append(AppHelper.substring(0, p, s)).append(tag)
                s = AppHelper.substring(tag.length + p, s)
                p = s.indexOf("display:none[")
                val pc = s.indexOf("display:compact[")
                if (pc >= 0 && (p < 0 || p > pc)) { tag = "display:compact["; p = pc } else { tag = "display:none[" }
            }
            return sb.append(s).append(AppHelper.substring(position, input)).toString()
        }

        /**
         * Null or empty values become an empty string. Newlines become <br/>, and square brackets
         * become full-width brackets, so a filled value is never taken for a [..] key by
         * stripBrackets or by the '[' checks in processBarcodeTemplate.
         */
        @JvmStatic fun toHtmlSafe(s: String?): String {
            if (TextUtils.isEmpty(s)) return ""
            val normalized = s!!.replace("\n", "<br/>")
            return normalized.replace("[", "［").replace("]", "］")
        }
    }
}
