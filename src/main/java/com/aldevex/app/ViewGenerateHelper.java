/*
 * Builds small row views from layout resources for screens assembled in code: a heading over an
 * input field, a heading beside a value, or a single line of text. Each method inflates its layout
 * without a parent and fills the TextViews found by their layout ids. It then sets full-width,
 * content-height LinearLayout parameters, because inflating with a null root drops the layout
 * root's own parameters. The returned view is meant to be added to a LinearLayout.
 */
package com.aldevex.app;

import android.content.Context;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.aldevex.app.full.R;

public class ViewGenerateHelper {
    public static View createHeadingAndField(Context context, String headingText, int id) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View parent = inflater.inflate(R.layout.view_helper_heading_and_field,null);

        LinearLayout.LayoutParams layoutParams =
                new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        TextView headingTextView = (TextView) parent.findViewById(R.id.textViewHeading);
        EditText editText = (EditText) parent.findViewById(R.id.editTextField);
        headingTextView.setText(headingText);
        // The caller's id replaces the field's layout id, so the caller later finds the input by
        // that id; the id should be unique within the container, because findViewById returns the
        // first match.
        editText.setId(id);
        parent.setLayoutParams(layoutParams);
        AppLog.logInfo("matrimony:", "ViewGenerateHelper:  adding view " + parent);
        return parent;
    }

    public static View createMultiLineField(Context context, String headingText, int id) {
        View parent = createHeadingAndField(context, headingText, id);
        // This lookup works only because createHeadingAndField has just given the EditText this
        // id; R.id.editTextField no longer finds it.
        EditText editText = (EditText) parent.findViewById(id);
        editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
        // The multi-line flag lets the field accept line breaks, and five lines are shown.
        editText.setLines(5);
        return parent;
    }

    public static View createPairFromResource(Context context, int headingResId, String valueText) {
        // Resolves the heading from a string resource, then builds the same row as
        // createPairSingleLine.
        return createPairSingleLine(context, context.getString(headingResId), valueText);
    }

    public static View createPairSingleLine(Context context, String headingText, String valueText) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View parent = inflater.inflate(R.layout.view_helper_pair_single_line, null);

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        TextView headingTextView = (TextView) parent.findViewById(R.id.textViewHeading);
        TextView valueTextView = (TextView) parent.findViewById(R.id.textViewValue);
        headingTextView.setText(headingText);
        valueTextView.setText(valueText);
        parent.setLayoutParams(layoutParams);

        return parent;
    }

    public static View createSingleItemView(Context context, String text) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View parent = inflater.inflate(R.layout.view_helper_single_item,null);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        TextView textView = (TextView) parent.findViewById(R.id.textViewContent);
        textView.setText(text);
        parent.setLayoutParams(layoutParams);
        return parent;
    }
}
