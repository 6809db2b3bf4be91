/*
 * Collects unrelated static helpers behind a curve base class: AppUtils declares the evaluation
 * contract that MonotoneCurve implements, and its companion holds the functions that Java and
 * Kotlin callers reach as statics. parseShopInfo reads a JSON response, picks one section by its
 * "type" value and hands the arrays to the parse helpers below it, which copy fields into bean
 * objects. createSplineInterpolator turns sample times and value rows into a curve object: a
 * monotone Hermite curve, a constant curve or a SplineCurve. The remaining helpers validate
 * wildcard topics, crop and save bitmaps, switch locales, read theme attributes and bridge API
 * levels. The mutable density field is shared state that every dpToPx call reads.
 */
package app.util

import android.content.Context
import android.content.ContextWrapper
import android.content.res.ColorStateList
import android.content.res.TypedArray
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.os.Build
import android.os.LocaleList
import android.text.TextUtils
import android.util.TypedValue
import android.view.Window
import android.widget.EdgeEffect

import androidx.appcompat.content.res.AppCompatResources
import androidx.appcompat.widget.TintTypedArray as TypedAttributes
import androidx.core.view.WindowCompat

import app.bean.AddressInfo
import app.bean.CountedItem
import app.bean.TitleInfo
import app.bean.CourseDetail
import app.bean.DateItem
import app.bean.ContactInfo
import app.bean.EmptyInfo
import app.bean.Group
import app.bean.PlaceInfo
import app.bean.StatusInfo
import app.bean.NamedCount
import app.bean.LoginInfo
import app.bean.PrintData
import app.bean.Catalog
import app.bean.RangeInfo
import app.bean.Timetable
import app.bean.TimeKey
import app.bean.ToggleSetting
import app.bean.IndexInfo



import com.google.android.gms.internal.measurement.StorageUtils
import com.google.android.gms.internal.measurement.AppHelper


import kotlin.coroutines.CoroutineContext.Element as ContextElement
import kotlin.coroutines.CoroutineContext.Key as ContextKey
import kotlin.coroutines.CoroutineContext as ExecutionContext
import kotlin.coroutines.EmptyCoroutineContext

import math.curve.ConstantCurve
import math.curve.SplineCurve


import app.module.DateFormatter

import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.UnsupportedEncodingException
import java.util.Locale
import java.util.Objects

import kotlin.math.hypot

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import org.json.JSONTokener

import result.Failure



/**
 * Contract for a curve sampled at given times: the evaluation methods return or fill in values and
 * slopes at time t, and getTimePoints exposes the sample times. In MonotoneCurve the scalar forms
 * return the first dimension only, and the array forms expect an output at least as long as one
 * value row.
 */
abstract class AppUtils {

    abstract fun getTimePoints(): DoubleArray

    abstract fun interpolate(t: Double): Double

    abstract fun evaluateInto(t: Double, output: DoubleArray)

    /**
     * Same values as evaluateInto, narrowed to Float.
     */
    abstract fun evaluateIntoFloat(t: Double, output: FloatArray)

    abstract fun derivative(t: Double): Double

    /**
     * Fills output with the slope with respect to t of every dimension.
     */
    abstract fun derivativeInto(t: Double, output: DoubleArray)

    // Curves keep no state to reset.
    open fun reset() {
    }

