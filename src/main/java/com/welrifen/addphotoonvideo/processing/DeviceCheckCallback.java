/*
 * Single callback that loadBinary calls synchronously, on the caller's thread, when the check run
 * fails.
 */
package com.welrifen.addphotoonvideo.processing;

/**
 * Told by VideoProcessor.loadBinary when the ffmpeg program is found but does not start.
 */
public interface DeviceCheckCallback {
    void onFailure();
}
