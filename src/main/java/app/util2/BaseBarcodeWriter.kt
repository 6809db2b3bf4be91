package app.util2

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.graphics.Path
import android.graphics.drawable.Drawable
import android.os.Build
import android.os.Environment
import android.os.StatFs
import android.text.TextUtils
import android.util.Log
import android.util.SparseArray
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.view.ViewParent
import android.view.Window
import android.webkit.WebView
import androidx.concurrent.futures.CallbackToFutureAdapter
import androidx.core.graphics.PathParser
import androidx.core.view.ViewCompat
import com.google.android.material.shape.CornerTreatment
import com.google.common.util.concurrent.ListenableFuture
import kotlinx.coroutines.Deferred
import java.nio.ByteBuffer
import com.google.android.gms.internal.measurement.AppHelper
import com.google.zxing.BarcodeFormat
import com.google.zxing.EncodeHintType
import com.google.zxing.Writer as BarcodeWriter
import com.google.zxing.common.BitMatrix
import app.module.DateFormatter
import androidx.core.graphics.PathParser.PathDataNode as PathSegment
import com.google.android.material.shape.CutCornerTreatment as LinearPathBuilder
import com.google.android.material.shape.MaterialShapeDrawable as ShadowDrawable
import com.google.android.material.shape.RoundedCornerTreatment as ArcPathBuilder
import app.prefs.EditorApplier
import app.prefs.StringResources
import res.ids.ViewId as ViewIds
import androidx.core.view.KeyEventDispatcher.Component as KeyDispatcher
import app.ui.window.UnhandledKeyEventManager
import app.ui.window.ViewCompatHelper
import java.io.File
import java.lang.ref.Reference
import java.lang.ref.WeakReference
import java.lang.reflect.Field
import java.lang.reflect.InvocationTargetException
import java.lang.reflect.Method
import java.text.DecimalFormat
import java.util.Calendar
import java.util.Collections
import java.util.Locale
import kotlin.math.max
import kotlin.math.min

/**
 * A subclass supplies the module pattern and may change the quiet zone, and encode draws it.
 * encode does not read format or hints.
 */
abstract class BaseBarcodeWriter : BarcodeWriter {
    /**
     * Must return one entry per module, with true for a dark bar. The array length is codeWidth,
     * so an empty array gives a blank matrix.
     */
    abstract fun encodeBits(contents: String): BooleanArray

    /**
     * @return the margin added to the width of the encoded bits
     */
    open fun getQuietZone(): Int {
        return 10
    }

    override fun encode(
        contents: String, format: BarcodeFormat, width: Int, height: Int,
        hints: Map<EncodeHintType, *>?
    ): BitMatrix {
        // The check runs before encodeBits, so encode never passes it an empty string. require
        // throws IllegalArgumentException.
        require(!contents.isEmpty()) { "Found empty contents" }

        // The quiet zone is not drawn directly. It only enlarges inputWidth, which lowers the
        // scale, and the white margins come from centring.
        val sidesMargin = getQuietZone()
        val code = encodeBits(contents)
        val codeWidth = code.size
        val inputWidth = sidesMargin + codeWidth
        // The output size is fixed; the requested width and height are not used.
        val outputWidth = max(384, inputWidth)
        val outputHeight = max(1, 150)

        // Integer scale per module. With 95 modules and the default quiet zone of 10, inputWidth
        // is 105, outputWidth is 384 and multiple is 384 / 105 = 3. Once inputWidth exceeds 384,
        // the output width equals inputWidth and multiple is 1.
        val multiple = outputWidth / inputWidth
        // Centres the scaled code: continuing the example, (384 - 95 * 3) / 2 = 49 blank columns
        // on the left and 50 on the right.
        val leftPadding = (outputWidth - (codeWidth * multiple)) / 2

        val output = BitMatrix(outputWidth, outputHeight)
        var i = leftPadding
        var pos = 0
        // i is the first pixel column of the current module. It advances by multiple for white
        // modules too, so every module keeps the same width.
        while (pos < codeWidth) {
            if (code[pos]) {
                // A dark module fills a band multiple columns wide across every row, which draws a
                // vertical bar. White modules stay unset.
                output.setRegion(i, 0, multiple, outputHeight)
            }
            i += multiple
            pos++
        }
        return output
    }

    companion object {
        /**
         * getLogTag puts this prefix before a class name. At nine characters, it leaves fourteen
         * characters for the name before the 23-character cut.
         */
        const val TRACE_LOG_TAG: String = "TRuntime."

        /**
         * Becomes true once the WebView suffix is applied. It is volatile so that the first check,
         * which runs outside the lock, sees a write made inside the lock by another thread.
         */
        @Volatile
        @JvmField
        var webViewSuffixSet: Boolean = false

        @JvmField
        var cachedField: Field? = null

        @JvmField
        var cachedFieldFetched: Boolean = false

        @JvmField
        var cachedClass: Class<*>? = null

        @JvmField
        var cachedClassFetched: Boolean = false

        @JvmField
        var secondCachedField: Field? = null

        @JvmField
        var secondCachedFieldFetched: Boolean = false

        @JvmField
        var thirdCachedField: Field? = null

        @JvmField
        var thirdCachedFieldFetched: Boolean = false

        /**
         * Set after the ActionBar onMenuKeyEvent lookup has been tried, even if the lookup failed,
         * so it is not repeated. The Dialog fields below follow the same pattern.
         */
        @JvmField
        var actionBarMethodFetched: Boolean = false

        /**
         * Stays null when the ActionBar class has no public onMenuKeyEvent(KeyEvent).
         * dispatchKeyEvent then skips the reflective menu-key call.
         */
        @JvmField
        var actionBarMenuKeyMethod: Method? = null

        @JvmField
        var dialogFieldFetched: Boolean = false

        @JvmField
        var dialogKeyListenerField: Field? = null

        @JvmStatic
        fun getLogTag(class_name: String): String {
            var logTag = TRACE_LOG_TAG + class_name
            // Before Android O, Log rejects tags longer than 23 characters. A 17-character class
            // name gives 9 + 17 = 26 characters, which are cut to the first 23.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O && logTag.length > 23) {
                logTag = logTag.substring(0, 23)
            }
            return logTag
        }

