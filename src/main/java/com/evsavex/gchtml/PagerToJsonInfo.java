/*
 * Holds the header and footer items read by JsonUtils.readPagerJson. Unlike the other holders, its
 * getter returns null until the list is set.
 */
package com.evsavex.gchtml;

import java.util.List;

public class PagerToJsonInfo {
    private List<PagerHeaderAndFooterInfo> pagerHeaderAndFooterInfoList;

    public List<PagerHeaderAndFooterInfo> getPagerHeaderAndFooterInfoList() {
        return pagerHeaderAndFooterInfoList;
    }

    public void setPagerHeaderAndFooterInfoList(List<PagerHeaderAndFooterInfo> pagerHeaderAndFooterInfoList) {
        this.pagerHeaderAndFooterInfoList = pagerHeaderAndFooterInfoList;
    }
}
