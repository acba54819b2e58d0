/*
 * Supplies the View and SurfaceHolder for rendering video, and hears playback completion.
 */
package com.zallavel.videoplayer;

import android.view.SurfaceHolder;
import android.view.View;

public interface IMDisplay extends IMPlayListener{

	View getDisplayView();
	
	SurfaceHolder getHolder();
}