    companion object {
        /**
         * Pixels per dp used by dpToPx. It is shared and mutable and is read on every call, so a
         * value set here changes every later conversion. It starts at 2.0.
         */
        @JvmField
        var density = 2.0f

        @JvmField
        var defaultScale = 2.0f

        // Returns null for null or empty input. Otherwise it always returns a Timetable, and "type"
        // selects the single section that is parsed. Unknown or non-positive types carry only
        // code, message and type.
        @JvmStatic
        fun parseShopInfo(jsonText: String?): Timetable? {
            val shopInfo: Timetable
            var shopInfo2: Timetable? = null
            if (TextUtils.isEmpty(jsonText)) {
                return null
            }
            // Created before the try block so that the catch can return it. A failure part-way
            // keeps whatever fields were already set and leaves every later field unset.
            val info = Timetable()
            info.termWeeks = 0
            try {
                // JSONObject throws JSONException for text that is not a JSON object. The catch
                // then returns info with nothing set except termWeeks 0.
                val json = JSONObject(jsonText)
                info.id = DateFormatter.getInt(json, "code")
                info.name = DateFormatter.getString(json, "message")
                info.termWeeks = DateFormatter.getInt(json, "type")
                if (info.termWeeks > 0) {
                    when (info.termWeeks) {
                        1 -> {
                            // Type 1 covers products, categories, addon groups and addon choices.
                            // The two lists are gathered first and only assigned to courses and
                            // teachers after parseAddons returns, so an exception in any of these
                            // arrays leaves both fields unset.
                            val products = ArrayList<Catalog>()
                            val categorys = ArrayList<CountedItem>()
                            val jArrays = DateFormatter.getArray(json, "products")
                            if (jArrays != null) {
                                var i = 0
                                while (i < jArrays.length()) {
                                    // getJSONObject throws when an element is not an object. That
                                    // ends the whole parse through the outer catch rather than
                                    // skipping the one element.
                                    val product = parseProduct(jArrays.getJSONObject(i))
                                    if (product != null) {
                                        products.add(product)
                                    }
                                    i++
                                }
                            }
                            val jArrays2 = DateFormatter.getArray(json, "categorys")
                            if (jArrays2 != null) {
                                var i2 = 0
                                while (i2 < jArrays2.length()) {
                                    var category: CountedItem? = null
                                    val json2 = jArrays2.getJSONObject(i2)
                                    if (json2 != null) {
                                        category = CountedItem()
                                        // A category stores its numeric id in count and its
                                        // unescaped name in label. For example,
                                        // {"id":4,"name":"Tea &amp; Coffee"} gives count 4 and
                                        // label "Tea & Coffee".
                                        category.count = DateFormatter.getInt(json2, "id")
                                        // Category and product names arrive with '&' HTML-escaped,
                                        // so "&amp;" is turned back into '&'.
                                        category.label = DateFormatter.getString(json2, "name").replace("&amp;", "&")
                                    }
                                    if (category != null) {
                                        categorys.add(category)
                                    }
                                    i2++
                                }
                            }
                            val jArrays3 = DateFormatter.getArray(json, "addonsInfo")
                            if (jArrays3 != null) {
                                // parseAddons nests child addons under their parent entries. Its
                                // own comments explain how children without a matching parent are
                                // handled.
                                info.holidays = parseAddons(jArrays3)
                            }
                            info.courses = products
                            info.teachers = categorys
                            // Each choice becomes a TitleInfo with id as title and name as
                            // subtitle. An empty array still sets records to an empty list, while
                            // a null from getArray leaves records as it was.
                            val jArrays4 = DateFormatter.getArray(json, "addons_choice")
                            if (jArrays4 != null) {
                                val arrayList = ArrayList<TitleInfo>()
                                if (jArrays4.length() > 0) {
                                    for (i3 in 0 until jArrays4.length()) {
                                        val json3 = jArrays4.getJSONObject(i3)
                                        val chooseInfo = TitleInfo()
                                        chooseInfo.title = DateFormatter.getString(json3, "id")
                                        chooseInfo.subtitle = DateFormatter.getString(json3, "name")
                                        arrayList.add(chooseInfo)
                                    }
                                }
                                info.records = arrayList
                            }
                        }

                        2 -> {
                            // Type 2: each restaurant entry becomes a StatusInfo whose code is its
                            // status and whose message is its id. The list goes to rooms.
                            val restaurants = ArrayList<StatusInfo>()
                            val restaurant = DateFormatter.getArray(json, "restaurant")
                            if (restaurant != null) {
                                var i4 = 0
                                while (i4 < restaurant.length()) {
                                    val json4 = restaurant.getJSONObject(i4)
                                    val orderStatus = StatusInfo()
                                    orderStatus.code = DateFormatter.getInt(json4, "status")
                                    orderStatus.message = DateFormatter.getString(json4, "id")
                                    DateFormatter.getString(json4, "name")
                                    DateFormatter.getString(json4, "tips")
                                    DateFormatter.getInt(json4, "type")
                                    if (json4 != null && !TextUtils.isEmpty("time") && !json4.isNull("time")) {
                                        val array = json4.get("time") as JSONArray
                                        val times = arrayOfNulls<String>(array.length())
                                        for (i5 in 0 until array.length()) {
                                            times[i5] = array.getString(i5)
                                        }
                                    }
                                    restaurants.add(orderStatus)
                                    i4++
                                }
                            }
                            info.rooms = restaurants
                        }

                        3 -> {
                            // Type 3: each payment becomes a NamedCount with id as name and status
                            // as count, stored in classes.
                            val payments = ArrayList<NamedCount>()
                            val payment = DateFormatter.getArray(json, "payments")
                            if (payment != null) {
                                for (i6 in 0 until payment.length()) {
                                    val json5 = payment.getJSONObject(i6)
                                    val paymentInfo2 = NamedCount()
                                    paymentInfo2.name = DateFormatter.getString(json5, "id")
                                    DateFormatter.getString(json5, "name")
                                    paymentInfo2.count = DateFormatter.getInt(json5, "status")
                                    payments.add(paymentInfo2)
                                }
                            }
                            info.classes = payments
                        }

                        4 -> {
                            // Type 4: the opentime object carries two arrays. parseOpenTimes turns
                            // a null array into an empty list, so tasks and exams are non-null
                            // whenever opentime itself is present.
                            val json6 = DateFormatter.getObject(json, "opentime")
                            if (json6 != null) {
                                val jArrays6 = DateFormatter.getArray(json6, "delivery")
                                info.tasks = parseOpenTimes(jArrays6)
                                val jArrays7 = DateFormatter.getArray(json6, "pickup")
                                info.exams = parseOpenTimes(jArrays7)
                            }
                        }

                        5 -> {
                            val json7 = DateFormatter.getObject(json, "content")
                            if (json7 != null) {
                                val jArrays4Holidays = DateFormatter.getArray(json7, "holiday")
                                val holidays = ArrayList<DateItem>()
                                if (jArrays4Holidays != null && jArrays4Holidays.length() > 0) {
                                    for (i7 in 0 until jArrays4Holidays.length()) {
                                        val json8 = jArrays4Holidays.getJSONObject(i7)
                                        val dateItem = DateItem()
                                        dateItem.date = DateFormatter.getString(json8, "start")
                                        DateFormatter.getString(json8, "end")
                                        holidays.add(dateItem)
                                    }
                                }
                                val jArrays2Specials = DateFormatter.getArray(json7, "specialTime")
                                // A non-object element makes parseSpecialTimes throw
                                // JSONException, which ends the parse through the outer catch.
                                if (jArrays2Specials != null) {
                                    parseSpecialTimes(jArrays2Specials)
                                }
                            }
                        }

                        6 -> {
                            val json9 = DateFormatter.getObject(json, "content")
                            if (json9 != null) {
                                // Type 6: content becomes a ToggleSetting stored in setting, with
                                // index as mode and text as label.
                                val sstrInfo = ToggleSetting()
                                val index = DateFormatter.getInt(json9, "index")
                                sstrInfo.mode = index
                                DateFormatter.getString(json9, "tips")
                                DateFormatter.getString(json9, "label")
                                sstrInfo.label = DateFormatter.getString(json9, "text")
                                // The setting is enabled only when status is 1. A status of 0, 2
                                // or any other number gives false.
                                sstrInfo.enabled = DateFormatter.getInt(json9, "status") == 1
                                val array2 = DateFormatter.getArray(json9, "item")
                                val list = ArrayList<EmptyInfo>()
                                if (array2 != null) {
                                    for (i8 in 0 until array2.length()) {
                                        val emptyInfo = EmptyInfo()
                                        array2.getString(i8)
                                        list.add(emptyInfo)
                                    }
                                }
                                info.setting = sstrInfo
                            }
                        }

                        7 -> {
                            // Type 7: reminders receives the zone list. parseShippingZones and
                            // parseShippingStates remove keys from the objects they read, so
                            // json11 and json12 lose their processed keys.
                            val json10 = DateFormatter.getObject(json, "content")
                            if (json10 != null) {
                                val json11 = DateFormatter.getObject(json10, "shipping_zone")
                                if (json11 != null) {
                                    info.reminders = parseShippingZones(json11)
                                }
                                val json12 = DateFormatter.getObject(json10, "shipping_state")
                                if (json12 != null) {
                                    parseShippingStates(json12)
                                }
                                val array3 = DateFormatter.getArray(json10, "shipping_rates")
                                if (array3 != null) {
                                    parseShippingRates(array3)
                                }
                            }
                        }

                        8 -> {
                            val json13 = DateFormatter.getObject(json, "content")
                            if (json13 != null) {
                                // Type 8: content becomes a CourseDetail. Each helper returns null
                                // when getArray yields null, so lessons, homework and attachments
                                // may be null. The print rows go to info.notes, not to the detail.
                                val courseDetail = CourseDetail()
                                DateFormatter.getString(json13, "time")
                                courseDetail.teacher = DateFormatter.getString(json13, "total")
                                courseDetail.weekStart = DateFormatter.getInt(json13, "order_count")
                                courseDetail.lessons = parseOrderInfo(
                                    DateFormatter.getArray(
                                        json13,
                                        "order_info"
                                    )
                                )
                                courseDetail.homework = parsePaymentMethods(
                                    DateFormatter.getArray(
                                        json13,
                                        "payments"
                                    )
                                )
                                courseDetail.attachments = parseDeliveryTypes(
                                    DateFormatter.getArray(
                                        json13,
                                        "delivery_type"
                                    )
                                )
                                info.notes =
                                    parsePrintInfo(DateFormatter.getArray(json13, "print_info"))
                                // Assigned last, so if any helper above throws, course stays unset
                                // even though notes may already hold the print rows.
                                info.course = courseDetail
                            }
                        }

                        9 -> {
                            val json14 = DateFormatter.getObject(json, "content")
                            if (json14 != null) {
                                // Type 9: coupons inside content become RangeInfo items in extras.
                                val jArrays6 = DateFormatter.getArray(json14, "coupons")
                                if (jArrays6 != null) {
                                    info.extras = parseCoupons(jArrays6)
                                }
                            }
                        }
                    }
                }
                shopInfo2 = info
                return shopInfo2
            } catch (e2: Exception) {
                e2.printStackTrace()
                shopInfo = info
                shopInfo2 = shopInfo
            }
            return shopInfo2
        }

        @JvmStatic
        @Throws(JSONException::class)
        fun parseAddons(jsonArray: JSONArray): java.util.ArrayList<Group> {
            // Builds a two-level tree. Entries whose parent is 0 are roots, keyed by term_id
            // (startIndex). The rest are children whose parent (endIndex) names a root's term_id.
            // Example: term_id 5 with parent 0, term_id 7 with parent 5 and term_id 8 with parent
            // 9 give one root 5 with items [7]. Entry 8 is dropped because no root has term_id 9.
            val groups = java.util.ArrayList<Group>()
            val parents = java.util.HashMap<Int, Group>()
            val children = java.util.ArrayList<Group>()
            for (i in 0 until jsonArray.length()) {
                val json = jsonArray.getJSONObject(i)
                val f = Group()
                f.caption = DateFormatter.getString(json, "name")
                f.startIndex = DateFormatter.getInt(json, "term_id")
                f.id = DateFormatter.getString(json, "price")
                f.key = DateFormatter.getString(json, "choice")
                f.endIndex = DateFormatter.getInt(json, "parent")
                if (f.endIndex == 0) {
                    // A later root with the same term_id replaces the earlier one in the map.
                    parents[f.startIndex] = f
                } else {
                    children.add(f)
                }

            }
            // With at least one root, the children are attached and only roots are returned. With
            // no roots at all, every child comes back as a flat list in input order.
            if (parents.size > 0) {
                for (group in children) {
                    val f2 = parents[group.endIndex]
                    if (f2 != null) {
                        // The child list is created on first use, so a root with no children keeps
                        // whatever items Group() gave it.
                        var arrayList = f2.items
                        if (arrayList == null) {
                            arrayList = java.util.ArrayList<Group>()
                        }
                        arrayList.add(group)
                        f2.items = arrayList
                        parents[f2.startIndex] = f2
                    }
                }
                // Roots come out in HashMap order, which need not match their order in the JSON
                // array.
                for ((_, value) in parents) {
                    groups.add(value)
                }
            } else {
                groups.addAll(children)
            }
            return groups
        }

        @JvmStatic
        @Throws(JSONException::class)
        fun parseOpenTimes(jsonArray: JSONArray?): java.util.ArrayList<AddressInfo> {
            // Maps id to name, open to phone and close to address. A null array yields an empty
            // list, never null.
            val arrayList = java.util.ArrayList<AddressInfo>()
            if (jsonArray != null) {
                for (i in 0 until jsonArray.length()) {
                    val json = jsonArray.getJSONObject(i)
                    val opentimeInfo = AddressInfo()
                    opentimeInfo.name = DateFormatter.getString(json, "id")
                    DateFormatter.getString(json, "name")
                    opentimeInfo.phone = DateFormatter.getString(json, "open")
                    opentimeInfo.address = DateFormatter.getString(json, "close")
                    arrayList.add(opentimeInfo)
                }
            }
            return arrayList
        }

        @JvmStatic
        @Throws(JSONException::class)
        fun parseCoupons(jsonArray: JSONArray): java.util.ArrayList<RangeInfo> {
            // id becomes start and state becomes end. The array must be non-null, and an empty one
            // returns an empty list.
            val arrayList = java.util.ArrayList<RangeInfo>()
            if (jsonArray.length() > 0) {
                for (i in 0 until jsonArray.length()) {
                    val json = jsonArray.getJSONObject(i)
                    val couponInfo = RangeInfo()
                    couponInfo.start = DateFormatter.getInt(json, "id")
                    DateFormatter.getString(json, "code")
                    couponInfo.end = DateFormatter.getInt(json, "state")
                    arrayList.add(couponInfo)
                }
            }
            return arrayList
        }

        @JvmStatic
        @Throws(JSONException::class)
        fun parsePrintInfo(jsonArray: JSONArray?): java.util.ArrayList<PrintData>? {
            // A null array gives null while an empty array gives an empty list, so callers can
            // tell an absent array from an empty one.
            if (jsonArray == null) {
                return null
            }
            val arrayList = java.util.ArrayList<PrintData>()
            for (i in 0 until jsonArray.length()) {
                val json = jsonArray.getJSONObject(i)
                val printData = PrintData()
                // Each row has left, middle and right columns, each with text, alignment, size and
                // a bold flag. Bold is true only when the value is 1, so
                // {"bold_left":1,"bold_mid":0} makes the left column bold and the middle one
                // plain.
                printData.info = DateFormatter.getString(json, "info_left")
                printData.align = DateFormatter.getInt(json, "align_left")
                printData.size = DateFormatter.getInt(json, "size_left")
                printData.bold = DateFormatter.getInt(json, "bold_left") == 1
                printData.midInfo = DateFormatter.getString(json, "info_mid")
                printData.midAlign = DateFormatter.getInt(json, "align_mid")
                printData.midSize = DateFormatter.getInt(json, "size_mid")
                printData.midBold = DateFormatter.getInt(json, "bold_mid") == 1
                printData.rightInfo = DateFormatter.getString(json, "info_right")
                printData.rightAlign = DateFormatter.getInt(json, "align_right")
                printData.rightSize = DateFormatter.getInt(json, "size_right")
                printData.rightBold = DateFormatter.getInt(json, "bold_right") == 1
                arrayList.add(printData)
            }
            return arrayList
        }

        @JvmStatic
        @Throws(JSONException::class)
        fun parseProduct(jsonObject: JSONObject?): Catalog? {
            var arrayList: ArrayList<Int>
            // A null object yields null, which parseShopInfo skips when collecting products.
            if (jsonObject == null) {
                return null
            }
            val productInfo = Catalog()
            productInfo.id = DateFormatter.getInt(jsonObject, "id")
            productInfo.name =
                DateFormatter.getString(jsonObject, "name").replace("&amp;", "&")
            // cat_id, stock_status and price go to cover, count and intro.
            productInfo.cover = DateFormatter.getString(jsonObject, "cat_id")
            productInfo.count = DateFormatter.getInt(jsonObject, "stock_status")
            productInfo.intro = DateFormatter.getString(jsonObject, "price")
            val jArrays2 = DateFormatter.getArray(jsonObject, "addons")
            // Addon ids become items. When getArray yields null the list is empty, so items is
            // never null.
            if (jArrays2 == null) {
                arrayList = ArrayList()
            } else {
                arrayList = ArrayList()
                for (i in 0 until jArrays2.length()) {
                    // getInt throws JSONException when an addon id is not a number, and the
                    // exception propagates to the caller.
                    arrayList.add(jArrays2.getInt(i))
                }
            }
            productInfo.items = arrayList
            return productInfo
        }

        @JvmStatic
        @Throws(JSONException::class)
        fun parseDeliveryTypes(jsonArray: JSONArray?): java.util.ArrayList<ContactInfo>? {
            // Null in, null out. Each element maps id to name, num to phone and total to email.
            if (jsonArray == null) {
                return null
            }
            val arrayList = java.util.ArrayList<ContactInfo>()
            for (i in 0 until jsonArray.length()) {
                val json = jsonArray.getJSONObject(i)
                val deliveryInfo = ContactInfo()
                deliveryInfo.name = DateFormatter.getString(json, "id")
                deliveryInfo.phone = DateFormatter.getString(json, "num")
                deliveryInfo.email = DateFormatter.getString(json, "total")
                arrayList.add(deliveryInfo)
            }
            return arrayList
        }

        @JvmStatic
        @Throws(JSONException::class)
        fun parseOrderInfo(jsonArray: JSONArray?): java.util.ArrayList<PlaceInfo>? {
            // Null in, null out. time, id, payment_method and total fill province, city, district
            // and address, in that order.
            if (jsonArray == null) {
                return null
            }
            val arrayList = java.util.ArrayList<PlaceInfo>()
            if (jsonArray.length() > 0) {
                for (i in 0 until jsonArray.length()) {
                    val orderInfo = PlaceInfo()
                    val json = jsonArray.getJSONObject(i)
                    orderInfo.province = DateFormatter.getString(json, "time")
                    orderInfo.city = DateFormatter.getString(json, "id")
                    orderInfo.district = DateFormatter.getString(json, "payment_method")
                    orderInfo.address = DateFormatter.getString(json, "total")
                    arrayList.add(orderInfo)
                }
            }
            return arrayList
        }

        @JvmStatic
        @Throws(JSONException::class)
        fun parsePaymentMethods(jsonArray: JSONArray?): java.util.ArrayList<LoginInfo>? {
            // Null in, null out. id goes to account and name goes to password.
            if (jsonArray == null) {
                return null
            }
            val arrayList = java.util.ArrayList<LoginInfo>()
            for (i in 0 until jsonArray.length()) {
                val json = jsonArray.getJSONObject(i)
                val paymentMethod = LoginInfo()
                paymentMethod.account = DateFormatter.getString(json, "id")
                paymentMethod.password = DateFormatter.getString(json, "name")
                DateFormatter.getInt(json, "status")
                arrayList.add(paymentMethod)
            }
            return arrayList
        }

        @JvmStatic
        @Throws(JSONException::class)
        fun parseShippingRates(jsonArray: JSONArray) {
            // Throws JSONException when an element is not an object. In parseShopInfo the outer
            // catch then ends the whole parse.
            val items = java.util.ArrayList<EmptyInfo>()
            if (jsonArray.length() > 0) {
                for (i in 0 until jsonArray.length()) {
                    val json = jsonArray.getJSONObject(i)
                    val shippingrateInfo = EmptyInfo()
                    DateFormatter.getInt(json, "rate_id")
                    DateFormatter.getString(json, "rate_condition")
                    DateFormatter.getString(json, "rate_min")
                    DateFormatter.getString(json, "rate_max")
                    items.add(shippingrateInfo)
                }
            }
        }

        @JvmStatic
        @Throws(JSONException::class)
        fun parseShippingStates(jsonObject: JSONObject) {
            // The three sub-objects are read independently, and any of them may be absent.
            val continents = DateFormatter.getObject(jsonObject, "continents")
            val countries = DateFormatter.getObject(jsonObject, "countries")
            val states = DateFormatter.getObject(jsonObject, "state")
            var entry: JSONObject?
            var map: java.util.HashMap<String, String>
            if (continents != null) {
                val keys = continents.keys()
                map = java.util.HashMap()
                while (keys.hasNext()) {
                    val key = keys.next()
                    map[key] = continents.getString(key)
                    // Removing through the keys iterator deletes the key from continents itself,
                    // so the caller's JSON object is emptied as it is read.
                    keys.remove()
                }
            }

            if (countries != null) {
                val keys = countries.keys()
                map = HashMap()
                while (keys.hasNext()) {
                    val next = keys.next()
                    entry = DateFormatter.getObject(countries, next)
                    if (entry != null) {
                        // Each country object is flattened to name:value pairs joined by
                        // semicolons. {"a":"1","b":"2"} gives "a:1;b:2", in the object's key
                        // order, and an empty object gives an empty string.
                        val stringBuilder = StringBuilder()
                        val keys2 = entry.keys()
                        while (keys2.hasNext()) {
                            val name = keys2.next()
                            val value = entry.getString(name)
                            stringBuilder.append(name)
                            stringBuilder.append(":")
                            stringBuilder.append(value)
                            stringBuilder.append(";")
                            keys2.remove()
                        }
                        if (stringBuilder.isNotEmpty()) {
                            // Drops the trailing semicolon that the loop leaves.
                            stringBuilder.delete(stringBuilder.length - 1, stringBuilder.length)
                        }
                        map[next] = stringBuilder.toString()
                    }
                    keys.remove()
                }
            }
            // States are flattened the same way as countries.
            if (states != null) {
                val keys = states.keys()
                map = HashMap()
                while (keys.hasNext()) {
                    val next = keys.next()
                    entry = DateFormatter.getObject(states, next)
                    if (entry != null) {
                        val stringBuilder = StringBuilder()
                        val keys2 = entry.keys()
                        while (keys2.hasNext()) {
                            val name = keys2.next()
                            val value = entry.getString(name)
                            stringBuilder.append(name)
                            stringBuilder.append(":")
                            stringBuilder.append(value)
                            stringBuilder.append(";")
                            keys2.remove()
                        }
                        if (stringBuilder.isNotEmpty()) {
                            stringBuilder.delete(stringBuilder.length - 1, stringBuilder.length)
                        }
                        map[next] = stringBuilder.toString()
                    }
                    keys.remove()
                }
            }
        }

        // One IndexInfo per zone whose value is an object, and zone keys are removed from
        // jsonObject as they are read. A missing "shipping_methods" throws JSONException.
        @JvmStatic
        @Throws(JSONException::class)
        fun parseShippingZones(jsonObject: JSONObject): ArrayList<IndexInfo> {
            val arrayList = java.util.ArrayList<IndexInfo>()
            val keys = jsonObject.keys()
            while (keys.hasNext()) {
                // When getObject yields null the zone is skipped, but its key is still removed
                // below.
                val zoneObject = DateFormatter.getObject(jsonObject, keys.next())
                if (zoneObject != null) {
                    val zoneInfo = IndexInfo()
                    val id = DateFormatter.getInt(zoneObject, "id")
                    zoneInfo.index = id
                    DateFormatter.getString(zoneObject, "zone_name")
                    DateFormatter.getString(zoneObject, "formatted_zone_location")
                    val locationArray = DateFormatter.getArray(zoneObject, "zone_locations")
                    val locations = java.util.ArrayList<EmptyInfo>()
                    if (locationArray != null) {
                        for (i in 0 until locationArray.length()) {
                            val locationObject = locationArray.getJSONObject(i)
                            val zoneLocationInfo = EmptyInfo()
                            DateFormatter.getString(locationObject, "code")
                            DateFormatter.getString(locationObject, "type")
                            locations.add(zoneLocationInfo)
                        }
                    }
                    // shipping_methods is read as text and tokenized to test its kind. Only an
                    // object is walked, so an array value such as an empty [] skips the methods.
                    if (JSONTokener(
                            zoneObject.getString("shipping_methods")
                        ).nextValue() is JSONObject
                    ) {
                        val json = DateFormatter.getObject(zoneObject, "shipping_methods")
                        val methods = java.util.ArrayList<TitleInfo>()
                        if (json != null) {
                            val methodKeys = json.keys()
                            while (methodKeys.hasNext()) {
                                val methodObject = DateFormatter.getObject(json, methodKeys.next())
                                if (methodObject != null) {
                                    val shippingMethod = TitleInfo()
                                    DateFormatter.getString(methodObject, "id")
                                    DateFormatter.getInt(methodObject, "instance_id")
                                    shippingMethod.title = DateFormatter.getString(methodObject, "title")
                                    "yes" == DateFormatter.getString(methodObject, "enabled")
                                    DateFormatter.getString(methodObject, "order_handling_fee")
                                    methods.add(shippingMethod)
                                }
                            }
                        }
                        if (methods.size > 0) {
                            // Titles are joined with commas and the trailing comma is removed, so
                            // titles A and B give "A,B".
                            val stringBuilder = StringBuilder()
                            for (shippingMethod2 in methods) {
                                stringBuilder.append(shippingMethod2.title)
                                stringBuilder.append(",")
                            }
                            if (stringBuilder.isNotEmpty()) {
                                stringBuilder.delete(stringBuilder.length - 1, stringBuilder.length)
                            }
                        }
                    }
                    arrayList.add(zoneInfo)
                }
                keys.remove()
            }
            return arrayList
        }

        @JvmStatic
        @Throws(JSONException::class)
        fun parseSpecialTimes(jsonArray: JSONArray?) {
            // Accepts null or empty arrays. Each element's date becomes the time of a TimeKey.
            val arrayList = java.util.ArrayList<TimeKey>()
            if (jsonArray != null && jsonArray.length() > 0) {
                for (i in 0 until jsonArray.length()) {
                    val json = jsonArray.getJSONObject(i)
                    val timeInfo = TimeKey()
                    timeInfo.time = DateFormatter.getString(json, "date")
                    DateFormatter.getString(json, "p_start")
                    DateFormatter.getString(json, "p_end")
                    DateFormatter.getString(json, "d_start")
                    DateFormatter.getString(json, "d_end")
                    arrayList.add(timeInfo)
                }
            }
        }

        @JvmStatic
        fun plusContext(element: ContextElement, context: ExecutionContext): ExecutionContext {
            // Otherwise element.plus(context) merges the two contexts, and for a key present in
            // both, the entry from context wins.
            return if (context !== EmptyCoroutineContext) {
                element.plus(context)
            } else {
                element
            }
        }

        @JvmStatic
        fun saveBitmap(imageName: String, bitmap: Bitmap) {
            // The image directory comes from StorageUtils and is created through makeDirs before
            // the file is opened.
            val dir = File(StorageUtils.getStoragePath("examplepos/image"))
            StorageUtils.makeDirs(dir)
            val f = File(dir, imageName)
            // FileOutputStream below truncates an existing file, so a second save under the same
            // name overwrites the earlier image.
            if (!f.exists()) {
                try {
                    f.createNewFile()
                } catch (e: IOException) {
                    e.printStackTrace()
                }

            }
            f.path
            try {
                // use closes the stream even when compress throws. Every error is printed, and
                // none reaches the caller.
                FileOutputStream(f).use { os ->
                val path = f.path
                // The file name decides between PNG and JPEG
                if (!AppHelper.substring(f.path.lastIndexOf("/") + 1, path)
                        .uppercase().contains("PNG")
                ) {
                    // A name such as logo.png contains PNG once uppercased and is written as PNG;
                    // photo.jpg is written as JPEG. Quality 100 affects JPEG only, since PNG is
                    // lossless.
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, os)
                } else {
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, os)
                }
                os.flush()
                os.close()
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }

        @JvmStatic
        fun clearLightStatusBar(window: Window) {
            // Makes the decor stop fitting system windows, so content draws behind the status and
            // navigation bars and callers must apply insets themselves.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                WindowCompat.setDecorFitsSystemWindows(window, false)
            } else {
                WindowCompat.setDecorFitsSystemWindows(window, false)
            }
        }

