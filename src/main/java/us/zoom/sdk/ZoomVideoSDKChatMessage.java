/*
 * Holds one chat message as public fields set once by the constructor, with getters that return
 * them as they are. The constructor stores the references it is given without checks, so null
 * users or content pass straight through.
 */
package us.zoom.sdk;

public class ZoomVideoSDKChatMessage {
	public ZoomVideoSDKChatMessage(String msgId,ZoomVideoSDKUser senderUser,ZoomVideoSDKUser receiverUser,String content,long timeStamp,boolean isChattoAll,boolean isSelfSend){
		this.messageId=msgId;
		this.senderUser=senderUser;
		this.receiverUser=receiverUser;
		this.content=content;
		this.timeStamp=timeStamp;
		this.chatToAll=isChattoAll;
		this.selfSend=isSelfSend;
	}

    /**
     * These fields are public, so code can change them after construction, and the getters then
     * return the new values.
     */
    public String messageId;
    public ZoomVideoSDKUser senderUser;
    public ZoomVideoSDKUser receiverUser;
    public String content;
    public long timeStamp;
    public boolean chatToAll;
    public boolean selfSend;

	public String getMessageId() {
		return messageId;
	}
	public ZoomVideoSDKUser getSenderUser() {
		return senderUser;
	}
	public ZoomVideoSDKUser getReceiverUser() {
		return receiverUser;
	}
	public String getContent() {
		return content;
	}
	public long getTimeStamp() {
		return timeStamp;
	}
	public boolean isChatToAll() {
		return chatToAll;
	}
	public boolean isSelfSend() {
		return selfSend;
	}
}
