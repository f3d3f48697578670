package standin;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import us.zoom.sdk.ZoomVideoSDKErrors;

/**
 * Stands in for the SDK's native engine: the service side of sub-sessions (control API), with the
 * state the sub-session natives share: the committed sub-sessions (kits) and their users, the
 * manager and participant objects, and help requests.
 */
public final class SubSessionService {
    private SubSessionService() {
    }

    /** One sub-session. */
    static final class Kit {
        final String id = UUID.randomUUID().toString();
        final String name;
        final List<Engine.User> users = new ArrayList<>();

        Kit(String name) {
            this.name = name;
        }
    }

    /** A participant's request for help, answered once. */
    static final class HelpRequest {
        final Engine.User user;
        final Kit kit;
        boolean answered;

        HelpRequest(Engine.User user, Kit kit) {
            this.user = user;
            this.kit = kit;
        }
    }

    /** The sub-sessions of one session. */
    static final class State {
        final Engine.Session session = Engine.session();
        final Map<Long, Kit> kits = new LinkedHashMap<>();
        /** The sub-session user handle of each participant. */
        final Map<Engine.User, Long> users = new LinkedHashMap<>();
        final long manager = Engine.newHandle();
        final long participant = Engine.newHandle();
        boolean started;
        boolean helpPending;
    }

    private static State state;

    /** The current session's state; a new session starts with none. */
    static synchronized State state() {
        if (state == null || state.session != Engine.session()) {
            state = new State();
        }
        return state;
    }

    static boolean isManager(Engine.User user) {
        return user != null && (user.host || user.manager);
    }

    static Kit kitOf(Engine.User user) {
        for (Kit kit : state().kits.values()) {
            if (kit.users.contains(user)) {
                return kit;
            }
        }
        return null;
    }

    static long handleOf(Kit kit) {
        for (Map.Entry<Long, Kit> entry : state().kits.entrySet()) {
            if (entry.getValue() == kit) {
                return entry.getKey();
            }
        }
        return 0;
    }

    static long userHandle(Engine.User user) {
        return state().users.computeIfAbsent(user, u -> Engine.newHandle());
    }

    static Engine.User subSessionUser(long handle) {
        for (Map.Entry<Engine.User, Long> entry : state().users.entrySet()) {
            if (entry.getValue() == handle) {
                return entry.getKey();
            }
        }
        return null;
    }

    /** Tells the app the sub-sessions' status (ZoomVideoSDKSubSessionStatus ordinal) and kits. */
    static void emitStatus(int status) {
        ArrayList<Long> kits = new ArrayList<>(state().kits.keySet());
        Engine.emit(d -> d.onSubSessionStatusChanged(status, kits));
    }

    /** Moves a participant into a sub-session, out of any other; the app sees both kits' users change. */
    static void move(Engine.User user, Kit to) {
        Kit from = kitOf(user);
        if (from != null) {
            from.users.remove(user);
            long handle = handleOf(from);
            Engine.emit(d -> d.onSubSessionUsersUpdate(handle));
        }
        if (to != null) {
            to.users.add(user);
            long handle = handleOf(to);
            Engine.emit(d -> d.onSubSessionUsersUpdate(handle));
        }
    }

    /** Myself joins a started sub-session and gets the participant object. */
    static int join(Kit kit) {
        State state = state();
        if (!state.started || kit == null || kitOf(Engine.myself()) == kit) {
            return ZoomVideoSDKErrors.Errors_Wrong_Usage;
        }
        move(Engine.myself(), kit);
        long participant = state.participant;
        Engine.emit(d -> d.onSubSessionParticipantHandle(participant));
        return ZoomVideoSDKErrors.Errors_Success;
    }

    /**
     * Myself, a host or manager, commits these sub-sessions in place of any committed before: the
     * app sees them, not started yet, and gets the manager object.
     */
    static synchronized void commit(List<String> names) {
        State state = state();
        state.kits.clear();
        for (String name : names) {
            state.kits.put(Engine.newHandle(), new Kit(name));
        }
        emitStatus(0);
        long manager = state.manager;
        Engine.emit(d -> d.onSubSessionManagerHandle(manager));
    }

    /** The committed sub-sessions are withdrawn: the app sees none. */
    static synchronized void withdraw() {
        state().kits.clear();
        emitStatus(0);
    }

    /** A participant moves into the sub-session of that name. */
    public static synchronized void userJoins(Engine.User user, String subSessionName) {
        for (Kit kit : state().kits.values()) {
            if (kit.name.equals(subSessionName)) {
                move(user, kit);
            }
        }
    }

    /** A participant in a sub-session asks for help; a host or manager gets the request. */
    public static synchronized void helpRequestFrom(Engine.User user) {
        Kit kit = kitOf(user);
        if (kit != null && isManager(Engine.myself())) {
            long handler = Engine.register(new HelpRequest(user, kit));
            Engine.emit(d -> d.onSubSessionUserHelpRequest(handler));
        }
    }

    /** The managers ignore myself's request for help (ZoomVideoSDKUserHelpRequestResult 1). */
    public static synchronized void helpRequestIgnored() {
        State state = state();
        if (state.helpPending) {
            state.helpPending = false;
            Engine.emit(d -> d.onSubSessionUserHelpRequestResult(1));
        }
    }
}
