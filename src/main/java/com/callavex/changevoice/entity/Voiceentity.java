package com.callavex.changevoice.entity;

import java.util.List;

/**
 * Reply of ApiService.getvoicelist: code 1 on success and the clips of one category.
 */
public class Voiceentity {
    private int code;
    private List<InfoBean> info;

    public int getCode() {
        return code;
    }

    public List<InfoBean> getInfo() {
        return info;
    }

    /**
     * One clip. Two beans are equal when their urls are, so the favourites read back from JSON
     * match the rows the server sends.
     */
    public static class InfoBean {
        private String url;
        private String content;

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (!(o instanceof InfoBean)) return false;
            String other = ((InfoBean) o).url;
            return url == null ? other == null : url.equals(other);
        }

        @Override
        public int hashCode() {
            return url == null ? 0 : url.hashCode();
        }
    }
}