        @JvmStatic
        fun throwIfFailed(result: Any?) {
            // Any other value, including null, returns normally. A Failure's own exception is
            // rethrown unchanged.
            if (result is Failure) {
                throw result.exception
            }
        }

        @JvmStatic
        fun validateTopic(topic: String, isSub: Boolean) {
            val length: Int
            try {
                // Length is measured in UTF-8 bytes, not characters: "a/é" has three characters
                // but four bytes.
                length = topic.toByteArray(charset("UTF-8")).size
            } catch (e: UnsupportedEncodingException) {
                throw IllegalStateException(e.message)
            }

            // An empty topic has 0 bytes and is rejected here, before any wildcard check.
            if (length < 1 || length > 65535) {
                throw IllegalArgumentException(
                    String.format("Invalid topic length, should be in range[%d, %d]!", 1, 65535)
                )
            }
            // Subscription filters may use wildcards under placement rules. Any other topic may
            // contain none.
            if (isSub) {
                val validationCharacter = "#"
                val singleLevelValidationCharacter = "+"
                val wildcards = arrayOf(
                    validationCharacter,
                    singleLevelValidationCharacter
                )
                // A topic that is only a wildcard is always valid
                var isWildcardOnly = false
                var i = 0
                while (i < wildcards.size) {
                    val wildcard = wildcards[i]
                    // This is equivalent to isWildcardOnly = isWildcardOnly || wildcard == topic.
                    // After both passes it is true exactly when the whole topic is "#" or "+".
                    isWildcardOnly = !(!isWildcardOnly && wildcard != topic)
                    i++
                }
                if (isWildcardOnly) {
                    return
                }
                val countOfOccurences: Int
                // Counts every "#" by calling indexOf again from just past the last match.
                countOfOccurences = if (topic.isNotEmpty() && validationCharacter.isNotEmpty()) {
                    var count = 0
                    var current = 0
                    while (true) {
                        val index = topic.indexOf(validationCharacter, current)
                        if (index == -1) break
                        count++
                        current = index + 1
                    }
                    count
                } else {
                    0
                }
                // At most one "#" is allowed, and it must end the topic right after a "/". "a/#"
                // passes, while "a#", "a/#/b" and "#/#" fail.
                if (countOfOccurences > 1 || topic.contains(validationCharacter) && !topic.endsWith(
                        "/$validationCharacter"
                    )
                ) {
                    throw IllegalArgumentException("Invalid usage of multi-level wildcard in topic string: $topic")
                }
                val singleLevelChar = singleLevelValidationCharacter[0]
                val separatorChar = "/"[0]
                val valueChar = topic.toCharArray()
                val charCount = valueChar.size
                var n = 0
                // A single-level wildcard must fill a whole level
                while (n < charCount) {
                    val previous: Char = if (n - 1 >= 0) valueChar[n - 1] else '\u0000'
                    val nextIndex = n + 1
                    val next: Char = if (nextIndex < charCount) valueChar[nextIndex] else '\u0000'
                    // "a/+/b" and "+/a" pass. "a+/b" fails because the character before "+" is
                    // neither "/" nor the start of the topic.
                    if (valueChar[n] == singleLevelChar &&
                        (previous != separatorChar && previous != '\u0000' || next != separatorChar && next != '\u0000')
                    ) {
                        throw IllegalArgumentException("Invalid usage of single-level wildcard in topic string '$topic'!")
                    }
                    n = nextIndex
                }
                return
            }
            // For non-subscription topics any "#" or "+" is rejected: "a/b" passes and "a/+"
            // throws.
            val validationCharacterArray1: CharArray = "#+".toCharArray()
            var containsWildcard = false
            if (topic.isNotEmpty() && validationCharacterArray1.isNotEmpty()) {
                val topicLength = topic.length
                val charCount = validationCharacterArray1.size
                val lastTopicIndex = topicLength - 1
                val lastCharIndex = charCount - 1
                search@ for (i3 in 0 until topicLength) {
                    val c6 = topic[i3]
                    for (i5 in 0 until charCount) {
                        // Neither wildcard character is a high surrogate, so the surrogate clauses
                        // never decide the result and a plain character match is enough.
                        if (validationCharacterArray1[i5] == c6 && (!Character.isHighSurrogate(c6) || i5 == lastCharIndex ||
                                    i3 < lastTopicIndex && validationCharacterArray1[i5 + 1] == topic[i3 + 1])
                        ) {
                            containsWildcard = true
                            break@search
                        }
                    }
                }
            }
            if (containsWildcard) {
                throw IllegalArgumentException("The topic name MUST NOT contain any wildcard characters (#+)")
            }
        }

