/*
 * ObjectInputStream that resolves only a fixed set of class names during deserialization and fails
 * with ClassNotFoundException for any other name. Because resolveClass runs for every class
 * descriptor the stream reads, nested objects are filtered as well.
 */
package us.zoom.video_sdk;

import androidx.annotation.NonNull;

import com.belrozo.nydus.VideoCapCapability;
import com.belrozo.nydus.camera.CameraCapabilityModel;

import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;
import java.util.ArrayList;
import java.util.HashMap;

public class WhitelistObjectInputStream extends ObjectInputStream {
    public WhitelistObjectInputStream(final InputStream in) throws IOException {
        super(in);
    }

    public WhitelistObjectInputStream() throws IOException, SecurityException {
        super();
    }

    @Override
    public Class<?> resolveClass(@NonNull final ObjectStreamClass desc) throws IOException, ClassNotFoundException {
        final String className = desc.getName();
        // Matching uses exact binary names, so subclasses of listed types are refused and String[]
        // must match "[Ljava.lang.String;". Number is listed because superclass descriptors, such
        // as Integer's, are resolved too. Plain strings need no entry because the stream reads
        // them without a class descriptor.
        if (className.equals(ArrayList.class.getName()) ||
                className.equals(HashMap.class.getName()) ||
                className.equals(Number.class.getName()) ||
                className.equals(Integer.class.getName()) ||
                className.equals(VideoCapCapability.class.getName()) ||
                className.equals(String[].class.getName()) ||
                className.equals(VideoCapCapability[].class.getName()) ||
                className.equals(CameraCapabilityModel.class.getName())) {
            return super.resolveClass(desc);
        }
        // There is no space before "Please" in this message.
        throw new ClassNotFoundException("Unsupported trust Class: " + desc.getName() + "Please use trust class");
    }
}
