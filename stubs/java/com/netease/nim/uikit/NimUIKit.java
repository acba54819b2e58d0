// Stand-in for the NetEase IM UIKit (com.netease.nim.uikit.NimUIKit): instead of opening a chat
// screen, startChatting records the account of the chat it was asked to open.
package com.netease.nim.uikit;

import android.content.Context;

import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class NimUIKit {

    /** Accounts of the chats opened, oldest first; public so that a run can read it. */
    public static final List<String> openedChats = new CopyOnWriteArrayList<>();

    public static void startChatting(Context context, String account, SessionTypeEnum sessionType,
                                     Object customization, Object anchor, boolean fromNotification) {
        openedChats.add(account);
    }
}
