/*
 * Player contract: set source and display, then play or pause; the on-methods relay host lifecycle
 * events.
 */
package com.zallavel.videoplayer;

import android.content.res.AssetFileDescriptor;

public interface IMPlayer {

	void setSource(String url,AssetFileDescriptor afd) throws MPlayerException;
	
	void setDisplay (IMDisplay display);
	
	void play() throws MPlayerException;
	
	void pause();
	
	void onResume();

	void onPause();

	void onStop();

	void onDestroy();
}
