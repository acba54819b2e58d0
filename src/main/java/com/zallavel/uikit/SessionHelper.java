/*
 * Thin wrappers over NimUIKit.startChatting for one-to-one chats; the second variant also builds a
 * text message for the same account and sends it through MsgService.
 */
package com.zallavel.uikit;

import android.content.Context;

import com.netease.nim.uikit.NimUIKit;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;

/**
 * Opens a one-to-one IM chat through NimUIKit.
 */
public class SessionHelper {

    /**
     * 打开单聊界面
     * @param account 对方账号（客服账号或 "gs"+当地人id）
     * @param fromGuide 是否从当地人主页进入
     */
    public static void startP2PSession(Context context, String account, boolean fromGuide) {
        // Always passes false as the last flag, unlike startP2PSession2, which passes
        // fromNotification there.
        NimUIKit.startChatting(context, account, SessionTypeEnum.P2P, null, null, false);
    }

    /**
     * 打开单聊界面并带上要发给对方的消息
     * @param message 发给对方的私信内容
     */
    public static void startP2PSession2(Context context, String account, boolean fromGuide, String message,
                                        boolean fromNotification) {
        NimUIKit.startChatting(context, account, SessionTypeEnum.P2P, null, null, fromNotification);
        // Sent right after startChatting returns; it does not wait for the chat screen to appear.
        NIMClient.getService(MsgService.class)
                .sendMessage(MessageBuilder.createTextMessage(account, SessionTypeEnum.P2P, message), false);
    }
}
