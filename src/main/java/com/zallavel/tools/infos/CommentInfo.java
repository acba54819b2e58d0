/*
 * Visitor comment filled by Gson. It is Serializable so it can go into an Intent extra, and
 * createTime in milliseconds can be formatted with MyTools.initDate.
 */
package com.zallavel.tools.infos;

import java.io.Serializable;

//游客评论（Gson：comments[]）
public class CommentInfo implements Serializable {
    private String nickname;
    private String avatar;
    private String content;
    private long createTime;//毫秒
    private double star;
    /**
     * Split on "," to get the urls; "a.jpg,b.jpg" gives two images.
     */
    private String photo;//多张图片以","分隔
    private String replyContent;

    public String getNickname() {
        return nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getContent() {
        return content;
    }

    public long getCreateTime() {
        return createTime;
    }

    public double getStar() {
        return star;
    }

    public String getPhoto() {
        return photo;
    }

    public String getReplyContent() {
        return replyContent;
    }
}
