/*
 * Calls the static mapping methods of JNIMappingHelper with integer codes and compares the enum
 * value or null that each returns. One test pins the subscribe-failure codes, including two codes
 * that share one value. The other test fixes the result for one or two odd codes per mapping, -1
 * among them, so a change to any default branch shows up here.
 */
package us.zoom.internal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import us.zoom.sdk.ZoomVideoSDKAudioStatus;
import us.zoom.sdk.ZoomVideoSDKFileTransferStatus;
import us.zoom.sdk.ZoomVideoSDKLiveStreamStatus;
import us.zoom.sdk.ZoomVideoSDKLiveTranscriptionHelper;
import us.zoom.sdk.ZoomVideoSDKPhoneFailedReason;
import us.zoom.sdk.ZoomVideoSDKPhoneStatus;
import us.zoom.sdk.ZoomVideoSDKRawDataPipeDelegate;
import us.zoom.sdk.ZoomVideoSDKSessionLeaveReason;
import us.zoom.sdk.ZoomVideoSDKShareStatus;
import us.zoom.sdk.ZoomVideoSDKSubSessionStatus;
import us.zoom.sdk.ZoomVideoSDKTestMicStatus;
import us.zoom.sdk.ZoomVideoSDKUserHelpRequestResult;
import us.zoom.sdk.ZoomVideoSDKVideoSubscribeFailReason;

/**
 * The engine's ints as the SDK's enums, where no job's test reaches the mapping.
 */
@RunWith(RobolectricTestRunner.class)
public class JNIMappingHelperTest {

    @Test
    public void subscribeFailReasonCodes() {
        assertEquals(ZoomVideoSDKVideoSubscribeFailReason.ZoomVideoSDKSubscribeFailReason_NotSupport1080P, JNIMappingHelper.mappingZoomVideoSDKVideoSubscribeFailReason(8));
        // Both 4 and 16 map to HasSubscribe1080POr720P, so this enum value cannot be turned back
        // into a single code.
        for (int code : new int[]{4, 16}) {
            assertEquals(ZoomVideoSDKVideoSubscribeFailReason.ZoomVideoSDKSubscribeFailReason_HasSubscribe1080POr720P, JNIMappingHelper.mappingZoomVideoSDKVideoSubscribeFailReason(code));
        }
        assertEquals(ZoomVideoSDKVideoSubscribeFailReason.ZoomVideoSDKSubscribeFailReason_TooFrequentCall, JNIMappingHelper.mappingZoomVideoSDKVideoSubscribeFailReason(3));
        assertEquals(ZoomVideoSDKVideoSubscribeFailReason.ZoomVideoSDKSubscribeFailReason_HasSubscribeShare, JNIMappingHelper.mappingZoomVideoSDKVideoSubscribeFailReason(9));
        assertEquals(ZoomVideoSDKVideoSubscribeFailReason.ZoomVideoSDKSubscribeFailReason_HasSubscribeExceededLimit, JNIMappingHelper.mappingZoomVideoSDKVideoSubscribeFailReason(11));
        // Code 5 yields None rather than a failure reason.
        assertEquals(ZoomVideoSDKVideoSubscribeFailReason.ZoomVideoSDKSubscribeFailReason_None, JNIMappingHelper.mappingZoomVideoSDKVideoSubscribeFailReason(5));
    }

    @Test
    public void outOfRangeFallbacks() {
        // Share status gives None for -1 and for 3 alike, so a negative code and a high one end in
        // the same value.
        assertEquals(ZoomVideoSDKShareStatus.ZoomVideoSDKShareStatus_None, JNIMappingHelper.mappingShareStatus(-1));
        assertEquals(ZoomVideoSDKShareStatus.ZoomVideoSDKShareStatus_None, JNIMappingHelper.mappingShareStatus(3));
        assertEquals(ZoomVideoSDKFileTransferStatus.FileTransferState_None, JNIMappingHelper.mappingFileTransferStatus(-1));
        assertEquals(ZoomVideoSDKFileTransferStatus.FileTransferState_None, JNIMappingHelper.mappingFileTransferStatus(2));
        // The mic-test mapping returns CanTest for 0, not a None value.
        assertEquals(ZoomVideoSDKTestMicStatus.ZoomVideoSDKMic_CanTest, JNIMappingHelper.mappingZoomVideoSDKTestMicStatus(0));
        // These five mappings return null instead of an enum for the given codes, so their callers
        // have to handle null.
        assertNull(JNIMappingHelper.mappingMultiCameraStreamStatus(4));
        assertNull(JNIMappingHelper.mappingChatMessageDeleteType(1));
        assertNull(JNIMappingHelper.mappingChatPrivilegeType(1));
        assertNull(JNIMappingHelper.mappingCRCDeviceStatusChanged(1));
        assertNull(JNIMappingHelper.mappingLiveTranscriptionStatus(2));
        // The value for an odd code differs from one mapping to the next: Unknown here,
        // RawData_Off for raw data, Idle for help requests, and a None member for most of the
        // rest.
        assertEquals(ZoomVideoSDKSessionLeaveReason.ZoomVideoSDKSessionLeaveReason_Unknown, JNIMappingHelper.mappingZoomVideoSDKSessionLeaveReason(7));
        assertEquals(ZoomVideoSDKRawDataPipeDelegate.RawDataStatus.RawData_Off, JNIMappingHelper.mappingRawDataStatus(-1));
        assertEquals(ZoomVideoSDKAudioStatus.ZoomVideoSDKAudioType.ZoomVideoSDKAudioType_None, JNIMappingHelper.mappingAudioType(4));
        assertEquals(ZoomVideoSDKLiveStreamStatus.ZoomVideoSDKLiveStreamStatus_None, JNIMappingHelper.mappingLiveStreamStatus(2));
        assertEquals(ZoomVideoSDKPhoneStatus.PhoneStatus_None, JNIMappingHelper.mappingPhoneStatus(2));
        assertEquals(ZoomVideoSDKPhoneFailedReason.PhoneFailedReason_None, JNIMappingHelper.mappingPhoneFailReason(1));
        assertEquals(ZoomVideoSDKSubSessionStatus.ZoomVideoSDKSubSessionStatus_None, JNIMappingHelper.mappingSubSessionStatus(2));
        assertEquals(ZoomVideoSDKUserHelpRequestResult.ZoomVideoSDKUserHelpRequestResult_Idle, JNIMappingHelper.mappingHelpRequestResult(2));
        // Operation type 6 yields the None operation type.
        assertEquals(ZoomVideoSDKLiveTranscriptionHelper.ZoomVideoSDKLiveTranscriptionOperationType.ZoomVideoSDKLiveTranscription_OperationType_None,
                JNIMappingHelper.mappingLiveTranscriptionOperationType(6));
    }
}
