package com.lk.common.enumtype;

/**
 * The reports RequestManager.repSdkLog sends: the game's activation and the ad events.
 */
public enum SdkLogType {
    gameActivation, videoClick, videoShow, videoFinish, videoFail, videoCancel, videoLookFail, videoPull
}