        @JvmStatic
        fun wrapContextWithLocale(context: Context, locale: Locale): ContextWrapper {
            // updateConfiguration below applies the same locale to the original context's
            // resources, and LocaleList.setDefault changes the process-wide default. The effect
            // therefore reaches beyond the returned wrapper.
            val resources = context.resources
            val configuration = resources.configuration
            configuration.setLocale(locale)
            val localeList = LocaleList(locale)
            LocaleList.setDefault(localeList)
            // setLocales runs after setLocale and sets the list that newer API levels read. The
            // list holds only this locale.
            configuration.setLocales(localeList)
            val localizedContext = context.createConfigurationContext(configuration)
            resources.updateConfiguration(configuration, resources.displayMetrics)
            return ContextWrapper(localizedContext)
        }

        @JvmStatic
        fun mapIndex(index: Int): Int {
            // Shifts 0..4 up by one, so 0 gives 1 and 4 gives 5. Every other value, such as 5 or
            // -1, gives 0.
            return when (index) {
                0 -> 1
                1 -> 2
                2 -> 3
                3 -> 4
                4 -> 5
                else -> 0
            }
        }

        @JvmStatic
        fun isUtf8Start(byte: Byte): Boolean {
            // Kotlin bytes are signed, so UTF-8 continuation bytes 0x80..0xBF are -128..-65 and
            // return false. ASCII bytes (0..127) and lead bytes 0xC0..0xFF (-64..-1) return true.
            return byte > -65
        }

