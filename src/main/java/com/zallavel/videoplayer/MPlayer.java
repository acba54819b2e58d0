/*
 * Drives one MediaPlayer through source, prepare, start and release, and draws into the current
 * IMDisplay's holder through SurfaceHolder callbacks. isPrepared records whether prepare has run
 * since the last setSource, so play prepares only once per source. isPausedByLife separates a
 * lifecycle pause, which onResume undoes, from a pause() call, which it does not.
 */
package com.zallavel.videoplayer;

import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.view.SurfaceHolder;

import java.io.IOException;

/**
 * 基于 android.media.MediaPlayer 的播放器，画面画进 IMDisplay 的 SurfaceHolder。
 * 播完一遍时通知显示和 IMPlayListener；播完后再调 play() 会从头重播（首页就是这样循环播放的）。
 * onPause 暂停，onResume 接着播，onDestroy 释放。
 */
public class MPlayer implements IMPlayer, MediaPlayer.OnCompletionListener, SurfaceHolder.Callback {

    private MediaPlayer mPlayer;
    private IMDisplay mDisplay;
    private IMPlayListener mPlayListener;
    private boolean isPrepared = false;
    private boolean isPausedByLife = false;

    @Override
    public void setSource(String url, AssetFileDescriptor afd) throws MPlayerException {
        try {
            // The player is created once and reused; a later source resets it to idle so that
            // setDataSource is legal again.
            if (mPlayer == null) {
                mPlayer = new MediaPlayer();
                mPlayer.setOnCompletionListener(this);
            } else {
                mPlayer.reset();
            }
            // Cleared because reset discards any earlier preparation, so play must prepare again.
            isPrepared = false;
            if (afd != null) {
                mPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
            } else {
                mPlayer.setDataSource(url);
            }
        } catch (IOException | IllegalArgumentException | IllegalStateException e) {
            throw new MPlayerException("设置视频源失败", e);
        }
    }

    @Override
    public void setDisplay(IMDisplay display) {
        // Detaching from the old holder keeps its surface events from reaching this player;
        // display must not be null.
        if (mDisplay != null) {
            mDisplay.getHolder().removeCallback(this);
        }
        mDisplay = display;
        display.getHolder().addCallback(this);
    }

    public void setPlayListener(IMPlayListener listener) {
        mPlayListener = listener;
    }

    @Override
    public void play() throws MPlayerException {
        if (mPlayer == null) {
            throw new MPlayerException("未设置视频源", null);
        }
        try {
            if (!isPrepared) {
                // The surface is attached only if it is already valid; otherwise surfaceCreated
                // attaches it later.
                if (mDisplay != null && mDisplay.getHolder().getSurface() != null
                        && mDisplay.getHolder().getSurface().isValid()) {
                    mPlayer.setDisplay(mDisplay.getHolder());
                }
                // prepare blocks the calling thread until the source is ready.
                mPlayer.prepare();
                isPrepared = true;
            }
            // Once playback has completed, start on the prepared player plays again from the
            // beginning.
            mPlayer.start();
        } catch (IOException | IllegalStateException e) {
            throw new MPlayerException("播放失败", e);
        }
    }

    @Override
    public void pause() {
        // Does not set isPausedByLife, so onResume will not restart a pause made here.
        if (mPlayer != null && isPrepared && mPlayer.isPlaying()) {
            mPlayer.pause();
        }
    }

    @Override
    public void onResume() {
        if (isPausedByLife) {
            isPausedByLife = false;
            if (mPlayer != null && isPrepared) {
                mPlayer.start();
            }
        }
    }

    @Override
    public void onPause() {
        // Marks the pause only if something was playing, so onResume never starts a video that was
        // already stopped.
        if (mPlayer != null && isPrepared && mPlayer.isPlaying()) {
            mPlayer.pause();
            isPausedByLife = true;
        }
    }

    @Override
    public void onStop() {
        onPause();
    }

    @Override
    public void onDestroy() {
        if (mDisplay != null) {
            mDisplay.getHolder().removeCallback(this);
        }
        if (mPlayer != null) {
            mPlayer.release();
            // Nulled so that play throws until setSource creates a fresh player.
            mPlayer = null;
        }
        isPrepared = false;
        isPausedByLife = false;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        if (mDisplay != null) {
            mDisplay.onComplete(this);
        }
        if (mPlayListener != null) {
            mPlayListener.onComplete(this);
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        if (mPlayer != null) {
            mPlayer.setDisplay(holder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        if (mPlayer != null) {
            // Detached so the player stops drawing to a surface that no longer exists.
            mPlayer.setDisplay(null);
        }
    }
}
