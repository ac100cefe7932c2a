package com.dralano.english.bangla.translator.speech;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.Log;

/**
 * Plays a speech request (an address that answers with audio). A new request stops the one
 * playing.
 */
public class Speaker {
    private static Speaker instance;
    private MediaPlayer player;

    public static synchronized Speaker getInstance(Context context) {
        if (instance == null) {
            instance = new Speaker();
        }
        return instance;
    }

    public synchronized void speak(String request) {
        if (player != null) {
            player.release();
        }
        player = new MediaPlayer();
        try {
            player.setDataSource(request);
            player.prepare();
            player.start();
        } catch (Exception e) {
            Log.e("Speaker", "cannot play " + request, e);
        }
    }
}
