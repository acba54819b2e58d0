/*
 * Checked wrapper that keeps the underlying MediaPlayer or IO failure as its cause.
 */
package com.zallavel.videoplayer;

/**
 * 播放器设置数据源或开始播放失败（包着底层的原因）。
 */
public class MPlayerException extends Exception {

    public MPlayerException(String message, Throwable cause) {
        super(message, cause);
    }
}
