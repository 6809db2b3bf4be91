/*
 * Fills an HTML print template with keyword values and repeats marked regions once per record.
 * parserHtmlTemplate first runs getNewHtml, which walks the tags with HtmlPullParser, cuts out
 * every element whose class is exactly "Copy", stores each one as an HtmlTableTag in htmlTableTags
 * and replaces it with a numbered placeholder. keywordReplaceHtml then walks the HtmlInfo list in
 * order. Keywords still found in the page are replaced in place, while a keyword that belongs to a
 * stored region starts a fresh copy of that region; following entries fill the copy, and it is
 * inserted just before its placeholder. Leftover [keyword] tokens and placeholders are removed at
 * the end. htmlTableTags and the PARAM values live on the instance and are not cleared between
 * calls.
 */
package com.evsavex.gchtml.template;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import app.cache3.ViewHelper;
import app.printing2.PrintTextUtils;
import base.printer.html.model.HtmlInfo;

import com.evsavex.lib.utils.GcFuncUtils;
import log.LogManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * HTML解析类
 */
public class HtmlParser {
    private static final String TAG = "HtmlParser";

    // 需要复制的区段 class
    private final String TAG_CLASS_NAME = "Copy";

    // 指定的栏目，首次打印时删除一个 <tag> </tag>
    private final String FIRST_HIDE_CLASS_NAME = "FirstHide";

    // 条码 class： barcode_qrcode, barcode_code128, barcode_code39, 需要转换成条码
    private final String BARCODE_CLASS_NAME = "barcode_";

    /**
     * Placeholder prefix. saveCopyTag appends the region number and REPLACE_TAG_END, so the first
     * new region gets this prefix, then 0, then the suffix.
     */
    private final String REPLACE_TAG_STRING = "*#%Acme";

    private final String REPLACE_TAG_END = "%#*";

    private final String IMG_SRC_STRING = "src=\"\"";
    /**
     * Regions saved by saveCopyTag, in document order. Its current size numbers each new
     * placeholder, and keywordReplaceHtml searches it for the region that lists a keyword.
     */
    private List<HtmlTableTag> htmlTableTags = new ArrayList<HtmlTableTag>();

    /**
     * Raw width and text size taken from a <!PARAM=...> tag during getNewHtml. They stay null
     * until a template has been parsed.
     */
    private String paramWidth = null;
    private String paramTextSize = null;

    public HtmlParser() {
    }

    /**
     * Turns a value into HTML text. Newlines become <br/>, and ASCII square brackets become
     * full-width ones, so a substituted value can never look like a [keyword] token to delKeyword
     * or to later replacements. Null or empty input gives an empty string.
     */
    private String getHtmlString(String value) {
        if (TextUtils.isEmpty(value)) {
            return "";
        }
        return value
                .replaceAll("\n", "<br/>")
                .replaceAll("\\[", "［")
                .replaceAll("]", "］");
    }

    /**
     * Scans a saved Copy region for an element whose class is exactly FirstHide and stores its
     * full text, from its opening '<' through its matching closing tag, as the region's first-hide
     * span. Nested elements with the same tag name are counted in tmpCopyContent, so only the
     * matching closing tag ends the span; e.g. <div class="FirstHide"><div></div></div> ends at
     * the second </div>.
     */
    private HtmlTableTag addSpecialClass(String html_after, HtmlTableTag table_tag) {
        HtmlPullParser parser = new HtmlPullParser(html_after);

        int iType = parser.getNextTag();
        // 隐藏的位置。 起始的<tag前， 结束tag后
        int hideStartPos = 0;

        String hideTag = null;    // 隐藏的 tag
        // 解析 <tag>
        int tmpCopyContent = 0;
        while (iType != HtmlPullParser.END_DOC) {
            String tmp_tag = null;
            if (iType == HtmlPullParser.START_TAG) {    // 1
                tmp_tag = parser.getTagName();
                String className = parser.getTagClass();

                // A same-name element opened inside the hidden one, so one more closing tag must
                // be passed over.
                if (hideTag != null && tmp_tag.equals(hideTag)) {
                    tmpCopyContent++;
                }

                if (className != null) {
                    // 检查当前 copy的内容是否需要隐藏第一次.
                    if (hideTag == null && className.equals(FIRST_HIDE_CLASS_NAME)) {    // 新的一段
                        // Hide First ones.
                        tmpCopyContent = 0;
                        hideStartPos = parser.getTagStartPos();
                        hideTag = tmp_tag;
                    }
                }
            } else if (iType == HtmlPullParser.END_TAG) { // 2
                tmp_tag = parser.getTagName();
                if (tmp_tag != null && (tmp_tag.equals(hideTag))) {
                    if (hideStartPos > 0) {    // new one not end.
                        if (tmpCopyContent > 0) {
                            tmpCopyContent--;
                        } else {
                            // The end offset adds the closing tag's own length, so the stored span
                            // includes the whole element.
                            table_tag.setFirstHideTagContent(html_after.substring(hideStartPos, parser.getTagStartPos() + parser.getTagStr().length()));    // tag标签结束
                            // Reset so that a later FirstHide element in the same region is picked
                            // up too; its span overwrites the stored one.
                            hideTag = null;
                            hideStartPos = 0;
                        }
                    }
                }
            }
            iType = parser.getNextTag();
        }

        return table_tag;
    }

