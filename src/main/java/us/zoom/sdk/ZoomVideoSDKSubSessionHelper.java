package us.zoom.sdk;

import java.util.List;

public interface ZoomVideoSDKSubSessionHelper {
    /**
     * Commit the sub-session list.
     * @param subSessionNameList the names of the sub-sessions.
     * @return refer to ZoomVideoSDKErrors
     */
    int commitSubSessionList(List<String> subSessionNameList);

    /**
     * Get the committed sub-session list.
     * @return the committed sub-sessions
     */
    List<SubSessionKit> getCommittedSubSessionList();

    /**
     * Withdraw the committed sub-session list.
     * @return refer to ZoomVideoSDKErrors
     */
    int withdrawSubSessionList();
}
