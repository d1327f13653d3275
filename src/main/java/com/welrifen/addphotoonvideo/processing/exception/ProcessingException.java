/*
 * Checked exception that carries only a message; callers of execute must catch or declare it.
 */
package com.welrifen.addphotoonvideo.processing.exception;

/**
 * Thrown by VideoProcessor.execute while an earlier command is still running.
 */
public class ProcessingException extends Exception {
    public ProcessingException(String message) {
        super(message);
    }
}
