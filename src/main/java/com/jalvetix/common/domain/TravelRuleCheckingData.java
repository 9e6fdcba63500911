/*
 * Whether a travel-rule check passed, with the server's message.
 */
package com.jalvetix.common.domain;

public class TravelRuleCheckingData {
    public boolean canPass;
    public String message;
}
