package com.ixrotro.mobile.ijkplayer.media;

import android.view.View;
import android.widget.MediaController;

/**
 * Controller contract for a video view. The player it drives comes in as
 * android.widget.MediaController.MediaPlayerControl, so implementations need no concrete player
 * class.
 */
public interface IMediaController {

    /**
     * Set and init the media player control for the controller.
     * @param player
     *  The MediaPlayerControl instance which a controller works for.
     */
    void setMediaPlayer(MediaController.MediaPlayerControl player);

    /**
     * Set anchor view for the controller.
     * @param view
     *  The anchor view for the controller.
     */
     void setAnchorView(View view);

    /**
     * Enable or disable the controller.
     * @param enabled
     *  State to set
     */
     void setEnabled(boolean enabled);

    /**
     * Show the controller and make it disappear after a default timeout.
     */
     void show();

    /**
     * Show the controller and make it disappear after the given timeout.
     */
     void show(int timeout);

    /**
     * Hide the controller
     */
     void hide();

    /**
     * @return True if the controller is currently shown.
     */
     boolean isShowing();

     void showOnce(View view);

}
