package com.sms.social.weezy;

import android.net.Network;

import java.io.IOException;
import java.net.Proxy;
import java.net.URL;
import java.net.URLConnection;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowNetwork;

/** The MMS network handed to the app: its connections go straight to the host (the local MMSC). */
@Implements(Network.class)
public class DirectNetworkShadow extends ShadowNetwork {

    @Implementation
    protected URLConnection openConnection(URL url) throws IOException {
        return url.openConnection(Proxy.NO_PROXY);
    }

    @Implementation
    protected URLConnection openConnection(URL url, Proxy proxy) throws IOException {
        return url.openConnection(proxy);
    }
}
