// Stand-in for the NetEase IM SDK's MessageBuilder (com.netease.nimlib.sdk.msg.MessageBuilder): builds a text message.
package com.netease.nimlib.sdk.msg;

import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

public class MessageBuilder {
    public static IMMessage createTextMessage(String sessionId, SessionTypeEnum sessionType, String text) {
        return new IMMessage(sessionId, text);
    }
}
