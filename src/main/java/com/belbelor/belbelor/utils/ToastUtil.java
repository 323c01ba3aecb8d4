/*
 * Shows toasts that use the custom_toast layout and keeps at most one of them in the static
 * sToast. Every showToast overload ends in the (Context, String, int) form, which cancels the
 * previous toast before showing the new one. getToast builds a similar long toast but returns it
 * to the caller without storing it, so cancel does not affect it.
 */
package com.belbelor.belbelor.utils;

import android.content.Context;
import android.content.res.Resources;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.belbelor.belbelor.R;

public class ToastUtil {

    private static Toast sToast;

    /**
     * The Resources argument is unused; the text is shown as given, for the short duration.
     */
    public static void showToast(Context context, String text, Resources res) {
        showToast(context, text);
    }

    public static void showToast(Context context, int stringResid, Resources res) {
        String text = res.getString(stringResid);
        showToast(context, text);
    }

    public static void showToast(Context context, String text) {
        showToast(context, text, Toast.LENGTH_SHORT);
    }

    /**
     * When no toast is current, the null dereference is caught and logged; sToast is cleared in
     * every case so the next show starts fresh.
     */
    public static void cancel() {
        try {
            sToast.cancel();
        } catch (Exception e) {
            Log.d("Toaster", "Cannot cancel toast");
        } finally {
            sToast = null;
        }
    }

    public static void showToast(Context context, String text, int duration) {
        cancel(); // Avoiding overlapping toast messages
        sToast = Toast.makeText(context, text, duration);
        // The layout is inflated from the application context with no parent, and its TextView
        // gets the same text that was passed to makeText.
        LayoutInflater inflate = LayoutInflater.from(context.getApplicationContext());
        View view = inflate.inflate(R.layout.custom_toast, null);
        TextView tv = (TextView) view.findViewById(R.id.toast_text_tv);
        tv.setText(text);
        sToast.setView(view);
        sToast.show();
    }

    public static Toast getToast(Context context, String text) {
        Toast toast = Toast.makeText(context, text, Toast.LENGTH_LONG);
        LayoutInflater inflate = LayoutInflater.from(context.getApplicationContext());
        View view = inflate.inflate(R.layout.custom_toast, null);
        TextView tv = (TextView) view.findViewById(R.id.toast_text_tv);
        tv.setText(text);
        toast.setView(view);
        return toast;
    }

    /**
     * Resolves resId through the given context's resources, then shows the text for the short
     * duration.
     */
    public static void showToast(Context context, int resId) {
        showToast(context, context.getResources().getString(resId));
    }

}
