// 替身: 快手联盟 SDK 的开屏广告 (空白视图的 Fragment, 开始展示, 2 秒后展示结束; closeEarly 时提前跳过)。
package com.kwad.sdk.api;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

public class KsSplashScreenAd {
    /**
     * 开屏展示时长, 毫秒
     */
    private static final long SHOW_MS = 2000;

    KsSplashScreenAd() {
    }

    public Fragment getFragment(SplashScreenAdInteractionListener listener) {
        SplashFragment fragment = new SplashFragment();
        fragment.listener = listener;
        return fragment;
    }

    public interface SplashScreenAdInteractionListener {
        void onAdClicked();

        void onAdShowError(int code, String msg);

        void onAdShowEnd();

        void onAdShowStart();

        void onSkippedAd();
    }

    /**
     * 开屏广告页; FragmentManager 要求它是 public static 类
     */
    public static class SplashFragment extends Fragment {
        private final Handler handler = new Handler(Looper.getMainLooper());
        private SplashScreenAdInteractionListener listener;

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View view = new View(inflater.getContext());
            view.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onAdClicked();
                }
            });
            return view;
        }

        @Override
        public void onViewCreated(View view, Bundle savedInstanceState) {
            super.onViewCreated(view, savedInstanceState);
            if (listener == null) {
                return;
            }
            handler.post(listener::onAdShowStart);
            if (StandIn.closeEarly) {
                handler.postDelayed(listener::onSkippedAd, StandIn.CLOSE_EARLY_MS);
                return;
            }
            handler.postDelayed(listener::onAdShowEnd, SHOW_MS);
        }

        @Override
        public void onDestroyView() {
            handler.removeCallbacksAndMessages(null);
            super.onDestroyView();
        }
    }
}
