/*
 * Groups helpers for views, text and drawing. The helpers cover focus geometry over Rects, a
 * look-ahead cost model that picks one of six encoding modes, XML escaping and markup conversion,
 * barcode and QR bitmaps, settings-driven date and time reformatting, URL encoding, colour and
 * selector-drawable builders, and small integer decoders. The geometry functions share one set of
 * four direction codes and throw IllegalArgumentException on any other code. findBreakPoint relies
 * on isDigit, isHighLatin1, isSimpleChar and findMinima, and formatDateTime relies on collectRun
 * and padTwoDigits. The only shared mutable state is the pair of companion fields that cache the
 * isInstantApp answer for one application context. Instance methods load typefaces through a
 * temporary file and pick the closest font variant, while the abstract members are left to
 * subclasses.
 */
package app.cache3

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ValueAnimator
import android.content.Context
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.Rect
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.StateListDrawable
import android.net.wifi.WifiManager
import android.text.InputFilter
import android.text.method.TransformationMethod
import android.view.MotionEvent
import android.view.View
import android.view.ViewParent
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputConnection
import android.widget.TextView
import android.os.Build
import androidx.core.content.res.FontResourcesParserCompat.FontFamilyFilesResourceEntry as FontFamily
import androidx.core.provider.FontsContractCompat.FontInfo as FontVariant
import app.module.DateFormatter
import color.ColorUtil
import app.util.StringUtils
import app.xml2.XmlElement
import com.evsavex.base.BaseApplication
import com.google.android.gms.internal.measurement.AppHelper
import com.google.zxing.BarcodeFormat
import com.google.zxing.EncodeHintType
import com.google.zxing.WriterException
import com.google.zxing.qrcode.QRCodeWriter
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel
import java.io.InputStream
import java.io.UnsupportedEncodingException
import java.lang.reflect.Method
import java.net.URLEncoder
import java.nio.charset.StandardCharsets
import java.util.Arrays
import java.util.Calendar
import java.util.concurrent.ConcurrentHashMap

abstract class ViewHelper {

    constructor() {
        ConcurrentHashMap<Any, Any>()
    }

    constructor(flags: Int)

    companion object {
        // Application context that the cached instantAppCache answer belongs to. Only isInstantApp
        // writes it, after a lookup has finished.
        @JvmField
        var appContext: Context? = null

        // Cached isInstantApp result for appContext. Null means no finished lookup exists for the
        // current context.
        @JvmField
        var instantAppCache: Boolean? = null

        // Always throws. The code point is shown as at least four lower-case hex digits by
        // left-padding with zeros. For U+00E9, toHexString gives "e9", the pad is
        // "0000".substring(0, 2) = "00", and the message ends "(0x00e9)".
        @JvmStatic
        fun throwIllegalCharacter(ch: Char) {
            val hexValue = Integer.toHexString(ch.code)
            var hex = "0000".substring(0, 4 - hexValue.length)
            hex += hexValue
            throw IllegalArgumentException("Illegal character: " + ch + " (0x" + hex + ")")
        }

        // Tells whether candidate lies beyond frame in the direction 17 (FOCUS_LEFT), 33
        // (FOCUS_UP), 66 (FOCUS_RIGHT) or 130 (FOCUS_DOWN). For 17, candidate.left must be left of
        // frame.left, and candidate.right must be left of frame.right or at or left of frame.left;
        // the other codes mirror this on their own edges. Example for 17: frame 100..200 and
        // candidate 0..50 gives true. A candidate spanning 50..250 gives false, because neither
        // 200 > 250 nor 100 >= 250 holds.
        @JvmStatic
        fun isCandidateInDirection(
            direction: Int,
            frame: Rect,
            candidate: Rect
        ): Boolean {
            when (direction) {
                17 -> {
                    return (frame.right > candidate.right || frame.left >= candidate.right) && frame.left > candidate.left
                }

                33 -> {
                    return (frame.bottom > candidate.bottom || frame.top >= candidate.bottom) && frame.top > candidate.top
                }

                66 -> {
                    return (frame.left < candidate.left || frame.right <= candidate.left) && frame.right < candidate.right
                }

                130 -> {
                    return (frame.top < candidate.top || frame.bottom <= candidate.top) && frame.bottom < candidate.bottom
                }

                else -> throw IllegalArgumentException("direction must be one of {FOCUS_UP, FOCUS_DOWN, FOCUS_LEFT, FOCUS_RIGHT}.")
            }
        }

        @JvmStatic
        fun isDigit(ch: Char): Boolean {
            return ch in '0'..'9'
        }

        @JvmStatic
        fun isNullOrEmpty(str: String?): Boolean {
            return str == null || str.isEmpty()
        }

        // Covers 0x80..0xFF, the Latin-1 characters above ASCII. findBreakPoint charges extra for
        // these in modes 0 to 4, but not in mode 5.
        @JvmStatic
        fun isHighLatin1(ch: Char): Boolean {
            return ch in '\u0080'..'\u00ff'
        }

        // True only when every bit of source is also set in the event's source, so a mask with
        // several bits must match in full. Example: an event source 0x1002 passes a test with
        // 0x1002 but fails with 0x2002, because 0x1002 and 0x2002 is only 0x0002.
        @JvmStatic
        fun isFromSource(event: MotionEvent, source: Int): Boolean {
            return (event.source and source) == source
        }

        // The answer is cached in appContext and instantAppCache and reused only while the same
        // application Context object is passed, compared by identity. Any other context triggers a
        // fresh lookup. From API 26 the PackageManager answers; before that, the app counts as
        // instant when the named runtime class loads through the caller's class loader.
        // @Synchronized stops concurrent callers from seeing the two fields half updated.
        @JvmStatic
        @Synchronized
        fun isInstantApp(context: Context): Boolean {
            val applicationContext = context.applicationContext
            if (appContext != null && instantAppCache != null && appContext === applicationContext) {
                return instantAppCache!!
            }
            // Cleared first so that, if the lookup below throws, appContext still matches but the
            // null cache forces a new lookup on the next call.
            instantAppCache = null
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                val pm = applicationContext.packageManager
                instantAppCache = pm.isInstantApp
            } else {
                val cl = context.classLoader
                try {
                    cl.loadClass("com.google.android.instantapps.supervisor.InstantAppsRuntime")
                    instantAppCache = true
                } catch (e: ClassNotFoundException) {
                    instantAppCache = false
                }
            }
            // Recorded only after a result exists, so the early return above is reached only
            // through a completed lookup.
            appContext = applicationContext
            return instantAppCache!!
        }

        // Accepts digits, upper-case letters, space, carriage return, '*' and '>'. findBreakPoint
        // gives mode 3 its cheap 2/3 cost only for these. It also uses the last three as
        // look-ahead markers that favour mode 3.
        @JvmStatic
        fun isSimpleChar(ch: Char): Boolean {
            return ch in '0'..'9' || ch in 'A'..'Z' || ch == ' ' || ch == '\r' || ch == '*' || ch == '>'
        }

        // Scales the alpha of cellColor by alphaScale, rounding to the nearest integer, and passes
        // the result with baseColor to ColorUtil.compositeColors. Example: alpha 200 with scale
        // 0.5 gives 100, and scale 0 gives alpha 0. No clamping happens here.
        @JvmStatic
        fun applyAlphaScale(baseColor: Int, alphaScale: Float, cellColor: Int): Int {
            val originalAlpha = Color.alpha(cellColor)
            val adjustedAlpha = alphaScale * originalAlpha
            val color = ColorUtil.withAlpha(cellColor, Math.round(adjustedAlpha))
            return ColorUtil.compositeColors(color, baseColor)
        }

