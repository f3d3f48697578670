package us.zoom.internal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import us.zoom.sdk.ZoomVideoSDKAudioStatus;
import us.zoom.sdk.ZoomVideoSDKCameraControlRequestType;
import us.zoom.sdk.ZoomVideoSDKMultiCameraStreamStatus;
import us.zoom.sdk.ZoomVideoSDKRawDataPipeDelegate;
import us.zoom.sdk.ZoomVideoSDKSessionLeaveReason;
import us.zoom.sdk.ZoomVideoSDKShareStatus;
import us.zoom.sdk.ZoomVideoSDKTestMicStatus;
import us.zoom.sdk.ZoomVideoSDKVideoSubscribeFailReason;

/**
 * The engine's ints as the SDK's enums.
 */
@RunWith(RobolectricTestRunner.class)
public class JNIMappingHelperTest {

    @Test
    public void subscribeFailReasonCodes() {
        assertEquals(ZoomVideoSDKVideoSubscribeFailReason.ZoomVideoSDKSubscribeFailReason_NotSupport1080P, JNIMappingHelper.mappingZoomVideoSDKVideoSubscribeFailReason(8));
        for (int code : new int[]{4, 10, 16}) {
            assertEquals(ZoomVideoSDKVideoSubscribeFailReason.ZoomVideoSDKSubscribeFailReason_HasSubscribe1080POr720P, JNIMappingHelper.mappingZoomVideoSDKVideoSubscribeFailReason(code));
        }
        assertEquals(ZoomVideoSDKVideoSubscribeFailReason.ZoomVideoSDKSubscribeFailReason_TooFrequentCall, JNIMappingHelper.mappingZoomVideoSDKVideoSubscribeFailReason(3));
        assertEquals(ZoomVideoSDKVideoSubscribeFailReason.ZoomVideoSDKSubscribeFailReason_HasSubscribeOneShare, JNIMappingHelper.mappingZoomVideoSDKVideoSubscribeFailReason(17));
        assertEquals(ZoomVideoSDKVideoSubscribeFailReason.ZoomVideoSDKSubscribeFailReason_HasSubscribeShare, JNIMappingHelper.mappingZoomVideoSDKVideoSubscribeFailReason(9));
        assertEquals(ZoomVideoSDKVideoSubscribeFailReason.ZoomVideoSDKSubscribeFailReason_HasSubscribeExceededLimit, JNIMappingHelper.mappingZoomVideoSDKVideoSubscribeFailReason(11));
        assertEquals(ZoomVideoSDKVideoSubscribeFailReason.ZoomVideoSDKSubscribeFailReason_None, JNIMappingHelper.mappingZoomVideoSDKVideoSubscribeFailReason(5));
    }

    @Test
    public void testMicStatus() {
        assertEquals(ZoomVideoSDKTestMicStatus.ZoomVideoSDKMic_Recording, JNIMappingHelper.mappingZoomVideoSDKTestMicStatus(1));
        assertEquals(ZoomVideoSDKTestMicStatus.ZoomVideoSDKMic_CanPlay, JNIMappingHelper.mappingZoomVideoSDKTestMicStatus(2));
        assertEquals(ZoomVideoSDKTestMicStatus.ZoomVideoSDKMic_CanTest, JNIMappingHelper.mappingZoomVideoSDKTestMicStatus(0));
        assertEquals(ZoomVideoSDKTestMicStatus.ZoomVideoSDKMic_CanTest, JNIMappingHelper.mappingZoomVideoSDKTestMicStatus(3));
    }

    @Test
    public void ordinalsAndOutOfRangeFallbacks() {
        assertEquals(ZoomVideoSDKShareStatus.ZoomVideoSDKShareStatus_Start, JNIMappingHelper.mappingShareStatus(1));
        assertEquals(ZoomVideoSDKShareStatus.ZoomVideoSDKShareStatus_Stop, JNIMappingHelper.mappingShareStatus(2));
        assertEquals(ZoomVideoSDKShareStatus.ZoomVideoSDKShareStatus_None, JNIMappingHelper.mappingShareStatus(-1));
        assertEquals(ZoomVideoSDKShareStatus.ZoomVideoSDKShareStatus_None, JNIMappingHelper.mappingShareStatus(3));

        assertEquals(ZoomVideoSDKMultiCameraStreamStatus.Status_Left, JNIMappingHelper.mappingMultiCameraStreamStatus(2));
        assertNull(JNIMappingHelper.mappingMultiCameraStreamStatus(4));
        assertEquals(ZoomVideoSDKCameraControlRequestType.ZoomVideoSDKCameraControlRequestType_RequestControl, JNIMappingHelper.mappingCameraControlRequestType(0));
        assertNull(JNIMappingHelper.mappingCameraControlRequestType(1));

        assertEquals(ZoomVideoSDKSessionLeaveReason.ZoomVideoSDKSessionLeaveReason_Unknown, JNIMappingHelper.mappingZoomVideoSDKSessionLeaveReason(7));
        assertEquals(ZoomVideoSDKRawDataPipeDelegate.RawDataStatus.RawData_Off, JNIMappingHelper.mappingRawDataStatus(-1));
        assertEquals(ZoomVideoSDKAudioStatus.ZoomVideoSDKAudioType.ZoomVideoSDKAudioType_None, JNIMappingHelper.mappingAudioType(4));
    }
}
