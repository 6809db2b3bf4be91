/*
 * Turns order text, in which characters 751 to 767 act as layout commands, into a list of
 * XMLOrderInfo.Elements, and then turns those elements into PrintInfo print jobs. getElements
 * walks each line and collects plain characters in a buffer. When a command switches alignment or
 * closes an element, setOrderString and setFontSize send the buffer to the prefix, value or suffix
 * slot and set that slot's font digit. The three font digits live in one char array that
 * getElements shares across elements and writes into each element as a string. getPrintInfo reads
 * those digits back, one per slot, to size the left, centred and right pieces, or builds a centred
 * barcode image instead, while getContent flattens the same elements to plain text.
 */
package com.evsavex.gcprint.utils;

import android.content.Context;
import android.text.TextUtils;

import app.cache3.ViewHelper;

import com.evsavex.gcprint.bean.XMLOrderInfo;
import com.evsavex.gcprint.bean.PrintInfo;
import com.evsavex.lib.utils.GcFuncUtils;
import log.LogManager;

import java.util.ArrayList;
import java.util.List;

public class XmlOrderUtils {

    /**
     * Alignment slots of an element: LEFT fills the prefix and font digit 0, CENTER fills the
     * value and digit 1, and RIGHT fills the suffix and digit 2.
     */
    private static final int LEFT=1;
    private static final int CENTER=2;
    private static final int RIGHT=3;

