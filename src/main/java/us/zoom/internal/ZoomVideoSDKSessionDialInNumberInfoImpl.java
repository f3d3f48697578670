/*
 * Holds six dial-in values exactly as the constructor received them, with one getter per value.
 * All fields are final, so an instance never changes, and nothing is checked: null strings or a
 * null type come back as given.
 */
package us.zoom.internal;

import us.zoom.sdk.ZoomVideoSDKDialInNumberType;
import us.zoom.sdk.ZoomVideoSDKSessionDialInNumberInfo;

/**
 * A number to dial into the session, read from the native handle at once.
 */
public class ZoomVideoSDKSessionDialInNumberInfoImpl implements ZoomVideoSDKSessionDialInNumberInfo {
    private final String countryId;
    private final String countryCode;
    private final String countryName;
    private final String number;
    private final String displayNumber;
    private final ZoomVideoSDKDialInNumberType type;

    /**
     * The strings are taken in the order id, code, name, number, display number. All five share
     * one type, so arguments in the wrong order compile without error.
     */
    public ZoomVideoSDKSessionDialInNumberInfoImpl(String countryId, String countryCode, String countryName, String number, String displayNumber, ZoomVideoSDKDialInNumberType type) {
        this.countryId = countryId;
        this.countryCode = countryCode;
        this.countryName = countryName;
        this.number = number;
        this.displayNumber = displayNumber;
        this.type = type;
    }

    @Override
    public String getCountryId() {
        return countryId;
    }

    @Override
    public String getCountryCode() {
        return countryCode;
    }

    @Override
    public String getCountryName() {
        return countryName;
    }

    @Override
    public String getNumber() {
        return number;
    }

    @Override
    public String getDisplayNumber() {
        return displayNumber;
    }

    @Override
    public ZoomVideoSDKDialInNumberType getType() {
        return type;
    }
}
