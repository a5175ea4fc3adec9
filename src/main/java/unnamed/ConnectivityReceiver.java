/*
 * Keeps the MMS sender's sending flag in step with connectivity broadcasts. The flag becomes true
 * only for a connectivity change whose network info is of type 2 and connected, and every other
 * case sets it to false. Every field of the received network info is logged before that decision.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.NetworkInfo;

final class ConnectivityReceiver extends BroadcastReceiver {
    private MmsSmsSender mmsSender;

    ConnectivityReceiver(MmsSmsSender mmsSender) {
        this.mmsSender = mmsSender;
    }

    public final void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        AppUtils.logMessage("MMS - ACTION: " + action);
        // Any action other than a connectivity change clears the flag rather than leaving it as it
        // was.
        if(!action.equals("android.net.conn.CONNECTIVITY_CHANGE")) {
            this.mmsSender.sending = false;
            AppUtils.logDebug("MMS", "!action.equals(ConnectivityManager.CONNECTIVITY_ACTION");
        } else {
            // The extra can be absent, so both the logging and the decision below check for null.
            NetworkInfo networkInfo = (NetworkInfo)intent.getParcelableExtra("networkInfo");
            if(networkInfo != null) {
                AppUtils.logMessage("MMS - isConnected: " + networkInfo.isConnected());
                AppUtils.logMessage("MMS - describeContents: " + networkInfo.describeContents());
                AppUtils.logMessage("MMS - getExtraInfo: " + networkInfo.getExtraInfo());
                AppUtils.logMessage("MMS - getReason: " + networkInfo.getReason());
                AppUtils.logMessage("MMS - getSubtype: " + networkInfo.getSubtype());
                AppUtils.logMessage("MMS - getSubtypeName: " + networkInfo.getSubtypeName());
                AppUtils.logMessage("MMS - getType: " + networkInfo.getType());
                AppUtils.logMessage("MMS - getTypeName: " + networkInfo.getTypeName());
                AppUtils.logMessage("MMS - isAvailable: " + networkInfo.isAvailable());
                AppUtils.logMessage("MMS - isConnectedOrConnecting: " + networkInfo.isConnectedOrConnecting());
                AppUtils.logMessage("MMS - isFailover: " + networkInfo.isFailover());
                AppUtils.logMessage("MMS - isRoaming: " + networkInfo.isRoaming());
            } else {
                AppUtils.logMessage("MMS - mNetworkInfo == null");
            }

            // Type 2 is the type the log text below calls mobile MMS. A null info or any other
            // network type counts as not ready.
            if(networkInfo != null && networkInfo.getType() == 2) {
                if(!networkInfo.isConnected()) {
                    this.mmsSender.sending = false;
                    AppUtils.logDebug("MMS", "!mNetworkInfo.isConnected()");
                } else {
                    this.mmsSender.sending = true;
                }
            } else {
                this.mmsSender.sending = false;
                AppUtils.logDebug("MMS", "(mNetworkInfo == null) || (mNetworkInfo.getType() != ConnectivityManager.TYPE_MOBILE_MMS)");
            }
        }

    }
}
