package standin;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Stands in for the SDK's native engine: the service side of phone invites, dial-in and the room
 * connector (CRC) (control API), with the state the phone and CRC natives share.
 */
public final class PhoneService {
    private PhoneService() {
    }

    /** A country the service calls out to and takes dial-in calls from. */
    static final class Country {
        final String id;
        final String name;
        final String code;
        final String dialInNumber;
        /** ZoomVideoSDKDialInNumberType ordinal of the dial-in number. */
        final int dialInType;

        Country(String id, String name, String code, String dialInNumber, int dialInType) {
            this.id = id;
            this.name = name;
            this.code = code;
            this.dialInNumber = dialInNumber;
            this.dialInType = dialInType;
        }
    }

    /** ZoomVideoSDKPhoneStatus ordinals. */
    static final int STATUS_NONE = 0;
    static final int STATUS_CALLING = 1;

    private static Engine.Session owner;
    private static final List<Long> countries = new ArrayList<>();
    /** ZoomVideoSDKPhoneStatus ordinal of the invite. */
    private static int inviteStatus;
    /** The number the invite calls and the name it gives the person. */
    private static String calledNumber;
    private static String calledName;
    private static boolean crcEnabled;
    private static boolean crcCalling;

    /** The state of the current session; a new session starts with none. */
    private static void sync() {
        if (owner != Engine.session()) {
            owner = Engine.session();
            countries.clear();
            inviteStatus = 0;
            crcEnabled = false;
            crcCalling = false;
        }
    }

    /** The handles of the countries the service offers. */
    static synchronized List<Long> countries() {
        sync();
        return new ArrayList<>(countries);
    }

    static synchronized Country country(long handle) {
        Object object = countries().contains(handle) ? Engine.lookup(handle) : null;
        return (Country) object;
    }

    static synchronized int inviteStatus() {
        sync();
        return inviteStatus;
    }

    /** Sets the invite status and tells the app. */
    static synchronized void invite(int status) {
        sync();
        inviteStatus = status;
        Engine.emit(d -> d.onInviteByPhoneStatus(status, 0));
    }

    /** The invite calls the number. */
    static synchronized void call(String number, String name) {
        calledNumber = number;
        calledName = name;
        invite(STATUS_CALLING);
    }

    static synchronized boolean crcEnabled() {
        sync();
        return crcEnabled;
    }

    static synchronized boolean crcCalling() {
        sync();
        return crcCalling;
    }

    static synchronized void crcCalling(boolean calling) {
        sync();
        crcCalling = calling;
    }

    /** The service offers phone calls with this country, and a dial-in number there of that type (1 toll, 2 toll-free). */
    public static synchronized void offerCountry(String id, String name, String code, String dialInNumber, int dialInType) {
        sync();
        countries.add(Engine.register(new Country(id, name, code, dialInNumber, dialInType)));
    }

    /**
     * The person the invite calls answers: they join the session (named as invited, else by the
     * number), the app learns that the callout joined, and the invite is over.
     */
    public static synchronized Engine.User inviteeAnswers() {
        if (inviteStatus() != STATUS_CALLING) {
            throw new IllegalStateException("no invite is calling");
        }
        Engine.User user = Engine.remoteUserJoins(TextUtils.isEmpty(calledName) ? calledNumber : calledName);
        long handle = user.handle;
        String number = calledNumber;
        Engine.emit(d -> d.onCalloutJoinSuccess(handle, number));
        invite(STATUS_NONE);
        return user;
    }

    /** The service lets the session call room devices. */
    public static synchronized void enableCRC(boolean enabled) {
        sync();
        crcEnabled = enabled;
    }
}
