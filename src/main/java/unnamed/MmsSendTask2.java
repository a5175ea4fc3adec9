/*
 * Builds and sends one MMS. It can switch mobile data on and arm a five-minute fallback that
 * switches it off. It composes a send request from the recipient string, subject text and parts,
 * and encodes it as a PDU. It copies the request details onto the shared sender and hands the PDU
 * to the legacy or the API 21+ sender. After a send call that does not throw, it registers an
 * MmsSentReceiver to finish the bookkeeping; any exception goes to the sender's onMmsError.
 */
package unnamed;

import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Handler;

import com.google.android.mms.InvalidHeaderValueException;
import com.google.android.mms.pdu_alt.EncodedStringValue;
import com.google.android.mms.pdu_alt.PduBody;
import com.google.android.mms.pdu_alt.PduComposer;
import com.google.android.mms.pdu_alt.PduPart;
import com.google.android.mms.pdu_alt.SendReq;
import com.sms.social.weezy.Chat;
import com.sms.social.weezy.WeezyService;

final class MmsSendTask2 implements Runnable {
    MmsSmsSender sender;
    private final boolean mobileDataRequired;
    private final Context appContext;
    private final Handler handler;
    private final String bccAddresses;
    private final String ccAddress;
    private final MmsPart[] parts;
    private final long messageId;
    private final Handler uiHandler;
    private final ChatAdapter messageAdapter;

    MmsSendTask2(MmsSmsSender sender, boolean mobileDataRequired, Context appContext, Handler handler, String bccAddresses, String ccAddress, MmsPart[] parts, long messageId, Handler uiHandler, ChatAdapter messageAdapter) {
        this.sender = sender;
        this.mobileDataRequired = mobileDataRequired;
        this.appContext = appContext;
        this.handler = handler;
        this.bccAddresses = bccAddresses;
        this.ccAddress = ccAddress;
        this.parts = parts;
        this.messageId = messageId;
        this.uiHandler = uiHandler;
        this.messageAdapter = messageAdapter;
    }