    // 保存获取的 <tag> </tag> 内数据的格式.
    private String saveCopyTag(String tag, String keyword_replace_str, boolean special, int barcode_type) {
        // 1. 保存所有的keyword 关键字。
        List<String> keywords = new ArrayList<String>();
        // Records one Copy region. It collects each [keyword] token in order, brackets included,
        // picks the placeholder and appends a new HtmlTableTag. A given keyword_replace_str (an
        // adjacent region) is reused; otherwise a new placeholder is numbered by the current list
        // size, so a region saved while the list holds two entries gets number 2. The placeholder
        // is returned so getNewHtml can pass it on to the next adjacent region.
        String tmpTag = tag;
        int index_s = tmpTag.indexOf('[');
        int index_e;
        while (index_s > 0) {
            index_e = tmpTag.indexOf(']', index_s);
            if (index_e > 0) {
                String tmpKey = tmpTag.substring(index_s, index_e + 1);// 不需要额外的引用 " "
                keywords.add(tmpKey);

                index_s = tmpTag.indexOf('[', index_e);
            } else {
                break;
            }
        }

        // 1.2 获取replace str
        String replace_str = keyword_replace_str;
        if (replace_str == null) {
            replace_str = REPLACE_TAG_STRING + Integer.toString(htmlTableTags.size()) + REPLACE_TAG_END;// 将每个区段变量化，同样的数据会被当成一层来处理
        }

        // 2. 替换每个Table 模板。
        HtmlTableTag tableTag = new HtmlTableTag(tag, keywords, replace_str);

        // 2.1 <FirstHide> hide begin.  only first hide one...
        if (special) {
            // A positive barcode type marks a barcode region. Otherwise the special flag came from
            // a FirstHide element, whose span addSpecialClass records.
            if (barcode_type > 0) {
                tableTag.setBarcodeType(barcode_type);
            } else {
                // 只需要做 FIRST_HIDE
                tableTag = addSpecialClass(tag, tableTag);
            }
        }

        htmlTableTags.add(tableTag);
        return replace_str;
    }

    /**
     * Maps the text after the first underscore of a class such as barcode_ean13 to the integer
     * type handed to ViewHelper.createBarcodeBitmap. An unknown suffix or a class without an
     * underscore gives 0, which callers treat as no barcode.
     */
    private int getBarcodeType(String keyString) {
        int barcodeType = 0;
        String[] tmpStr;
        tmpStr = keyString.split("_");    // "barcode_xxxx>..."
        if (tmpStr.length > 1) {    // xxxx
            switch (tmpStr[1]) {
                case "qrcode":
                    barcodeType = 129;
                    break;
                case "code128":
                    barcodeType = 5;
                    break;
                case "code39":
                    barcodeType = 6;
                    break;
                case "code93":
                    barcodeType = 9;
                    break;
                case "itf":
                    barcodeType = 8;
                    break;
                case "codebar":
                    barcodeType = 7;
                    break;
                case "upca":
                    barcodeType = 1;
                    break;
                case "upce":
                    barcodeType = 2;
                    break;
                case "ean13":
                    barcodeType = 4;
                    break;
                case "ean8":
                    barcodeType = 3;
                    break;
                default:
                    barcodeType = 0;
                    break;
            }
        }
        return barcodeType;
    }

