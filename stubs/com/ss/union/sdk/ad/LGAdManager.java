// Stand-in for the LG game SDK's ad manager (the ad service is not rebuilt): a rewarded video loads
// when the device has a connected network and fails through onError when it has none.
package com.ss.union.sdk.ad;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.ss.union.sdk.ad.dto.LGRewardVideoAdDTO;
import com.ss.union.sdk.ad.type.LGRewardVideoAd;

public class LGAdManager {

    public interface RewardVideoAdListener {
        void onError(int code, String message);

        void onRewardVideoAdLoad(LGRewardVideoAd lgRewardVideoAd);
    }

    public void loadRewardVideoAd(LGRewardVideoAdDTO dto, RewardVideoAdListener listener) {
        ConnectivityManager cm = (ConnectivityManager) dto.context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = cm.getActiveNetworkInfo();
        if (network == null || !network.isConnected()) {
            // No ad is requested here: any connected network gives an ad at once on the calling
            // thread, whereas the real SDK loads over the network and answers later.
            listener.onError(-1, "network unavailable");
            return;
        }
        listener.onRewardVideoAdLoad(new LGRewardVideoAd(dto));
    }
}