        @JvmStatic
        fun debugLog(tag: String, tipStringResId: String, arg: Any?) {
            val logTag = getLogTag(tag)
            // The message is formatted only when the derived tag is enabled for DEBUG.
            if (Log.isLoggable(logTag, Log.DEBUG)) {
                val tips: String = String.format(tipStringResId, arg)
            }
        }

        @JvmStatic
        fun singletonList2(`object`: Any?): List<Any?> {
            // Collections.singletonList gives a fixed one-element list that accepts null and
            // rejects any change.
            val sup_list: List<Any?> = Collections.singletonList(`object`)
            return sup_list
        }

        /**
         * 分界符辨识格式值
         *
         * @param str
         * @param delimiter
         * @return
         */
        @JvmStatic
        fun isDateFormat(str: String, delimiter: String): Boolean {
            // Splits on the delimiter as a regex, where '-' and '/' match literally, and drops
            // trailing empty pieces. The text passes only with exactly three pieces, no empty
            // piece, at most one piece of four or more characters, and no three-character piece in
            // the first two positions. Piece lengths 4-2-2 and 2-2-4 pass, 4-4-2 fails on the
            // second long piece, and 3-2-2 fails.
            val tmp = str.split(delimiter.toRegex()).dropLastWhile { it.isEmpty() }
            var ret = false
            if (tmp.size == 3) {
                var yearCount = 0
                for (i in 0..2) {
                    val len = tmp[i].length
                    if (len >= 4) {
                        // 年份为4位数字，并且只出现1次
                        if (yearCount > 0) {
                            return ret // 日期格式有误
                        }
                        yearCount++
                    } else if (len > 2 && i < 2 || len < 1) {
                        return ret // 日期格式有误
                    }
                }
                ret = true
            }
            return ret
        }

        @JvmStatic
        fun getDatePattern(variant: Int): String {
            // 0 gives year-month-day, 1 gives month-day-year, and every other value, negatives
            // included, gives day-month-year. parseDateTimeMillis reads digit groups in this same
            // order.
            if (variant == 0) {
                return "yyyy-MM-dd"
            } else if (variant == 1) {
                return "MM-dd-yyyy"
            }
            return "dd-MM-yyyy"
        }

        @JvmStatic
        fun formatDate(variant: Int, lMillis: Long): String {
            return DateFormatter.format(getDatePattern(variant), lMillis)
        }

        @JvmStatic
        fun formatDateTime(lMillis: Long): String {
            return DateFormatter.format("HH:mm " + getDatePattern(0), lMillis)
        }

        @JvmStatic
        fun formatDateTime(lMillis: Long, variant: Int, format_12_or_24: Int): String {
            // 0 selects the 24-hour clock. Any other value selects the 12-hour clock with an AM/PM
            // marker. The date follows the variant's pattern.
            var pattern = if ((format_12_or_24 == 0)) "HH:mm" else "hh:mm aa"
            pattern += " " + getDatePattern(variant)
            return DateFormatter.format(pattern, lMillis)
        }