    /**
     * Finds every Copy region, saves it with saveCopyTag and returns the template with each region
     * replaced by its placeholder. A region ends at the closing tag that balances the Copy
     * element's start tag: start and end tags with the same name are counted, so nested elements
     * of that name stay inside. When one region's closing tag is followed directly by the start
     * tag of another Copy region, the two share one placeholder. Any other tag in between,
     * including a self-closing one, clears the shared value at the bottom of the loop.
     */
    private String getNewHtml(String html_info) {
        // 1. 获取所有的关键字， 需要多份打印的 <tag> </tag> html 内容，全部 替换掉
        HtmlPullParser parser = new HtmlPullParser(html_info);

        int iType = parser.getNextTag();

        int tmpPos = 0;
        String tmpTag = null;
        // 刚结束一个复制区段时为 true，紧接着的复制区段共用同一个替换字符串
        boolean bCopyContent = false;
        String replaceStr = null;
        int tmpCopyContent = 0;

        // 条码的 class
        boolean bSpecialClass = false;
        int bcode_length = 0;

        while (iType != HtmlPullParser.END_DOC) {
            if (iType == HtmlPullParser.START_TAG) {
                String tmp_tag = parser.getTagName();
                String className = parser.getTagClass();
                // Counts only while a region is open; with tmpTag null the equals test fails.
                if (tmp_tag != null && (tmp_tag.equals(tmpTag))) {
                    tmpCopyContent++;    // new tag in tag.
                }

                if (className != null) {
                    // Only a class exactly equal to Copy opens a region, and only when none is
                    // open, so Copy elements inside a region stay plain content.
                    if (tmpTag == null && className.equals(TAG_CLASS_NAME)) {    // 新的一段
                        tmpTag = tmp_tag;
                        tmpPos = parser.getTagStartPos();
                        tmpCopyContent = 0;

                        bCopyContent = false;
                        bSpecialClass = false;
                    } else if (className.equals(FIRST_HIDE_CLASS_NAME)) {    // 指定的栏目，首次打印时删除一个 <tag> </tag>
                        // FirstHide and barcode classes matter only inside an open region.
                        // Whichever of them appears last decides bcode_length, since FirstHide
                        // sets it back to 0.
                        if (tmpTag != null) { // 在复制区段内，检查是否有特殊字段 (FirstHide, Barcode_)
                            bSpecialClass = true;
                            bcode_length = 0;
                        }
                    } else if (className.contains(BARCODE_CLASS_NAME)) {
                        if (tmpTag != null) {
                            bcode_length = getBarcodeType(className);
                            bSpecialClass = true;
                        }
                    }
                }
            } else if (iType == HtmlPullParser.END_TAG) { // 2
                String tmp_tag = parser.getTagName();
                if (tmp_tag != null && (tmp_tag.equals(tmpTag))) {
                    if (tmpTag != null && tmpPos > 0) {    // new one not end.
                        if (tmpCopyContent > 0) {
                            tmpCopyContent--;
                        } else {
                            // The region text runs from the Copy element's '<' through its closing
                            // tag. bCopyContent then lets the next tag decide whether replaceStr
                            // is shared or dropped.
                            replaceStr = saveCopyTag(html_info.substring(tmpPos, parser.getTagStartPos() + parser.getTagStr().length()), replaceStr, bSpecialClass, bcode_length);
                            bCopyContent = true;
                            tmpTag = null;
                            tmpPos = 0;
                        }
                        // Skips the reset check below, so this closing tag itself does not clear
                        // replaceStr.
                        iType = parser.getNextTag();
                        continue;
                    }
                }
            }
            // 复制区段后出现其他标签，不再共用替换字符串
            if (bCopyContent && iType != HtmlPullParser.START_DOC) {
                replaceStr = null;
                bCopyContent = false;
            }
            iType = parser.getNextTag();
        }

        // Read from the parser after the full scan, because the PARAM tag is picked up wherever
        // the scan meets it.
        paramWidth = parser.getParamWidth();
        paramTextSize = parser.getParamTextSize();

        // 2. Replace buffer string.
        return replaceHtmlClassTag(html_info);
    }

