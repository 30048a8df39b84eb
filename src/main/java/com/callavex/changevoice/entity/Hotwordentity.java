/*
 * A bare holder: the outer class has no fields, and each InfoBean carries one word, read and
 * written as it is.
 */
package com.callavex.changevoice.entity;

/**
 * Hot words, listed by WordAdapter.
 */
public class Hotwordentity {

    public static class InfoBean {
        private String word;

        public String getWord() {
            return word;
        }

        public void setWord(String word) {
            this.word = word;
        }
    }
}
