/*
 * Holds one Copy region: its text, the [keyword] tokens it contains, its placeholder, an optional
 * barcode type and an optional FirstHide span that is removed from the first copy handed out.
 */
package com.evsavex.gchtml.template;

import java.util.List;

public class HtmlTableTag {
    private String tagContent;        // <tag>... </tag>
    private String replaceStr;        // 替换占位字符串
    private List<String> keywords;    // 关键字
    private String firstHideTagContent;    // FIRST_HIDE_CLASS_NAME 标签内容， 第1份时删除.
    /**
     * Number of copies handed out through getTagContent(true).
     */
    private int copyCnt;

    private int barcodeType = 0;

    public HtmlTableTag(String tag, List<String> keywords, String replaceStr){
        this.tagContent = tag;
        this.keywords = keywords;
        this.replaceStr = replaceStr;
        this.copyCnt = 0;
        this.firstHideTagContent = null;
    }

    public int getBarcodeType() {
        return barcodeType;
    }

    public String getReplaceStr(){
        return this.replaceStr;
    }

    public List<String> getKeywords(){
        return this.keywords;
    }

    // 判断保存的HtmlInfo信息中是否包含
    public boolean matchKeyword(String str2match){
        if(keywords != null){
            for(int i=0; i<keywords.size(); i++){
                // A match must be the full token with brackets, e.g. [name]; the length test only
                // skips unequal entries early.
                if(str2match.length() == keywords.get(i).length()){
                    if(str2match.equals(keywords.get(i))){
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * With newTag true the call counts as a new copy, and only the first such copy has every
     * occurrence of the FirstHide span removed. With newTag false the stored text is returned
     * without counting, which is how the region is located in the page.
     */
    public String getTagContent(boolean newTag){
        if(newTag){
            copyCnt++;
            if(firstHideTagContent != null && copyCnt == 1){// First tmp hide.
                return tagContent.replace(firstHideTagContent, "");
            }
        }
        return tagContent;
    }

    public void setFirstHideTagContent(String s){
        this.firstHideTagContent = s;
    }

    public void setBarcodeType(int type){
        this.barcodeType = type;
    }
}