        @JvmStatic
        fun parseDateTimeMillis(variant: Int, dateTime: String?): Long {
            // Builds epoch milliseconds from space-separated tokens. Any field it cannot find
            // keeps the current value from Calendar.getInstance(), and null input returns 0.
            var millis: Long = 0
            if (dateTime != null) {
                val tmp = dateTime.split(" ").dropLastWhile { it.isEmpty() }.toTypedArray()
                val calendar = Calendar.getInstance()
                var time = ""
                var year = calendar[Calendar.YEAR]
                var month = calendar[Calendar.MONTH] + 1
                var day = calendar[Calendar.DAY_OF_MONTH]
                var hour = calendar[Calendar.HOUR_OF_DAY]
                var minute = calendar[Calendar.MINUTE]
                var ampm = 0
                var hours = false
                var parsedHour = 0
                var parsedMinute = 0
                for (s in tmp) {
                    if (!TextUtils.isEmpty(s)) {
                        // Any non-empty token contained in "pm" after lowercasing counts, so "pm",
                        // "PM", "p" and "m" each add 12.
                        if ("pm".contains(s.lowercase(Locale.getDefault()))) {
                            ampm += 12
                        }
                        // The AM/PM test runs before this break, so the token right after the time
                        // is still checked for a marker, but no later token is read.
                        if (hours) break
                        if (s.contains(":")) {
                            val minutes = s.split(":").dropLastWhile { it.isEmpty() }.toTypedArray()
                            // A token is accepted only if it has exactly two colon-separated parts
                            // that form a valid 24-hour time. Otherwise the search goes on.
                            if (minutes.size == 2) {
                                val h = AppHelper.parseInt(minutes[0], 0)
                                val m = AppHelper.parseInt(minutes[1], 0)
                                if (h >= 0 && h < 24 && m >= 0 && m < 60) {
                                    parsedMinute = m
                                    parsedHour = h
                                    hours = true
                                }
                            }
                        }
                    }
                }
                if (hours) {
                    // The PM offset applies only to hours below 12: "8:30 pm" gives "20:30", while
                    // "14:30 pm" stays "14:30".
                    time = (if (parsedHour < 12) parsedHour + ampm else parsedHour).toString() + ":" + parsedMinute
                }
                // Without a token that findDatePart accepts, today's date is formatted with the
                // same variant, so the digit groups still come in the order expected below.
                val date = findDatePart(tmp)
                if (TextUtils.isEmpty(time)) {
                    time = "$hour:$minute"
                }

                // parser time to char[]
                val parts = AppHelper.splitDigits(
                    (if (TextUtils.isEmpty(date)) {
                        DateFormatter.format(
                            getDatePattern(variant),
                            calendar.timeInMillis
                        )
                    } else date).toCharArray()
                )
                // With fewer than three digit groups, year, month and day keep today's values.
                if (parts != null && parts.size > 2) {
                    if (variant == 0) {
                        year = parts[0]
                        month = parts[1]
                        day = parts[2]
                    } else if (variant == 1) {
                        month = parts[0]
                        day = parts[1]
                        year = parts[2]
                    } else {
                        day = parts[0]
                        month = parts[1]
                        year = parts[2]
                    }
                }
                val parts2 = AppHelper.splitDigits(time.toCharArray())
                if (parts2 != null && parts2.size > 1) {
                    hour = parts2[0]
                    minute = parts2[1]
                }
                // Calendar months start at 0 while the text uses 1 to 12. A month of 0 is left at
                // 0 rather than becoming -1.
                if (month > 0) month--
                calendar[year % 100 + 2000, month, day, hour] = minute
                // Seconds and milliseconds are never set, so they keep their current values. The
                // year was stored as year % 100 + 2000, so 87 and 1987 both become 2087.
                millis = calendar.timeInMillis
            }
            return millis
        }

        @JvmStatic
        fun findDatePart(tmp: Array<String>?): String {
            var date = ""
            if (tmp != null) {
                for (s in tmp) {
                    if (TextUtils.isEmpty(s)) { // nothing
                    } else {
                        // A token containing '-' is tested only with '-', even if it also contains
                        // '/'.
                        val segmented =
                            if (s.contains("-")) isDateFormat(s, "-") else if (s.contains("/")) isDateFormat(
                                s,
                                "/"
                            ) else false
                        if (segmented) {
                            date = s
                            break
                        }
                    }
                }
            }
            return date
        }

        /**
         * 格式化时间文本:HH:mm (日期格式)
         *
         * @param time
         */
        @JvmStatic
        fun formatTimeText(time: String?): String {
            // Rewrites time and date given in either order as "time date". A single token without
            // ':' is taken as the date and gets the current hour and minute unpadded, so 9 and 5
            // give "9:5". A single token with ':' gets today's year-first date. Null or empty
            // input returns an empty string.
            var date = ""
            var hours = ""
            if (!TextUtils.isEmpty(time)) {
                val datetime = time!!.split(" ").dropLastWhile { it.isEmpty() }.toTypedArray()
                if (datetime.size == 1) {
                    val date_time_array = datetime[0].split(":").dropLastWhile { it.isEmpty() }.toTypedArray()
                    val calendar = Calendar.getInstance()
                    val hour = calendar[Calendar.HOUR_OF_DAY]
                    val minute = calendar[Calendar.MINUTE]
                    if (date_time_array.size == 1) {
                        date = datetime[0]
                        hours = "$hour:$minute"
                    } else {
                        hours = datetime[0]
                        date =
                            DateFormatter.format(getDatePattern(0), calendar.timeInMillis)
                    }
                } else {
                    var isDate: Boolean // true or false
                    if (TextUtils.isEmpty(datetime[0])) {
                        isDate = false
                    } else {
                        // Scans the first token from its end for a '-'. If one is found, that
                        // token is the date and the second is the time.
                        var len = datetime[0].length
                        isDate = false
                        while (len-- > 0) {
                            if (datetime[0][len] == '-') {
                                isDate = true
                                date = datetime[0]
                                hours = datetime[1]
                                break
                            }
                        }
                    }
                    // When the first token has no '-' and the second token is non-empty, the
                    // second becomes the date and the first the time. When the second token is
                    // empty, both stay empty and a single space is returned.
                    if (!isDate) {
                        hours = ""
                    }
                    if (!isDate && !TextUtils.isEmpty(datetime[1])) {
                        date = datetime[1]
                        hours = datetime[0]
                    }
                }
                return hours + " " + date
            }
            return ""
        }

        /**
         * 字符串转成时间值（分钟）
         *
         * @param time "HH:mm"
         */
        @JvmStatic
        fun parseMinutes(time: String?): Int {
            // "07:45" gives 7 * 60 + 45 = 465. Text with fewer than two colon-separated parts
            // gives 0, and parts after the second are ignored.
            val millis = 0
            if (!TextUtils.isEmpty(time)) {
                val parts = time!!.split(":").dropLastWhile { it.isEmpty() }.toTypedArray()
                var hour = 0
                var minute = 0
                if (parts.size >= 2) {
                    hour = AppHelper.parseInt(parts[0], 0)
                    minute = AppHelper.parseInt(parts[1], 0)
                }
                return hour * 60 + minute
            }
            return millis
        }

