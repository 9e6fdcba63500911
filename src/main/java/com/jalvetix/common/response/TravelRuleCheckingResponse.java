/*
 * Carries a travel rule check result: a pass flag, a list of checking data and a message, with
 * accessors written by hand instead of Lombok.
 */
package com.jalvetix.common.response;

import com.jalvetix.common.domain.TravelRuleCheckingData;
import com.jalvetix.core.Response;

import java.util.List;

public class TravelRuleCheckingResponse extends Response {

    private TravelRuleData data;

    public TravelRuleData getData() {
        return data;
    }

    public void setData(TravelRuleData data) {
        this.data = data;
    }

    /**
     * Plain nested data object; the boolean getter uses the isX bean naming.
     */
    public static class TravelRuleData {
        /**
         * Reads false when never set.
         */
        private boolean canPass;
        private List<TravelRuleCheckingData> data;
        private String message;

        public boolean isCanPass() {
            return canPass;
        }

        public void setCanPass(boolean canPass) {
            this.canPass = canPass;
        }

        /**
         * Returns the stored list itself, so changes by a caller show up in this object.
         */
        public List<TravelRuleCheckingData> getData() {
            return data;
        }

        public void setData(List<TravelRuleCheckingData> data) {
            this.data = data;
        }

        public String getMessage() {
            return message;
        }

        public void setMessage(String message) {
            this.message = message;
        }
    }
}
