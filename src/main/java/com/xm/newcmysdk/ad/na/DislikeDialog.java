/*
 * The list is built in onCreate, one TextView with 12 dp padding per filter word. The listener is
 * read when a word is tapped, so setOnDislikeItemClick can also be called after the dialog is
 * shown. Without a listener, a tap only dismisses the dialog.
 */
package com.xm.newcmysdk.ad.na;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bytedance.sdk.openadsdk.DislikeInfo;
import com.bytedance.sdk.openadsdk.FilterWord;

/**
 * Custom dislike dialog: lists the filter words of the ad's DislikeInfo, and a tap on one of them
 * closes the dialog and hands that word to OnDislikeItemClick.
 */
public class DislikeDialog extends Dialog {

    /**
     * Log tag for the choice logged when a filter word is tapped.
     */
    private String TAG = "CMY_CSJ_DISLIKE";
    private DislikeInfo dislikeInfo;
    private OnDislikeItemClick onDislikeItemClick;

    public DislikeDialog(Context context, DislikeInfo dislikeInfo) {
        super(context);
        this.dislikeInfo = dislikeInfo;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(getContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        // 12 dp in pixels for the current display; for example, density 3.0 gives 36 px.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getContext().getResources().getDisplayMetrics());
        //每个过滤词一行
        for (final FilterWord filterWord : dislikeInfo.getFilterWords()) {
            TextView textView = new TextView(getContext());
            textView.setText(filterWord.getName());
            textView.setPadding(padding, padding, padding, padding);
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.e(TAG, "穿山甲 dislike 选择：" + filterWord.getName());
                    // The dialog is dismissed before the listener runs, so the listener sees it
                    // already closed.
                    dismiss();
                    if (onDislikeItemClick != null) {
                        onDislikeItemClick.onItemClick(filterWord);
                    }
                }
            });
            layout.addView(textView);
        }
        setContentView(layout);
    }

    public void setOnDislikeItemClick(OnDislikeItemClick onDislikeItemClick) {
        this.onDislikeItemClick = onDislikeItemClick;
    }

    /**
     * 过滤词点击回调
     */
    public interface OnDislikeItemClick {
        void onItemClick(FilterWord filterWord);
    }
}
