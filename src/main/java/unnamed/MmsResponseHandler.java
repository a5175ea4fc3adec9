/*
 * Performs one MMS HTTP transfer. An instance pairs an ApnConnection with a handle so prepare can
 * set up the route to the MMSC host. The static exchange then configures an HttpURLConnection the
 * caller has already opened, streams the PDU for a POST, rejects any non-2xx status and returns
 * the answer body.
 */
package unnamed;

import com.android.mms.service_alt.exception.ApnException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;

/**
 * One MMS HTTP exchange on an ApnConnection: it makes the route to the host before the
 * connection, writes the PDU of a POST and reads the PDU the MMSC answers.
 */
public final class MmsResponseHandler {
    private final ApnConnection connection;
    private final int handle;

    public MmsResponseHandler(ApnConnection connection, int handle) {
        this.connection = connection;
        this.handle = handle;
    }

    /**
     * An ApnException from ensureRouteToHost propagates, so the caller stops before any HTTP work.
     */
    final void prepare(String host) throws ApnException {
        this.connection.ensureRouteToHost(host, this.handle);
    }

    /**
     * Sends the request on an opened connection and returns the body of a 2xx answer.
     */
    static byte[] exchange(HttpURLConnection conn, byte[] pdu, String method) throws IOException {
        try {
            // Connecting may take up to 30 s and each read up to 60 s; when either limit expires,
            // the calls below throw an IOException.
            conn.setConnectTimeout(30000);
            conn.setReadTimeout(60000);
            conn.setUseCaches(false);
            conn.setRequestMethod(method);
            conn.setRequestProperty("Accept", "*/*, application/vnd.wap.mms-message, application/vnd.wap.sic");
            conn.setRequestProperty("Accept-Language", "fr-FR, en-US");
            conn.setRequestProperty("User-Agent", "Android-Mms/2.0");
            // A GET, or a POST with a null PDU, sends no request body.
            if ("POST".equals(method) && pdu != null) {
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/vnd.wap.mms-message");
                // Fixed-length mode sends a Content-Length of pdu.length and streams the body
                // without buffering all of it first.
                conn.setFixedLengthStreamingMode(pdu.length);
                OutputStream out = conn.getOutputStream();
                out.write(pdu);
                out.flush();
                out.close();
            }
            int status = conn.getResponseCode();
            AppUtils.logMessage("MMS HTTP " + method + " " + conn.getURL() + ": " + status);
            // Integer division keeps only the hundreds digit: 200 and 204 give 2 and pass, while
            // 302 gives 3 and throws.
            if (status / 100 != 2) {
                throw new IOException("HTTP error: " + status + " " + conn.getResponseMessage());
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream response = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            // Copies the body in 4096-byte chunks until read returns -1 at the end of the stream.
            for (int len; (len = in.read(buf)) != -1;) {
                response.write(buf, 0, len);
            }
            in.close();
            return response.toByteArray();
        } finally {
            // Runs after success and after every exception, so the connection is released either
            // way.
            conn.disconnect();
        }
    }
}
