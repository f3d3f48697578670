package standin;

/**
 * Stands in for the SDK's native engine: the service side of remote camera control (control API).
 * A participant's request comes with the engine's request handler.
 */
public final class CameraControlService {
    private CameraControlService() {
    }

    /** A participant asks about myself's camera (ZoomVideoSDKCameraControlRequestType ordinal). */
    public static void requestFrom(Engine.User user, int requestType) {
        long handler = Engine.newHandle();
        Engine.emit(d -> d.onCameraControlRequestReceived(user.handle, requestType, handler));
    }

    /** A participant answers myself's request to control their camera. */
    public static void resultFrom(Engine.User user, boolean approved) {
        Engine.emit(d -> d.onCameraControlRequestResult(user.handle, approved));
    }
}
