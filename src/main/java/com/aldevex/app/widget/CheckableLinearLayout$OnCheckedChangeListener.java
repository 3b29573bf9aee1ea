/*
 * Declares an empty listener type with no methods to implement.
 */
package com.aldevex.app.widget;

public interface CheckableLinearLayout$OnCheckedChangeListener {
}
