// Stand-in for a loaded LG rewarded video (the ad service is not rebuilt): shown, it plays through
// and rewards what its request asked for.
package com.ss.union.sdk.ad.type;

import android.app.Activity;

import com.ss.union.sdk.ad.dto.LGRewardVideoAdDTO;

public class LGRewardVideoAd {

    public interface InteractionCallback {
        void onAdShow();

        void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName);

        void onVideoComplete();

        void onAdVideoBarClick();

        void onAdClose();

        void onVideoError();

        void onSkippedVideo();
    }

    final LGRewardVideoAdDTO dto;
    InteractionCallback callback;

    public LGRewardVideoAd(LGRewardVideoAdDTO dto) {
        this.dto = dto;
    }

    public void setInteractionCallback(InteractionCallback callback) {
        this.callback = callback;
    }

    public void showRewardVideoAd(Activity activity) {
        // All callbacks fire synchronously in this order; onVideoError, onSkippedVideo and
        // onAdVideoBarClick never fire here, while with the real SDK they follow what happens
        // during playback.
        callback.onAdShow();
        callback.onVideoComplete();
        callback.onRewardVerify(true, dto.rewardAmount, dto.rewardName);
        callback.onAdClose();
    }
}
