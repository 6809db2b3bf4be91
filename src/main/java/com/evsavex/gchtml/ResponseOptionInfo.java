/*
 * Holds the option strings read from the optionList array by JsonUtils.readOptionJson, one
 * ResponseOption per entry.
 */
package com.evsavex.gchtml;

import java.util.ArrayList;
import java.util.List;

public class ResponseOptionInfo {
    private List<ResponseOption> optionList;

    public List<ResponseOption> getOptionList() {
        // Returns a new empty list while unset, so adding to it does not store anything.
        return optionList == null ? new ArrayList<ResponseOption>() : optionList;
    }

    public void setOptionList(List<ResponseOption> optionList) {
        this.optionList = optionList;
    }

    public static class ResponseOption {
        String option;

        public String getOption() {
            return option;
        }

        public void setOption(String option) {
            this.option = option;
        }
    }
}