        // Chooses the cheapest encoding mode for the characters ahead of currentIndex.
        @JvmStatic
        fun findBreakPoint(
            chars: CharSequence,
            currentIndex: Int,
            offset: Int
        ): Int {
            // When currentIndex is at or past the end, nothing remains to weigh and offset is
            // returned unchanged. offset is the index (0..5) of the mode already in force.
            if (currentIndex >= chars.length) {
                return offset
            }
            val costs: FloatArray
            // Starting costs from mode 0: every other mode costs 1 to enter, and the last mode
            // costs 1.25. From any other mode, mode 0 costs 1 and the rest cost 2, or 2.25 for the
            // last, which counts both leaving and entering.
            if (offset == 0) {
                costs = floatArrayOf(
                    0F,
                    1f,
                    1f,
                    1f,
                    1f,
                    1.25f
                )
            } else {
                costs = floatArrayOf(
                    1f,
                    2f,
                    2f,
                    2f,
                    2f,
                    2.25f
                )
                // The mode already in use starts at 0 because it needs no switch.
                costs[offset] = 0f
            }
            // i counts the characters consumed from currentIndex. The loop ends only by returning,
            // either when the input runs out or, from the fourth character on, when one mode
            // clearly wins. A continue means no decision yet, so the next character is added.
            var i = 0
            while (true) {
                val position = currentIndex + i
                // The input ran out before any decision. Mode 0 wins any tie for the minimum.
                // Otherwise a mode that is the unique minimum is chosen in the order 5, 4, 2, 3.
                // Every other case, including ties among modes 1 to 4, falls to mode 1.
                if (position == chars.length) {
                    val minCounts = ByteArray(6)
                    val intCosts = IntArray(6)
                    val min = findMinima(costs, intCosts, minCounts)
                    var minCount = 0
                    for (j in 0..5) {
                        minCount += minCounts[j]
                    }
                    if (intCosts[0] == min) {
                        return 0
                    }
                    if (minCount == 1 && minCounts[5] > 0) {
                        return 5
                    }
                    if (minCount == 1 && minCounts[4] > 0) {
                        return 4
                    }
                    if (minCount == 1 && minCounts[2] > 0) {
                        return 2
                    }
                    if (minCount == 1 && minCounts[3] > 0) {
                        return 3
                    }
                    return 1
                }
                val ch = chars[position]
                ++i

                // Accumulate the cost of this character in every mode.
                if (isDigit(ch)) {
                    // Mode 0 charges half a unit per digit, so a pair of digits shares one unit.
                    // Any other character first rounds the running cost up to a whole unit,
                    // closing a half-used pair, then adds 1, or 2 for 0x80..0xFF. Example: '1',
                    // '2', 'A' gives 0.5, then 1.0, then ceil(1.0) + 1 = 2.0.
                    costs[0] += 0.5f
                } else if (isHighLatin1(ch)) {
                    costs[0] = Math.ceil(costs[0].toDouble()).toFloat() + 2
                } else {
                    costs[0] = Math.ceil(costs[0].toDouble()).toFloat() + 1
                }

                // Modes 1 and 2 charge 2/3 for space, digits and their own letter case, which is
                // upper for mode 1 and lower for mode 2. Other characters cost 4/3, and high
                // Latin-1 characters cost 8/3.
                if (ch == ' ' || ch in '0'..'9' || ch in 'A'..'Z') {
                    costs[1] += 2f / 3f
                } else if (isHighLatin1(ch)) {
                    costs[1] += 8f / 3f
                } else {
                    costs[1] += 4f / 3f
                }

                if (ch == ' ' || ch in '0'..'9' || ch in 'a'..'z') {
                    costs[2] += 2f / 3f
                } else if (isHighLatin1(ch)) {
                    costs[2] += 8f / 3f
                } else {
                    costs[2] += 4f / 3f
                }

                // Mode 3 is cheap (2/3) only for isSimpleChar characters. Any other character
                // costs 10/3, or 13/3 when it is high Latin-1.
                if (isSimpleChar(ch)) {
                    costs[3] += 2f / 3f
                } else if (isHighLatin1(ch)) {
                    costs[3] += 13f / 3f
                } else {
                    costs[3] += 10f / 3f
                }

                // Mode 4 charges 3/4 for characters from ' ' to '^' (0x20..0x5E), a range that
                // excludes lower-case letters. Other characters cost 13/4, or 17/4 when high
                // Latin-1.
                if (ch in ' '..'^') {
                    costs[4] += 3f / 4f
                } else if (isHighLatin1(ch)) {
                    costs[4] += 17f / 4f
                } else {
                    costs[4] += 13f / 4f
                }

                // Mode 5 costs exactly 1 per character, whatever the character is.
                costs[5] += 1f

                // No early decision happens before four characters have been weighed. Example with
                // offset 0 and input "1234": the costs become 2, 3.67, 3.67, 3.67, 4, 5.25, which
                // round up to 2, 4, 4, 4, 4, 6. Mode 0 is then strictly cheapest, so 0 is
                // returned.
                if (i >= 4) {
                    val intCosts = IntArray(6)
                    val minCounts = ByteArray(6)
                    findMinima(costs, intCosts, minCounts)
                    var minCount = 0
                    for (j in 0..5) {
                        minCount += minCounts[j]
                    }
                    val firstModeCost = intCosts[0]
                    val lastModeCost = intCosts[5]
                    // Mode 0 is chosen only when its rounded cost is strictly below all five
                    // others. A tie hands the decision to the rules below.
                    if (firstModeCost < lastModeCost && firstModeCost < intCosts[1] && firstModeCost < intCosts[2] && firstModeCost < intCosts[3] && firstModeCost < intCosts[4]) {
                        return 0
                    }
                    // Mode 5 is returned at the bottom in two cases: when it is strictly cheaper
                    // than mode 0, or when no mode from 1 to 4 reaches the minimum.
                    if (lastModeCost >= firstModeCost) {
                        if (minCounts[1] + minCounts[2] + minCounts[3] + minCounts[4] != 0) {
                            // A unique minimum in mode 4, 2 or 3 wins at once, checked in that
                            // order.
                            if (minCount == 1 && minCounts[4] > 0) {
                                return 4
                            }
                            if (minCount == 1 && minCounts[2] > 0) {
                                return 2
                            }
                            if (minCount == 1 && minCounts[3] > 0) {
                                return 3
                            }
                            // Mode 1 needs a margin: its rounded cost plus one must be strictly
                            // below modes 0, 5, 4 and 2. It then wins outright when it is also
                            // below mode 3. On a tie with mode 3, the text from index currentIndex
                            // + i + 1 is scanned. The first '\r', '*' or '>' met before any
                            // non-isSimpleChar character selects mode 3; otherwise mode 1 is
                            // chosen.
                            val secondModeCost = intCosts[1]
                            val secondModeCostPlusOne = secondModeCost + 1
                            if (secondModeCostPlusOne < firstModeCost && secondModeCostPlusOne < lastModeCost && secondModeCostPlusOne < intCosts[4] && secondModeCostPlusOne < intCosts[2]) {
                                val fourthModeCost = intCosts[3]
                                if (secondModeCost < fourthModeCost) {
                                    return 1
                                }
                                if (secondModeCost == fourthModeCost) {
                                    for (index in currentIndex + i + 1 until chars.length) {
                                        val peekedChar = chars[index]
                                        if (peekedChar == '\r' || peekedChar == '*' || peekedChar == '>') {
                                            return 3
                                        }
                                        if (!isSimpleChar(peekedChar)) {
                                            break
                                        }
                                    }
                                    return 1
                                }
                            }
                            // Reached when mode 1 costs more than mode 3 or lacks the margin, so
                            // the loop reads another character.
                            continue
                        }
                    }
                    return 5
                }
            }
        }

