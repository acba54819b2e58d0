// Stand-in for the chanven pull-to-refresh library (com.chanven.lib.cptr.loadmore.OnLoadMoreListener):
// called when the list has been scrolled to its end while load-more is on.
package com.chanven.lib.cptr.loadmore;

public interface OnLoadMoreListener {
    void loadMore();
}
