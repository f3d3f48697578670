package us.zoom.internal;

import us.zoom.sdk.ZoomVideoSDKSubSessionHelper;

public class ZoomVideoSDKSubSessionHelperImpl implements ZoomVideoSDKSubSessionHelper {
}
