/*
 * Listener contract only. VideoProcessor.execute posts every method through a main-looper Handler,
 * so implementations may touch views directly.
 */
package com.welrifen.addphotoonvideo.processing;

/**
 * Receives the reports of one VideoProcessor.execute run, all on the main thread: onStart first,
 * onProgress for each line ffmpeg prints, onSuccess or onFailure with the whole output, onFinish last.
 */
public interface ExportCallback {
    void onStart();

    void onProgress(String message);

    void onSuccess(String message);

    void onFailure(String message);

    void onFinish();
}
