package com.jalvetix.common.response;

import com.jalvetix.core.Response;

public class GetNoticeResponse extends Response {
    public NoticeWrapper data;

    /**
     * data is null when there is no notice.
     */
    public static class NoticeWrapper {
        public NoticeData data;
    }

    /**
     * isVisible "N" hides the notice; the visible times read "yyyy-MM-dd HH:mm".
     */
    public static class NoticeData {
        public String id;
        public String title;
        public String noticeContent;
        public String publishTime;
        public String isVisible;
        public String visibleTimeFrom;
        public String visibleTimeTo;
    }
}
