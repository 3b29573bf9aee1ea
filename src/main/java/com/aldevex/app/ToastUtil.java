/*
 * Shows short toasts from either text or a string resource id. The many other names all forward to
 * one of the two show overloads, so a change in those two reaches every caller.
 */
package com.aldevex.app;

import android.content.Context;
import android.widget.Toast;

import androidx.annotation.StringRes;

public class ToastUtil {

    /**
     * Toast.makeText needs a thread with a Looper, normally the main thread, so background callers
     * must post to it first.
     */
    public static void show(Context context, CharSequence text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    /**
     * resId must name a string resource; an unknown id makes makeText throw
     * Resources.NotFoundException.
     */
    public static void show(Context context, @StringRes int resId) {
        Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
    }

    public static void showToast(Context context, CharSequence text) { show(context, text); }

    public static void showToast(Context context, @StringRes int resId) { show(context, resId); }

    public static void showText(Context context, CharSequence text) { show(context, text); }

    public static void showMessage(Context context, CharSequence text) { show(context, text); }

    public static void showMessage(Context context, @StringRes int resId) { show(context, resId); }

    public static void showSuccessMessage(Context context, CharSequence text) { show(context, text); }

    public static void showToastRes(Context context, @StringRes int resId) { show(context, resId); }

    public static void showResource(Context context, @StringRes int resId) { show(context, resId); }

    public static void showToastResource(Context context, @StringRes int resId) { show(context, resId); }

    public static void showMessageRes(Context context, @StringRes int resId) { show(context, resId); }

    public static void showErrorToast(Context context, @StringRes int resId) { show(context, resId); }

    public static void showSuccessToast(Context context, @StringRes int resId) { show(context, resId); }
}
