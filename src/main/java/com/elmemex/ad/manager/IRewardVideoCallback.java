package com.elmemex.ad.manager;

/** What a reward video reports. */
public interface IRewardVideoCallback {
    void onVideoError();

    void onRewardVerify(boolean isValid, int rewardCount, String rewardName);

    void onVideoComplete();

    void onLoadVideoCached();
}
