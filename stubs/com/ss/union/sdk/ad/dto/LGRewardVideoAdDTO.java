// Stand-in for the LG game SDK's rewarded video request.
package com.ss.union.sdk.ad.dto;

public class LGRewardVideoAdDTO extends LGBaseConfigAdDTO {

    public String userID;
    public String extra;
    public String rewardName;
    public int rewardAmount;
}
