/*
 * Converts order data between XML text and objects. parseOrderInfo reads an "Evsavex" root with
 * "El" children into an XMLOrderInfo, and toXml writes an XMLOrderInfo back using the same
 * attribute names and omission rules. parseDataList reads a separate "Elements" / "Data" / "Int8"
 * layout into ElementItem objects with DataItem columns. Each parser loop holds the object under
 * construction in local variables between start and end tag events, so a child is attached to its
 * parent only when its closing tag arrives. parseOrderInfo catches parsing failures and closes its
 * stream itself, while parseDataList passes errors to the caller and leaves the stream open.
 */
package app.xml;

import android.text.TextUtils;
import android.util.Xml;

import com.evsavex.gcprint.bean.XMLOrderInfo;
import com.evsavex.gcprint.bean.XMLOrderInfo.Elements;
import com.google.android.gms.internal.measurement.StorageUtils;
import com.google.android.gms.internal.measurement.AppHelper;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;
import org.xmlpull.v1.XmlSerializer;

import model.DataItem;
import model.ElementItem;

/**
 * Declared abstract and holds only static methods, so callers use it without creating instances.
 */
public abstract class OrderXml {

    /**
     * Root attributes are copied into the result as soon as the root tag opens, but the El list is
     * attached only when the root closes. If parsing stops earlier, the catch block decides which
     * parts survive.
     */
    public static XMLOrderInfo parseOrderInfo(InputStream inputStream) {
        XMLOrderInfo orderInfo = new XMLOrderInfo();
        List<Elements> elementsList = null;
        Elements elements = null;
        try {
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            XmlPullParser parser = factory.newPullParser();
            // The input is decoded as UTF-8 because the encoding is passed explicitly.
            parser.setInput(inputStream, "UTF-8");
            int evtType = parser.getEventType();
            while (evtType != XmlPullParser.END_DOCUMENT) {
                switch (evtType) {
                    case XmlPullParser.START_DOCUMENT:
                        // START_DOCUMENT is the parser's first event, so each parse begins from a
                        // fresh object.
                        orderInfo = new XMLOrderInfo();
                        break;
                    case XmlPullParser.START_TAG:
                        if (parser.getName().equals("Evsavex")) {
                            // A new list is created at each root tag. Whether it exists also tells
                            // the END_TAG branch and the catch block whether the root was reached.
                            elementsList = new ArrayList<>();
                            String orderNo = parser.getAttributeValue(null, "oN");
                            if (orderNo != null) {
                                orderInfo.setOrderNo(orderNo);
                            }
                            String req2Time = parser.getAttributeValue(null, "r2T");
                            if (req2Time != null) {
                                orderInfo.setRequestTime(req2Time);
                            }
                            String orderHide = parser.getAttributeValue(null, "oH");
                            if (orderHide != null) {
                                orderInfo.setOrderHide(orderHide);
                            }
                            String orderTitle = parser.getAttributeValue(null, "oT");
                            if (orderTitle != null) {
                                orderInfo.setOrderName(orderTitle);
                            }
                            String orderLabel = parser.getAttributeValue(null, "oTT");
                            if (orderLabel != null) {
                                orderInfo.setOrderLabel(orderLabel);
                            }
                            // When rI is absent it becomes -1, and toXml writes rI only for values
                            // of 0 or more. When present, it goes through AppHelper.parseInt with
                            // 0 as the second argument.
                            String reqIndex = parser.getAttributeValue(null, "rI");
                            if (reqIndex != null) {
                                orderInfo.setRequestIndex(AppHelper.parseInt(reqIndex, 0));
                            } else {
                                orderInfo.setRequestIndex(-1);
                            }
                            String orderInfoStr = parser.getAttributeValue(null, "oI");
                            if (orderInfoStr != null) {
                                orderInfo.setOrderInfo(orderInfoStr);
                            }
                            String totalAmount = parser.getAttributeValue(null, "tA");
                            if (totalAmount != null) {
                                orderInfo.setTotalAmount(totalAmount);
                            }
                            // When lI is absent it becomes 0, and toXml writes lI only when it is
                            // greater than 0. So a 0 is written as a missing attribute and reads
                            // back as 0.
                            String logoIndex = parser.getAttributeValue(null, "lI");
                            if (logoIndex != null) {
                                orderInfo.setLogoIndex(AppHelper.parseInt(logoIndex, 0));
                            } else {
                                orderInfo.setLogoIndex(0);
                            }
                            // rSI also becomes 0 when absent. Unlike lI, toXml always writes it
                            // back.
                            String rSI = parser.getAttributeValue(null, "rSI");
                            if (rSI != null) {
                                orderInfo.setReplyStepIndex(AppHelper.parseInt(rSI, 0));
                            } else {
                                orderInfo.setReplyStepIndex(0);
                            }
                            String lRC = parser.getAttributeValue(null, "lRC");
                            if (lRC != null) {
                                orderInfo.setLastReplyContent(lRC);
                            }
                            String itemList = parser.getAttributeValue(null, "iL");
                            if (itemList != null) {
                                orderInfo.setItemList(itemList);
                            }
                            String msgId = parser.getAttributeValue(null, "mid");
                            if (msgId != null) {
                                orderInfo.setMsgId(msgId);
                            }
                            // CbT is read only when CbU is present. The type is set to 0 first, so
                            // a CbU without a CbT gives type 0. This matches toXml, which writes
                            // CbT only together with a non-empty CbU.
                            String callbackUrl = parser.getAttributeValue(null, "CbU");
                            if (callbackUrl != null) {
                                orderInfo.setCallbackUrl(callbackUrl);
                                orderInfo.setCallbackType(0);
                                String type = parser.getAttributeValue(null, "CbT");
                                if (type != null) {
                                    orderInfo.setCallbackType(AppHelper.parseInt(type, 0));
                                }
                            }
                        } else if (parser.getName().equals("El")) {
                            // Each El start tag begins a new Elements object. Flags whose
                            // attributes are missing keep whatever defaults the bean has.
                            elements = new Elements();
                            String prefix = parser.getAttributeValue(null, "p");
                            if (prefix != null) {
                                elements.setPrefix(prefix);
                            }
                            String value = parser.getAttributeValue(null, "v");
                            if (value != null) {
                                elements.setValue(value);
                            }
                            String suffix = parser.getAttributeValue(null, "s");
                            if (suffix != null) {
                                elements.setSuffix(suffix);
                            }
                            String font = parser.getAttributeValue(null, "f");
                            if (font != null) {
                                elements.setFont(font);
                            }
                            String hide = parser.getAttributeValue(null, "h");
                            if (hide != null) {
                                elements.setHide(AppHelper.parseInt(hide, 0));
                            }
                            String isFooter = parser.getAttributeValue(null, "if");
                            if (isFooter != null) {
                                elements.setIsFooter(AppHelper.parseInt(isFooter, 0));
                            }
                            String barcodeType = parser.getAttributeValue(null, "b");
                            if (barcodeType != null) {
                                elements.setBarcodeType(AppHelper.parseInt(barcodeType, 0));
                            }
                            String inverse = parser.getAttributeValue(null, "iD");
                            if (inverse != null) {
                                elements.setInverse(AppHelper.parseInt(inverse, 0));
                            }
                            // k, c and nt are tested with isEmpty, so an empty attribute value is
                            // ignored. p, v, s and f are tested only for null, so an empty value
                            // for them is still stored.
                            String keyword = parser.getAttributeValue(null, "k");
                            if (!TextUtils.isEmpty(keyword)) {
                                elements.setKeyword(keyword);
                            }
                            String keyVal = parser.getAttributeValue(null, "c");
                            if (!TextUtils.isEmpty(keyVal)) {
                                elements.setKeyVal(keyVal);
                            }
                            String newLineType = parser.getAttributeValue(null, "nt");
                            if (!TextUtils.isEmpty(newLineType)) {
                                elements.setKeywordNewLineType(newLineType);
                            }
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        if (parser.getName().equals("El")) {
                            // An El that closes before any Evsavex root has opened is discarded,
                            // because the list does not exist yet.
                            if (elementsList != null)
                                elementsList.add(elements);
                            elements = null;
                        } else if (parser.getName().equals("Evsavex")) {
                            // This is the only place the list is attached on the normal path. A
                            // root that never closes, as in truncated input, leaves the result
                            // without elements unless the catch block sets them.
                            orderInfo.setElements(elementsList);
                        }
                        break;
                }
                evtType = parser.next();
            }
        } catch (Exception e) {
            // Parsing failed: keep what was read, or fall back to the remaining stream text as one element
            if (elementsList == null) {
                // No root was reached, so the result is replaced with an empty object. Whatever
                // text the stream still yields becomes the prefix of a single element with font
                // "111". If that text is empty, the result has no elements at all.
                orderInfo = new XMLOrderInfo();
                try {
                    String content = StorageUtils.readStreamString(inputStream);
                    if (!TextUtils.isEmpty(content)) {
                        elementsList = new ArrayList<>();
                        Elements tmp = new Elements();
                        tmp.setPrefix(content);
                        tmp.setFont("111");
                        elementsList.add(tmp);
                        orderInfo.setElements(elementsList);
                    }
                } catch (Exception ignored) {
                }
            } else if (elementsList.size() > 0) {
                // This is a partial result: the root attributes plus every El that had already
                // closed. The El that was open when the error occurred is not included.
                orderInfo.setElements(elementsList);
            } else {
                // The root was reached but no El had closed yet. The same fallback element is
                // built, but the root attributes already set are kept and the existing empty list
                // is reused.
                try {
                    String content = StorageUtils.readStreamString(inputStream);
                    if (!TextUtils.isEmpty(content)) {
                        Elements tmp = new Elements();
                        tmp.setPrefix(content);
                        tmp.setFont("111");
                        elementsList.add(tmp);
                        orderInfo.setElements(elementsList);
                    }
                } catch (Exception ignored) {
                }
            }
        } finally {
            try {
                // This runs on every path, including after the fallback read, so the caller must
                // not use the stream after this method returns.
                inputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return orderInfo;
    }
    /**
     * Returns one ElementItem for each Elements tag that closes, with its columns taken from the
     * Data block nested inside it. The stream is not closed here, so the caller owns it.
     */
    public static ArrayList parseDataList(FileInputStream is) throws IOException, XmlPullParserException {
        ArrayList<ElementItem> success = null;
        XmlPullParserFactory pullFactory = XmlPullParserFactory.newInstance();
        XmlPullParser pullParser = pullFactory.newPullParser();
        pullParser.setInput(is, "utf-8");

        ElementItem bitem = null;
        ArrayList<DataItem> ditems = null;
        DataItem dataItem = null;
        int event = pullParser.getEventType();
        while (event != XmlPullParser.END_DOCUMENT) {
            switch (event) {
                case XmlPullParser.START_DOCUMENT: {
                    // Because the parser reports START_DOCUMENT first, the result list exists
                    // before any tag is read. A document with no Elements tags therefore returns
                    // an empty list, not null.
                    success = new ArrayList<>();
                    break;
                }
                case XmlPullParser.START_TAG: {
                    if (pullParser.getName().equals("Elements")) {
                        bitem = new ElementItem();
                        // Attributes are read only when the tag has at least one; an Elements tag
                        // with no attributes keeps the item's defaults. Several attribute names
                        // differ from the fields they fill: prefix goes to title, suffix to tips,
                        // clsname to matchText, align to matchAttr and font to matchMode.
                        if (pullParser.getAttributeCount() > 0) {
                            bitem.keyword = pullParser.getAttributeValue(null, "keyword");
                            bitem.value = pullParser.getAttributeValue(null, "value");
                            bitem.title = pullParser.getAttributeValue(null, "prefix");
                            bitem.tips = pullParser.getAttributeValue(null, "suffix");
                            bitem.matchText = pullParser.getAttributeValue(null, "clsname");
                            bitem.matchAttr = AppHelper.parseInt(pullParser.getAttributeValue(null, "align"), 0);
                            // orderId is true only when AppHelper.parseInt returns exactly 1.
                            bitem.orderId = AppHelper.parseInt(pullParser.getAttributeValue(null, "orderid"), 0) == 1;
                            bitem.type = AppHelper.parseInt(pullParser.getAttributeValue(null, "type"), 0);
                            AppHelper.parseInt(pullParser.getAttributeValue(null, "display"), 0);
                            bitem.matchMode = AppHelper.parseInt(pullParser.getAttributeValue(null, "font"), 0);
                        }
                    } else if (pullParser.getName().equals("Data")) {
                        // Each Data tag starts a new column list. When Data closes, the list is
                        // assigned to the current item, so a second Data block inside the same
                        // Elements replaces the first.
                        ditems = new ArrayList<>();
                    } else if (pullParser.getName().equals("Int8")) {
                        // Int8 uses its own mapping: keyword goes to matchText, title to label,
                        // numberOn to displayMode, and orderid to sortKey. sortKey is true only
                        // for a parsed value of 1, the same rule as orderId.
                        dataItem = new DataItem();
                        dataItem.matchText = pullParser.getAttributeValue(null, "keyword");
                        dataItem.valuePattern = pullParser.getAttributeValue(null, "value");
                        dataItem.prefixPattern = pullParser.getAttributeValue(null, "prefix");
                        dataItem.suffixPattern = pullParser.getAttributeValue(null, "suffix");
                        dataItem.label = pullParser.getAttributeValue(null, "title");
                        dataItem.matchAttr = AppHelper.parseInt(pullParser.getAttributeValue(null, "align"), 0);
                        dataItem.valueType = AppHelper.parseInt(pullParser.getAttributeValue(null, "type"), 0);

                        dataItem.displayMode = AppHelper.parseInt(pullParser.getAttributeValue(null, "numberOn"), 0);
                        dataItem.sortKey = AppHelper.parseInt(pullParser.getAttributeValue(null, "orderid"), 0) == 1;
                        dataItem.matchMode = AppHelper.parseInt(pullParser.getAttributeValue(null, "font"), 0);
                    }
                    break;
                }
                case XmlPullParser.END_TAG: {
                    if (pullParser.getName().equals("Elements")) {
                        // An Elements end tag adds the item only if a matching start tag created
                        // one. The item is then cleared so the next Elements tag starts fresh.
                        if (success != null && bitem != null) {
                            success.add(bitem);
                        }
                        bitem = null;
                    } else if (pullParser.getName().equals("Data")) {
                        if (bitem != null) {
                            bitem.columns = ditems;
                        }
                        ditems = null;
                    } else if (pullParser.getName().equals("Int8")) {
                        // An Int8 outside a Data block is dropped, because the column list is null
                        // there.
                        if (ditems != null && dataItem != null) {
                            ditems.add(dataItem);
                        }
                        dataItem = null;
                    }
                    break;
                }
            }
            event = pullParser.next();
        }
        return success;
    }
    /**
     * Writes each attribute only when it holds a value that parseOrderInfo would not have produced
     * as its default. getElements() must not return null, because it is iterated directly. An
     * empty list produces a root with no El children.
     */
    public static String toXml(XMLOrderInfo orderInfo) throws IOException {
        XmlSerializer xmlSerializer = Xml.newSerializer();
        StringWriter writer = new StringWriter();
        xmlSerializer.setOutput(writer);
        // Passing true writes standalone="yes" in the XML declaration.
        xmlSerializer.startDocument("utf-8", true);
        xmlSerializer.startTag(null, "Evsavex");
        if (!TextUtils.isEmpty(orderInfo.getOrderNo())) {
            xmlSerializer.attribute(null, "oN", orderInfo.getOrderNo());
        }
        if (!TextUtils.isEmpty(orderInfo.getRequestTime())) {
            xmlSerializer.attribute(null, "r2T", orderInfo.getRequestTime());
        }
        if (!TextUtils.isEmpty(orderInfo.getOrderHide())) {
            // Newlines in the hidden-order text are replaced with the literal text "&#x000A;"
            // before the value is written.
            xmlSerializer.attribute(null, "oH", orderInfo.getOrderHide().replaceAll("\n","&#x000A;"));
        }
        if (!TextUtils.isEmpty(orderInfo.getOrderName())) {
            xmlSerializer.attribute(null, "oT", orderInfo.getOrderName());
        }
        if (!TextUtils.isEmpty(orderInfo.getOrderLabel())) {
            xmlSerializer.attribute(null, "oTT", orderInfo.getOrderLabel());
        }
        if (orderInfo.getRequestIndex() >= 0) {
            xmlSerializer.attribute(null, "rI", String.valueOf(orderInfo.getRequestIndex()));
        }
        if (!TextUtils.isEmpty(orderInfo.getOrderInfo())) {
            xmlSerializer.attribute(null, "oI", orderInfo.getOrderInfo());
        }
        if (!TextUtils.isEmpty(orderInfo.getTotalAmount())) {
            xmlSerializer.attribute(null, "tA", orderInfo.getTotalAmount());
        }
        if (orderInfo.getLogoIndex() > 0) {
            xmlSerializer.attribute(null, "lI", String.valueOf(orderInfo.getLogoIndex()));
        }
        // rSI is written every time, including 0, unlike the other numeric root attributes.
        xmlSerializer.attribute(null, "rSI", String.valueOf(orderInfo.getReplyStepIndex()));

        // lRC is checked for null rather than emptiness, so an empty last-reply content is still
        // written as an empty attribute.
        if (orderInfo.getLastReplyContent() != null) {
            xmlSerializer.attribute(null, "lRC", orderInfo.getLastReplyContent());
        }
        if (!TextUtils.isEmpty(orderInfo.getItemList())) {
            xmlSerializer.attribute(null, "iL", orderInfo.getItemList());
        }
        if (!TextUtils.isEmpty(orderInfo.getMsgId())) {
            xmlSerializer.attribute(null, "mid", orderInfo.getMsgId());
        }

        if (!TextUtils.isEmpty(orderInfo.getCallbackUrl())) {
            xmlSerializer.attribute(null, "CbU", orderInfo.getCallbackUrl());
            xmlSerializer.attribute(null, "CbT", String.valueOf(orderInfo.getCallbackType()));
        }
        List<Elements> elementsList = orderInfo.getElements();
        for (Elements item : elementsList) {
            xmlSerializer.startTag(null, "El");
            if (!TextUtils.isEmpty(item.getPrefix())) {
                xmlSerializer.attribute(null, "p", item.getPrefix());
            }
            if (!TextUtils.isEmpty(item.getValue())) {
                xmlSerializer.attribute(null, "v", item.getValue());
            }
            if (!TextUtils.isEmpty(item.getSuffix())) {
                xmlSerializer.attribute(null, "s", item.getSuffix());
            }
            if (!TextUtils.isEmpty(item.getFont())) {
                xmlSerializer.attribute(null, "f", item.getFont());
            }
            // h, if and iD are written only when exactly 1, while b is written for any positive
            // value. For example, a hide value of 2 is dropped and reads back as the bean's
            // default.
            if (item.getHide() == 1) {
                xmlSerializer.attribute(null, "h", String.valueOf(item.getHide()));
            }
            if (item.getIsFooter() == 1) {
                xmlSerializer.attribute(null, "if", String.valueOf(item.getIsFooter()));
            }
            if (item.getBarcodeType() > 0) {
                xmlSerializer.attribute(null, "b", String.valueOf(item.getBarcodeType()));
            }
            if (item.getInverse() == 1) {
                xmlSerializer.attribute(null, "iD", String.valueOf(item.getInverse()));
            }
            // k and c are written as a pair only when both are non-empty, so a keyword without a
            // keyVal is lost when the XML is parsed again. nt is added only when isKeywordNewLine
            // is true.
            if (!TextUtils.isEmpty(item.getKeyword()) && !TextUtils.isEmpty(item.getKeyVal())) {
                xmlSerializer.attribute(null, "k", item.getKeyword());
                xmlSerializer.attribute(null, "c", item.getKeyVal());
                if (item.isKeywordNewLine())
                    xmlSerializer.attribute(null, "nt", item.getNewLineType());
            }
            xmlSerializer.endTag(null, "El");
        }
        xmlSerializer.endTag(null, "Evsavex");
        xmlSerializer.endDocument();
        // The writer holds the whole document in memory, and it is returned as a string once
        // endDocument has closed it.
        return writer.toString();
    }

}