        // Measures misalignment on the axis across the direction of travel. For 17 and 66 it
        // compares vertical centres, and for 33 and 130 horizontal centres. Example for 66: frame
        // top 0 and height 100 has centre 50, and candidate top 80 and height 40 has centre 100,
        // giving 50. Centres use integer halves, so odd sizes round down.
        @JvmStatic
        fun getCenterDistanceInDirection(
            direction: Int,
            frame: Rect,
            candidate: Rect
        ): Int {
            return when (direction) {
                17, 66 -> {
                    Math.abs(
                        frame.top + frame.height() / 2 - (candidate.top + candidate.height() / 2)
                    )
                }

                33, 130 -> {
                    Math.abs(
                        frame.left + frame.width() / 2 - (candidate.left + candidate.width() / 2)
                    )
                }

                else -> throw IllegalArgumentException("direction must be one of {FOCUS_UP, FOCUS_DOWN, FOCUS_LEFT, FOCUS_RIGHT}.")
            }
        }

        // Returns the empty space between rect1's leading edge and rect2's facing edge along the
        // direction, never negative. Example for 17: rect1.left 100 and rect2.right 60 give 40. If
        // rect2.right is 120 instead, the difference -20 is raised to 0. For 66 and 130 the roles
        // swap, so rect2's near edge is measured from rect1's far edge.
        @JvmStatic
        fun getGapInDirection(direction: Int, rect1: Rect, rect2: Rect): Int {
            val s1: Int
            val t2: Int
            when (direction) {
                17 -> {
                    s1 = rect1.left
                    t2 = rect2.right
                }

                66 -> {
                    s1 = rect2.left
                    t2 = rect1.right
                }

                33 -> {
                    s1 = rect1.top
                    t2 = rect2.bottom
                }

                130 -> {
                    s1 = rect2.top
                    t2 = rect1.bottom
                }

                else -> throw IllegalArgumentException("direction must be one of {FOCUS_UP, FOCUS_DOWN, FOCUS_LEFT, FOCUS_RIGHT}.")
            }
            return Math.max(0, s1 - t2)
        }

        // False unless rect1 shares source's band and rect2 does not. In that case the result is
        // true when rect2 is not wholly beyond source's leading edge (for 17, source.left <
        // rect2.right); for 17 and 66 it is true in every case. For 33 and 130, rect1's gap must
        // also be smaller than rect2's far-edge distance. Example for 33: source.top 500 and
        // rect1.bottom 450 give a gap of 50, rect2.top 300 gives 200, and 50 < 200 yields true.
        // Invalid directions throw from isInSameBand first.
        @JvmStatic
        fun isBetterCandidate(
            direction: Int,
            source: Rect,
            rect1: Rect,
            rect2: Rect
        ): Boolean {
            val r1InBand = isInSameBand(direction, source, rect1)
            val r2InBand = isInSameBand(direction, source, rect2)
            if (!r2InBand && r1InBand) {
                when (direction) {
                    17 -> if (source.left < rect2.right) {
                        return true
                    }

                    66 -> if (source.right > rect2.left) {
                        return true
                    }

                    33 -> if (source.top < rect2.bottom) {
                        return true
                    }

                    130 -> if (source.bottom > rect2.top) {
                        return true
                    }

                    else -> throw IllegalArgumentException("direction must be one of {FOCUS_UP, FOCUS_DOWN, FOCUS_LEFT, FOCUS_RIGHT}.")
                }
                if (direction != 17 && direction != 66) {
                    val gap = getGapInDirection(direction, source, rect1)
                    // Distance from the source to the far edge of rect2 along the direction.
                    val farEdgeDistance = when (direction) {
                        17 -> source.left - rect2.left
                        33 -> source.top - rect2.top
                        66 -> rect2.right - source.right
                        130 -> rect2.bottom - source.bottom
                        else -> throw IllegalArgumentException("direction must be one of {FOCUS_UP, FOCUS_DOWN, FOCUS_LEFT, FOCUS_RIGHT}.")
                    }
                    // Math.max keeps the far-edge distance at least 1. A gap of 0 to an adjacent
                    // rect1 therefore still wins when rect2's far edge is level with or behind
                    // source.
                    return gap < Math.max(1, farEdgeDistance)
                }
                return true
            }
            return false
        }

        // Tests overlap on the perpendicular axis with inclusive edges: vertical spans for 17 and
        // 66, horizontal spans for 33 and 130. Rects that only touch, such as rect.bottom ==
        // source.top, still count as in the band.
        @JvmStatic
        fun isInSameBand(direction: Int, source: Rect, rect: Rect): Boolean {
            return when (direction) {
                17, 66 -> {
                    rect.bottom >= source.top && rect.top <= source.bottom
                }

                33, 130 -> {
                    rect.right >= source.left && rect.left <= source.right
                }

                else -> throw IllegalArgumentException("direction must be one of {FOCUS_UP, FOCUS_DOWN, FOCUS_LEFT, FOCUS_RIGHT}.")
            }
        }

        // Acts only when an InputConnection exists and outAttrs has no hint text. The loop then
        // climbs until the parent is no longer a View and returns without writing to outAttrs.
        @JvmStatic
        fun initEditorInfo(
            outAttrs: EditorInfo,
            ic: InputConnection?,
            textView: TextView
        ) {
            if (ic != null && outAttrs.hintText == null) {
                // Walks up the view hierarchy without acting on any parent.
                var parent: ViewParent? = textView.parent
                while (parent is View) {
                    parent = (parent as View).parent
                }
            }
        }

        // Multiplies the colour's existing alpha by alpha/255 instead of replacing it, using
        // integer division that truncates. Example: existing alpha 128 with alpha 128 gives
        // 128*128/255 = 64. Alpha 255 keeps 128, and alpha 0 makes the colour transparent.
        @JvmStatic
        fun withAlpha(color: Int, alpha: Int): Int {
            val currentAlpha = Color.alpha(color)
            val newAlpha = currentAlpha * alpha / 255
            return ColorUtil.withAlpha(color, newAlpha)
        }

        // Rounds each of the six costs up, writes the results to minIndices, marks with 1 in
        // minVals every index whose rounded cost equals the smallest, and returns that smallest
        // value. All three arrays need at least six entries. Each new lower value wipes the marks,
        // so only ties for the final minimum stay set. Example: 2.0, 3.67, 3.67, 3.67, 4.0, 5.25
        // gives 2, 4, 4, 4, 4, 6, returns 2 and marks only index 0.
        @JvmStatic
        fun findMinima(
            finalVals: FloatArray,
            minIndices: IntArray,
            minVals: ByteArray
        ): Int {
            var min = Int.MAX_VALUE
            Arrays.fill(minVals, 0.toByte())
            for (i in 0..5) {
                val ceil = Math.ceil(finalVals[i].toDouble()).toInt()
                minIndices[i] = ceil
                if (min > ceil) {
                    min = ceil
                    Arrays.fill(minVals, 0.toByte())
                }
                if (min == ceil) {
                    minVals[i]++
                }
            }
            return min
        }

