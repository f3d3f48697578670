package us.zoom.video_sdk;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.net.InetSocketAddress;
import java.net.Proxy;

public class ProxyInfo {
    @Nullable
    public Proxy proxy;

    public ProxyInfo(@Nullable Proxy proxy) {
        this.proxy = proxy;
    }

    @Nullable
    public String getHost() {
        Proxy proxy = this.proxy;
        if (proxy != null && proxy.type() != Proxy.Type.DIRECT) {
            // Java's Proxy constructor accepts only an InetSocketAddress for non-direct types,
            // which is what makes this cast hold.
            InetSocketAddress address = (InetSocketAddress) this.proxy.address();
            return address != null ? address.getHostName() : null;
        } else {
            return null;
        }
    }

    public int getPort() {
        Proxy proxy = this.proxy;
        if (proxy != null && proxy.type() != Proxy.Type.DIRECT) {
            InetSocketAddress address = (InetSocketAddress) this.proxy.address();
            return address != null ? address.getPort() : 0;
        } else {
            return 0;
        }
    }

    @Nullable
    public Proxy.Type getType() {
        Proxy proxy = this.proxy;
        return proxy == null ? Proxy.Type.DIRECT : proxy.type();
    }

    @Override
    @NonNull
    public String toString() {
        Proxy.Type type = this.getType();
        if (type != Proxy.Type.DIRECT && this.proxy != null) {
            String scheme;
            if (type == Proxy.Type.HTTP) {
                scheme = "http";
            } else {
                // HTTP and SOCKS are the only types that get a scheme; any other type makes
                // toString return an empty string.
                scheme = type == Proxy.Type.SOCKS ? "socks" : null;
            }

            if (scheme == null) {
                return "";
            } else {
                return scheme + "://" + this.getHost() + ":" + this.getPort();
            }
        } else {
            return "";
        }
    }
}
