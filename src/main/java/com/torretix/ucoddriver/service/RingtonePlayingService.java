/*
 * Loops the raw alaram sound from the first start until the service is destroyed.
 */
package com.torretix.ucoddriver.service;

import android.app.Service;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.IBinder;

import com.torretix.ucoddriver.R;

/**
 * Plays the trip request alarm over and over while started. Stopping the service stops it.
 */
public class RingtonePlayingService extends Service {
    private MediaPlayer mediaPlayer;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Later starts find the player already set and do nothing, so two alarms never play over
        // each other.
        if (mediaPlayer == null) {
            mediaPlayer = MediaPlayer.create(this, R.raw.alaram);
            mediaPlayer.setLooping(true);
            mediaPlayer.start();
        }
        // Not sticky: if the system kills the service, the alarm does not come back on its own.
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
