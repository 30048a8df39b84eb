/*
 * The outer class has getters only, so code and info are filled by field name when the reply JSON
 * is parsed.
 */
package com.callavex.changevoice.entity;

import java.util.List;

/**
 * Reply of ApiService.getTitleList: code 1 on success and the category terms.
 */
public class Titlelistentity {
    private int code;
    private List<InfoBean> info;

    public int getCode() {
        return code;
    }

    public List<InfoBean> getInfo() {
        return info;
    }

    /**
     * One category entry, with term as its only field.
     */
    public static class InfoBean {
        private String term;

        public String getTerm() {
            return term;
        }

        public void setTerm(String term) {
            this.term = term;
        }
    }
}