        @JvmStatic
        fun requireNoNullElements(array: Array<out Any?>, count: Int) {
            // Checks only the first count slots. A count above the array size throws
            // ArrayIndexOutOfBoundsException. A null at slot 3 gives the message "at index 3".
            for (i in 0 until count) {
                if (array[i] == null) {
                    throw NullPointerException(StringBuilder(20).append("at index ")
                        .append(i).toString())
                }
            }
        }

        @JvmStatic
        fun checkRadix(radix: Int) {
            // Accepts 2..36, the radices that digits plus Latin letters can express. 36 passes,
            // while 1 and 37 throw.
            if (2 > radix || radix >= 37) {
                throw IllegalArgumentException("radix " + radix + " was not in valid range " + IntRange(2, 36))
            }
        }

        /**
         * Crops blank margins, where "blank" is whatever containsContent rejects. Rows are scanned
         * from the top and the bottom, then full-height columns from the left and the right. Null
         * returns null, and configs other than ARGB_8888 and RGB_565 return the input bitmap
         * unchanged.
         */
        @JvmStatic
        fun trimBitmap(bmp: Bitmap?): Bitmap? {
            if (null == bmp) {
                return bmp
            }
            val imgWidth = bmp.getWidth()
            var imgHeight = bmp.getHeight()
            val arrayLen = if (imgHeight > imgWidth) imgHeight else imgWidth
            // One buffer serves both row reads and column reads, so it is sized to the longer
            // side.
            val pixs = IntArray(arrayLen)
            var beginX: Int
            var beginY = 0
            var endX: Int
            var endY: Int
            // Only ARGB_8888 is treated as having alpha. RGB_565 pixels are judged by color alone.
            val hasAlphaChannel = bmp.getConfig() === Bitmap.Config.ARGB_8888
            if (bmp.getConfig() !== Bitmap.Config.ARGB_8888 && bmp.getConfig() !== Bitmap.Config.RGB_565) {
                Objects.toString(bmp.getConfig())
                return bmp
            }
            //有效宽高未设置前，先裁切顶部、底部的空白内容
            var y = 0
            while (y < imgHeight) {
                // Reads one full row into pixs, with stride imgWidth.
                bmp.getPixels(pixs, 0, imgWidth, 0, y, imgWidth, 1)

                if (containsContent(pixs, imgWidth, hasAlphaChannel)) {
                    beginY = y
                    break
                }
                y++
            }
            if (y < imgHeight) { // 如果顶部存在有效内容，才继续检测底部
                endY = imgHeight - 1
                while (true) {
                    if (endY < beginY) {
                        endY = 0
                        break
                    }
                    // Scans upward from the last row. The loop stops at beginY at the latest,
                    // because that row is known to have content.
                    bmp.getPixels(pixs, 0, imgWidth, 0, endY, imgWidth, 1)

                    if (containsContent(pixs, imgWidth, hasAlphaChannel)) {
                        break
                    }
                    endY--
                }
                //裁切左边、右边的空白内容
                beginX = 0
                var x = 0
                while (x < imgWidth) {
                    // Reads one column of imgHeight pixels with stride 1, so the column scan
                    // covers the full height, not just beginY..endY.
                    bmp.getPixels(pixs, 0, 1, x, 0, 1, imgHeight)

                    if (containsContent(pixs, imgHeight, hasAlphaChannel)) {
                        beginX = x
                        break
                    }
                    x++
                }
                endX = 0
                if (x < imgWidth) { // 如果左边存在有效内容，才继续检测右边
                    var right = imgWidth - 1
                    while (right >= beginX) {
                        bmp.getPixels(pixs, 0, 1, right, 0, 1, imgHeight)

                        if (containsContent(pixs, imgHeight, hasAlphaChannel)) {
                            endX = right
                            break
                        }
                        right--
                    }
                }
            } else {
                beginX = 0
                endX = 0
                endY = 0
            }
            if (endX < beginX || endY < beginY) {
                return bmp
            }
            // Worked example on a 100x100 image with content in rows 20..60 and columns 10..50:
            // beginY 20 becomes 12, endX becomes 51, endY 61 and imgHeight 69. That gives a 41x57
            // crop starting at (10,12), with 8 rows above and below the content and no horizontal
            // margin.
            if (beginY > 8) {
                beginY -= 8
            } // 加上8px的padding
            // endX and endY become exclusive bounds here. The +1 is applied only while the bound
            // stays within the image.
            if (endX + 1 <= imgWidth) {
                endX += 1
            }
            if (endY + 1 <= imgHeight) {
                endY += 1
            }
            // Keep 8px below the content, clamped to the image height
            if (imgHeight > 8) {
                val temp = endY + 8
                if (temp < imgHeight) {
                    imgHeight = temp
                }
            }
            // The width is endX - beginX. The height runs from beginY to the padded bottom, or to
            // the image bottom when content comes within 8 rows of it.
            return Bitmap.createBitmap(bmp, beginX, beginY, endX - beginX, imgHeight - beginY)
        }

