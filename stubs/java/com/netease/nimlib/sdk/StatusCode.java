// Stand-in for the NetEase IM SDK (com.netease.nimlib.sdk.StatusCode): the IM client's login state.
package com.netease.nimlib.sdk;

public enum StatusCode {
    UNLOGIN,
    LOGINED
}
