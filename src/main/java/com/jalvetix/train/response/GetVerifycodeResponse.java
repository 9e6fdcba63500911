/*
 * Captcha reply: data holds a utoken string next to the Base64 captcha image.
 */
package com.jalvetix.train.response;

import com.jalvetix.core.Response;

import lombok.Data;

@Data
public class GetVerifycodeResponse extends Response {
    private VerifyCode data;

    @Data
    public static class VerifyCode {
        private String utoken;
        /** Base64 of the captcha image. */
        private String verifyCode;
    }
}
