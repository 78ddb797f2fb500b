/*
 * Plays short sound effects and a looping background track from app assets, but only while
 * XiaohaiDataMan reports voice playback as on. All state lives in two static MediaPlayer fields.
 * homeBallPlayer is shared by playBack and playBall, so starting one effect releases whichever
 * effect was loaded before. bgPlayer holds the background track, which playBg replaces after
 * stopping the old one through stopBg. prepare() is synchronous, so each play call blocks until
 * its asset is ready.
 */
package com.lorlero.xiaohaibest;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;

import java.io.IOException;

public class AudioPlayMgr {
    private static MediaPlayer homeBallPlayer;
    private static MediaPlayer bgPlayer;

    public static void playBack(Context context) {
        if (XiaohaiDataMan.getDataMan().isPlayVoiceOpened()) {
            try {
                AssetFileDescriptor afd = context.getAssets().openFd("audio/toback.wav");

                // playBack and playBall share this field. A new player releases the previous one.
                if (homeBallPlayer != null) {
                    homeBallPlayer.release();
                }
                homeBallPlayer = new MediaPlayer();
                homeBallPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
                // The player no longer needs the asset descriptor once setDataSource returns, so
                // it is closed right away.
                afd.close();
                homeBallPlayer.setLooping(false);

                homeBallPlayer.prepare();
                homeBallPlayer.start();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public static void playBall(Context context) {
        if (XiaohaiDataMan.getDataMan().isPlayVoiceOpened()) {
            try {
                AssetFileDescriptor afd = context.getAssets().openFd("audio/home_ball.wav");

                if (homeBallPlayer != null) {
                    homeBallPlayer.release();
                }
                homeBallPlayer = new MediaPlayer();
                homeBallPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
                afd.close();
                homeBallPlayer.setLooping(false);

                homeBallPlayer.prepare();
                homeBallPlayer.start();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public static void playBg(Context context) {
        if (XiaohaiDataMan.getDataMan().isPlayVoiceOpened()) {
            // Stops and releases the earlier track first, so two background loops do not overlap.
            if (bgPlayer != null) {
                stopBg();
            }

            try {
                AssetFileDescriptor afd = context.getAssets().openFd("audio/home_bg_voice.mp3");

                bgPlayer = new MediaPlayer();
                bgPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
                afd.close();
                // Loops until stopBg is called.
                bgPlayer.setLooping(true);

                bgPlayer.prepare();
                bgPlayer.start();
            } catch (IOException e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Does nothing when no background track is loaded. An IllegalStateException thrown by stop is
     * swallowed.
     */
    public static void stopBg() {
        try {
            if (bgPlayer != null) {
                bgPlayer.stop();
                bgPlayer.release();
                bgPlayer = null;
            }
        } catch (IllegalStateException e) {

        }
    }
}
