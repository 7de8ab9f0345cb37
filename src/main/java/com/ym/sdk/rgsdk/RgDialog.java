/*
 * Shows the upgrade prompt as a custom layout inside an AlertDialog, hosted by an activity held
 * through a SoftReference. Callers set an Action and then call showAlert. showAlert replaces any
 * open dialog, picks a landscape or portrait layout, wires the two buttons to dismiss and forward
 * to the Action, and fills the message for strong or weak mode. overDialog closes the current
 * dialog and serves both before a new one is shown and on game exit.
 */
package com.ym.sdk.rgsdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import java.lang.ref.SoftReference;

final class RgDialog {

    private SoftReference<Activity> currentActivity;
    private AlertDialog dialog;
    /**
     * A no-op default, so button clicks do nothing instead of throwing when setAction was never
     * called.
     */
    private Action action = new RgDialog.Action() {
        @Override
        public void agree() {

        }

        @Override
        public void cancel() {

        }
    };

    interface Action {
        void agree();
        void cancel();
    }

    RgDialog(Activity activity) {
        currentActivity = new SoftReference<>(activity);
    }

    /**
     * 弹出升级框
     * @param version 版本号
     * @param message 升级描述
     * @param type 升级类型（强制/非强制）
     */
    void showAlert(String version, String message, String type) {
        // When the soft reference has been cleared, or was built from a null activity, no dialog
        // appears and no Action callback can ever run.
        if (currentActivity != null && currentActivity.get() != null) {
            overDialog();
            // The dialog is shown before its window content is set. The custom layout set
            // afterwards then replaces the default AlertDialog content instead of being
            // overwritten when the dialog is created.
            dialog = new AlertDialog.Builder(currentActivity.get()).create();
            // Back key and outside touches cannot close it, so the two buttons and overDialog are
            // the only ways out.
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();

            Window window = dialog.getWindow();

            // The findViewById lookups below depend on this layout containing the button and text
            // ids.
            window.setContentView(getLayoutResId(currentActivity.get()));
            window.setBackgroundDrawableResource(android.R.color.transparent);

            //确定按钮
            View button = window.findViewById(R.id.bt_alert_dialog_agree);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    action.agree();
                }
            });
            //取消按钮
            button = window.findViewById(R.id.bt_alert_dialog_cancel);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    action.cancel();
                }
            });

            //消息拼接文本
            if (RgConstant.TYPE_STRONG.equals(type)) {
                // Any type other than TYPE_STRONG, including null from a failed JSON parse, takes
                // the weak branch.
                showStrongMode(window, version, message);
            } else {
                showWeakMode(window, version, message);
            }
        }
    }

    void setAction(RgDialog.Action action) {
        this.action = action;
    }

    /**
     * Later calls do nothing once the field is null, so repeated calls are harmless.
     */
    void overDialog() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }

    /**
     * 强制升级模式
     * @param window
     * @param version
     * @param message
     */
    private void showStrongMode(Window window, String version, String message) {
        TextView tv = window.findViewById(R.id.tv_alert_dialog_message);
        // For version "2.1" the highlighted text is "V2.1". It is inserted into the strong string
        // resource and then styled by setSpecialText.
        String highlight = "V" + version;

        String tip =
                currentActivity.get().getString(R.string.str_alert_massage_strong, highlight);
        SpannableString spannableTip = new SpannableString(tip);
        setSpecialText(spannableTip, tip, highlight);
        tv.setText(spannableTip);

        // In strong mode the version detail is hidden and cancel is invisible, so agree is the
        // only visible button.
        window.findViewById(R.id.tv_alert_dialog_version_detail).setVisibility(View.GONE);

        View button = window.findViewById(R.id.bt_alert_dialog_cancel);
        button.setVisibility(View.INVISIBLE);
        button.setActivated(false);
    }

    /**
     * 弱强制升级模式
     * @param window
     * @param version
     * @param message
     */
    private void showWeakMode(Window window, String version, String message) {
        TextView tv = window.findViewById(R.id.tv_alert_dialog_message);
        // A fixed value inserted into the weak string resource next to the version. Both get the
        // highlight style.
        String number = "93%";
        String highlight = "V" + version;

        String tip =
            currentActivity.get().getString(R.string.str_alert_massage_weak, number, highlight);
        SpannableString spannableTip = new SpannableString(tip);

        setSpecialText(spannableTip, tip, highlight);
        setSpecialText(spannableTip, tip, number);

        tv.setText(spannableTip);
    }

    /**
     * 设置特殊字体
     * @param spannable
     * @param text
     * @param highlight
     */
    private void setSpecialText(Spannable spannable, String text, String highlight) {
        // Only the first occurrence is styled. For example, with "V2.1" at index 10, all three
        // spans cover 10 to 14.
        int start = text.indexOf(highlight);
        int end = start + highlight.length();
        // The true flag makes 18 a dp size rather than pixels.
        spannable.setSpan(new AbsoluteSizeSpan(18, true), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannable.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannable.setSpan(new ForegroundColorSpan(Color.parseColor("#2192FF")), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    private int getLayoutResId(Activity activity) {
        // Only SCREEN_ORIENTATION_LANDSCAPE picks the landscape layout. Sensor-landscape or
        // unspecified orientations get the portrait layout.
        if (activity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            return R.layout.strong_landscape_layout;
        } else {
            return R.layout.strong_portrait_layout;
        }
    }

    private static int dip2px(Activity activity, int dpValue) {
        final float scale = activity.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncation rounds to the nearest pixel. For example, 10dp at density
        // 2.75 gives 27.5 + 0.5, truncated to 28.
        return (int) (dpValue * scale + 0.5);
    }
}
