package unnamed;

import android.content.Context;
import android.net.Uri;

import com.android.mms.service_alt.exception.ApnException;
import com.google.android.mms.MmsException;

import java.io.IOException;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;

/**
 * MMS HTTP transfers on the current network: a POST of an m-send-req to the MMSC, or a GET of a
 * message at its content location. Used for sending before API 21 and for every download.
 */
public final class LegacyMmsSender {
    /** How many times a failed transfer is tried again (a POST is not, it could be sent twice). */
    private final int retries;

    public LegacyMmsSender(Context context) {
        this(context, (byte) 1);
    }

    public LegacyMmsSender(Context context, byte retries) {
        this.retries = retries;
    }

    /**
     * Returns the PDU the MMSC answers. A refused connection fails with "Connection to <host>
     * refused".
     */
    public final byte[] send(String url, byte[] pdu, String method, boolean isProxySet, String proxyHost, int proxyPort, MmsResponseHandler handler) throws MmsException, ApnException {
        if (url == null || url.equals("")) {
            throw new MmsException("MMSC url is empty");
        }
        String target = isProxySet ? proxyHost : Uri.parse(url).getHost();
        handler.prepare(isProxySet ? proxyHost : url);

        MmsException error = null;
        for (int attempt = 0; attempt <= this.retries; ++attempt) {
            try {
                HttpURLConnection conn;
                if (isProxySet) {
                    conn = (HttpURLConnection) new URL(url).openConnection(new Proxy(Proxy.Type.HTTP, new InetSocketAddress(proxyHost, proxyPort)));
                } else {
                    conn = (HttpURLConnection) new URL(url).openConnection();
                }
                return MmsResponseHandler.exchange(conn, pdu, method);
            } catch (ConnectException e) {
                error = new MmsException("Connection to " + target + " refused", e);
            } catch (IOException e) {
                error = new MmsException(e.getMessage(), e);
            }
            AppUtils.logMessage("MMS " + method + " failed: " + error.getMessage());
            if ("POST".equalsIgnoreCase(method)) {
                break;
            }
        }
        throw error;
    }
}