    /**
     * isFooter is copied onto every element created here; a barCodeType above zero lets command
     * 766 turn the buffered text into a barcode element, and otherwise 766 only clears the tall
     * flag.
     */
    public static List<XMLOrderInfo.Elements> getElements(char[] data, int isFooter, int barCodeType) {
        // Font digits for the LEFT, CENTER and RIGHT slots of the element being built; they reset
        // to '1' only when a new element is created, so digits set earlier in that element survive
        // later flushes.
        char[] fontSize=new char[]{'1','1','1'};
        List<XMLOrderInfo.Elements> ret = new ArrayList<>();
        int part;
        // Accepts LF, CRLF and CR line endings; empty lines are skipped below and yield no
        // element.
        String[] strs = String.valueOf(data).split("\n|\r\n|\r");
        StringBuilder build = new StringBuilder();
        // The element lives across commands within one line and is added and cleared at the latest
        // when the line ends, so one element never spans two lines.
        XMLOrderInfo.Elements element = null;
        // fontHeight is a one-shot flag set by 751 and cleared by the next command that reads it;
        // it is not reset at a line start, so a 751 at the end of one line still applies to the
        // first size command of the next.
        int font_size,fontHeight=0,inverse;
        char[] token;
        int len;
        int temp;
        for(String str:strs){
            if(str.length()>0) {
                token=str.toCharArray();
                build.delete(0, build.length());
                len = token.length;
                // 每行从左侧、默认字号、不反显开始
                part=LEFT;
                font_size=1;
                inverse=0;
                for(int i=0;i<len;i++) {
                    // Any character outside 751..767 is ordinary text; a NUL ends the scan of the
                    // line, but text already buffered is still flushed after the loop.
                    if(token[i]<751 || token[i]>767){
                        if(token[i]==0) break;
                        build.append(token[i]);
                        continue;
                    }
                    // The element and its font digits are created on the first command of a line;
                    // a line of plain text gets its element from the fallback after the loop
                    // instead.
                    if(element==null) {
                        element = new XMLOrderInfo.Elements();
                        element.setIsFooter(isFooter);
                        fontSize[0] = '1';
                        fontSize[1] = '1';
                        fontSize[2] = '1';
                    }
                    switch (token[i]) {
                        // 751 sets no size by itself: it marks the next size command as tall and
                        // sets font_size to 0, so text flushed before any size command gets digit
                        // '0'.
                        case 751:
                            fontHeight = 1;
                            font_size = 0;
                            continue;
                        case 752:
                        case 753:
                        case 754:
                        case 755:
                        case 756:
                            // The normal size is the code minus 751, giving 1 to 5; after a 751,
                            // sizes 2 to 5 become 6 to 9 and 1 stays 1, so 753 gives 2, or 6 when
                            // a 751 came before it.
                            temp = '\0' + (int)token[i] - 751; // 最大只能到9
                            if(fontHeight>0){
                                if (temp == 2)
                                    temp = 6;
                                else if (temp == 3)
                                    temp = 7;
                                else if (temp == 4)
                                    temp = 8;
                                else if(temp==5)
                                    temp=9;
                            }
                            font_size = temp;
                            fontHeight=0;
                            break;
                        // 760 turns inverse on for the rest of the line; it resets only at the
                        // next line and applies to the whole element when that element is added.
                        case 760:
                            fontHeight=0;
                            inverse=1;
                            continue;
                        // 761 moves to the centre. From RIGHT, the buffer becomes the suffix and
                        // the element is added, so the centre text starts a new element. From
                        // LEFT, the buffer becomes the prefix unless the next character is '˾'; in
                        // that case it stays buffered and later lands in the centre slot. At
                        // CENTER already, only the tall flag is cleared.
                        case 761: // C
                            if(part==RIGHT) {
                                if (build.length() > 0) {
                                    setOrderString(element,build.toString(),part);
                                    setFontSize(fontSize,part,font_size);
                                    element.setFont(String.valueOf(fontSize));
                                    element.setInverse(inverse);
                                    ret.add(element);
                                    font_size = 1;
                                    build.delete(0, build.length());
                                    element=null;
                                }
                                part=CENTER;
                            }else if(part<CENTER) {
                                if (build.length() > 0) {
                                    if(((i+1)>=len ||  token[i+1]!='˾')){
                                        setOrderString(element,build.toString(),part);
                                        setFontSize(fontSize,part,font_size);
                                        build.delete(0, build.length());
                                    }
                                }
                                part=CENTER;
                            }
                            fontHeight = 0;
                            break;
                        // 762 moves to RIGHT from LEFT or CENTER and flushes the buffer into the
                        // current slot unless '˾' follows, in which case the text carries over
                        // into the suffix; at RIGHT it only clears the tall flag.
                        case 762: // R
                            if(part<RIGHT){
                                if (build.length() > 0) {
                                    if(((i+1)>=len || token[i+1]!='˾')){ // 忽略掉R的字符
                                        setOrderString(element,build.toString(),part);
                                        setFontSize(fontSize,part,font_size);
                                        build.delete(0, build.length());
                                    }
                                }
                                part=RIGHT;
                            }
                            fontHeight = 0;
                            break;
                        // 766 closes a barcode element: the buffer overwrites the prefix, the left
                        // digit becomes '1' and the element is added with its barcode type. With
                        // an empty buffer or a barCodeType that is not positive, nothing changes
                        // and the text stays ordinary.
                        case 766:
                            if (build.length() > 0 && barCodeType > 0) {
                                setOrderString(element,build.toString(),LEFT);
                                setFontSize(fontSize,1,1);
                                element.setBarcodeType(barCodeType);
                                font_size = 1;
                                build.delete(0, build.length());
                                element.setInverse(inverse);
                                ret.add(element);
                                element = null;
                                part=LEFT;
                            }
                            fontHeight = 0;
                            break;
                        // 767 sets size 3, or 7 after a 751, and closes the element when text is
                        // buffered: the text fills the current slot, the element is added and the
                        // next one starts at LEFT. With an empty buffer only the size changes, and
                        // it applies to the next flush.
                        case 767:
                            if (fontHeight>0)
                                temp=7;
                            else
                                temp=3;
                            font_size=temp;
                            fontHeight=0;
                            if (build.length() > 0) {
                                setOrderString(element,build.toString(),part);
                                setFontSize(fontSize,part,font_size);
                                font_size=1;
                                build.delete(0, build.length());
                                element.setFont(String.valueOf(fontSize));
                                element.setInverse(inverse);
                                ret.add(element);
                                element = null;
                                part=LEFT;
                            }
                            break;
                        default:
                            break; // 其他未定义的字符，没有有指令
                    }
                }
                // Text left after the last command, or a whole line without commands, is flushed
                // into the slot reached so far, creating the element if no command did.
                if(build.length()>0){
                    if(element==null){
                        element = new XMLOrderInfo.Elements();
                        element.setIsFooter(isFooter);
                        fontSize[0] = '1';
                        fontSize[1] = '1';
                        fontSize[2] = '1';
                    }
                    setOrderString(element,build.toString(),part);
                    setFontSize(fontSize,part,font_size);
                    build.delete(0, build.length());
                }
                // A line that created an element ends here with that element added even when it
                // holds no text, for example a line made only of 760.
                if(element!=null){
                    element.setFont(String.valueOf(fontSize));
                    element.setInverse(inverse);
                    ret.add(element);
                    element=null;
                }
            }
        }
        return ret;
    }
    /**
     * Maps a size to one digit char: 0 to 9 give '0' to '9', and 10 or above collapses to '0'.
     */
    private static char getFontSize(int size){
        if(size>=10)
            return '0';
        return (char) ('0'+size);
    }

    /**
     * Writes the size digit into the slot for part; an unknown part falls back to the LEFT slot,
     * the same way setOrderString falls back to the prefix.
     */
    private static void setFontSize(char[] fonts, int part, int size) {
        if(fonts==null) return;
        switch (part){
            case LEFT:
            default:
                fonts[0]=getFontSize(size);
                break;
            case CENTER:
                fonts[1]=getFontSize(size);
                break;
            case RIGHT:
                fonts[2]=getFontSize(size);
                break;
        }
    }