        @JvmStatic
        fun createFailureResult(exception: Throwable): Failure =
            Failure(exception)

        /**
         * Converts a dp value to pixels using [density].
         */
        @JvmStatic
        fun dpToPx(dpValue: Float): Int {
            // Adding 0.5 before truncation rounds to the nearest value for positive inputs: 1.3 dp
            // at density 2.0 is 2.6 + 0.5 = 3.1, giving 3. Negative results truncate toward zero,
            // so -1.3 dp gives -2.1 and then -2.
            return (dpValue * density + 0.5f).toInt()
        }

        @JvmStatic
        fun createSplineInterpolator(type: Int, t: DoubleArray, y: Array<DoubleArray>): AppUtils {
            // Handle single-point
            var type = type
            // A single sample cannot form a segment, so it uses the constant curve whatever type
            // was requested. Type 0 and the default path read y[0], so y must be non-empty and
            // should hold one row per time.
            if (t.size == 1) {
                type = 2
            }
            // Type 0 builds a MonotoneCurve, type 2 a ConstantCurve, and any other type a
            // SplineCurve.
            when (type) {
                0 -> {
                    val ia = MonotoneCurve()
                    val numPoints = t.size
                    val numDim = y[0].size
                    val segmentCount = numPoints - 1
                    val slopes = Array(segmentCount) { DoubleArray(numDim) }
                    val m = Array(numPoints) { DoubleArray(numDim) }

                    for (d in 0 until numDim) {
                        for (i in 0 until segmentCount) {
                            // Times must increase strictly. Equal neighbours make dt zero and the
                            // slope infinite or NaN.
                            val dt = t[i + 1] - t[i]
                            slopes[i][d] = (y[i + 1][d] - y[i][d]) / dt
                            // Each tangent starts as the average of the secants on either side.
                            // The first and last samples take their single neighbouring secant.
                            // For t=[0,1,2] and y=[[0],[1],[1]] the secants are 1 and 0, so the
                            // tangents start as 1, 0.5 and 0.
                            if (i == 0) {
                                m[i][d] = slopes[i][d]
                            } else {
                                m[i][d] = (slopes[i - 1][d] + slopes[i][d]) * 0.5
                            }
                        }
                        m[segmentCount][d] = slopes[numPoints - 2][d]
                    }
                    // A second pass keeps each segment monotone. A flat segment forces both of its
                    // end tangents to 0. Otherwise the tangent-to-secant ratios (ak, bk) are
                    // pulled back onto a circle of radius 3 when they lie outside it. In the
                    // example above, segment 0 has ak 1 and bk 0.5, a length of about 1.12, so it
                    // stays. The flat segment 1 then zeroes tangents 1 and 2, giving 1, 0, 0.
                    for (i in 0 until segmentCount) {
                        for (d in 0 until numDim) {
                            val s = slopes[i][d]
                            if (s == 0.0) {
                                m[i][d] = 0.0
                                m[i + 1][d] = 0.0
                            } else {
                                val ak = m[i][d] / s
                                val bk = m[i + 1][d] / s
                                val h = hypot(ak, bk)
                                // For ak = bk = 3 the length is about 4.24 and tau about 0.707, so
                                // both tangents shrink to about 2.12 times the secant. Segments
                                // run left to right, so a tangent shared with the next segment may
                                // be changed again there.
                                if (h > 3.0) {
                                    val tau = 3.0 / h
                                    m[i][d] = ak * tau * slopes[i][d]
                                    m[i + 1][d] = tau * bk * slopes[i][d]
                                }
                            }
                        }
                    }
                    // These are reference assignments, so later writes by the caller into t, y or
                    // the rows change the curve.
                    ia.breakpoints = t
                    ia.values = y
                    ia.tangents = m
                    return ia
                }

                2 -> {
                    val ca = ConstantCurve()
                    // The constant curve gets the first time and the first value row.
                    ca.value = t[0]
                    ca.values = y[0]
                    return ca
                }

                else -> {
                    val ia = SplineCurve()
                    val numDim = y[0].size
                    ia.breakpoints = t
                    ia.segments = y
                    if (numDim > 2) {
                        var lastX = 0.0
                        var lastY = 0.0
                        var i = 0
                        while (i < t.size) {
                            val x = y[i][0]
                            if (i > 0) {
                                hypot(x - lastX, x - lastY)
                            }
                            i++
                            lastY = x
                            lastX = lastY
                        }
                    }
                    return ia
                }
            }
        }

