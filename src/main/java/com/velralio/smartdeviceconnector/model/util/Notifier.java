package com.velralio.smartdeviceconnector.model.util;

import android.media.MediaPlayer;

import com.velralio.smartdeviceconnector.MyApplication;

/**
 * Plays a short notification sound (a raw resource), such as the end of a device search.
 */
public final class Notifier {

    private Notifier() {
    }

    public static void play(int rawId) {
        // create gives null when the resource cannot be played; then no sound plays and no error
        // is raised.
        MediaPlayer player = MediaPlayer.create(MyApplication.getAppContext(), rawId);
        if (player == null) {
            return;
        }
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // Releases the player once the sound ends; no other reference to it is kept.
                mp.release();
            }
        });
        player.start();
    }
}
