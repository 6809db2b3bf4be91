/*
 * Forward-only tag scanner over an HTML string. Each getNextTag call moves mCurPos past the next
 * tag and exposes that tag's text, name, class and start offset through the getters until the next
 * call. Text between tags is skipped, and START_DOC is never returned. <!...> tags are not
 * reported, but a <!PARAM=width,size> tag met on the way sets paramWidth and paramTextSize.
 */
package com.evsavex.gchtml.template;

import com.evsavex.lib.utils.GcFuncUtils;

public class HtmlPullParser {
    public static final int START_DOC = 0; // 开始
    public static final int START_TAG = 1; // 开始标签
    public static final int END_TAG = 2; // 结束标签
    public static final int CLOSE_TAG = 3; // 自闭合标签
    public static final int END_DOC = 4; // 结束

    String html; // 原始的html字符串
    char[] htmlChar; // html字符数组

    int mCurPos = 0; // 当前位置
    String tag; // 标签
    String tagName; // 标签名字

    String paramWidth = null;    // 获取html定义的宽度.
    String paramTextSize = null;    // 字体默认大小
    public static final String PARAM = "PARAM=";    // 获取html定义的宽度

    String tagClassName; // 标签的class名
    int tagStartPos = 0; // 当前的 < 首字母起始位置

    public HtmlPullParser(String str) {
        html = str;
        if (html != null) {
            htmlChar = html.toCharArray();
        }
    }

    // 当前标签字符串
    public String getTagStr() {
        return tag;
    }

    // 当前标签名字
    public String getTagName() {
        return tagName;
    }

    // 当前标签的class名
    public String getTagClass() {
        return tagClassName;
    }

    // 当前标签的起始位置
    public int getTagStartPos() {
        return tagStartPos;
    }

    public String getParamWidth() {
        return paramWidth;
    }

    public String getParamTextSize() {
        return paramTextSize;
    }

    // 取得 class名字
    private String getClassName(String subTag) {
        // class="FirstHide"
        int index_1 = subTag.indexOf(" class=");
        // Needs " class=" with a leading space; the value is the text between the next two double
        // quotes, e.g. <td class="Copy"> gives Copy. If any piece is missing, the result is null.
        if (index_1 > 0) {
            int index_2 = subTag.indexOf('"', index_1);
            if (index_2 > 0) {
                int index_3 = subTag.indexOf('"', ++index_2);
                if (index_3 > 0) {
                    return subTag.substring(index_2, index_3);
                }
            }
        }
        return null;
    }

    /**
     * Splits tag text into name and class. The name ends at the first space, or otherwise before
     * '>', or before '/>' for a self-closing tag: </td> gives td and <br/> gives br. End tags skip
     * the leading "</" and never set a class.
     */
    private void getTagInfoFromTag(String tag, int type) {
        if (tag != null && tag.length() > 2) {

            int index = tag.indexOf(" ");
            if (index <= 0) {
                index = tag.length() - 1;
                if (type == CLOSE_TAG) {
                    index--;
                }
            }

            if (type == END_TAG) {
                tagName = tag.substring(2, index);
            } else {
                tagName = tag.substring(1, index);
                tagClassName = getClassName(tag);
            }
        }
    }

    // 获得下一条解析内容
    public int getNextTag() {
        // Resumes from the previous stop. Every per-tag field is cleared first, so no values
        // remain from the last tag.
        int iRet = END_DOC;
        int tag_pos = mCurPos;
        int tag_s = -1;
        int htm_len = htmlChar.length;

        tag = null;
        tagName = null;
        tagClassName = null;
        tagStartPos = 0;

        if (htm_len <= 0 || tag_pos >= htm_len) {
            mCurPos = tag_pos;
            return iRet;
        }

        while (tag_pos < htm_len) {
            if (htmlChar[tag_pos] == '<') {
                if (tag_pos + 1 < htm_len) {
                    if (htmlChar[tag_pos + 1] == '!') { // <!PARAM=
                        // Is param
                        if (tag_pos + 2 < htm_len && htmlChar[tag_pos + 2] == 'P') {
                            // <!PARAM=136,22 style="">
                            if (GcFuncUtils.memCmp(htmlChar, tag_pos + 2, PARAM.toCharArray(), 0, PARAM.length()) == 0) {
                                // Up to 32 characters after PARAM= are copied and split. The text
                                // before the first comma is the width, and the text after it up to
                                // a space or '>' is the text size; e.g. <!PARAM=384,24> gives 384
                                // and 24.
                                char[] buffer = new char[32];

                                // char[] 中的 字符串， 不包含\0.
                                if (GcFuncUtils.memCpy(buffer, 0, htmlChar, tag_pos + 2 + PARAM.length(), 32) > 0) {
                                    String tmpVal = String.valueOf(buffer);
                                    String[] tmpStr = tmpVal.split(",");
                                    if (tmpStr.length > 0) {
                                        paramWidth = tmpStr[0];
                                    }

                                    if (tmpStr.length > 1) {
                                        tmpStr = tmpStr[1].split("[ >]");
                                        if (tmpStr.length > 0) {
                                            paramTextSize = tmpStr[0];
                                        }
                                    }
                                }
                            }
                        }
                    } else if (htmlChar[tag_pos + 1] == '/') {
                        // A later '<' that comes before any '>' moves the start, so only the last
                        // '<' counts.
                        tag_s = tag_pos;
                        iRet = HtmlPullParser.END_TAG;
                    } else {
                        tag_s = tag_pos;
                        iRet = HtmlPullParser.START_TAG;
                    }
                }
            }

            // Not support isTag of <!PARAM=>
            if (htmlChar[tag_pos] == '>' && tag_pos > 0 && tag_s >= 0) {
                int tag_e = tag_pos + 1;
                if (htmlChar[tag_e - 2] == '/') {
                    iRet = HtmlPullParser.CLOSE_TAG;
                }
                tagStartPos = tag_s;
                tag = new String(htmlChar, tag_s, tag_e - tag_s);
                getTagInfoFromTag(tag, iRet);
                // The next call resumes right after '>'.
                mCurPos = tag_e;
                return iRet;
            }
            ++tag_pos;
        }
        // The end was reached without finishing a tag, so the position moves to the end and later
        // calls return END_DOC.
        mCurPos = tag_pos;
        return iRet;
    }
}
