package com.jalviria.vacronviewer;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

public class VacronViewerLive extends Activity
  	implements Orientation.IRequestedOrientation {

	private Handler DOFindAttributehandler;

	/**
	 * Sends what 1 with boxed i from a new thread; the handler's own looper thread processes it.
	 */
	private void showChannelBtn(final int i) {
		new Thread(){
				@Override  
				public void run() {
				Message msg = DOFindAttributehandler.obtainMessage(1, Integer.valueOf(i));
				DOFindAttributehandler.sendMessage(msg);
				}

				}.start();
	}

}
