/*
 * Wraps a single boolean so it can travel in an Android Parcel, where it is stored as one byte: 1
 * for true and 0 for false.
 */
package us.zoom.video_sdk;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

public class BoolParam implements Parcelable {
    public boolean value;

    public BoolParam(boolean data) {
        this.value = data;
    }
    public BoolParam(@NonNull Parcel in) {
        // Any nonzero byte reads back as true, so the byte written by writeToParcel round-trips
        // exactly.
        value = in.readByte() != 0;
    }

    public boolean getValue() {
        return value;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(@NonNull Parcel dest, int flags) {
        dest.writeByte((byte) (value ? 1 : 0));
    }

    @Override
    @NonNull
    public String toString() {
        return "ZmBoolParam{" +
                "data=" + value +
                '}';
    }

    /**
     * Parcel readers use this static CREATOR to rebuild instances, and it delegates to the Parcel
     * constructor.
     */
    public static final Creator<BoolParam> CREATOR = new Creator<BoolParam>() {
        @Override
        @NonNull
        public BoolParam createFromParcel(Parcel source) {
            return new BoolParam(source);
        }

        @Override
        @NonNull
        public BoolParam[] newArray(int size) {
            return new BoolParam[size];
        }
    };
}
