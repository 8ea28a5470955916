/*
 * Shape of the start-up reply: four int display flags, an update mode, prompt lines and an update
 * address. When parsed by Gson, field names must match the JSON keys.
 */
package com.example.xld.main.registered.bean;

import java.util.List;

public class UpdataAPKBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private int is_display_xianjin;
        private int is_display_more;
        private int is_display_gl;
        private int is_display_zixun;
        /** "0" none, "1" optional, "2" forced. */
        private String is_update;
        /**
         * The prompt text comes as separate lines, kept in the order received.
         */
        private List<String> prompt;
        private String update_url;

        public int getIs_display_xianjin() {
            return is_display_xianjin;
        }

        public int getIs_display_more() {
            return is_display_more;
        }

        public int getIs_display_gl() {
            return is_display_gl;
        }

        public int getIs_display_zixun() {
            return is_display_zixun;
        }

        public String getIs_update() {
            return is_update;
        }

        public List<String> getPrompt() {
            return prompt;
        }

        public String getUpdate_url() {
            return update_url;
        }
    }
}