    /**
     * Replaces each saved region's text in the template with its placeholder. When a region shares
     * the placeholder of the region before it, its text is replaced with an empty string instead;
     * e.g. adjacent regions A and B sharing number 0 leave a single placeholder where A stood and
     * nothing where B stood. String.replace changes every occurrence, so identical text elsewhere
     * in the page is replaced as well.
     */
    private String replaceHtmlClassTag(String html_info) {
        String tmpHtmlStr = html_info;
        String lastReplaceStr = null;
        for (int index = 0; index < htmlTableTags.size(); index++) {
            HtmlTableTag tmp_tag = htmlTableTags.get(index);
            String repl_str = tmp_tag.getReplaceStr();
            String tag_content = tmp_tag.getTagContent(false);
            if (repl_str != null && tag_content != null) {
                if (repl_str.equals(lastReplaceStr)) {
                    repl_str = "";
                } else {
                    lastReplaceStr = repl_str;
                }
                tmpHtmlStr = tmpHtmlStr.replace(tag_content, repl_str);
            }
        }
        return tmpHtmlStr;
    }

    // visibleKey : 关键字
    private String replaceVisibleKey(String visibleKey, String html) {
        String visStr = "display:none" + visibleKey;
        if (html.contains(visStr)) {
            return html.replace(visStr, "display:compact");
        }
        return html;
    }

    /**
     * Removes every [..] token, brackets included, and resumes the search where the last token was
     * cut; e.g. a[x]b[y]c becomes abc. An opening bracket with no closing bracket after it ends
     * the scan and leaves the rest untouched.
     */
    private String delKeyword(String src) {
        int index_a = src.indexOf('[');
        while (index_a >= 0) {
            int index_b = src.indexOf(']', index_a);
            if (index_b > 0) {
                src = src.substring(0, index_a) + src.substring(index_b + 1);
                index_a = src.indexOf('[', index_a);
            } else {
                break;
            }
        }
        return src;
    }

    // 只删除 start_pos 之前的关键字
    private String delKeyword(String src, int start_pos) {
        if (start_pos <= 0) {
            return src;
        }

        // Only the part split off before start_pos is cleaned, and the rest is rejoined unchanged.
        // Tokens at or after start_pos, such as the keyword about to be filled, survive.
        String tmp_buf = GcFuncUtils.subString(src, 0, start_pos);
        int index_a = tmp_buf.indexOf('[');
        while (index_a >= 0) {
            int index_b = tmp_buf.indexOf(']', index_a);
            if (index_b > 0) {
                tmp_buf = tmp_buf.substring(0, index_a) + tmp_buf.substring(index_b + 1);
                index_a = tmp_buf.indexOf('[', index_a);
            } else {
                break;
            }
        }

        src = tmp_buf + GcFuncUtils.subString(src, start_pos);
        return src;
    }

    /**
     * Clears tokens that stand before start_pos but keeps visibility switches. The part before
     * start_pos is split at each display:none[ marker. The stretch before each marker loses its
     * [..] tokens, while the marker and the keyword name after it stay for replaceVisibleKey. E.g.
     * <i>[a]</i><p style="display:none[b]"> becomes <i></i><p style="display:none[b]">. Text after
     * the last marker, and everything from start_pos on, is left as it was.
     */
    private String delNonVisibleKeyword(String src, int start_pos) {
        if (start_pos <= 0) {
            return src;
        }

        String tmp_buf = GcFuncUtils.subString(src, 0, start_pos);
        if (TextUtils.isEmpty(tmp_buf)) {
            return src;
        }

        src = GcFuncUtils.subString(src, start_pos);
        int index_b = tmp_buf.indexOf("display:none[");

        String retStr = "";
        while (index_b > 0) {
            String tmpKey = delKeyword(GcFuncUtils.subString(tmp_buf, 0, index_b), index_b);
            retStr += tmpKey;
            retStr += "display:none[";

            tmp_buf = GcFuncUtils.subString(tmp_buf, index_b + "display:none[".length());
            index_b = tmp_buf.indexOf("display:none[");
        }
        tmp_buf = retStr + tmp_buf;

        tmp_buf = tmp_buf + src;
        return tmp_buf;
    }

