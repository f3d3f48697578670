package us.zoom.core.interfaces;

import androidx.annotation.NonNull;

public interface ITrackEventCallback {
    /**
     * Report error when an exception occurs
     * @param type exception type, refer to {@link ExceptionType}
     */
    void reportException(ExceptionType type);

    /**
     * The three types of exceptions that can be reported
     */
    enum ExceptionType {
        /**
         * getTypeName returns the lowercase label given here, for example READ gives "read".
         */
        CREATE("create"), READ("read"), WRITE("write");

        @NonNull
        private final String typeName;

        ExceptionType(@NonNull String name) {
            typeName = name;
        }

        @NonNull
        public String getTypeName() {
            return typeName;
        }
    }
}