        @JvmStatic
        fun getCoroutineElement(
            element: ContextElement,
            key: ContextKey<*>
        ): ContextElement? {
            // Behaves as get for a context holding only this element: it returns the element when
            // the key matches, else null.
            return if (element.key == key) element else null
        }

        @JvmStatic
        fun minusKey(
            element: ContextElement,
            key: ContextKey<*>
        ): ExecutionContext {
            // Removing the element's own key leaves the empty context. Any other key leaves the
            // element unchanged.
            return if (element.key == key) EmptyCoroutineContext else element
        }

        // Returns true when any of the first length pixels counts as content. With alpha, a pixel
        // counts if it is not fully transparent and not near-white. Without alpha, it counts if
        // red, green or blue is below 0xFF.
        @JvmStatic
        fun containsContent(
            pixs: IntArray,
            length: Int,
            hasAlphaChannel: Boolean
        ): Boolean {
            var pixel: Int
            if (hasAlphaChannel) {
                var i = 0
                while (i < length) {
                    pixel = pixs[i]
                    // The mask keeps the top byte and shr sign-extends, so alpha is negative for
                    // 0x80..0xFF. Only zero versus non-zero is tested, which still singles out
                    // fully transparent pixels. Near-white means every color channel is at least
                    // 0xC0: 0xFFC0C0C0 is blank, while 0xFFBFFFFF counts because 0xBF lacks the
                    // 0x40 bit.
                    val alpha = (pixel and 0xffffff.inv()) shr 24
                    // Visible pixels that are not near-white count as content
                    if (alpha != 0 && (pixel and 0xc0c0c0) != 0xc0c0c0) {
                        return true
                    }
                    i++
                }
            } else {
                var i = 0
                while (i < length) {
                    pixel = pixs[i]
                    // Only the low 24 bits are tested. 0xFFFFFFFF is blank, while 0xFFFFFF00 and
                    // 0xFF00FFFF are content.
                    if ((pixel and 0xffffff) != 0xffffff) {
                        return true
                    }
                    i++
                }
            }
            return false
        }

        @JvmStatic
        fun resolveColorStateList(
            context: Context,
            attributes: TypedAttributes,
            index: Int
        ): ColorStateList? {
            // A resource id is resolved through AppCompatResources, which can inflate themed color
            // state lists on older API levels. Without an id, or when that lookup gives null, the
            // attribute's own value is used, such as a literal color.
            val typedArray = attributes.wrappedTypeArray
            if (typedArray.hasValue(index)) {
                val res = typedArray.getResourceId(index, 0)
                if (res != 0) {
                    val cl = AppCompatResources.getColorStateList(context, res)
                    if (cl != null) {
                        return cl
                    }
                }
            }
            return attributes.getColorStateList(index)
        }

        @JvmStatic
        fun readColorStateList(
            context: Context,
            typeArray: TypedArray,
            index: Int
        ): ColorStateList? {
            // Uses the same lookup order as resolveColorStateList, on a plain TypedArray.
            if (typeArray.hasValue(index)) {
                val res = typeArray.getResourceId(index, 0)
                if (res != 0) {
                    val cl = AppCompatResources.getColorStateList(context, res)
                    if (cl != null) {
                        return cl
                    }
                }
            }
            return typeArray.getColorStateList(index)
        }

        @JvmStatic
        fun isLargeFontScale(context: Context): Boolean {
            // The threshold is inclusive: a font scale of exactly 1.3 counts as large, while 1.15
            // does not.
            return context.resources.configuration.fontScale >= 1.3f
        }

        @JvmStatic
        fun readDimensionPixelSize(
            context: Context,
            typeArray: TypedArray,
            index: Int,
            defaultValue: Int
        ): Int {
            val value = TypedValue()
            // When the entry is a theme attribute reference rather than a dimension, it is
            // resolved against the context's theme first. defaultValue applies if the theme does
            // not define it.
            if (typeArray.getValue(index, value) && value.type == TypedValue.TYPE_ATTRIBUTE) {
                val styledAttrs = context.theme.obtainStyledAttributes(intArrayOf(value.data))
                val size = styledAttrs.getDimensionPixelSize(0, defaultValue)
                // The styled array must be recycled before returning.
                styledAttrs.recycle()
                return size
            }
            return typeArray.getDimensionPixelSize(index, defaultValue)
        }

