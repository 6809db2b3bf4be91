/*
 * Wraps a list of header and footer items in a single object.
 */
package com.evsavex.gchtml.bean;

import java.util.List;

public class PagerToJsonInfo {

    private List<PagerHeaderAndFooterInfo> pagerHeaderAndFooterInfoList;

    public List<PagerHeaderAndFooterInfo> getPagerHeaderAndFooterInfoList() {
        // Returns the stored reference, or null if nothing was set.
        return pagerHeaderAndFooterInfoList;
    }

    public void setPagerHeaderAndFooterInfoList(List<PagerHeaderAndFooterInfo> pagerHeaderAndFooterInfoList) {
        this.pagerHeaderAndFooterInfoList = pagerHeaderAndFooterInfoList;
    }
}
