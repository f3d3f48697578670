package us.zoom.sdk;

import android.content.Intent;
import android.view.View;

/**
 * What a share with preprocessing shows: the view, or else the screen, with permissionData got
 * as for startShareScreen.
 */
public class ZoomVideoSDKSharePreprocessParam {
	public View shareView;
	public Intent permissionData;
}
