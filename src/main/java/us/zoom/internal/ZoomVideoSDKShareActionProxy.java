/*
 * Keeps one share action object per share source id in a static map. Repeated lookups with new
 * handles for the same source return the same ZoomVideoSDKShareActionImpl, rebound to the latest
 * handle and user.
 */
package us.zoom.internal;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import us.zoom.sdk.ZoomVideoSDKShareAction;
import us.zoom.sdk.ZoomVideoSDKUser;

public class ZoomVideoSDKShareActionProxy {

	private static Map<Integer, ZoomVideoSDKShareAction> shareActionMap = new HashMap<>();

	public static List<ZoomVideoSDKShareAction> getShareAction(List<Long> list,ZoomVideoSDKUser user) {
		if (list == null || list.isEmpty()) {
			return Collections.<ZoomVideoSDKShareAction>emptyList();
		}
		List<ZoomVideoSDKShareAction> ret = new ArrayList<>(list.size());
		// Zero handles produce null from the single-handle lookup and are left out, so the result
		// can be shorter than the input.
		for (Long handle : list) {
			ZoomVideoSDKShareAction impl = getShareAction(handle,user);
			if (impl != null) {
				ret.add(impl);
			}
		}
		return ret;
	}

	public static ZoomVideoSDKShareAction getShareAction(long handle,ZoomVideoSDKUser user) {
		if (handle == 0) {
			return null;
		}
		int sourceId = IZoomVideoSDKShareAction.getShareSourceId(handle);
		ZoomVideoSDKShareAction shareAction = shareActionMap.get(sourceId);
		if (shareAction == null) {
			shareAction = new ZoomVideoSDKShareActionImpl(handle,user);
			shareActionMap.put(sourceId, shareAction);
		} else {
			((ZoomVideoSDKShareActionImpl) shareAction).setNativeHandle(handle,user);
		}
		return shareAction;
	}


	public static void onDestroy(int sourceId){
		shareActionMap.remove(sourceId);
	}

	public static void clear(){
		Collection<ZoomVideoSDKShareAction> shares = shareActionMap.values();
		Iterator<ZoomVideoSDKShareAction> iterator = shares.iterator();
		// Each cached action is destroyed, but its entry stays in the map, so a later lookup by
		// the same source id rebinds that object.
		while (iterator.hasNext()){
			ZoomVideoSDKShareAction share = iterator.next();
			((ZoomVideoSDKShareActionImpl)share).onDestroy();
		}
	}



}
