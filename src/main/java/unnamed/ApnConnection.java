package unnamed;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;

import com.android.mms.service_alt.exception.ApnException;

import java.net.InetAddress;
import java.net.UnknownHostException;

/**
 * The MMS network of one subscription. Before API 21 the MMS traffic has to be routed over the
 * mobile MMS network (TYPE_MOBILE_MMS) to the host it goes to; from API 21 on the network is
 * requested by LollipopMmsSender and no route is needed.
 */
public final class ApnConnection {
    private final Context context;
    private final int subscriptionId;

    public ApnConnection(Context context, int subscriptionId) {
        this.context = context;
        this.subscriptionId = subscriptionId;
    }

    /**
     * The network type the MMS traffic goes on, or -1 when no route has to be asked for.
     */
    public final int getHandle() {
        if (Build.VERSION.SDK_INT < 21) {
            return ConnectivityManager.TYPE_MOBILE_MMS;
        }
        return -1;
    }

    /**
     * Asks for a route to the host of the url (or to the proxy) on the network of the handle.
     */
    final void ensureRouteToHost(String url, int handle) throws ApnException {
        if (handle < 0) {
            return;
        }
        String host = url;
        if (url.contains("://")) {
            host = Uri.parse(url).getHost();
        }
        AppUtils.logMessage("ensureRouteToHost: " + host + " (subId " + this.subscriptionId + ")");
        try {
            byte[] address = InetAddress.getByName(host).getAddress();
            int ip = ((address[3] & 0xff) << 24) | ((address[2] & 0xff) << 16) | ((address[1] & 0xff) << 8) | (address[0] & 0xff);
            ConnectivityManager cm = (ConnectivityManager) this.context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (!cm.requestRouteToHost(handle, ip)) {
                throw new ApnException("Cannot establish route to " + host);
            }
        } catch (UnknownHostException e) {
            throw new ApnException("Cannot resolve " + host, e);
        }
    }
}