        @JvmStatic
        fun localeFromCode(code: Int): Locale = when (code) {
            // Codes 0 and 1, and anything outside 2..9, give English.
            2 -> Locale.FRENCH
            3 -> Locale.GERMAN
            4 -> Locale.ITALIAN
            5 -> Locale("nl", "NL")
            6 -> Locale("nb", "NO")
            7 -> Locale("sk", "SK")
            8 -> Locale("es", "ES")
            9 -> Locale("da", "DK")
            1, 0 -> Locale.ENGLISH
            else -> Locale.ENGLISH
        }

        @JvmStatic
        fun isTiramisuOrNewer(): Boolean =
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU ||
                    (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S_V2 &&
                            Build.VERSION.CODENAME != "REL" &&
                            Build.VERSION.CODENAME.uppercase(Locale.ROOT).compareTo("Tiramisu".uppercase(Locale.ROOT)) >= 0)

        @JvmStatic
        fun setAppLocale(context: Context, languageCode: Int) {
            val resources = context.resources
            val config = resources.configuration
            // Unlike wrapContextWithLocale, this sets only the single locale field and leaves the
            // process default LocaleList alone. The change is applied to the context's resources
            // in place.
            config.locale = localeFromCode(languageCode)
            resources.updateConfiguration(config, resources.displayMetrics)
        }

        @JvmStatic
        fun onPullDistance(edgeEffect: EdgeEffect, x: Float, y: Float): Float {
            // From API 31 the edge effect reports how much of the pull it consumed. On earlier
            // levels onPull is applied and the whole x is reported as consumed.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                return edgeEffect.onPullDistance(x, y)
            }
            edgeEffect.onPull(x, y)
            return x
        }

        @JvmStatic
        fun formatColorHex(color: Int, hasAlpha: Boolean): String {
            // With alpha, 0x80FF0000 gives "#80FF0000". Without alpha, the top byte is masked off
            // and the result is "#FF0000".
            val format = if (hasAlpha) "#%08X" else "#%06X"
            val mask = if (hasAlpha) 0xFFFFFFFF.toInt() else 0x00FFFFFF
            return String.format(format, color and mask).uppercase()
        }

        @JvmStatic
        fun readDrawable(context: Context, typeArray: TypedArray, index: Int): Drawable? {
            // AppCompatResources loads the resource id first, which handles vector drawables on
            // older API levels. The TypedArray's own drawable is the fallback.
            if (typeArray.hasValue(index)) {
                val res = typeArray.getResourceId(index, 0)
                if (res != 0) {
                    val drawable = AppCompatResources.getDrawable(context, res)
                    if (drawable != null) {
                        return drawable
                    }
                }
            }
            return typeArray.getDrawable(index)
        }

        @JvmStatic
        fun getEdgeEffectDistance(edgeEffect: EdgeEffect): Float {
            // Before API 31 there is no stretch distance, so 0 is reported.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                return edgeEffect.distance
            }
            return 0.0f
        }
    }
}

/**
 * Cubic Hermite curve through samples, with tangents chosen by createSplineInterpolator so that
 * each segment stays monotone. Outside the sample times the end values hold.
 */
class MonotoneCurve : AppUtils() {
    // Sample times, ascending; one row of values and one row of tangents per sample time.
    lateinit var breakpoints: DoubleArray
    lateinit var values: Array<DoubleArray>
    lateinit var tangents: Array<DoubleArray>

    /**
     * Returns the stored array itself, so a caller writing into it changes the curve.
     */
    override fun getTimePoints(): DoubleArray = breakpoints

    /**
     * Allocates a full row on every call and returns only the first dimension.
     */
    override fun interpolate(t: Double): Double {
        val out = DoubleArray(values[0].size)
        evaluateInto(t, out)
        return out[0]
    }

    override fun evaluateInto(t: Double, output: DoubleArray) {
        val n = breakpoints.size
        val dim = values[0].size
        // Outside the sample range the nearest end row is copied, so the curve is flat beyond its
        // ends.
        if (t <= breakpoints[0]) {
            System.arraycopy(values[0], 0, output, 0, dim)
            return
        }
        if (t >= breakpoints[n - 1]) {
            System.arraycopy(values[n - 1], 0, output, 0, dim)
            return
        }
        // Linear search for the segment. A t equal to an interior time falls in the segment that
        // starts there, with x = 0.
        for (i in 0 until n - 1) {
            if (t < breakpoints[i + 1]) {
                val h = breakpoints[i + 1] - breakpoints[i]
                // x is the position within the segment, from 0 up to just under 1. On [2, 6], t =
                // 3 gives h 4 and x 0.25.
                val x = (t - breakpoints[i]) / h
                for (j in 0 until dim) {
                    output[j] = hermite(h, x, values[i][j], values[i + 1][j], tangents[i][j], tangents[i + 1][j])
                }
                return
            }
        }
    }

    /**
     * Computes in double and narrows each entry. output must hold at least one row's length.
     */
    override fun evaluateIntoFloat(t: Double, output: FloatArray) {
        val out = DoubleArray(values[0].size)
        evaluateInto(t, out)
        for (j in out.indices) {
            output[j] = out[j].toFloat()
        }
    }

    override fun derivative(t: Double): Double {
        val out = DoubleArray(values[0].size)
        derivativeInto(t, out)
        return out[0]
    }

    override fun derivativeInto(t: Double, output: DoubleArray) {
        val n = breakpoints.size
        val dim = values[0].size
        // At or beyond an end, the slope is that of the end segment at that end.
        val at = t.coerceIn(breakpoints[0], breakpoints[n - 1])
        for (i in 0 until n - 1) {
            // Uses <= here, unlike evaluateInto, so at an interior time the left segment supplies
            // the slope, at x = 1.
            if (at <= breakpoints[i + 1]) {
                val h = breakpoints[i + 1] - breakpoints[i]
                val x = (at - breakpoints[i]) / h
                for (j in 0 until dim) {
                    // hermiteSlope is d/dx, and dividing by h gives d/dt. At x = 0 the slope is h
                    // times t1, so the result is t1, the stored tangent.
                    output[j] = hermiteSlope(h, x, values[i][j], values[i + 1][j], tangents[i][j], tangents[i + 1][j]) / h
                }
                return
            }
        }
    }

    // Value of the segment of width h at x in 0..1, from its end values and tangents.
    private fun hermite(h: Double, x: Double, y1: Double, y2: Double, t1: Double, t2: Double): Double {
        val x2 = x * x
        val x3 = x2 * x
        // At x = 0 this gives y1 and at x = 1 it gives y2. The slopes in x at those points are
        // h*t1 and h*t2, so the tangents are per unit of t.
        return -2 * x3 * y2 + 3 * x2 * y2 + 2 * x3 * y1 - 3 * x2 * y1 + y1 +
                h * t2 * x3 + h * t1 * x3 - h * t2 * x2 - 2 * h * t1 * x2 + h * t1 * x
    }

    // Derivative of hermite() with respect to x.
    private fun hermiteSlope(h: Double, x: Double, y1: Double, y2: Double, t1: Double, t2: Double): Double {
        val x2 = x * x
        return -6 * x2 * y2 + 6 * x * y2 + 6 * x2 * y1 - 6 * x * y1 +
                3 * h * t2 * x2 + 3 * h * t1 * x2 - 2 * h * t2 * x - 4 * h * t1 * x + h * t1
    }
}