    public final void run() {
        String address;
        // When mobile data is required and setMobileDataEnabled reports success, the thread waits
        // 10 seconds for the connection. An interrupt only cuts the wait short.
        if (this.mobileDataRequired && WeezyService.setMobileDataEnabled(this.appContext, true)) {
            try {
                Thread.sleep(10000L);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        WeezyResetTask resetTask = null;
        // The fallback turns mobile data off after 300000 ms, which is five minutes, unless it is
        // cancelled below once the send call returns.
        if (this.mobileDataRequired) {
            resetTask = new WeezyResetTask(this, this.appContext);
            this.handler.postDelayed(resetTask, 300000L);
        }

        SendReq request = new SendReq();
        // The recipient string is split on semicolons. Exactly one address goes in To, and two or
        // more all go in Bcc. An empty string splits into one empty element and so takes the To
        // path.
        String[] recipients = this.bccAddresses.split(";");
        if (recipients.length == 1) {
            request.addTo(new EncodedStringValue(recipients[0]));
        } else {
            String[] bccList = recipients;
            int bccCount = recipients.length;

            for (int i = 0; i < bccCount; ++i) {
                address = bccList[i];
                AppUtils.logMessage("MMS Bcc: " + address);
                request.addBcc(new EncodedStringValue(address));
            }
        }

        // The ccAddress text becomes the subject only when it is non-null and non-empty.
        if (this.ccAddress != null && !this.ccAddress.equals("")) {
            EncodedStringValue subject = new EncodedStringValue(this.ccAddress);
            request.setSubject(subject);
        }

        // With the delivery_mms preference on, the delivery report header is set to 128. A
        // rejected value is only logged and the send goes on.
        if (AppDataStore.getBoolean("delivery_mms", false)) {
            try {
                request.setDeliveryReport(128);
            } catch (InvalidHeaderValueException e) {
                e.printStackTrace();
            }
        }

        PduBody body = new PduBody();
        // Null parts are skipped. A part that fails to build is logged and left out, and the rest
        // are still added. The name and content type are encoded with the platform default
        // charset.
        if (this.parts != null) {
            MmsPart[] partList = this.parts;
            int partCount = this.parts.length;

            for (int i = 0; i < partCount; ++i) {
                MmsPart mmsPart = partList[i];
                if (mmsPart != null) {
                    try {
                        PduPart part = new PduPart();
                        part.setName(mmsPart.name.getBytes());
                        part.setContentType(mmsPart.contentType.getBytes());
                        part.setData(mmsPart.data);
                        body.addPart(part);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        request.setBody(body);
        byte[] pdu = (new PduComposer(this.appContext, request)).make();
        // The MMSC, port and proxy come from stored preferences, and each defaults to an empty
        // string.
        ApnEntry apn = new ApnEntry(AppDataStore.getString("apn_mmsc", ""),
                AppDataStore.getString("apn_port", ""),
                AppDataStore.getString("apn_proxy", ""));
        // The current Chat.messageCount, as text, is the placeholder title that MmsSentReceiver
        // later matches when no positive message id is given.
        String chatId = String.valueOf(Chat.messageCount);
        // These fields are set on the shared sender before either send path starts, because the
        // API 21+ path is handed the sender itself.
        this.sender.returnDate = this.messageId;
        this.sender.handler = this.uiHandler;
        this.sender.adapter = this.messageAdapter;
        this.sender.address = chatId;
        this.sender.subject = this.bccAddresses;
        this.sender.messageBody = this.ccAddress;
        this.sender.groupMode = this.mobileDataRequired;
        this.sender.timeoutTask = resetTask;
        this.sender.attachments = this.parts;
        this.sender.recipients = recipients;

        try {
            int subId = AppDataStore.getDefaultSubscriptionId();
            AppUtils.logMessage("subId: " + subId);
            // The port is read only with a proxy. There, parseInt throws on an empty or non-numeric
            // port. That lands in the catch below and is reported through onMmsError.
            if (Build.VERSION.SDK_INT < 21) {
                ((ConnectivityManager)this.appContext.getSystemService("connectivity")).startUsingNetworkFeature(2, "enableMMS");
                // An empty proxy string means no proxy, and then the port is passed as 0 without
                // being parsed.
                boolean proxySet = !apn.proxy.equals("");
                AppUtils.logMessage("isProxySet: " + proxySet);
                String mmscUrl = apn.mmsc;
                String proxy = apn.proxy;
                int port = proxySet ? Integer.parseInt(apn.port) : 0;
                ApnConnection connection = new ApnConnection(this.appContext, subId);
                MmsResponseHandler responseHandler = new MmsResponseHandler(connection, connection.getHandle());
                (new LegacyMmsSender(this.appContext, (byte)0)).send(mmscUrl, pdu, "POST", proxySet, proxy, port, responseHandler);
            } else {
                (new LollipopMmsSender(this.appContext, subId, pdu, apn, this.sender)).send();
            }

            IntentFilter filter = new IntentFilter();
            filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
            // The receiver takes the first connectivity broadcast it gets as the sign that the
            // message went out, then unregisters itself.
            MmsSentReceiver receiver = new MmsSentReceiver(this, this.messageId, recipients, this.ccAddress, this.parts, this.uiHandler, this.bccAddresses, this.messageAdapter, chatId);
            // This is reached only when the send call returned without throwing. Mobile data is
            // switched back off and the five-minute fallback is cancelled.
            if (this.mobileDataRequired) {
                WeezyService.setMobileDataEnabled(this.appContext, false);
                this.handler.removeCallbacks(resetTask);
            }

            this.appContext.registerReceiver(receiver, filter);
        } catch (Exception e) {
            e.printStackTrace();
            // On any failure no receiver is registered. Mobile data is not switched off here, so
            // the posted fallback still does that when data was required.
            this.sender.onMmsError(e);
        }

    }
}
