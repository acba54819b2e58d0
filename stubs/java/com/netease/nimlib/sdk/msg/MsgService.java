// Stand-in for the NetEase IM SDK's MsgService (com.netease.nimlib.sdk.msg.MsgService): sending a message records it.
package com.netease.nimlib.sdk.msg;

import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class MsgService {

    /** Messages sent, oldest first; public so that a run can read it. */
    public final List<IMMessage> sent = new CopyOnWriteArrayList<>();

    public void sendMessage(IMMessage message, boolean resend) {
        sent.add(message);
    }
}
