/*
 * Plain mutable holder pairing an integer code with a title and a description; with only the
 * default constructor, code starts at 0 and the text fields at null.
 */
package com.aldevex.app;

public class CodedLabel {

    private int code;

    private String title;

    private String description;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
