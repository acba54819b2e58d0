/*
 * Immutable pairing of a comment's text and picture strings; the array is kept and returned as the
 * same reference, so callers share it.
 */
package com.zallavel.tools.infos;

//评论图片及评论内容
public class MyCommentInfo {
    private String[] pics;
    private String comment;

    public MyCommentInfo(String[] pics, String comment) {
        this.pics = pics;
        this.comment = comment;
    }

    public String[] getPics() {
        return pics;
    }

    public String getComment() {
        return comment;
    }
}
