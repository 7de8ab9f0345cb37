// 替身: 穿山甲 SDK 的模板 (banner/原生) 广告 (空白视图, render 报告渲染成功与展示, 非下载类)。
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;

import java.util.Arrays;

public class TTNativeExpressAd {
    /**
     * 交互类型: 打开落地页 (非下载类)
     */
    private static final int INTERACTION_TYPE_BROWSER = 2;
    private final Context context;
    private final AdSlot adSlot;
    private final DislikeInfo dislikeInfo = new DislikeInfo(Arrays.asList(new FilterWord("不感兴趣"), new FilterWord("看过了")));
    private ExpressAdInteractionListener listener;
    private TTAppDownloadListener downloadListener;
    private TTAdDislike.DislikeInteractionCallback dislikeCallback;
    private Dialog dislikeDialog;
    private View expressAdView;

    TTNativeExpressAd(Context context, AdSlot adSlot) {
        this.context = context;
        this.adSlot = adSlot;
    }

    public View getExpressAdView() {
        if (expressAdView == null) {
            expressAdView = new View(context);
            expressAdView.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onAdClicked(v, INTERACTION_TYPE_BROWSER);
                }
            });
        }
        return expressAdView;
    }

    /**
     * This is fixed in the stub, whereas the public SDK returns each ad's own interaction type.
     */
    public int getInteractionType() {
        return INTERACTION_TYPE_BROWSER;
    }

    public void setExpressInteractionListener(ExpressAdInteractionListener listener) {
        this.listener = listener;
    }

    public void setDownloadListener(TTAppDownloadListener downloadListener) {
        this.downloadListener = downloadListener;
    }

    public DislikeInfo getDislikeInfo() {
        return dislikeInfo;
    }

    public void setDislikeDialog(Dialog dislikeDialog) {
        this.dislikeDialog = dislikeDialog;
    }

    /**
     * The activity is ignored and the stored callback is never called, because the blank view has
     * no dislike control. The public SDK calls it when the user picks a reason or cancels.
     */
    public void setDislikeCallback(Activity activity, TTAdDislike.DislikeInteractionCallback callback) {
        this.dislikeCallback = callback;
    }

    public void render() {
        StandIn.post(() -> {
            if (listener == null) {
                return;
            }
            getExpressAdView();
            listener.onRenderSuccess(expressAdView, adSlot.expressViewWidth, adSlot.expressViewHeight);
            listener.onAdShow(expressAdView, INTERACTION_TYPE_BROWSER);
        });
    }

    public interface ExpressAdInteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        void onRenderFail(View view, String msg, int code);

        void onRenderSuccess(View view, float width, float height);
    }
}
