package com.jalviria.vacronviewer;

import android.view.View;

/**
 * Channel button on a tile: selects that tile and opens the device list to choose the channel
 * it shows, as the change-channel button does for the selected tile.
 */
class MyChannelOnClick implements View.OnClickListener {
	VacronViewerLive mLiveActivity;

	public MyChannelOnClick(VacronViewerLive liveActivity) {
		mLiveActivity = liveActivity;
	}

	public void onClick(View v) {
		View[] buttons = { mLiveActivity.channelBtn1, mLiveActivity.channelBtn2, mLiveActivity.channelBtn3,
				mLiveActivity.channelBtn4, mLiveActivity.channelBtn5, mLiveActivity.channelBtn6,
				mLiveActivity.channelBtn7, mLiveActivity.channelBtn8, mLiveActivity.channelBtn9,
				mLiveActivity.channelBtn10, mLiveActivity.channelBtn11, mLiveActivity.channelBtn12,
				mLiveActivity.channelBtn13, mLiveActivity.channelBtn14, mLiveActivity.channelBtn15,
				mLiveActivity.channelBtn16 };
		for (int i = 0; i < buttons.length; i++) {
			if (buttons[i] == v) {
				mLiveActivity.setCurrImageView(i + 1);
				break;
			}
		}
		((VacronViewerActivity) VacronViewerActivity.mainActivity).switchTab(1);
	}
}