        // Characters U+02EF..U+02FF in the text are control marks that switch the attributes of the following text.
        @JvmStatic
        fun formatMarkupText(message: XmlElement, text: CharArray, length: Int): String {
            // previousFlags and previousTimestamp restart at 1 on each line, while previousFlag
            // carries over until a group is emitted. Text between control marks gathers in
            // tempBuilder and is flushed through message.append3 with the current three values
            // when a mark or the line end requires it. Closing a group appends
            // message.toXmlElement() to the result and resets message.
            var previousFlags: Int
            var previousTimestamp: Int
            var previousFlag = 0
            val builder = StringBuilder()
            // Lines split on \n, \r\n or \r, so the three line endings behave alike. Empty lines,
            // including those produced by consecutive breaks, are skipped. The whole array is read
            // here; length only takes effect at mark 766.
            val lines = String(text).split("\n|\r\n|\r".toRegex())
            val tempBuilder = StringBuilder()
            for (line in lines) {
                if (line.isNotEmpty()) {
                    val lineChars = line.toCharArray()
                    tempBuilder.delete(0, tempBuilder.length)
                    previousFlags = 1
                    previousTimestamp = 1
                    for (char in lineChars) {
                        // Codes 751..767 are U+02EF..U+02FF. Marks 757..759 and 763..765 fall into
                        // the empty else branch, so they disappear from the text without effect.
                        if (char.code >= 751 && char.code <= 767) {
                            when (char.code) {
                                751, 752, 753, 754, 755, 756 -> {
                                    // Marks 751..756 set previousTimestamp to 0..5; for example,
                                    // 753 gives 2. The value applies to text flushed after this
                                    // point.
                                    previousTimestamp = char.code - 751
                                }

                                // Mark 760 sets previousFlag for the rest of the group. It goes
                                // back to 0 only when a group is emitted.
                                760 -> previousFlag = 1

                                // Mark 761 moves previousFlags to 2. Coming from 3 with pending
                                // text, it closes and emits the whole group. Coming from 1, it
                                // flushes the pending text as a separate segment. When already at
                                // 2, nothing is flushed and text keeps accumulating in the same
                                // segment.
                                761 -> {
                                    if (previousFlags == 3) {
                                        if (tempBuilder.isNotEmpty()) {
                                            message.append3(
                                                previousFlags,
                                                previousTimestamp,
                                                previousFlag,
                                                tempBuilder.toString()
                                            )
                                            tempBuilder.delete(
                                                0,
                                                tempBuilder.length
                                            )
                                            builder.append(message.toXmlElement())
                                            message.reset()
                                            previousFlag = 0
                                            previousTimestamp = 1
                                        }
                                    } else if (previousFlags < 2 && tempBuilder.isNotEmpty()) {
                                        message.append3(
                                            previousFlags,
                                            previousTimestamp,
                                            previousFlag,
                                            tempBuilder.toString()
                                        )
                                        tempBuilder.delete(
                                            0,
                                            tempBuilder.length
                                        )
                                    }
                                    previousFlags = 2
                                }

                                // Mark 762 moves previousFlags to 3, first flushing any text
                                // gathered at level 1 or 2. At 3, text keeps accumulating.
                                762 -> {
                                    if (previousFlags < 3 && tempBuilder.isNotEmpty()) {
                                        message.append3(
                                            previousFlags,
                                            previousTimestamp,
                                            previousFlag,
                                            tempBuilder.toString()
                                        )
                                        tempBuilder.delete(
                                            0,
                                            tempBuilder.length
                                        )
                                    }
                                    previousFlags = 3
                                }

                                // Mark 766 emits the pending text as a group only when text is
                                // pending and length is positive. It passes 0 and 0 in place of
                                // the current level and timestamp, stores length in message.count
                                // and resets all three values. With no text, or length <= 0, the
                                // mark is ignored.
                                766 -> if (tempBuilder.isNotEmpty() && length > 0) {
                                    message.append3(
                                        0,
                                        0,
                                        previousFlag,
                                        tempBuilder.toString()
                                    )
                                    message.count = length
                                    tempBuilder.delete(0, tempBuilder.length)
                                    builder.append(message.toXmlElement())
                                    message.reset()
                                    previousFlag = 0
                                    previousFlags = 1
                                    previousTimestamp = 1
                                }

                                // Mark 767 with pending text flushes it with timestamp 3, raises
                                // code, subCode and kind to at least 3, emits the group and
                                // resets. With nothing pending, it only sets previousTimestamp to
                                // 3 for the next text.
                                767 -> {
                                    if (tempBuilder.isNotEmpty()) {
                                        message.append3(
                                            previousFlags,
                                            3,
                                            previousFlag,
                                            tempBuilder.toString()
                                        )
                                        if (message.code < 2) {
                                            message.code = 3
                                        }
                                        if (message.subCode < 2) {
                                            message.subCode = 3
                                        }
                                        if (message.kind < 2) {
                                            message.kind = 3
                                        }
                                        tempBuilder.delete(
                                            0,
                                            tempBuilder.length
                                        )
                                        builder.append(message.toXmlElement())
                                        message.reset()
                                        previousFlag = 0
                                        previousFlags = 1
                                        previousTimestamp = 1
                                    } else {
                                        previousTimestamp = 3
                                    }
                                }

                                else -> {
                                }
                            }
                        } else if (char == '&') {
                            // The five XML-special characters are stored as entities, so "a<b"
                            // enters tempBuilder as "a&lt;b".
                            tempBuilder.append("&amp;")
                        } else if (char == '<') {
                            tempBuilder.append("&lt;")
                        } else if (char == '>') {
                            tempBuilder.append("&gt;")
                        } else if (char == '"') {
                            tempBuilder.append("&quot;")
                        } else if (char == '\'') {
                            tempBuilder.append("&apos;")
                        } else if (char == '\u0000') {
                            // A NUL character ends the current line: the rest of the line is
                            // dropped, but text gathered before it is still flushed below.
                            break
                        } else {
                            tempBuilder.append(char)
                        }
                    }

                    // At the end of each line, pending text becomes a final segment. If
                    // message.hasValue reports content, the group is emitted and reset before the
                    // next line.
                    if (tempBuilder.isNotEmpty()) {
                        message.append3(
                            previousFlags,
                            previousTimestamp,
                            previousFlag,
                            tempBuilder.toString()
                        )
                        tempBuilder.delete(
                            0,
                            tempBuilder.length
                        )
                    }
                    if (message.hasValue) {
                        builder.append(message.toXmlElement())
                        message.reset()
                    }
                }
            }
            return builder.toString()
        }

        // Escapes the five XML-special characters plus newline and leaves every other character,
        // including '\r' and '\t', untouched. Example: a<"b" becomes a&lt;&quot;b&quot;, and it's
        // becomes it&apos;s.
        @JvmStatic
        fun escapeXmlAttribute(string: String?): String {
            val result: String
            if (string == null) {
                result = ""
            } else {
                val chars = string.toCharArray()
                val size = chars.size
                var index = 0
                val builder = StringBuilder()
                while (true) {
                    if (index >= size) {
                        result = builder.toString()
                        break
                    }
                    val ch = chars[index]
                    when (ch) {
                        '\n' -> {
                            // A literal newline inside an attribute value would be normalized to a
                            // space by an XML parser. "&#10;" keeps it as a newline. A null input
                            // gives "".
                            builder.append("&#10;")
                        }

                        '"' -> {
                            builder.append("&quot;")
                        }

                        '\'' -> {
                            builder.append("&apos;")
                        }

                        '<' -> {
                            builder.append("&lt;")
                        }

                        '>' -> {
                            builder.append("&gt;")
                        }

                        '&' -> {
                            builder.append("&amp;")
                        }

                        else -> {
                            builder.append(ch)
                        }
                    }
                    ++index
                }
            }
            return result
        }