    /**
     * Stores content as prefix, value or suffix by part and overwrites what that slot held; an
     * unknown part goes to the prefix, and a null element or content is ignored.
     */
    private static void setOrderString(XMLOrderInfo.Elements element, String content, int part) {
        if(content==null) return;
        if(element==null) return;
        switch (part){
            case LEFT:
            default:
                element.setPrefix(content);
                break;
            case CENTER:
                element.setValue(content);
                break;
            case RIGHT:
                element.setSuffix(content);
                break;
        }
    }

    /**
     * The elements as plain text, one line per element: prefix, value and suffix. Elements that
     * carry a keyword are skipped, as in getPrintInfo.
     */
    public static String getContent(List<XMLOrderInfo.Elements> data) {
        StringBuilder build = new StringBuilder();
        // A null list gives an empty string rather than null.
        if(data==null) return build.toString();
        for(XMLOrderInfo.Elements element:data){
            if(!TextUtils.isEmpty(element.getKeyword())) continue;
            build.append(element.getPrefix()).append(element.getValue()).append(element.getSuffix()).append('\n');
        }
        return build.toString();
    }

    /**
     * Each element without a keyword yields one barcode image or up to three text pieces. Only the
     * first non-empty piece has isNewLine set, so the pieces of one element share a line. Each
     * piece is aligned 1, 2 or 3 after its slot and sized from the matching font digit.
     */
    public static List<PrintInfo> getPrintInfo(Context context, List<XMLOrderInfo.Elements> data) {
        List<PrintInfo> infoList=new ArrayList<>();
        if(data==null) return infoList;
        char[] font=new char[]{'1','1','1'};
        boolean isInverse;
        boolean isNewLine;
        PrintInfo printInfo;
        for(XMLOrderInfo.Elements element:data){
            if(!TextUtils.isEmpty(element.getKeyword())) continue;
            // The font string written by getElements holds one digit per slot; a string shorter
            // than two chars falls back to all '1'.
            font=element.getFont().toCharArray();
            if(font==null || font.length<2)
                font=new char[]{'1','1','1'};
            isInverse=(element.getInverse()==1);
            isNewLine = true;
            // A barcode element prints its prefix as a centred image sized from the left digit; if
            // building the bitmap throws, the error is logged and the element prints nothing,
            // because continue also skips its text pieces.
            if(element.getBarcodeType()>0) {
                printInfo=new PrintInfo();
                printInfo.setBarcodeType(element.getBarcodeType());
                printInfo.setInfo(element.getPrefix());
                try {
                    printInfo.setBitmap(ViewHelper.createBarcodeBitmap(printInfo.getBarcodeType(), printInfo.getInfo()));
                    printInfo.setBitmapType(0);
                    printInfo.setAlign(2);
                    printInfo.setWordSize(GcFuncUtils.parseInt(String.valueOf(font[0]),0));
                    printInfo.setPrintInfoType(1);
                    printInfo.setIsNewLine(true);
                    infoList.add(printInfo);
                }catch (Exception ex){
                    LogManager.write("barcode err2:");
                    LogManager.logException(ex,true);
                }
                continue;
            }

            if(!TextUtils.isEmpty(element.getPrefix())){
                printInfo=new PrintInfo();
                printInfo.setInfo(element.getPrefix());
                printInfo.setWordSize(GcFuncUtils.parseInt(String.valueOf(font[0]),0));
                printInfo.setAlign(1);
                printInfo.setPrintInfoType(0);
                printInfo.setInverse(isInverse);
                printInfo.setIsNewLine(isNewLine);
                isNewLine = false;
                infoList.add(printInfo);
            }
            if(!TextUtils.isEmpty(element.getValue())){
                printInfo=new PrintInfo();
                printInfo.setInfo(element.getValue());
                printInfo.setWordSize(GcFuncUtils.parseInt(String.valueOf(font[1]),0));
                printInfo.setAlign(2);
                printInfo.setPrintInfoType(0);
                printInfo.setInverse(isInverse);
                printInfo.setIsNewLine(isNewLine);
                isNewLine = false;
                infoList.add(printInfo);
            }
            if(!TextUtils.isEmpty(element.getSuffix())){
                printInfo=new PrintInfo();
                printInfo.setInfo(element.getSuffix());
                printInfo.setWordSize(GcFuncUtils.parseInt(String.valueOf(font[2]),0));
                printInfo.setAlign(3);
                printInfo.setPrintInfoType(0);
                printInfo.setInverse(isInverse);
                printInfo.setIsNewLine(isNewLine);
                isNewLine = false;
                infoList.add(printInfo);
            }
        }
        return infoList;
    }
}
