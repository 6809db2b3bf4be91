/*
 * Carries header and footer info for a pager, with both show flags starting false.
 */
package app.bean;

import com.evsavex.gchtml.bean.PagerHeaderAndFooterInfo;

public final class PagerInfo {

    public PagerHeaderAndFooterInfo headerFooter;
    public boolean showFooter;
    public boolean showHeader;

    public PagerInfo(){
        this.showHeader = false;
        this.showFooter = false;
    }

}
