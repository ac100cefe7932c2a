package com.dralano.english.bangla.translator.utils;

/**
 * One row of a result list: a word or line, with the language code it is written in.
 */
public class ResultItem {
    private String word;
    private String language;

    public ResultItem(String word, String language) {
        this.word = word;
        this.language = language;
    }

    public String getWord() {
        return word;
    }
}
