/*
 * Set with Yodo1VideoAds.setYodo1VideoCallback; onVideoShowFailed gets the player's error code.
 */
package com.drateno.mas.mediation.drateno.kit;

/**
 * Events of the house rewarded video.
 */
public interface Yodo1VideoCallback {
    void onVideoLoaded();

    void onVideoLoadFailed();

    void onVideoClosed();

    void onVideoReward();

    void onVideoShow();

    void onVideoShowFailed(int error);

    void onVideoClicked();
}
