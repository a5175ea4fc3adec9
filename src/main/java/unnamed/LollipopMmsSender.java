/*
 * Sends an MMS on API 21 and later over a dedicated cellular MMS network. send registers a
 * NetworkCallback, and the first onAvailable starts a worker thread that posts the PDU. After a
 * successful post, the worker unregisters the callback and clears the static field if it still
 * points at it. Errors from the post, or an unavailable network, go to the sender's onMmsError.
 */
package unnamed;

import android.annotation.TargetApi;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;
import android.os.Build;

import com.google.android.mms.MmsException;
import com.google.android.mms.pdu_alt.GenericPdu;
import com.google.android.mms.pdu_alt.PduParser;
import com.google.android.mms.pdu_alt.SendConf;

import java.io.IOException;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;

/**
 * Sends an MMS from API 21 on: asks for the cellular network with the MMS capability, then posts
 * the PDU to the MMSC through that network. A failure is handed to the sender's onMmsError. The
 * callback stays in networkCallback until the transfer is over, so that the network can be
 * released from elsewhere.
 */
@TargetApi(21)
public final class LollipopMmsSender {
    /**
     * Static, so it holds only the callback of the latest send, and a newer send replaces it.
     */
    public static ConnectivityManager.NetworkCallback networkCallback;

    private final Context context;
    /**
     * Used only in the log line; the network request itself does not name this subscription.
     */
    private final int subscriptionId;
    private final byte[] pdu;
    private final ApnEntry apn;
    private final MmsSmsSender sender;

    public LollipopMmsSender(Context context, int subscriptionId, byte[] pdu, ApnEntry apn, MmsSmsSender sender) {
        this.context = context;
        this.subscriptionId = subscriptionId;
        this.pdu = pdu;
        this.apn = apn;
        this.sender = sender;
    }

    public final void send() {
        final ConnectivityManager cm = (ConnectivityManager) this.context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkRequest request = new NetworkRequest.Builder()
                .addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR)
                .addCapability(NetworkCapabilities.NET_CAPABILITY_MMS)
                .build();
        AppUtils.logMessage("MMS network requested (subId " + this.subscriptionId + ")");

        networkCallback = new ConnectivityManager.NetworkCallback() {
            // Set on the first onAvailable, so a second delivery for the same callback does not
            // post the PDU again.
            private boolean started;

            @Override
            public void onAvailable(final Network network) {
                // Synchronizing on the callback makes the check and the set one step when
                // deliveries overlap.
                synchronized (this) {
                    if (this.started) {
                        return;
                    }
                    this.started = true;
                }
                final ConnectivityManager.NetworkCallback callback = this;
                // The blocking HTTP exchange runs on its own thread, so the connectivity callback
                // thread is not held.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            post(network);
                            // Transfer over: the network is released.
                            if (networkCallback == callback) {
                                networkCallback = null;
                            }
                            try {
                                cm.unregisterNetworkCallback(callback);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } catch (Exception e) {
                            // Any exception from post, including an MmsException for a bad
                            // response status, is reported to the sender.
                            e.printStackTrace();
                            LollipopMmsSender.this.sender.onMmsError(e);
                        }
                    }
                }).start();
            }

            @Override
            public void onUnavailable() {
                // The system calls onUnavailable when the request cannot be met or, on API 26 and
                // later, when the 60 s timeout passes.
                LollipopMmsSender.this.sender.onMmsError(new MmsException("MMS network unavailable"));
            }
        };

        // The overload with a timeout exists only from API 26; earlier requests have no time
        // limit.
        if (Build.VERSION.SDK_INT >= 26) {
            cm.requestNetwork(request, networkCallback, 60000);
        } else {
            cm.requestNetwork(request, networkCallback);
        }
    }

    private void post(Network network) throws MmsException {
        // An empty APN proxy means a direct connection. With a proxy set, the port must parse as
        // an int.
        boolean isProxySet = !this.apn.proxy.equals("");
        URL url;
        HttpURLConnection conn;
        try {
            url = new URL(this.apn.mmsc);
            if (isProxySet) {
                // network.openConnection binds the connection to the requested MMS network instead
                // of the default one.
                conn = (HttpURLConnection) network.openConnection(url, new Proxy(Proxy.Type.HTTP, new InetSocketAddress(this.apn.proxy, Integer.parseInt(this.apn.port))));
            } else {
                conn = (HttpURLConnection) network.openConnection(url);
            }
        } catch (IOException e) {
            throw new MmsException(e.getMessage(), e);
        }

        byte[] response;
        try {
            response = MmsResponseHandler.exchange(conn, this.pdu, "POST");
        } catch (ConnectException e) {
            // The host named is the proxy when one is set, otherwise the MMSC host.
            throw new MmsException("Connection to " + (isProxySet ? this.apn.proxy : url.getHost()) + " refused", e);
        } catch (IOException e) {
            throw new MmsException(e.getMessage(), e);
        }

        // The MMSC answers an m-send-conf; any status other than Ok (128) is a failure.
        GenericPdu conf = new PduParser(response).parse();
        // A response that is not a SendConf is accepted without any status check.
        if (conf instanceof SendConf && ((SendConf) conf).getResponseStatus() != 128) {
            throw new MmsException("MMSC response status: " + ((SendConf) conf).getResponseStatus());
        }
    }
}
