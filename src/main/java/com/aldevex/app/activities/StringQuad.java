/*
 * Holds four strings set once in the constructor and returns each through its own getter; there
 * are no setters, so the values never change after construction.
 */
package com.aldevex.app.activities;

public class StringQuad {

    private String first, second, third, fourth;

    /**
     * Any argument may be null; it is stored and later returned as is.
     */
    public StringQuad(String first, String second, String third, String fourth) {
        this.first = first;
        this.second = second;
        this.third = third;
        this.fourth = fourth;
    }

    public String getFourth() {
        return fourth;
    }

    public String getSecond() {
        return second;
    }

    public String getThird() {
        return third;
    }

    public String getFirst() {
        return first;
    }
}
