/*
 * Checked exception that carries only a message; callers of loadBinary must catch or declare it.
 */
package com.welrifen.addphotoonvideo.processing.exception;

/**
 * Thrown by VideoProcessor.loadBinary when no ffmpeg program is found on the PATH.
 */
public class UnsupportedDeviceException extends Exception {
    public UnsupportedDeviceException(String message) {
        super(message);
    }
}
