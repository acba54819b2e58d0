// Stand-in for the NetEase IM SDK (com.netease.nimlib.sdk.AbortableFuture): a pending IM request.
package com.netease.nimlib.sdk;

public interface AbortableFuture<T> {
    void setCallback(RequestCallback<T> callback);
}
