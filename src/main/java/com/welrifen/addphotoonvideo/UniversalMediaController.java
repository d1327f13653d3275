/*
 * Keeps the inflated view only as a layout placeholder. It forwards the player, anchor, enabled,
 * show and hide calls to an inner MediaController created from a Context alone. isShowing is
 * answered by the inner controller as well, so VideoView's show and hide toggling follows the
 * window that is actually on screen. Any MediaController method not overridden here still acts on
 * the placeholder itself.
 */
package com.welrifen.addphotoonvideo;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.MediaController;

/**
 * Placeholder that sits in the layout and hands every call VideoView makes on to a
 * MediaController of its own window over the anchor: a MediaController made from XML has no
 * window and cannot show itself.
 */
public class UniversalMediaController extends MediaController {

    private final MediaController controller;

    public UniversalMediaController(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Because it is built without attributes, the inner controller creates its own window, and
        // that window is positioned over whatever view setAnchorView passes on.
        controller = new MediaController(context);
    }

    @Override
    public void setMediaPlayer(MediaPlayerControl player) {
        controller.setMediaPlayer(player);
    }

    @Override
    public void setAnchorView(View view) {
        // The inner controller needs this anchor before show can place its window.
        controller.setAnchorView(view);
    }

    @Override
    public void setEnabled(boolean enabled) {
        controller.setEnabled(enabled);
    }

    @Override
    public void show(int timeout) {
        controller.show(timeout);
    }

    @Override
    public void hide() {
        controller.hide();
    }

    @Override
    public boolean isShowing() {
        return controller.isShowing();
    }
}
