/*
 * Handles a channel pick from a spinner on the live view. It stops the current video, maps the
 * picked position to a channel type code stored in the activity, resets the channels and shows the
 * picked item in a toast. The mapping depends on the group that the current code belongs to, so
 * the group is kept and only the member within it changes.
 */
package com.jalviria.vacronviewer;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

class MyChannelOnItemSelectedListener implements AdapterView.OnItemSelectedListener {
    Activity mActivity;
    public MyChannelOnItemSelectedListener(Activity activity){
    	mActivity = activity;
    }
    
    public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {

    	((VacronViewerLive)mActivity).stopVideo(true);

    	// m_strChannelType must hold a decimal number here; otherwise this throws after the video
    	// has stopped but before the code changes.
    	int dev_type = Integer.valueOf(((VacronViewerLive)mActivity).m_strChannelType);

		switch(dev_type){
			case 41:
			case 42:
			case 43:
			case 44:
			case 45:
			case 46:
			case 47:
			case 48:
			case 49:
				// In the 41–49 group, position n selects code 41+n; for example, position 2 gives
				// "43". A position beyond 8 leaves the code unchanged.
				switch(pos){
					case 0:
						((VacronViewerLive)mActivity).m_strChannelType = "41";
						break;
					case 1:
						((VacronViewerLive)mActivity).m_strChannelType = "42";
						break;
					case 2:
						((VacronViewerLive)mActivity).m_strChannelType = "43";
						break;
					case 3:
						((VacronViewerLive)mActivity).m_strChannelType = "44";
						break;
					case 4:
						((VacronViewerLive)mActivity).m_strChannelType = "45";
						break;
					case 5:
						((VacronViewerLive)mActivity).m_strChannelType = "46";
						break;
					case 6:
						((VacronViewerLive)mActivity).m_strChannelType = "47";
						break;
					case 7:
						((VacronViewerLive)mActivity).m_strChannelType = "48";
						break;
					case 8:
						((VacronViewerLive)mActivity).m_strChannelType = "49";
						break;
				}
				break;
			case 99:
			case 92:
			case 93:
			case 94:
				// Position 0 maps to 99, while positions 1 to 3 give 92 to 94.
				switch(pos){
					case 0:
						((VacronViewerLive)mActivity).m_strChannelType = "99";
						break;
					case 1:
						((VacronViewerLive)mActivity).m_strChannelType = "92";
						break;
					case 2:
						((VacronViewerLive)mActivity).m_strChannelType = "93";
						break;
					case 3:
						((VacronViewerLive)mActivity).m_strChannelType = "94";
						break;
				}
				break;
			case 160:
				((VacronViewerLive)mActivity).m_strChannelType = "160";
				break;
			// Any other code is replaced by the one-based position as text; for example, position
			// 0 gives "1". channelSpinner is set to true here and cleared again only after
			// resetChannels and the toast.
			default:
				((VacronViewerLive)mActivity).m_strChannelType = new Integer(pos+1).toString();
				((VacronViewerLive)mActivity). channelSpinner = true;
		}


    	Log.i("resetChannels重置","MyChannelOnItemSelectedListener");
    	((VacronViewerLive)mActivity).resetChannels(true);

        Toast.makeText(parent.getContext(), 
                parent.getItemAtPosition(pos).toString(), Toast.LENGTH_SHORT).show();
        
        ((VacronViewerLive)mActivity).channelSpinner = false;

    }

    public void onNothingSelected(AdapterView<?> parent) {
		Log.i("onNothingSelected","onNothingSelected");
    	
    }
}
