// Stand-in for the chanven pull-to-refresh library (com.chanven.lib.cptr.PtrDefaultHandler):
// the refresh callback of a PtrFrameLayout.
package com.chanven.lib.cptr;

public abstract class PtrDefaultHandler {
    public abstract void onRefreshBegin(PtrFrameLayout frame);
}