    /**
     * Drops every placeholder still in the page once all copies have been inserted before them.
     */
    private String delTableReplace(String html) {
        for (HtmlTableTag tmpTag : htmlTableTags) {
            String replaceStr = tmpTag.getReplaceStr();
            int pos_a = html.indexOf(replaceStr);
            if (pos_a < 0) {
                continue;
            }
            html = html.replace(replaceStr, "");
        }
        return html;
    }

    /**
     * Fills the placeholder template from htmlInfos in list order. An entry whose keyword still
     * appears in the page is replaced directly. Otherwise the first HtmlTableTag that lists the
     * keyword, if its placeholder is present, supplies a fresh copy held in newCopyTmp, with
     * copyTagStart as its insertion point. Later entries whose keyword is in that copy and that
     * are not hidden fill it. The copy is inserted once no token is left, or when an entry does
     * not fit it. Inserting before the placeholder keeps the placeholder after the copy, so
     * records appear in list order.
     */
    private String keywordReplaceHtml(Context context, String html, List<HtmlInfo> htmlInfos) {
        // 2. 检查每个替换 字符串, 根据显示属性，打开[begin:end]里的内容，请确保正确性。
        // begin: [._display:none[  end:  [.display:none[ 或 []]
        // 不需要额外的]] 字符.
        String newCopyTmp = null;
        int copyTagStart = 0;
        int copyBarcodeType = 0;

        Iterator<HtmlInfo> itr = htmlInfos.iterator();
        String tmpHtmlStr = html;
        while (itr.hasNext()) {
            HtmlInfo info = itr.next();
            String keyWord = info.getKeyword();
            String Value = info.getValue();
            boolean hidden = info.isHidden();

            // 2.1 显示全部内容的判定.
            if (newCopyTmp != null) {
                // A hidden entry, or a keyword that is absent from the pending copy, ends that
                // copy; the entry is then handled afresh below.
                if (newCopyTmp.indexOf(keyWord) >= 0 && !hidden) {
                    newCopyTmp = replaceVisibleKey(keyWord, newCopyTmp);
                    int index = newCopyTmp.indexOf(keyWord);
                    if (index >= 0) {
                        // Tokens before this keyword that no entry filled are removed, except
                        // display:none switches.
                        newCopyTmp = delNonVisibleKeyword(newCopyTmp, index);
                        if (copyBarcodeType > 0 && context != null && !TextUtils.isEmpty(Value)) {
                            try {
                                // U+02FE characters are removed before encoding. The image
                                // replaces only the keyword in double quotes, such as an src
                                // attribute value, and the plain replacement below fills any other
                                // occurrence.
                                Bitmap bitmap = ViewHelper.createBarcodeBitmap(copyBarcodeType, Value.replace("\u02fe", ""));
                                if (bitmap != null) {
                                    newCopyTmp = newCopyTmp.replace("\"" + keyWord + "\"", "\"data:image/png;base64," + PrintTextUtils.bitmapToBase64(bitmap) + "\"");
                                }
                            } catch (Exception e) {
                                LogManager.write("barcode err4:");
                                LogManager.logException(e, true);
                            }
                        }
                        // 替换字段.
                        newCopyTmp = newCopyTmp.replace(keyWord, getHtmlString(Value));
                        // Only tokens after this keyword's position count here. With none left,
                        // the copy is complete and goes in before the placeholder.
                        if (newCopyTmp.indexOf('[', index) < 0) { // 不存在isVisiable 的判定.
                            newCopyTmp = delKeyword(newCopyTmp);
                            tmpHtmlStr = tmpHtmlStr.substring(0, copyTagStart) + newCopyTmp + tmpHtmlStr.substring(copyTagStart);

                            newCopyTmp = null;
                            copyTagStart = 0;
                        }
                    }
                    continue;
                } else {
                    // 步骤：
                    // 1. copy
                    // 2. 替换全部关键字，防止多出来的
                    // 3。插入
                    newCopyTmp = delKeyword(newCopyTmp);
                    tmpHtmlStr = tmpHtmlStr.substring(0, copyTagStart) + newCopyTmp + tmpHtmlStr.substring(copyTagStart);

                    newCopyTmp = null;
                    copyTagStart = 0;
                }
            }

            // 2.2 暂时不处理 第0个copy的逻辑.
            if (tmpHtmlStr.indexOf(keyWord) >= 0) {    // 不在tag内,直接替换
                String tmp_desc = getHtmlString(Value);
                tmpHtmlStr = tmpHtmlStr.replace(keyWord, tmp_desc);
                continue;
            }

            // 2.2 Copy一份.
            HtmlTableTag copyInfo = null;
            // Only the first tag that lists the keyword is used. If its placeholder is not in the
            // page, the entry produces nothing.
            for (HtmlTableTag tableTag : htmlTableTags) {
                if (!tableTag.matchKeyword(keyWord)) {
                    continue;
                }
                int index = tmpHtmlStr.indexOf(tableTag.getReplaceStr());
                if (index < 0) {
                    break;
                }

                copyInfo = tableTag;
                copyBarcodeType = copyInfo.getBarcodeType();

                // getTagContent(true) counts copies, so the first copy of a region comes without
                // its FirstHide element.
                newCopyTmp = copyInfo.getTagContent(true);    // 记录存储copy内容.
                copyTagStart = index;

                if (newCopyTmp.indexOf(keyWord) >= 0) { // 有这个关键字
                    newCopyTmp = replaceVisibleKey(keyWord, newCopyTmp);
                    int keywordPos = newCopyTmp.indexOf(keyWord);
                    if (keywordPos >= 0) {
                        newCopyTmp = delNonVisibleKeyword(newCopyTmp, keywordPos);

                        int barcode_type = copyInfo.getBarcodeType();
                        String srcVal = Value;
                        if (barcode_type > 0 && context != null) {
                            try {
                                if (!TextUtils.isEmpty(srcVal)) {
                                    int indexOf = srcVal.indexOf("\u02fe");
                                    if (indexOf >= 0) {
                                        srcVal = srcVal.replace("\u02fe", "");
                                    }
                                    Bitmap bitmap = ViewHelper.createBarcodeBitmap(barcode_type, srcVal);
                                    if (bitmap != null) {
                                        newCopyTmp = newCopyTmp.replace("\"" + keyWord + "\"", "\"data:image/png;base64," + PrintTextUtils.bitmapToBase64(bitmap) + "\"");
                                    }
                                }
                            } catch (Exception e) {
                                LogManager.write("barcode err3:");
                                LogManager.logException(e, true);
                            }
                        }

                        // 替换字段.
                        newCopyTmp = newCopyTmp.replace(keyWord, getHtmlString(srcVal));

                        // Unlike the pending path above, this checks the whole copy for tokens.
                        if (newCopyTmp.indexOf('[') < 0) { // 不存在isVisiable 的判定.
                            newCopyTmp = delKeyword(newCopyTmp);
                            tmpHtmlStr = tmpHtmlStr.substring(0, index) + newCopyTmp + tmpHtmlStr.substring(index);

                            newCopyTmp = null;
                            copyTagStart = 0;
                        }
                    }
                }
                break;
            }
        }
        // 1.3 替换 还剩余的copy 段。
        if (newCopyTmp != null) {
            newCopyTmp = delKeyword(newCopyTmp);
            tmpHtmlStr = tmpHtmlStr.substring(0, copyTagStart) + newCopyTmp + tmpHtmlStr.substring(copyTagStart);
        }
        // 1.4 处理无匹配数据的关键字.
        tmpHtmlStr = delKeyword(tmpHtmlStr);
        // 1.5 替换Table中的内容
        tmpHtmlStr = delTableReplace(tmpHtmlStr);
        return tmpHtmlStr;
    }

    /**
     * Returns html_info unchanged when either argument is null. When context is null, no barcode
     * images are made and barcode keywords receive plain text.
     */
    public String parserHtmlTemplate(Context context, String html_info, List<HtmlInfo> htmlInfos) {
        if (html_info == null || htmlInfos == null) {
            return html_info;
        }

        // 1. 解析需要复制的 <tag class="Copy">...</tag>
        html_info = getNewHtml(html_info);

        // 2. 关键字处理
        String sRetStr = keywordReplaceHtml(context, html_info, htmlInfos);

        return sRetStr;
    }

    /**
     * Parsed with GcFuncUtils.parseInt, with 0 as the default, from the last parsed template's
     * PARAM tag.
     */
    public int getParamWidth() {
        return GcFuncUtils.parseInt(paramWidth, 0);
    }

    public int getParamTextSize() {
        return GcFuncUtils.parseInt(paramTextSize, 0);
    }
}