        // Type 0 returns null. Types 1..9 are each mapped to a different code for
        // DateFormatter.createBarcode with the same data. Type 129 draws a QR code here, and every
        // other type returns null. The QR path needs non-null, non-empty data, uses UTF-8 with
        // error-correction level H, and returns null after logging a WriterException.
        @JvmStatic
        fun createBarcodeBitmap(type: Int, data: String?): Bitmap? {
            var base: Bitmap? = null
            if (type == 0) {
                return null
            }
            if (type == 1) {
                base = DateFormatter.createBarcode(15, data)
            } else if (type == 2) {
                base = DateFormatter.createBarcode(16, data)
            } else if (type == 3) {
                base = DateFormatter.createBarcode(7, data)
            } else if (type == 4) {
                base = DateFormatter.createBarcode(8, data)
            } else if (type == 5) {
                base = DateFormatter.createBarcode(5, data)
            } else if (type == 6) {
                base = DateFormatter.createBarcode(3, data)
            } else if (type == 7) {
                base = DateFormatter.createBarcode(2, data)
            } else if (type == 8) {
                base = DateFormatter.createBarcode(9, data)
            } else if (type == 9) {
                base = DateFormatter.createBarcode(4, data)
            } else {
                try {
                    if (type == 129 && data != null && "" != data) {
                        val hints = HashMap<EncodeHintType, Any>()
                        hints[EncodeHintType.CHARACTER_SET] = "utf-8"
                        hints[EncodeHintType.ERROR_CORRECTION] = ErrorCorrectionLevel.H
                        // Pick the bitmap size from the width of a minimal QR matrix.
                        val matrixWidth = QRCodeWriter().encode(data, BarcodeFormat.QR_CODE, 10, 10, hints).width
                        // When the requested size is too small, ZXing grows the output to the
                        // code's module grid plus its quiet zone, so matrixWidth is the natural
                        // width. Widths 31..40 scale by 7, 41..50 by 5, and 51..59 by 6. Widths of
                        // 60 or more give 384, and 30 or less give 200. Example: width 45 gives a
                        // 225-pixel square, and width 37 gives 259.
                        val size: Int
                        if (matrixWidth >= 60) {
                            size = 384
                        } else if (matrixWidth > 50) {
                            size = matrixWidth * 6
                        } else if (matrixWidth > 40) {
                            size = matrixWidth * 5
                        } else if (matrixWidth > 30) {
                            size = 7 * matrixWidth
                        } else {
                            size = 200
                        }
                        // The second encode renders at the final size. Each matrix cell becomes
                        // one pixel, opaque black (-16777216, 0xFF000000) when set and opaque
                        // white (-1) otherwise, stored row by row at index y * size + x.
                        val matrix = QRCodeWriter().encode(data, BarcodeFormat.QR_CODE, size, size, hints)
                        val pixels = IntArray(size * size)
                        for (y in 0 until size) {
                            for (x in 0 until size) {
                                if (matrix.get(x, y)) {
                                    pixels[y * size + x] = -16777216
                                } else {
                                    pixels[y * size + x] = -1
                                }
                            }
                        }
                        val bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888)
                        bitmap.setPixels(pixels, 0, size, 0, 0, size, size)
                        base = bitmap
                    }
                } catch (e: WriterException) {
                    e.printStackTrace()
                }
            }
            return base
        }

        // Returns the data field of the value from DateFormatter.resolveThemeAttr, or defaultValue
        // when that lookup gives null.
        @JvmStatic
        fun getThemeInt(context: Context?, attrId: Int, defaultValue: Int): Int {
            val typedValue = DateFormatter.resolveThemeAttr(context, attrId)
            return typedValue?.data ?: defaultValue
        }

        // Delegates to DateFormatter.getStyleValue with attrId, the view's context and the
        // canonical name of the view's runtime class.
        @JvmStatic
        fun getViewThemeValue(view: View, attrId: Int): Int {
            return DateFormatter.getStyleValue(attrId, view.context, view.javaClass.canonicalName)
        }

        @JvmStatic
        fun getWifiIpAddress(context: Context?): String? {
            val wifiManager = context!!.getSystemService("wifi") as WifiManager
            if (wifiManager.isWifiEnabled) {
                val ipAddress = wifiManager.connectionInfo.ipAddress
                return ((ipAddress and 255).toString() + "." + (ipAddress shr 8 and 255) + "." + (ipAddress shr 16 and 255) + "." + (ipAddress shr 24 and 255))
            }
            return null
        }

        // Maps categories 1..9 to fixed key names. Any other value, including 0 and negatives,
        // gives an empty string.
        @JvmStatic
        fun getSettingsKey(category: Int): String {
            val name: String
            when (category) {
                1 -> name = "products"
                2 -> name = "restaurant"
                3 -> name = "payments"
                4 -> name = "opentime"
                5 -> name = "customtime"
                6 -> name = "notice"
                7 -> name = "shippingzones"
                8 -> name = "report"
                9 -> name = "coupons"
                else -> name = ""
            }
            return name
        }

        // Walks timeFormat one field letter at a time: a run of 'y' reads the year, 'm' a numeric
        // month, 'M' a three-letter English month, 'd' the day, '1' the hour and '2' the minute.
        // 'w' or 'W' skips a field, and any other character drops one character of dateTime. After
        // a field letter, the following run of identical characters is the separator, and the
        // field is the text before the separator's first occurrence. The output is the time, a
        // space, then the date, each laid out by app settings.
        @JvmStatic
        fun formatDateTime(dateTime: String?, timeFormat: String?): String {
            // Defaults apply when timeFormat lacks a field: month 1, day 1, time 00:00 and year 0,
            // which prints as "00".
            var pmOffset = 0
            var hasMarker = false
            var year = 0
            var hour = 0
            var minute = 0
            var month = 1
            var day = 1
            var remainingDate = ""
            if (isNullOrEmpty(timeFormat) || isNullOrEmpty(
                    dateTime
                )
            ) return ""

            val builder = StringBuilder()
            var format: String = timeFormat!!
            var dateTimeString: String = dateTime!!
            // The AM/PM markers are stripped from both strings, so they do not shift the field
            // positions. A parsed hour of 12 counts as 0, and PM or pm then adds 12 to it.
            if (dateTime.contains("PM") || dateTime.contains(
                    "AM"
                ) || dateTime.contains(
                    "pm"
                ) || dateTime.contains(
                    "am"
                )
            ) {
                hasMarker = true
                if (dateTime.contains("PM") || dateTime.contains("pm")) {
                    pmOffset = 12
                } else {
                    pmOffset = 0
                }
                dateTimeString = dateTime.replace("PM", "")
                    .replace("AM", "")
                    .replace("pm", "").replace(
                        "am", ""
                    )
                format = format.replace("PM", "").replace(
                    "AM", ""
                ).replace(
                    "pm", ""
                ).replace(
                    "am", ""
                )
            }

            val formatChars = format.toCharArray()
            var index = 0
            while (index < formatChars.size) {
                val formatChar = formatChars[index]
                // Every y in the run is consumed here. If the run reaches the end of the format,
                // no separator is collected and the year takes the rest of dateTime.
                if (formatChar == 'y') {
                    var yearPartCount = 0
                    while (index < formatChars.size && formatChars[index] == 'y') {
                        yearPartCount++
                        index++
                    }
                    if (index < formatChars.size) {
                        index = collectRun(index, formatChars, builder)
                    }
                    if (dateTimeString.length > 0) {
                        val separatorIndex = dateTimeString.indexOf(builder.toString())
                        val yearPart = AppHelper.substring(
                            0,
                            if (isNullOrEmpty(builder.toString())) dateTimeString.length else dateTimeString.indexOf(
                                builder.toString()
                            ), dateTimeString
                        )
                        year = AppHelper.parseInt(yearPart, 0)
                        dateTimeString =
                            AppHelper.substring(builder.length + separatorIndex, dateTimeString)
                        builder.delete(0, builder.length)
                        // With fewer than four y's, the parsed value is replaced by the current
                        // calendar year, though dateTime still advances past the field. When
                        // dateTime is already empty, this block is skipped and year stays 0.
                        if (yearPartCount < 4) {
                            year = Calendar.getInstance().get(Calendar.YEAR)
                        }
                    }
                } else if (formatChar == 'm' || formatChar == 'M') {
                    // Only the single m or M is consumed, so a repeated letter such as "MM"
                    // becomes the separator itself. Month, day, hour and minute therefore each use
                    // one letter. Unlike the other fields, the month is read even when dateTime is
                    // already empty.
                    val isMonthName = formatChar == 'M'
                    index++
                    if (index < formatChars.size) {
                        index = collectRun(index, formatChars, builder)
                    }
                    if (isMonthName) {
                        val monthEnd = if (isNullOrEmpty(builder.toString())) dateTimeString.length else dateTimeString.indexOf(
                            builder.toString()
                        )
                        val monthPart =
                            AppHelper.substring(0, (monthEnd), dateTimeString)
                        val monthNames = arrayOf(
                            "Jan",
                            "Feb",
                            "Mar",
                            "Apr",
                            "May",
                            "Jun",
                            "Jul",
                            "Aug",
                            "Sep",
                            "Oct",
                            "Nov",
                            "Dec"
                        )
                        // The comparison is case-sensitive. A name that matches no abbreviation
                        // leaves month at its default of 1.
                        for (i in monthNames.indices) {
                            if (monthPart == monthNames[i]) {
                                month = i + 1
                                break
                            }
                        }
                    } else {
                        val monthPart = AppHelper.substring(
                            0,
                            if (isNullOrEmpty(builder.toString())) dateTimeString.length else dateTimeString.indexOf(
                                builder.toString()
                            ), dateTimeString
                        )
                        month = AppHelper.parseInt(monthPart, 0)
                    }
                    dateTimeString = AppHelper.substring(
                        builder.length + dateTimeString.indexOf(builder.toString()),
                        dateTimeString
                    )
                    builder.delete(0, builder.length)
                } else if (formatChar == 'd') {
                    index++
                    if (index < formatChars.size) {
                        index = collectRun(index, formatChars, builder)
                    }
                    if (dateTimeString.length > 0) {
                        val dayIndex = if (isNullOrEmpty(builder.toString())) dateTimeString.length else dateTimeString.indexOf(
                            builder.toString()
                        )
                        val dayPart = AppHelper.substring(
                            0,
                            (dayIndex),
                            dateTimeString
                        )
                        // AppHelper.parseInt gets 1 as the default here, while year, month, hour
                        // and minute get 0.
                        day = AppHelper.parseInt(dayPart, 1)
                        val nextIndex = dateTimeString.indexOf(builder.toString())
                        dateTimeString =
                            AppHelper.substring(builder.length + nextIndex, dateTimeString)
                        builder.delete(0, builder.length)
                    }
                } else if (formatChar == 'w' || formatChar == 'W') {
                    index++
                    if (index < formatChars.size) {
                        index = collectRun(index, formatChars, builder)
                    }
                    if (dateTimeString.length > 0) {
                        val nextIndex = dateTimeString.indexOf(builder.toString())
                        dateTimeString =
                            AppHelper.substring(builder.length + nextIndex, dateTimeString)
                        builder.delete(0, builder.length)
                    }
                } else if (formatChar == '1') {
                    index++
                    if (index < formatChars.size) {
                        index = collectRun(index, formatChars, builder)
                    }
                    if (dateTimeString.length > 0) {
                        val hourIndex = if (isNullOrEmpty(builder.toString())) dateTimeString.length else dateTimeString.indexOf(
                            builder.toString()
                        )
                        val hourPart = AppHelper.substring(
                            0,
                            (hourIndex),
                            dateTimeString
                        )
                        // With an AM/PM marker, 12 first becomes 0, so 12AM gives 0 and 12PM gives
                        // 12; 3PM gives 15. Trace: format "1:2" with "12:05PM" strips to "12:05".
                        // Then '1' collects ":" as separator, reads "12" and leaves "05". Finally
                        // '2' finds no separator and reads 5.
                        hour =
                            AppHelper.parseInt(hourPart, 0).let { if (hasMarker && it == 12) 0 else it } + pmOffset
                        val nextIndex = dateTimeString.indexOf(builder.toString())
                        dateTimeString =
                            AppHelper.substring(builder.length + nextIndex, dateTimeString)
                        builder.delete(0, builder.length)
                    }
                } else if (formatChar == '2') {
                    index++
                    if (index < formatChars.size) {
                        index = collectRun(index, formatChars, builder)
                    }
                    if (dateTimeString.length > 0) {
                        val minuteIndex = if (isNullOrEmpty(builder.toString())) dateTimeString.length else dateTimeString.indexOf(
                            builder.toString()
                        )
                        val minutePart = AppHelper.substring(
                            0,
                            (minuteIndex),
                            dateTimeString
                        )
                        minute = AppHelper.parseInt(minutePart, 0)
                        val nextIndex = dateTimeString.indexOf(builder.toString())
                        dateTimeString =
                            AppHelper.substring(builder.length + nextIndex, dateTimeString)
                        builder.delete(0, builder.length)
                    }
                } else {
                    // A format character that is not a field letter consumes exactly one character
                    // of dateTime, so literal text in the format must match dateTime in length.
                    dateTimeString = AppHelper.substring(1, dateTimeString)
                }
                index++
            }
            val yearString = padTwoDigits(year)
            val monthString = padTwoDigits(month)
            val dayString = padTwoDigits(day)
            val hourString = padTwoDigits(hour)
            val minuteString = padTwoDigits(minute)
            // settings.bitFlags chooses the date order: 0 is year-month-day, 1 is month-day-year
            // and 2 is day-month-year, joined by '-'. Any other value empties the date part,
            // leaving the time followed by a space.
            val dateFormat = BaseApplication.getSettingItemsController().settings.bitFlags
            var formattedDate: String
            when (dateFormat) {
                0 -> formattedDate = "$yearString-$monthString-$dayString"
                1 -> formattedDate = "$monthString-$dayString-$yearString"
                2 -> formattedDate = "$dayString-$monthString-$yearString"
                else -> formattedDate = ""
            }
            // settings.audioCount chooses the clock: 0 prints 24-hour HH:mm, and 1 prints a
            // 12-hour clock with AM or PM right after the minutes. Any other value leaves the time
            // part empty.
            when (BaseApplication.getSettingItemsController().settings.audioCount) {
                0 -> {
                    remainingDate = StringUtils.concat(
                        hourString,
                        ":",
                        minuteString
                    )
                }

                1 -> {
                    // The current hour is used only if parsing hourString throws. The expression
                    // (h + 11) % 12 + 1 maps 0 to 12, 13 to 1 and 12 to 12, and hours of 12 and
                    // above take PM. So 0 prints as 12:..AM and 15 as 03:..PM.
                    var currentHour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY)
                    try {
                        currentHour = AppHelper.parseInt(hourString, 0)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                    if (currentHour >= 12) {
                        remainingDate = padTwoDigits((currentHour + 11) % 12 + 1) + ":" + minuteString + "PM"
                    } else {
                        remainingDate = padTwoDigits((currentHour + 11) % 12 + 1) + ":" + minuteString + "AM"
                    }
                }
            }
            return StringUtils.concat(
                remainingDate,
                " ",
                formattedDate
            )
        }

        // Values 0..9 come from the table with a leading zero, and 10 and above use toString, so
        // 123 stays "123". A negative value indexes the table below 0 and throws
        // ArrayIndexOutOfBoundsException, so only non-negative values are valid.
        @JvmStatic
        fun padTwoDigits(value: Int): String {
            val twoDigitStrings = arrayOf(
                "00", "01", "02",
                "03",
                "04",
                "05", "06", "07",
                "08",
                "09"
            )
            if (value < 10) {
                return twoDigitStrings[value]
            } else {
                return value.toString()
            }
        }

        // Appends the run of equal characters starting at start; returns the index before the first
        // differing character, or start when the run reaches the end.
        @JvmStatic
        fun collectRun(start: Int, chars: CharArray, builder: StringBuilder): Int {
            // Example: chars "1::2" with start 1 appends "::" and returns 2, where '2' differs.
            // Chars "y--" with start 1 also appends "--" but returns 1, because the run hit the
            // end. formatDateTime's index++ then lands on the second '-' and treats it as a
            // literal.
            var end = start
            val runChar = chars[start]
            builder.append(runChar)
            for (k in start + 1 until chars.size) {
                if (chars[k] != runChar) {
                    end = k - 1
                    break
                }
                builder.append(runChar)
            }
            return end
        }

        // Inserts, at the front of the caller's list, a ValueAnimator from 0 to 0 that lasts as
        // long as the latest-ending animator (start delay plus duration). It then plays the whole
        // list together. Example: (delay 100, duration 300) and (delay 0, duration 250) give a 400
        // ms placeholder. The list is changed in place and grows by one per call.
        @JvmStatic
        fun extendAndPlayTogether(animatorSet: AnimatorSet, animators: ArrayList<Animator>) {
            var maxDuration = 0L
            for (i in 0 until animators.size) {
                val animator = animators[i]
                maxDuration =
                    Math.max(maxDuration, animator.getStartDelay() + animator.getDuration())
            }
            val placeholder = ValueAnimator.ofInt(0, 0)
            placeholder.setDuration(maxDuration)
            animators.add(0, placeholder)
            animatorSet.playTogether(animators)
        }

        // Scrambles an int by multiplying by one constant, rotating left by 15 bits and
        // multiplying by a second constant. Every product wraps at 32 bits, and 0 maps to 0.
        @JvmStatic
        fun mixHashCode(intValue: Int): Int {
            var hashCodeValue = intValue
            hashCodeValue *= -862048943
            hashCodeValue = Integer.rotateLeft(hashCodeValue, 15)
            return 461845907 * hashCodeValue
        }

        // Reverses zig-zag encoding: even inputs become non-negative and odd inputs negative.
        // Negating the low bit yields an all-zero or all-one mask, which is XORed with the
        // unsigned half. Examples: 4 gives 2, 3 gives -2 and 1 gives -1.
        @JvmStatic
        fun decodeZigZag(encoded: Int): Int {
            return -(encoded and 1) xor (encoded ushr 1)
        }

        // Same decoding on 64 bits. ushr keeps the shift unsigned, so -1L, with every bit set,
        // gives Long.MIN_VALUE.
        @JvmStatic
        fun decodeZigZagLong(encoded: Long): Long {
            return -(encoded and 1L) xor (encoded ushr 1)
        }

        // Maps 0..9 to '0'..'9' (48 is '0') and 10..15 to 'a'..'f' (10 + 87 = 97 is 'a'), so the
        // hex digits are lower case. Inputs outside 0..15 are not checked and produce other
        // characters.
        @JvmStatic
        fun toHexDigit(value: Int): Char {
            return if (value <= 9) {
                (value + 48).toChar()
            } else {
                (value + 87).toChar()
            }
        }

        // Keeps ASCII letters, digits and ! : @ _ - . ' ( ) *, turns space into '+', and writes
        // any other ASCII character as '%' plus two lower-case hex digits, so '/' becomes "%2f".
        // Characters from U+0080 up go through URLEncoder with UTF-8. Null input returns null.
        @JvmStatic
        fun urlEncode(via: String?): String? {
            if (via == null) {
                return null
            } else {
                val length = via.length
                val buffer = StringBuilder(length)
                for (i in 0 until length) {
                    val ch = via[i]
                    // 65408 is 0xFF80, so a zero result means the code is below 128, that is,
                    // ASCII.
                    if ((ch.code and 65408) == 0) {
                        if (ch in 'a'..'z' || ch in 'A'..'Z' || ch in '0'..'9' || ch == '!' || ch == ':' || ch == '@' || ch == '_' || ch == '-' || ch == '.') {
                            buffer.append(ch)
                            continue
                        }
                        when (ch) {
                            '\'', '(', ')', '*' -> {
                                buffer.append(ch)
                                continue
                            }

                            ' ' -> {
                                buffer.append('+')
                                continue
                            }

                            else -> {
                                buffer.append('%')
                                buffer.append(toHexDigit(ch.code and 240 shr 4))
                                buffer.append(toHexDigit(ch.code and 15))
                                continue
                            }
                        }
                    } else {
                        // A low surrogate that follows a high surrogate was already encoded
                        // together with it, so it is skipped. An unpaired low surrogate is encoded
                        // by itself.
                        if (Character.isLowSurrogate(ch) && i > 0 && Character.isHighSurrogate(via[i - 1])) {
                            continue
                        }
                        // URLEncoder writes upper-case hex, as in "é" giving "%C3%A9", while the
                        // ASCII branch above writes lower case. The output can therefore mix both
                        // cases.
                        val unit = if (Character.isHighSurrogate(ch) && i + 1 < length && Character.isLowSurrogate(via[i + 1])) via.substring(i, i + 2) else ch.toString()
                        try {
                            // Each non-ASCII char is encoded on its own, except that the two
                            // halves of a surrogate pair are passed to URLEncoder together.
                            buffer.append(URLEncoder.encode(unit, "utf-8"))
                        } catch (e: UnsupportedEncodingException) {
                            e.printStackTrace()
                            // If UTF-8 is reported unsupported, the UTF-8 bytes are
                            // percent-encoded by hand. Masking with 240 and 15 splits each signed
                            // byte into its two nibbles, written as lower-case hex.
                            val bytes = unit.toByteArray(StandardCharsets.UTF_8)
                            if (bytes.size > 0) {
                                for (j in bytes.indices) {
                                    buffer.append("%")
                                    buffer.append(toHexDigit(bytes[j].toInt() and 240 shr 4))
                                    buffer.append(toHexDigit(bytes[j].toInt() and 15))
                                }
                                continue
                            }
                        }
                    }
                }
                return buffer.toString()
            }
        }

        // Does nothing when both arguments are the same object, because Throwable.addSuppressed
        // rejects self-suppression with IllegalArgumentException. Below API 19 the method is
        // looked up by reflection, and if it is absent the suppressed exception is dropped. From
        // API 19 it is called directly.
        @JvmStatic
        fun addSuppressedException(thrownException: Throwable, suppressedException: Throwable) {
            if (thrownException !== suppressedException) {
                val version: Int? = Build.VERSION.SDK_INT
                if (version != null && version < 19) {
                    val method: Method? = try {
                        Throwable::class.java.getMethod("addSuppressed", Throwable::class.java)
                    } catch (e: NoSuchMethodException) {
                        null
                    }
                    method?.invoke(thrownException, suppressedException)
                } else {
                    thrownException.addSuppressed(suppressedException)
                }
            }
        }

        // Pressed, selected and checked states use activeColor; top corners are rounded.
        @JvmStatic
        fun createRoundedSelector(normalColor: Int, activeColor: Int): StateListDrawable {
            // StateListDrawable uses the first added state set that matches. The three active
            // states therefore go first, and the empty set, which matches any state, goes last as
            // the fallback. With normalColor 0 no fallback is added, so the normal state has no
            // drawable. A single GradientDrawable instance serves all three active states.
            val drawable = StateListDrawable()
            val activeShape = GradientDrawable()
            activeShape.setColor(activeColor)
            activeShape.setShape(GradientDrawable.RECTANGLE)
            val radius = 5f
            val flat = 0f
            // GradientDrawable reads radii as x/y pairs for top-left, top-right, bottom-right and
            // bottom-left. Setting 5 on the first four values rounds only the top corners,
            // measured in pixels.
            val radii = floatArrayOf(radius, radius, radius, radius, flat, flat, flat, flat)
            activeShape.setCornerRadii(radii)
            // A zero stroke width means no border is drawn.
            activeShape.setStroke(0, 0)
            drawable.addState(intArrayOf(android.R.attr.state_pressed), activeShape)
            drawable.addState(intArrayOf(android.R.attr.state_selected), activeShape)
            drawable.addState(intArrayOf(android.R.attr.state_checked), activeShape)
            if (normalColor != 0) {
                val normalShape = GradientDrawable()
                normalShape.setColor(normalColor)
                normalShape.setShape(GradientDrawable.RECTANGLE)
                normalShape.setCornerRadii(radii)
                normalShape.setStroke(0, 0)
                drawable.addState(IntArray(0), normalShape)
            }
            return drawable
        }

        // Uses the same state layout as createRoundedSelector, but every corner gets cornerRadius,
        // with square corners when it is 0 or negative. Both shapes get a 2-pixel border in
        // strokeColor, and normalColor 0 again leaves out the fallback state.
        @JvmStatic
        fun createStrokedSelector(normalColor: Int, activeColor: Int, strokeColor: Int, cornerRadius: Int): StateListDrawable {
            val drawable = StateListDrawable()
            val activeShape = GradientDrawable()
            activeShape.setColor(activeColor)
            activeShape.setShape(GradientDrawable.RECTANGLE)
            if (cornerRadius > 0) {
                activeShape.setCornerRadius(cornerRadius.toFloat())
            }
            activeShape.setStroke(2, strokeColor)
            drawable.addState(intArrayOf(android.R.attr.state_pressed), activeShape)
            drawable.addState(intArrayOf(android.R.attr.state_selected), activeShape)
            drawable.addState(intArrayOf(android.R.attr.state_checked), activeShape)
            if (normalColor != 0) {
                val normalShape = GradientDrawable()
                normalShape.setColor(normalColor)
                normalShape.setShape(GradientDrawable.RECTANGLE)
                if (cornerRadius > 0) {
                    normalShape.setCornerRadius(cornerRadius.toFloat())
                }
                normalShape.setStroke(2, strokeColor)
                drawable.addState(IntArray(0), normalShape)
            }
            return drawable
        }

        // Same as createStrokedSelector, except that strokeWidth replaces the fixed 2-pixel border
        // width.
        @JvmStatic
        fun createStrokedSelectorWidth(
            normalColor: Int,
            activeColor: Int,
            strokeWidth: Int,
            strokeColor: Int,
            cornerRadius: Int
        ): StateListDrawable {
            val drawable = StateListDrawable()
            val activeShape = GradientDrawable()
            activeShape.setColor(activeColor)
            activeShape.setShape(GradientDrawable.RECTANGLE)
            if (cornerRadius > 0) {
                activeShape.setCornerRadius(cornerRadius.toFloat())
            }
            activeShape.setStroke(strokeWidth, strokeColor)
            drawable.addState(intArrayOf(android.R.attr.state_pressed), activeShape)
            drawable.addState(intArrayOf(android.R.attr.state_selected), activeShape)
            drawable.addState(intArrayOf(android.R.attr.state_checked), activeShape)
            if (normalColor != 0) {
                val normalShape = GradientDrawable()
                normalShape.setColor(normalColor)
                normalShape.setShape(GradientDrawable.RECTANGLE)
                if (cornerRadius > 0) {
                    normalShape.setCornerRadius(cornerRadius.toFloat())
                }
                normalShape.setStroke(strokeWidth, strokeColor)
                drawable.addState(IntArray(0), normalShape)
            }
            return drawable
        }
    }

    /**
     * Copies the stream into a temporary file from DateFormatter.createFontCacheFile and builds
     * the Typeface from that file. Once the file exists, finally deletes it on every exit path. A
     * null file, a failed write or a RuntimeException from either step all return null.
     */
    open fun loadFontFromStream(context: Context?, stream: InputStream?): Typeface? {
        val cacheFile = DateFormatter.createFontCacheFile(context) ?: return null
        try {
            val success = DateFormatter.writeStream(cacheFile, stream)
            if (!success) {
                return null
            }
            return Typeface.createFromFile(cacheFile.path)
        } catch (e: RuntimeException) {
            return null
        } finally {
            cacheFile.delete()
        }
    }

    /**
     * Same flow as loadFontFromStream, but writes resource resId through
     * DateFormatter.writeResource in place of a stream.
     */
    open fun loadFontFromResource(context: Context?, resources: Resources?, resId: Int, cacheKey: String?, style: Int): Typeface? {
        val cacheFile = DateFormatter.createFontCacheFile(context) ?: return null
        try {
            val success = DateFormatter.writeResource(cacheFile, resources, resId)
            if (!success) {
                return null
            }
            return Typeface.createFromFile(cacheFile.path)
        } catch (e: RuntimeException) {
            return null
        } finally {
            cacheFile.delete()
        }
    }

    // Picks the font whose weight and slant are closest to the requested style.
    open fun findBestFont(fonts: Array<FontVariant>, style: Int): FontVariant? {
        // Bit 1 of style asks for bold (weight 700, otherwise 400), and bit 2 asks for italic.
        // Weight difference counts double and a slant mismatch adds 1, so weight dominates. For
        // bold italic, a 700-weight upright font scores 1 and a 400-weight italic font scores 600.
        // Ties keep the earlier font, and an empty array returns null.
        val targetWeight = if ((style and 1) == 0) 400 else 700
        val italic = (style and 2) != 0
        var target: FontVariant? = null
        var remaining = Integer.MAX_VALUE
        for (font in fonts) {
            val distance = Math.abs(font.weight - targetWeight) * 2 + if (font.isItalic == italic) 0 else 1
            if (target == null || remaining > distance) {
                target = font
                remaining = distance
            }
        }
        return target
    }

    abstract fun hasView(): Boolean

    abstract fun findViewById(id: Int): View?

    abstract fun isEnabled(): Boolean

    abstract fun setAllCaps(allCaps: Boolean)

    abstract fun setEnabled(enabled: Boolean)

    abstract fun wrapTransformationMethod(method: TransformationMethod?): TransformationMethod?

    abstract fun createFontFamily(context: Context?, fontFamily: FontFamily?, resources: Resources?, resId: Int): Typeface?

    abstract fun createFontFromFiles(context: Context?, fonts: Array<FontVariant>?, style: Int): Typeface?

    abstract fun applyInputFilters(filters: Array<InputFilter?>?): Array<InputFilter?>?
}
