/*
 * Callback fired when an IMPlayer finishes, passing that player back.
 */
package com.zallavel.videoplayer;

public interface IMPlayListener {

	void onComplete(IMPlayer player);
	
}
