/*
 * Holds one spinner line: key is position-index, text is the displayed line.
 */
package com.cyvotia.gedichten.generator;

class SpinnerItem {
    String key;
    public String text;

    void setKey(String key) {
        this.key = key;
    }

    public void setText(String val) {
        this.text = val;
    }
}