        /**
         * 返回相对时间
         *
         * @param minutes
         */
        @JvmStatic
        fun formatMinutesOffset(minutes: Int, currentTime: Long): String {
            // The 60000L literal makes the product a Long, so large counts do not overflow Int. 90
            // minutes adds 5,400,000 ms, and a negative count moves back in time.
            return formatDateTime(minutes * 60000L + currentTime)
        }

        /**
         * @return 返回 24 小时制 (variant 为 0) 或 12 小时制的 hh:mm 时间
         */
        @JvmStatic
        fun formatTime(variant: Int, value: Long): String {
            var format = "HH:mm"
            if (variant != 0) {
                format = "hh:mm aa"
            }
            return DateFormatter.format(format, value)
        }

        @JvmStatic
        fun getTimestampString(): String {
            val cal = Calendar.getInstance()
            // The fields are joined without separators or zero padding, so the length varies. HOUR
            // is the 12-hour field (0 to 11), and MONTH is 0-based, hence the + 1.
            val date = cal[Calendar.YEAR].toString() + "" + (cal[Calendar.MONTH] + 1) + cal[Calendar.DAY_OF_MONTH] + cal[Calendar.HOUR] + cal[Calendar.MINUTE] + cal[Calendar.SECOND] + cal[Calendar.MILLISECOND]

            return date
        }

        /*
         * 获取可用的外部存储器容量
         */
        @JvmStatic
        fun getAvailableExternalBytes(): Long {
            var size: Long = 0
            // Returns 0 unless external storage is mounted. The block count and block size are
            // both Long, so their product fits large volumes.
            if (Environment.MEDIA_MOUNTED == Environment.getExternalStorageState()) {
                val sdcardDir: File = Environment.getExternalStorageDirectory()
                val sf = StatFs(sdcardDir.path)
                val blockSize: Long = sf.blockSizeLong
                val availCount: Long = sf.availableBlocksLong

                size = availCount * blockSize
            }

            return size
        }

        @JvmStatic
        fun packDate(day: Int, hour: Int, minute: Int): Int {
            // Packs the values as decimal digits: day 3, hour 14 and minute 5 give 30000 + 1400 +
            // 5 = 31405. Hour and minute stay separable only while each is below 100.
            return 10000 * day + 100 * hour + minute
        }

        @JvmStatic
        fun getTipsOrderStatusResId(orderStatus: Int): Int {
            // Statuses 2, 3 and 4 have their own messages. Every other value falls back to the
            // no-data message.
            var resid = StringResources.tips_order_status_no_data
            when (orderStatus) {
                2 -> resid = StringResources.tips_order_status_data_err
                3 -> resid = StringResources.tips_order_status_discard
                4 -> resid = StringResources.tips_order_status_old_order
                else -> {}
            }
            return resid
        }

        @JvmStatic
        fun saveStringPreference(context: Context, key: String?, value: String?): Boolean {
            // Writes go to the private "share_data" file. Putting a null string there removes the
            // key.
            val editor = context.getSharedPreferences("share_data", Context.MODE_PRIVATE).edit()
            if (value != null) {
                editor.putString(key, value)
            } else {
                editor.putString(key, value)
            }
            try {
                // When EditorApplier supplies a method, it is invoked on the editor and true is
                // returned without waiting for the write.
                val applyMethod = EditorApplier.applyMethod
                if (applyMethod != null) {
                    applyMethod.invoke(editor)
                    return true
                }
            } catch (e: IllegalArgumentException) {
            } catch (e: IllegalAccessException) {
            } catch (e: InvocationTargetException) {
            }
            // Reached when no method exists or invoking it throws one of the three caught
            // exceptions. commit writes synchronously and returns its own success flag.
            return editor.commit()
        }

        @JvmStatic
        fun formatDecimal(d: Double): String {
            // Always gives three decimals and at least one integer digit, using the default
            // locale's symbols: 2.5 gives "2.500" and 0.12345 gives "0.123".
            return DecimalFormat("0.000").format(d)
        }

