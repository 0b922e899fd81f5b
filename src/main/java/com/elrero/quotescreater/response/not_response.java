package com.elrero.quotescreater.response;

/**
 * A push message's payload: the JSON object under the message's "data" entry (Gson model).
 */
public class not_response {

    public static class Data {
        private String title;
        private String description;

        public String getTitle() {
            return title;
        }

        public String getDescription() {
            return description;
        }
    }
}
