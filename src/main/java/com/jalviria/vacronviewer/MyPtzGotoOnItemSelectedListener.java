/*
 * Sends a PTZ preset move when the user picks a preset from a spinner, choosing which activity
 * call to make from its PTZDeviceType code.
 */
package com.jalviria.vacronviewer;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

class MyPtzGotoOnItemSelectedListener implements AdapterView.OnItemSelectedListener {
    Activity mActivity;
    public MyPtzGotoOnItemSelectedListener(Activity activity){
    	mActivity = activity;
    }
    
    public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
    	try{ 	
    		// Any exception, including one from a non-numeric PTZDeviceType, is swallowed, so a
    		// failed pick simply does nothing.
    		int nPTZDeviceType = Integer.valueOf(((VacronViewerLive)mActivity).PTZDeviceType);
    	
			// Types 3, 4 and 11 take one-based preset numbers (pos+1), types 1 and 5 use the
			// zero-based position, and any other type ignores the pick.
			switch (nPTZDeviceType)
			{
			case 1:
				((VacronViewerLive)mActivity).currPtzPoint = pos;
				((VacronViewerLive)mActivity).ptzGoto();
				break;
			case 3: //ipcam			
				Log.i("TAG", "pos:"+String.valueOf(pos));
				((VacronViewerLive)mActivity).ptzLocateToPresetForIPCAM(pos+1);
				break;
			case 4: //nvr
				((VacronViewerLive)mActivity).ptzLocateToPresetForNVR(pos + 1);
				break;
				
			case 11:  //win nvr
				Log.i("TAG", "pos:"+String.valueOf(pos));
				((VacronViewerLive)mActivity).ptzLocateToPresetForwinnvr(pos+1);
				break;
			// currPtzPreset_DX holds the position only while ptzGotoForDX runs and is then put
			// back to 0.
			case 5:
                ((VacronViewerLive)mActivity).currPtzPreset_DX = pos;
                ((VacronViewerLive)mActivity).ptzGotoForDX();
                ((VacronViewerLive)mActivity).currPtzPreset_DX = 0;
                break;
			}
		}
		catch(Exception e) {
		}
    }

    public void onNothingSelected(AdapterView parent) {
      // Do nothing.
    }
}
