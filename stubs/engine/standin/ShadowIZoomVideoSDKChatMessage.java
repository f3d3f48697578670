/*
 * Each getter reads the ChatService.Message that Engine.lookup finds for the handle rather than
 * native memory, and an unknown handle gives an empty string, 0 or false.
 */
package standin;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import us.zoom.internal.IZoomVideoSDKChatMessage;

/** Stands in for the SDK's native engine: a chat message's natives, read from {@link ChatService.Message}. */
@Implements(value = IZoomVideoSDKChatMessage.class, isInAndroidSdk = false)
public class ShadowIZoomVideoSDKChatMessage {

    private static ChatService.Message message(long handle) {
        return Engine.lookup(handle, ChatService.Message.class);
    }

    @Implementation
    protected static String getMessageIDImpl(long handle) {
        ChatService.Message message = message(handle);
        return message == null ? "" : message.id;
    }

    @Implementation
    protected static long getSendUserImpl(long handle) {
        ChatService.Message message = message(handle);
        return message == null ? 0 : message.sender;
    }

    @Implementation
    protected static long getReceiveUserImpl(long handle) {
        ChatService.Message message = message(handle);
        return message == null ? 0 : message.receiver;
    }

    @Implementation
    protected static String getContentImpl(long handle) {
        ChatService.Message message = message(handle);
        return message == null ? "" : message.content;
    }

    @Implementation
    protected static long getTimeStampImpl(long handle) {
        ChatService.Message message = message(handle);
        return message == null ? 0 : message.timeStamp;
    }

    @Implementation
    protected static boolean isChatToAllImpl(long handle) {
        ChatService.Message message = message(handle);
        return message != null && message.toAll;
    }

    @Implementation
    protected static boolean isSelfSendImpl(long handle) {
        ChatService.Message message = message(handle);
        return message != null && message.selfSend;
    }
}
