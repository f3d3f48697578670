package standin;

import java.util.UUID;

/**
 * Stands in for the SDK's native engine: the service side of chat and the command channel
 * (control API). Messages are engine objects read through the chat message natives.
 */
public final class ChatService {
    private ChatService() {
    }

    /** A chat message as the engine keeps it. */
    static final class Message {
        final String id = UUID.randomUUID().toString();
        final long sender;
        final long receiver;
        final String content;
        final long timeStamp = System.currentTimeMillis() / 1000;
        final boolean toAll;
        final boolean selfSend;

        Message(Engine.User sender, Engine.User receiver, String content) {
            this.sender = sender.handle;
            this.receiver = receiver == null ? 0 : receiver.handle;
            this.content = content;
            this.toAll = receiver == null;
            this.selfSend = sender == Engine.myself();
        }
    }

    /**
     * A participant sends a message to all (receiver null) or to one user. Myself gets it when it is
     * to all or to me; returns its id, or null when it is not mine to see.
     */
    public static String messageFrom(Engine.User sender, Engine.User receiver, String content) {
        Message message = new Message(sender, receiver, content);
        if (!message.toAll && receiver != Engine.myself()) {
            return null;
        }
        long handle = Engine.register(message);
        Engine.emit(d -> d.onChatNewMessageNotify(handle));
        return message.id;
    }

    /** The sender deletes a message (ChatMessageDeleteType 0: by the sender). */
    public static void deleteMessage(String messageId) {
        Engine.emit(d -> d.onChatDeleteMessageNotify(messageId, 0));
    }

    /** The host sets who may chat (ZoomVideoSDKChatPrivilegeType ordinal). */
    public static void privilegeChanges(int privilege) {
        Engine.emit(d -> d.onChatPrivilegeChanged(privilege));
    }

    /** The command channel of the session comes up, or fails to. */
    public static void commandChannelConnects(boolean success) {
        Engine.emit(d -> d.onCommandChannelConnectResult(success));
    }

    /** A participant sends a command over the command channel. */
    public static void commandFrom(Engine.User sender, String command) {
        Engine.emit(d -> d.onCommandReceived(sender.handle, command));
    }
}
