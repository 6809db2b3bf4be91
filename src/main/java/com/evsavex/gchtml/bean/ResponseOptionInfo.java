/*
 * Holds a list of response options, each one a single string wrapped in the nested ResponseOption
 * type.
 */
package com.evsavex.gchtml.bean;

import java.util.ArrayList;
import java.util.List;

public class ResponseOptionInfo {

    private List<ResponseOption> optionList;

    public List<ResponseOption> getOptionList() {
        // Null becomes a new empty list on each call, so adding to that list stores nothing.
        return optionList == null ? new ArrayList<ResponseOption>() : optionList;
    }

    public void setOptionList(List<ResponseOption> optionList) {
        this.optionList = optionList;
    }


    public static class ResponseOption {

        /**
         * Package-private, so code in this package can also reach it without the accessors.
         */
        String option;

        public String getOption() {
            return option;
        }

        public void setOption(String option) {
            this.option = option;
        }
    }


}
