// Stand-in for the NetEase IM SDK's message (com.netease.nimlib.sdk.msg.model.IMMessage): a text message to one account.
package com.netease.nimlib.sdk.msg.model;

public class IMMessage {
    public final String sessionId;
    public final String content;

    public IMMessage(String sessionId, String content) {
        this.sessionId = sessionId;
        this.content = content;
    }
}
