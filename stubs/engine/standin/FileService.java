package standin;

import android.text.TextUtils;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Locale;

import us.zoom.sdk.ZoomVideoSDKErrors;

/**
 * Stands in for the SDK's native engine: the service side of file transfer (control API), with
 * the state the file natives share. A transfer completes at once (ZoomVideoSDKFileTransferStatus
 * 1); a received file waits (0) until the app saves it.
 */
public final class FileService {
    private FileService() {
    }

    /** A file sent or received in the session. */
    static final class Transfer {
        final String name;
        final byte[] data;
        final long timeStamp = System.currentTimeMillis() / 1000;
        final boolean toAll;
        final long sender;
        final long receiver;
        /** ZoomVideoSDKFileTransferStatus ordinal. */
        int status;
        boolean canceled;

        Transfer(String name, byte[] data, Engine.User sender, Engine.User receiver) {
            this.name = name;
            this.data = data;
            this.toAll = receiver == null;
            this.sender = sender.handle;
            this.receiver = receiver == null ? 0 : receiver.handle;
        }
    }

    /** What the service allows in one session. */
    static final class State {
        final Engine.Session session = Engine.session();
        boolean enabled;
        String whiteList = "";
        long maxSize;
    }

    private static State state;

    /** The current session's state; a new session starts with file transfer off. */
    static synchronized State state() {
        if (state == null || state.session != Engine.session()) {
            state = new State();
        }
        return state;
    }

    static Transfer transfer(long handle) {
        return Engine.lookup(handle, Transfer.class);
    }

    /** Myself sends a file to all (receiver null) or to one user. */
    static int send(String path, Engine.User receiver) {
        State state = state();
        if (!state.enabled) {
            return ZoomVideoSDKErrors.Errors_Dont_Support_Feature;
        }
        File file = new File(TextUtils.isEmpty(path) ? "" : path);
        String name = file.getName();
        String type = name.substring(name.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT);
        if (!file.isFile() || !("," + state.whiteList.toLowerCase(Locale.ROOT).replace(" ", "") + ",").contains("," + type + ",")
                || file.length() > state.maxSize) {
            return ZoomVideoSDKErrors.Errors_Invalid_Parameter;
        }
        Transfer transfer;
        try {
            transfer = new Transfer(name, Files.readAllBytes(file.toPath()), Engine.myself(), receiver);
        } catch (IOException e) {
            return ZoomVideoSDKErrors.Errors_Internal_Error;
        }
        transfer.status = 1;
        long handle = Engine.register(transfer);
        Engine.emit(d -> d.onSendFileStatus(handle, 1));
        return ZoomVideoSDKErrors.Errors_Success;
    }

    /** The service allows file transfer of these types (comma separated), up to maxSize bytes. */
    public static void enable(String whiteList, long maxSize) {
        State state = state();
        state.enabled = true;
        state.whiteList = whiteList;
        state.maxSize = maxSize;
    }

    /** A participant sends myself a file, to all or to me alone. */
    public static void fileFrom(Engine.User sender, String name, byte[] data, boolean toAll) {
        long handle = Engine.register(new Transfer(name, data, sender, toAll ? null : Engine.myself()));
        Engine.emit(d -> d.onReceiveFileStatus(handle, 0));
    }
}
