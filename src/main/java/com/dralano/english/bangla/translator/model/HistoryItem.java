package com.dralano.english.bangla.translator.model;

/**
 * One saved pair: what was typed and what came back. The translator and the dictionary store
 * lists of these as JSON under "History" and "DictHistory" in "mPref", and the history screens
 * read them back.
 */
public class HistoryItem {
    private String input;
    private String output;

    public String getInput() {
        return input;
    }

    public void setInput(String input) {
        this.input = input;
    }

    public String getOutput() {
        return output;
    }

    public void setOutput(String output) {
        this.output = output;
    }
}