        @JvmStatic
        fun setWebViewDataDirectorySuffix(suffix: String) {
            // WebView.setDataDirectorySuffix exists only from Android P, so older releases skip
            // it.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                // Once the flag is set, this returns without locking. Inside the lock the flag is
                // checked again, so racing callers apply a suffix once and any later suffix is
                // ignored.
                if (webViewSuffixSet) {
                    return
                }
                synchronized(BaseBarcodeWriter::class.java) {
                    if (!webViewSuffixSet) {
                        WebView.setDataDirectorySuffix(suffix)
                        webViewSuffixSet = true
                    }
                }
            }
        }

        /*DrawableUtil*/
        @JvmStatic
        fun setBackgroundOffset(target_View: ViewGroup, elevation: Float) {
            // Only a ShadowDrawable background takes the elevation. Any other background, or none,
            // is left alone.
            val background: Drawable? = target_View.background
            if (background is ShadowDrawable) {
                background.setElevation(elevation)
            }
        }

        @JvmStatic
        fun refreshBackgroundOffset(target_View: ViewGroup) {
            val background: Drawable? = target_View.background
            if (background is ShadowDrawable) {
                updateBackgroundOffset(target_View, background)
            }
        }

        @JvmStatic
        fun updateBackgroundOffset(target_View: View, backgroundDrawable: ShadowDrawable) {
            // Sum up the elevation of all parent views
            var elevation = 0f
            if (!backgroundDrawable.isElevationOverlayEnabled) {
                return // Elevation overlays are not enabled.
            }
            var parent: ViewParent? = target_View.parent
            // The climb ends at the first parent that is not a View, which is the top of the view
            // tree.
            while (parent is View) {
                elevation += ViewCompat.getElevation(parent)
                parent = parent.getParent()
            }

            // The value is written only when the sum differs from the stored one.
            if (backgroundDrawable.parentAbsoluteElevation != elevation) {
                backgroundDrawable.parentAbsoluteElevation = elevation
            }
        }

        @JvmStatic
        fun buildMessageBytes(jsonFormer: ByteBuffer, buffy: ByteArray): ByteBuffer {
            // Bytes still left between position and limit mean the first buffer was not filled
            // completely, so this throws instead of returning.
            if (jsonFormer.remaining() != 0) {
                throw IllegalStateException("Did not write as much data as expected.")
            }
            // ByteBuffer.wrap shares buffy as its backing array, so later changes to the array
            // show through the buffer. The position starts at 0 and the limit at its length.
            val msg: ByteBuffer = ByteBuffer.wrap(buffy)
            return msg
        }

        /**
         * Decrypts refer from start_len onward with a key schedule built from src, eight
         * characters per block. Each block's output stops at its first zero character, which drops
         * the zero padding encryptChars adds when the same src is used. Returns null when refer is
         * empty or start_len exceeds its size.
         */
        @JvmStatic
        fun decryptString(src: String, refer: ByteArray, start_len: Int): String? {
            // The source must hold at least one byte after the start offset
            if (refer.size >= 1 && refer.size >= start_len) {
                // Initialize the state used by the arcfour algorithm
                val key = initRc4State(src.toCharArray())
                // Temporary buffers for the RC4 state and the 8-byte blocks
                val state_3_num = CharArray(256)
                val data_8_byte = CharArray(8)
                // For example, 20 bytes with start_len 3 leave 17 bytes. That gives two full
                // blocks and a trailing block of one character plus seven zeros.
                var remaining = refer.size - start_len
                val input_chunk = AppHelper.bytesToChars(refer, start_len, refer.size - start_len)

                val output = StringBuilder()
                var char_index = 0

                while (remaining >= 8) {
                    // The working state goes through AppHelper.memCpy with the key schedule before
                    // every block. This matters because rc4Crypt permutes the array it receives,
                    // and the schedule itself is never passed to rc4Crypt.
                    AppHelper.memCpy(state_3_num, state_3_num.size, key)
                    AppHelper.memCpy(data_8_byte, 0, input_chunk, char_index, 8)
                    rc4Crypt(state_3_num, data_8_byte)
                    for (i in 0..7) {
                        // A zero ends only this block's output. The next block is still decoded
                        // and appended.
                        if (data_8_byte[i].code == 0) break
                        output.append(data_8_byte[i])
                    }
                    // Advance source
                    remaining -= 8
                    char_index += 8
                }

                // Process the trailing partial block, padded with zeros
                if (remaining > 0) {
                    AppHelper.memCpy(state_3_num, state_3_num.size, key)
                    AppHelper.clear(data_8_byte, 8)
                    AppHelper.memCpy(data_8_byte, 0, input_chunk, char_index, remaining)
                    rc4Crypt(state_3_num, data_8_byte)
                    for (i in 0..7) {
                        if (data_8_byte[i].code == 0) break
                        output.append(data_8_byte[i])
                    }
                }

                return output.toString()
            }

            return null
        }

        /**
         * Encrypts data in independent 8-character blocks with a key schedule built from src. For
         * each block it copies 8 bytes from AppHelper.charsToBytes into the output. Null or empty
         * data returns null.
         */
        @JvmStatic
        fun encryptChars(src: String, data: CharArray?): ByteArray? {
            if (data != null && data.size >= 1) {
                val key = initRc4State(src.toCharArray())
                val state = CharArray(256)
                val block = CharArray(8)
                var length = data.size
                // For non-negative lengths, length and 7 is length mod 8. 13 characters give
                // remainder 5 and a 13 - 5 + 8 = 16-byte output, while 16 characters give exactly
                // 16 bytes.
                val remainder = length and 7
                // Output is rounded up to whole 8-byte blocks
                val output = ByteArray(if (remainder > 0) length - remainder + 8 else length)
                var offset = 0
                while (length >= 8) {
                    AppHelper.memCpy(state, 256, key)
                    AppHelper.memCpy(block, 0, data, offset, 8)
                    rc4Crypt(state, block)
                    System.arraycopy(AppHelper.charsToBytes(block, 0, 8), 0, output, offset, 8)
                    length -= 8
                    offset += 8
                }
                if (length > 0) {
                    AppHelper.memCpy(state, 256, key)
                    AppHelper.clear(block, 8)
                    AppHelper.memCpy(block, 0, data, offset, length)
                    rc4Crypt(state, block)
                    // All 8 bytes are written even for a short final block, so the output ends
                    // with the encrypted padding.
                    System.arraycopy(AppHelper.charsToBytes(block, 0, 8), 0, output, offset, 8)
                }
                return output
            }
            return null
        }

        /**
         * Encrypts or decrypts a single 8-byte block of data.
         */
        @JvmStatic
        fun rc4Crypt(c1: CharArray, data: CharArray) {
            // i and j restart at 0 on every call, so the keystream depends only on the state
            // passed in. The swaps leave c1 permuted afterwards.
            var i = 0
            var j = 0
            var temp: Char
            for (k in 0..7) {
                i = (i + 1) and 0xff
                j = (j + c1[i].code) and 0xff
                temp = c1[i]
                c1[i] = c1[j]
                c1[j] = temp
                // The character is XORed with a keystream value, so running the same state over
                // the result restores the input. This is why decryptString can call this too.
                data[k] = (data[k].code xor c1[(c1[i].code + c1[j].code) and 0xff].code).toChar()
            }
        }

        /**
         * Frames the key with the 13-character prefix and the 8-character suffix, repeats that
         * sequence to fill 256 entries, and mixes it into the identity permutation. A null key
         * uses only the 21 characters of prefix and suffix.
         */
        @JvmStatic
        fun initRc4State(key: CharArray?): CharArray {
            // Key material repeated over 256 entries
            val key_argn = CharArray(256)
            // RC4 state permutation
            val state = CharArray(256)
            val key_char = CharArray(if (key != null) 21 + key.size else 21)
            val salt = "KEY_PREFIX_00".toCharArray()

            var i = 0
            var key_len = 13

            AppHelper.memCpy(key_char, 0, salt, 0, 13)
            if (key != null) {
                AppHelper.memCpy(key_char, 13, key, 0, key.size)
                key_len = 13 + key.size
            }
            AppHelper.memCpy(key_char, key_len, "KEY_SUFX".toCharArray(), 0, 8)
            val total_len = key_len + 8

            // key_char is read modulo total_len. With a 3-character key, total_len is 24, so entry
            // 30 takes key_char[6].
            for (n in 0..255) {
                key_argn[n] = key_char[n % total_len]
                state[n] = n.toChar()
            }

            var i_k = 0
            // Each step moves i_k by the state value plus the key entry, modulo 256, then swaps
            // two entries. The result stays a permutation of 0..255 for any key.
            while (i < 256) {
                val mask = state[i]
                i_k = (i_k + mask.code + key_argn[i].code) and 0xff
                state[i] = state[i_k]
                state[i_k] = mask
                i++
            }

            return state
        }

        /**
         * 0 and every unknown value give a LinearPathBuilder, and 1 gives an ArcPathBuilder. Each
         * call returns a new instance.
         */
        @JvmStatic
        fun createShape(shapeAppearanceModel: Int): CornerTreatment {
            when (shapeAppearanceModel) {
                0 -> return LinearPathBuilder()

                1 -> return ArcPathBuilder()

                else -> return LinearPathBuilder()
            }
        }

        /**
         * The future completes when the deferred does. The returned string only labels the future
         * for debugging.
         */
        @JvmStatic
        fun asListenableFuture(deferred: Deferred<Any?>): ListenableFuture<Any?> {
            return CallbackToFutureAdapter.getFuture { completer ->
                // The completer takes the deferred's value, its failure or its cancellation.
                deferred.invokeOnCompletion { cause ->
                    if (cause == null) {
                        // A null cause means normal completion, so getCompleted returns the value
                        // instead of throwing.
                        completer.set(deferred.getCompleted())
                    } else if (cause is java.util.concurrent.CancellationException) {
                        // Coroutine cancellation arrives as a CancellationException and is
                        // reported as a cancelled future, not a failed one.
                        completer.setCancelled()
                    } else {
                        completer.setException(cause)
                    }
                }
                "Deferred.asListenableFuture"
            }
        }

        /**
         * The key is checked first, so when both are null the message reports a null key.
         */
        @JvmStatic
        fun checkNotNullEntry(key: Any?, value: Any?) {
            if (key == null) {
                val message = "null key in entry: null=" + value.toString()
                throw NullPointerException(message)
            } else if (value == null) {
                val message = "null value in entry: " + key.toString() + "=null"
                throw NullPointerException(message)
            }
        }

        @JvmStatic
        fun checkNonNegative(int: Int, s: String) {
            // Zero passes. A negative value throws IllegalArgumentException, for example "count
            // cannot be negative but was: -2".
            require(int >= 0) { "$s cannot be negative but was: $int" }
        }

        /**
         * min is tested before max. So when min exceeds max, clamp(2, 5, 1) gives 5 while clamp(9,
         * 5, 1) gives 1.
         */
        @JvmStatic
        fun clamp(number: Int, min: Int, max: Int): Int {
            if (number < min) {
                return min
            }
            if (number > max) {
                return max
            }
            return number
        }

        // PathDataNode has no public constructor; parsing a lone command gives an empty node.
        private fun newSegment(): PathSegment {
            // parseSvgPath overwrites this node's type and parameters right away.
            return PathParser.createNodesFromPathData("z")[0]
        }

        /**
         * Cuts the text into one chunk per command letter, reads each chunk's numbers into a float
         * array, and draws the nodes with nodesToPath. Null input returns null, and empty input
         * returns an empty Path. Bad numbers throw RuntimeException naming the chunk.
         */
        @JvmStatic
        fun parseSvgPath(path: String?): Path? {
            val output = Path()
            val segments: Array<PathSegment>?
            if (path == null) {
                segments = null
            } else {
                val list = ArrayList<PathSegment>()
                var start = 0
                var end = 1
                // start marks the current chunk's command letter, and end searches past it.
                // "M10,20L30,40z" yields "M10,20" and "L30,40" here, and the final "z" is added
                // after the loop.
                while (end < path.length) {
                    // Move to the next command letter; exponent markers are not commands
                    while (end < path.length) {
                        val c = path[end]
                        // (c - 'Z') * (c - 'A') <= 0 holds exactly when c is between 'A' and 'Z',
                        // and the same test covers lower case. 'e' and 'E' are excluded so that
                        // 1e-5 stays one number.
                        if (((c - 'Z') * (c - 'A') <= 0 || (c - 'z') * (c - 'a') <= 0) && c != 'e' && c != 'E') {
                            break
                        }
                        end++
                    }
                    // Trimming removes characters up to and including the space. A chunk that is
                    // empty after trimming adds no node.
                    val chunk = path.substring(start, end).trim { it <= ' ' }
                    if (chunk.isNotEmpty()) {
                        // z and Z carry no numbers and get an empty parameter array.
                        val params: FloatArray = if (chunk[0] != 'z' && chunk[0] != 'Z') {
                            try {
                                // A chunk cannot hold more numbers than characters. Only the first
                                // count entries are copied out below.
                                val results = FloatArray(chunk.length)
                                val length = chunk.length
                                var count = 0
                                // Reading starts at 1 to skip the command letter. A number ends at
                                // a space, a comma, a '-' not following an exponent marker, or a
                                // second '.'.
                                var startPosition = 1
                                while (startPosition < length) {
                                    var prevIsExponent = false
                                    var seenDot = false
                                    var endFound = false
                                    var endWithNegOrDot = false
                                    var position = startPosition
                                    while (position < chunk.length) {
                                        val current = chunk[position]
                                        if (current != ' ') {
                                            if (current != 'E' && current != 'e') {
                                                when (current) {
                                                    ',' -> {
                                                        prevIsExponent = false
                                                        endFound = true
                                                    }
                                                    '-' -> {
                                                        // A '-' anywhere but the start begins the next
                                                        // number, so "10-5" reads as 10 and -5. Right after
                                                        // 'e' it belongs to the exponent.
                                                        if (position != startPosition && !prevIsExponent) {
                                                            prevIsExponent = false
                                                            endFound = true
                                                            endWithNegOrDot = true
                                                        } else {
                                                            prevIsExponent = false
                                                        }
                                                    }
                                                    '.' -> {
                                                        // A second '.' also starts a new number, so ".5.5"
                                                        // reads as 0.5 and 0.5.
                                                        if (!seenDot) {
                                                            prevIsExponent = false
                                                            seenDot = true
                                                        } else {
                                                            prevIsExponent = false
                                                            endFound = true
                                                            endWithNegOrDot = true
                                                        }
                                                    }
                                                    else -> prevIsExponent = false
                                                }
                                            } else {
                                                prevIsExponent = true
                                            }
                                        } else {
                                            prevIsExponent = false
                                            endFound = true
                                        }
                                        if (endFound) {
                                            break
                                        }
                                        position++
                                    }
                                    // An empty span, such as a comma followed by a space, adds no
                                    // value.
                                    if (startPosition < position) {
                                        results[count] = chunk.substring(startPosition, position).toFloat()
                                        count++
                                    }
                                    // A '-' or '.' that ended a number is kept as the first
                                    // character of the next one. A space or comma is stepped over.
                                    startPosition = if (endWithNegOrDot) position else position + 1
                                }
                                if (count < 0) {
                                    throw IllegalArgumentException()
                                }
                                val resultsLength = results.size
                                if (resultsLength < 0) {
                                    throw ArrayIndexOutOfBoundsException()
                                }
                                val copyLength = min(count, resultsLength)
                                val copied = FloatArray(count)
                                System.arraycopy(results, 0, copied, 0, copyLength)
                                copied
                            } catch (e: NumberFormatException) {
                                throw RuntimeException("error in parsing \"$chunk\"", e)
                            }
                        } else {
                            FloatArray(0)
                        }
                        val segment = newSegment()
                        segment.mType = chunk[0]
                        segment.mParams = params
                        list.add(segment)
                    }
                    // The letter that stopped the scan begins the next chunk.
                    start = end
                    end++
                }
                // Adds a single trailing command letter, such as a closing "z", which the loop
                // exits without turning into a chunk.
                if (end - start == 1 && start < path.length) {
                    val segment = newSegment()
                    segment.mType = path[start]
                    segment.mParams = FloatArray(0)
                    list.add(segment)
                }
                segments = list.toTypedArray()
            }
            if (segments != null) {
                try {
                    // Errors from nodesToPath are rethrown with the whole path text.
                    PathSegment.nodesToPath(segments, output)
                    return output
                } catch (e: RuntimeException) {
                    throw RuntimeException("Error in parsing $path", e)
                }
            }
            return null
        }

        /**
         * Fills alternating runs from start, beginning with initialValue, and returns how many
         * entries it wrote. Runs [3, 1, 2] starting with true give T T T F T T and return 6. bits
         * needs room for the total.
         */
        @JvmStatic
        fun fillRunLengths(
            bits: BooleanArray,
            start: Int,
            runLengths: IntArray,
            initialValue: Boolean,
        ): Int {
            var index = start
            var value = initialValue
            var total = 0
            for (runLength in runLengths) {
                repeat(runLength) { bits[index++] = value }
                total += runLength
                value = !value
            }
            return total
        }

        /**
         * Before Android P, looks the event up in an UnhandledKeyEventManager kept as a view tag,
         * which is created empty on first use. From P on it returns false.
         */
        @JvmStatic
        fun dispatchUnhandledKeyEvent(view: View, event: KeyEvent): Boolean {
            var handled = false
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
                var manager = view.getTag(ViewIds.tag_unhandled_key_event_manager) as UnhandledKeyEventManager?
                var reference: Reference<*>? = null
                if (manager == null) {
                    manager = UnhandledKeyEventManager()
                    manager.listenerViews = null
                    manager.capturedKeys = null
                    manager.lastEvent = null
                    view.setTag(ViewIds.tag_unhandled_key_event_manager, manager)
                }
                val lastEvent = manager.lastEvent
                // The last event is held weakly and compared by identity, so the same KeyEvent
                // object offered again is not processed twice.
                if (lastEvent == null || lastEvent.get() !== event) {
                    manager.lastEvent = WeakReference(event)
                    if (manager.capturedKeys == null) {
                        manager.capturedKeys = SparseArray<Any?>()
                    }
                    val capturedKeys = manager.capturedKeys
                    // Action 1 is ACTION_UP. On key-up the captured entry for that key is read and
                    // removed, so a capture ends when its key is released.
                    if (event.action == 1) {
                        val indexOfKey = capturedKeys.indexOfKey(event.keyCode)
                        if (indexOfKey >= 0) {
                            reference = capturedKeys.valueAt(indexOfKey) as WeakReference<*>
                            capturedKeys.removeAt(indexOfKey)
                        }
                    }
                    if (reference == null) {
                        reference = capturedKeys.get(event.keyCode) as WeakReference<*>?
                    }
                    if (reference != null) {
                        val target = reference.get() as View?
                        if (target != null && ViewCompat.isAttachedToWindow(target)) {
                            val listeners = target.getTag(ViewIds.tag_unhandled_key_listeners) as ArrayList<*>?
                            if (listeners != null) {
                                val lastIndex = listeners.size - 1
                                if (lastIndex >= 0) {
                                    // No listener implementation exists, so a registered entry cannot be used
                                    listeners[lastIndex]!!
                                    throw ClassCastException()
                                }
                            }
                        }
                        // Any captured entry marks the event as handled, even when its target view
                        // is gone or detached.
                        handled = true
                    }
                }
            }
            return handled
        }

        /**
         * A null component returns false, and from Android P the component's superDispatchKeyEvent
         * decides. On older releases, the Activity, Dialog or plain-view path below runs.
         */
        @JvmStatic
        fun dispatchKeyEvent(
            component: KeyDispatcher?,
            view: View?,
            callback: Window.Callback?,
            event: KeyEvent
        ): Boolean {
            var handled = false
            if (component == null) {
                return false
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                return component.superDispatchKeyEvent(event)
            }
            var result = true
            if (callback is Activity) {
                // onUserInteraction runs before any other handling of the key.
                callback.onUserInteraction()
                val window = callback.window
                if (window.hasFeature(Window.FEATURE_ACTION_BAR)) {
                    val actionBar = callback.actionBar
                    if (event.keyCode == KeyEvent.KEYCODE_MENU && actionBar != null) {
                        if (!actionBarMethodFetched) {
                            try {
                                actionBarMenuKeyMethod =
                                    actionBar.javaClass.getMethod("onMenuKeyEvent", KeyEvent::class.java)
                            } catch (e: NoSuchMethodException) {
                            }
                            actionBarMethodFetched = true
                        }
                        val method = actionBarMenuKeyMethod
                        if (method != null) {
                            try {
                                val invoked = method.invoke(actionBar, event)
                                if (invoked != null) {
                                    handled = invoked as Boolean
                                }
                            } catch (e: IllegalAccessException) {
                            } catch (e: InvocationTargetException) {
                            }
                        }
                        // If the ActionBar consumed the menu key, dispatch ends with true.
                        // Otherwise the window gets the event.
                        if (handled) {
                            return result
                        }
                    }
                }
                // The window tries first. If it declines, the decor view's unhandled-key path
                // runs. Only if that also declines does KeyEvent.dispatch deliver the event to the
                // Activity and supply the result.
                if (!window.superDispatchKeyEvent(event)) {
                    val decorView = window.decorView
                    if (!dispatchUnhandledKeyEvent(decorView, event)) {
                        result = event.dispatch(callback, decorView?.keyDispatcherState, callback)
                    }
                }
                return result
            }
            if (callback is Dialog) {
                // The Dialog's key listener is a non-public field, so it is read by reflection
                // after a one-time lookup.
                if (!dialogFieldFetched) {
                    try {
                        val field = Dialog::class.java.getDeclaredField("mOnKeyListener")
                        dialogKeyListenerField = field
                        field.isAccessible = true
                    } catch (e: NoSuchFieldException) {
                    }
                    dialogFieldFetched = true
                }
                val field = dialogKeyListenerField
                val listener: DialogInterface.OnKeyListener? = if (field != null) {
                    try {
                        field.get(callback) as DialogInterface.OnKeyListener?
                    } catch (e: IllegalAccessException) {
                        null
                    }
                } else {
                    null
                }
                // The dialog's listener gets the first chance. If it consumes the key, result
                // stays true. Otherwise the same window, unhandled-key and dispatch order runs.
                if (listener == null || !listener.onKey(callback, event.keyCode, event)) {
                    val window = callback.window!!
                    if (!window.superDispatchKeyEvent(event)) {
                        val decorView = window.decorView
                        if (!dispatchUnhandledKeyEvent(decorView, event)) {
                            result = event.dispatch(callback, decorView?.keyDispatcherState, callback)
                        }
                    }
                }
                return result
            }
            // For any other callback, a given view's unhandled-key path runs first, and the
            // component's superDispatchKeyEvent runs only if that path declines.
            return view != null && dispatchUnhandledKeyEvent(view, event) ||
                component.superDispatchKeyEvent(event)
        }
    }
}
