/*
 * Looks up a host's records of the given type; the result may be null.
 */
package us.zoom.net.dns;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.List;

public interface IResolver {
    @Nullable
    List<Record> resolve(@NonNull String host, int recordType);
}
