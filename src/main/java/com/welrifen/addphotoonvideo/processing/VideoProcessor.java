/*
 * Finds an ffmpeg executable by scanning the PATH directories, checks that it runs, then runs
 * commands with it as child processes. Call loadBinary before execute for the absolute path it
 * finds to be used; until then program is the bare name and ProcessBuilder resolves it. execute
 * allows one command at a time through the volatile running flag, which the worker thread clears
 * when the process ends or fails to start. The process's merged stdout and stderr are streamed
 * line by line to the callback and collected for the final report.
 */
package com.welrifen.addphotoonvideo.processing;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.welrifen.addphotoonvideo.processing.exception.ProcessingException;
import com.welrifen.addphotoonvideo.processing.exception.UnsupportedDeviceException;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Runs the ffmpeg program found on the PATH as a child process, one command at a time.
 */
public class VideoProcessor {
    /**
     * A single shared instance, created lazily under the class lock.
     */
    private static VideoProcessor instance;

    /**
     * Holds the bare name until loadBinary finds the program, then its absolute path. execute puts
     * it first in every command.
     */
    private String program = "ffmpeg";
    /**
     * Set by execute on the calling thread and cleared by the worker thread, hence volatile so
     * that both threads see the change.
     */
    private volatile boolean running;

    /**
     * The context is not needed to run a program from the PATH; all callers share one processor.
     */
    public static synchronized VideoProcessor getInstance(Context context) {
        if (instance == null) {
            instance = new VideoProcessor();
        }
        return instance;
    }

    /**
     * Runs "ffmpeg -version" on the calling thread; callback.onFailure() is called when it cannot
     * start or exits with an error.
     */
    public void loadBinary(DeviceCheckCallback callback) throws UnsupportedDeviceException {
        String path = System.getenv("PATH");
        File found = null;
        if (path != null) {
            // Directories are checked in PATH order, and the first regular, executable file named
            // ffmpeg wins.
            for (String dir : path.split(File.pathSeparator)) {
                File file = new File(dir, "ffmpeg");
                if (file.isFile() && file.canExecute()) {
                    found = file;
                    break;
                }
            }
        }
        if (found == null) {
            throw new UnsupportedDeviceException("No ffmpeg program on the PATH");
        }
        program = found.getAbsolutePath();
        try {
            // Merging stderr into stdout leaves one stream to drain. A working program exits with
            // 0 for -version.
            Process process = new ProcessBuilder(program, "-version").redirectErrorStream(true).start();
            BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
            while (reader.readLine() != null) {
                // drained so the program never blocks on a full pipe
            }
            // A nonzero exit, an IOException and an interruption all fall through to
            // callback.onFailure.
            if (process.waitFor() == 0) {
                return;
            }
        } catch (IOException | InterruptedException e) {
            e.printStackTrace();
        }
        callback.onFailure();
    }

    /**
     * Runs ffmpeg with the given arguments on a worker thread and reports to the callback on the
     * main thread. onSuccess or onFailure follows the exit code.
     */
    public void execute(String[] args, final ExportCallback callback) throws ProcessingException {
        // A second call while a command runs throws. The flag is cleared before onSuccess or
        // onFailure is posted, so a new execute may be started from inside those callbacks.
        if (running) {
            throw new ProcessingException("An ffmpeg command is still running");
        }
        running = true;
        final List<String> command = new ArrayList<>();
        command.add(program);
        command.addAll(Arrays.asList(args));
        final Handler handler = new Handler(Looper.getMainLooper());
        // This is posted before the worker starts, and the Handler runs posts in order, so onStart
        // reaches the main thread before any onProgress.
        handler.post(new Runnable() {
            @Override
            public void run() {
                callback.onStart();
            }
        });
        new Thread(new Runnable() {
            @Override
            public void run() {
                final StringBuilder output = new StringBuilder();
                // This stays -1 when the process cannot start or the wait is interrupted. That
                // leads to onFailure, with the exception text appended to the output.
                int exitCode = -1;
                try {
                    Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
                    BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
                    String line;
                    while ((line = reader.readLine()) != null) {
                        output.append(line).append('\n');
                        // A final copy is taken for the posted Runnable because line is reassigned
                        // on each loop.
                        final String message = line;
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                callback.onProgress(message);
                            }
                        });
                    }
                    exitCode = process.waitFor();
                } catch (IOException | InterruptedException e) {
                    output.append(e).append('\n');
                } finally {
                    running = false;
                }
                // Exit code 0 is the only success. For example, ffmpeg exiting with 1 on a bad
                // argument gives onFailure with every line it printed.
                final boolean success = exitCode == 0;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (success) {
                            callback.onSuccess(output.toString());
                        } else {
                            callback.onFailure(output.toString());
                        }
                        // onFinish runs in the same posted Runnable right after the result, so it
                        // always comes last.
                        callback.onFinish();
                    }
                });
            }
        }).start();
    }
}
