package standin;

import android.os.SystemClock;
import android.text.TextUtils;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.function.ObjIntConsumer;

import us.zoom.internal.ZoomVideoSDKDelegateJNI;
import us.zoom.sdk.ZoomVideoSDKErrors;

/**
 * Stands in for the SDK's native engine: the service side of file transfer (control API), with
 * the state the file natives share. A transfer moves one chunk a heartbeat, each step reported
 * (ZoomVideoSDKFileTransferStatus 0, then 1 once complete) until it completes or is cancelled; a
 * received file waits (0) until the app saves it.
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
        /** Bytes moved so far, when moving began (uptime ms) and the bytes per second since. */
        int moved;
        long started;
        int rate;
        /** Where the app saves a received file. */
        String savePath;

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
        /** My sends that were cancelled on the way; their receivers were told. */
        final List<Transfer> canceled = new ArrayList<>();
    }

    /** Bytes a transfer moves each heartbeat. */
    public static final int CHUNK = 1024;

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

    /**
     * Moves the transfer one chunk a heartbeat while the session lasts and it is not cancelled,
     * telling the app its status after each; then it is complete.
     */
    static void move(long handle, ObjIntConsumer<ZoomVideoSDKDelegateJNI> tell) {
        Transfer transfer = transfer(handle);
        transfer.started = SystemClock.uptimeMillis();
        Engine.post(new Runnable() {
            @Override
            public void run() {
                if (transfer.canceled || !Engine.inSession()) {
                    return;
                }
                transfer.moved = Math.min(transfer.data.length, transfer.moved + CHUNK);
                transfer.rate = (int) (transfer.moved * 1000L / Math.max(1, SystemClock.uptimeMillis() - transfer.started));
                if (transfer.moved < transfer.data.length) {
                    Engine.post(this);
                } else if (!complete(transfer)) {
                    return;
                }
                ZoomVideoSDKDelegateJNI target = Engine.delegate();
                if (target != null) {
                    tell.accept(target, transfer.status);
                }
            }
        });
    }

    /** All bytes moved: a received file is saved where the app said; false if it cannot be. */
    private static boolean complete(Transfer transfer) {
        if (transfer.savePath != null) {
            try {
                Files.write(new File(transfer.savePath).toPath(), transfer.data);
            } catch (IOException e) {
                return false;
            }
        }
        transfer.status = 1;
        return true;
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
        long handle = Engine.register(transfer);
        move(handle, (d, status) -> d.onSendFileStatus(handle, status));
        return ZoomVideoSDKErrors.Errors_Success;
    }

    /** The service allows file transfer of these types (comma separated), up to maxSize bytes. */
    public static void enable(String whiteList, long maxSize) {
        State state = state();
        state.enabled = true;
        state.whiteList = whiteList;
        state.maxSize = maxSize;
    }

    /** Whether the participant was told that my file of that name was cancelled on the way. */
    public static synchronized boolean canceledFor(Engine.User receiver, String name) {
        for (Transfer transfer : state().canceled) {
            if (transfer.name.equals(name) && (transfer.toAll || transfer.receiver == receiver.handle)) {
                return true;
            }
        }
        return false;
    }

    /** A participant sends myself a file, to all or to me alone. */
    public static void fileFrom(Engine.User sender, String name, byte[] data, boolean toAll) {
        long handle = Engine.register(new Transfer(name, data, sender, toAll ? null : Engine.myself()));
        Engine.emit(d -> d.onReceiveFileStatus(handle, 0));
    }
}
