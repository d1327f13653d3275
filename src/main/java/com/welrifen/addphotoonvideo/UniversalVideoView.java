/*
 * Sets its own prepared, completion, info and error listeners on VideoView in the constructor and
 * forwards those events to one VideoViewCallback. Each listener checks at call time whether the
 * callback is null, so the callback may be set or replaced at any moment, and events before that
 * are dropped. The prepared MediaPlayer is kept so that start() can pass it to onStart. Calling
 * setOn...Listener on this view afterwards replaces the matching listener here and cuts that event
 * off from the callback.
 */
package com.welrifen.addphotoonvideo;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.widget.VideoView;

/**
 * VideoView that reports playback to a VideoViewCallback; the playing itself is VideoView's.
 */
public class UniversalVideoView extends VideoView {

    public interface VideoViewCallback {
        void onStart(MediaPlayer mediaPlayer);

        void onFullscreenChanged(boolean isFullscreen);

        void onPlayComplete(MediaPlayer mediaPlayer);

        void onBuffering(MediaPlayer mediaPlayer);

        void onPlayError(MediaPlayer mediaPlayer);
    }

    private VideoViewCallback callback;
    /**
     * Stays null until the first prepare, so a start() before then reports nothing.
     */
    private MediaPlayer mediaPlayer;

    public UniversalVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // This is the same player object later passed to onStart.
                mediaPlayer = mp;
                // The player never goes full screen; this lets the callback size it for the video
                if (callback != null) {
                    callback.onFullscreenChanged(false);
                }
            }
        });
        setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                if (callback != null) {
                    callback.onPlayComplete(mp);
                }
            }
        });
        setOnInfoListener(new MediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(MediaPlayer mp, int what, int extra) {
                // Only the start of buffering is reported. Buffering end and other info codes are
                // ignored, and returning false leaves them to VideoView.
                if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START && callback != null) {
                    callback.onBuffering(mp);
                }
                return false;
            }
        });
        // Returning false keeps VideoView's own error message
        setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                if (callback != null) {
                    callback.onPlayError(mp);
                }
                return false;
            }
        });
    }

    /**
     * Only one callback is held, and setting another replaces it.
     */
    public void setVideoViewCallback(VideoViewCallback callback) {
        this.callback = callback;
    }

    /**
     * A start() made before the video is prepared is repeated by VideoView once it is, so the
     * callback hears of it then.
     */
    @Override
    public void start() {
        super.start();
        if (callback != null && mediaPlayer != null) {
            callback.onStart(mediaPlayer);
        }
    }
}
