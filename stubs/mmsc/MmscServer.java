/*
 * Stands in for a carrier's MMSC (the MMS relay/server the phone reaches through the APN settings
 * apn_mmsc, apn_proxy and apn_port). It is a small HTTP server on 127.0.0.1 for the tests: it takes
 * m-send-req POSTs, answers m-send-conf, keeps each message, and serves it to a GET of its
 * content location as m-retrieve-conf. No carrier address is ever called.
 */
package mmsc;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public final class MmscServer {

    /** Path of the MMSC url; messages are served under PATH + "/" + id. */
    public static final String PATH = "/mms";

    private static final int MESSAGE_TYPE = 0x8C;
    private static final int TRANSACTION_ID = 0x98;
    private static final int MMS_VERSION = 0x8D;
    private static final int DATE = 0x85;
    private static final int FROM = 0x89;
    private static final int BCC = 0x81;
    private static final int CONTENT_TYPE = 0x84;
    private static final int MESSAGE_ID = 0x8B;
    private static final int RESPONSE_STATUS = 0x92;
    private static final int CONTENT_LOCATION = 0x83;
    private static final int MESSAGE_CLASS = 0x8A;
    private static final int MESSAGE_SIZE = 0x8E;
    private static final int EXPIRY = 0x88;

    private static final int TYPE_SEND_REQ = 0x80;
    private static final int TYPE_SEND_CONF = 0x81;
    private static final int TYPE_NOTIFICATION_IND = 0x82;
    private static final int TYPE_RETRIEVE_CONF = 0x84;
    private static final int VERSION_1_2 = 0x92;
    private static final int STATUS_OK = 0x80;
    private static final int STATUS_ERROR = 0xE0;

    /** One message kept by the server. */
    public static final class Message {
        public final String id;
        public final String from;
        /** The m-send-req as it was posted (or given to store). */
        public final byte[] sendReq;
        /** The same message as m-retrieve-conf, as served to a GET. */
        public final byte[] retrieveConf;

        Message(String id, String from, byte[] sendReq, byte[] retrieveConf) {
            this.id = id;
            this.from = from;
            this.sendReq = sendReq;
            this.retrieveConf = retrieveConf;
        }
    }

    private final HttpServer server;
    private final Map<String, Message> messages = Collections.synchronizedMap(new LinkedHashMap<String, Message>());
    private final List<Message> posted = Collections.synchronizedList(new ArrayList<Message>());
    private final AtomicInteger nextId = new AtomicInteger(1);
    private volatile String senderAddress = "+33600000000";
    private volatile boolean refuseSends;

    private MmscServer(HttpServer server) {
        this.server = server;
    }

    /** Starts a server on 127.0.0.1 at a free port. */
    public static MmscServer start() throws IOException {
        return start(0);
    }

    public static MmscServer start(int port) throws IOException {
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        final MmscServer mmsc = new MmscServer(http);
        http.createContext(PATH, new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                mmsc.handle(exchange);
            }
        });
        http.start();
        return mmsc;
    }

    public void stop() {
        this.server.stop(0);
    }

    public int getPort() {
        return this.server.getAddress().getPort();
    }

    /** The value for apn_mmsc. */
    public String getMmscUrl() {
        return "http://127.0.0.1:" + getPort() + PATH;
    }

    public String getContentLocation(String id) {
        return getMmscUrl() + "/" + id;
    }

    /** The address written as From in the messages posted from now on (the sending phone's number). */
    public void setSenderAddress(String address) {
        this.senderAddress = address;
    }

    /** When set, POSTs are answered with an m-send-conf whose status is an error. */
    public void setRefuseSends(boolean refuse) {
        this.refuseSends = refuse;
    }

    /** The messages that were POSTed, oldest first. */
    public List<Message> getPostedMessages() {
        synchronized (this.posted) {
            return new ArrayList<Message>(this.posted);
        }
    }

    public Message getMessage(String id) {
        return this.messages.get(id);
    }

    /**
     * Keeps an m-send-req (e.g. one a test built as a friend's phone) as if it had been posted by
     * from, and returns its id; it can then be fetched at getContentLocation(id).
     */
    public String store(byte[] sendReq, String from) {
        String id = String.valueOf(this.nextId.getAndIncrement());
        Message message = new Message(id, from, sendReq, toRetrieveConf(sendReq, from, id));
        this.messages.put(id, message);
        return id;
    }

    /**
     * The m-notification-ind that a WAP push carries to tell a phone that message id is waiting
     * (the "data" extra of a WAP_PUSH_RECEIVED / WAP_PUSH_DELIVER broadcast).
     */
    public byte[] makeNotificationInd(String id) {
        Message message = this.messages.get(id);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(MESSAGE_TYPE);
        out.write(TYPE_NOTIFICATION_IND);
        writeText(out, TRANSACTION_ID, "T" + id);
        out.write(MMS_VERSION);
        out.write(VERSION_1_2);
        if (message != null) {
            writeFrom(out, message.from);
        }
        out.write(MESSAGE_CLASS);
        out.write(0x80); // personal
        out.write(MESSAGE_SIZE);
        writeLong(out, message != null ? message.retrieveConf.length : 0);
        out.write(EXPIRY);
        ByteArrayOutputStream expiry = new ByteArrayOutputStream();
        expiry.write(0x81); // relative
        writeLong(expiry, 604800);
        out.write(expiry.size());
        out.write(expiry.toByteArray(), 0, expiry.size());
        writeText(out, CONTENT_LOCATION, getContentLocation(id));
        return out.toByteArray();
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String method = exchange.getRequestMethod();
            String path = exchange.getRequestURI().getPath();
            if ("POST".equals(method)) {
                byte[] request = readAll(exchange.getRequestBody());
                byte[] response;
                // Only m-send-req is accepted here. A phone also POSTs other PDUs to a real MMSC,
                // such as m-notifyresp-ind after a download or m-acknowledge-ind, and these get
                // 400 from this server.
                if (request.length < 2 || (request[0] & 0xff) != MESSAGE_TYPE || (request[1] & 0xff) != TYPE_SEND_REQ) {
                    respond(exchange, 400, new byte[0]);
                    return;
                }
                String transactionId = readTransactionId(request);
                if (this.refuseSends) {
                    response = makeSendConf(transactionId, STATUS_ERROR, null);
                } else {
                    // A real MMSC sets the sender's address itself and pushes an
                    // m-notification-ind to each recipient. Here the posted message is only kept,
                    // and its From comes from senderAddress whatever the PDU says. A test that
                    // wants a phone to receive the message must build the push with
                    // makeNotificationInd and deliver it itself.
                    String id = store(request, this.senderAddress);
                    this.posted.add(this.messages.get(id));
                    response = makeSendConf(transactionId, STATUS_OK, "M" + id);
                }
                respond(exchange, 200, response);
            } else if ("GET".equals(method)) {
                String id = path.length() > PATH.length() + 1 ? path.substring(PATH.length() + 1) : "";
                Message message = this.messages.get(id);
                if (message == null) {
                    respond(exchange, 404, new byte[0]);
                } else {
                    respond(exchange, 200, message.retrieveConf);
                }
            } else {
                respond(exchange, 405, new byte[0]);
            }
        } finally {
            exchange.close();
        }
    }

    private static void respond(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", "application/vnd.wap.mms-message");
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            OutputStream out = exchange.getResponseBody();
            out.write(body);
            out.close();
        }
    }

    private static byte[] makeSendConf(String transactionId, int status, String messageId) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(MESSAGE_TYPE);
        out.write(TYPE_SEND_CONF);
        writeText(out, TRANSACTION_ID, transactionId != null ? transactionId : "0");
        out.write(MMS_VERSION);
        out.write(VERSION_1_2);
        out.write(RESPONSE_STATUS);
        out.write(status);
        if (messageId != null) {
            writeText(out, MESSAGE_ID, messageId);
        }
        return out.toByteArray();
    }

    /**
     * The m-send-req becomes an m-retrieve-conf: new type, transaction id, version, date and From
     * headers, the other headers (less Bcc) kept, and Content-Type and the multipart body copied.
     */
    private static byte[] toRetrieveConf(byte[] sendReq, String from, String id) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(MESSAGE_TYPE);
        out.write(TYPE_RETRIEVE_CONF);
        writeText(out, TRANSACTION_ID, "T" + id);
        out.write(MMS_VERSION);
        out.write(VERSION_1_2);
        out.write(DATE);
        writeLong(out, System.currentTimeMillis() / 1000L);
        writeFrom(out, from);
        writeText(out, MESSAGE_ID, "M" + id);

        int pos = 0;
        while (pos < sendReq.length) {
            int field = sendReq[pos] & 0xff;
            if (field == CONTENT_TYPE) {
                out.write(sendReq, pos, sendReq.length - pos);
                break;
            }
            int end = skipValue(sendReq, pos + 1);
            if (field != MESSAGE_TYPE && field != TRANSACTION_ID && field != MMS_VERSION
                    && field != DATE && field != FROM && field != BCC && field != MESSAGE_ID) {
                out.write(sendReq, pos, end - pos);
            }
            pos = end;
        }
        return out.toByteArray();
    }

    private static String readTransactionId(byte[] pdu) {
        int pos = 0;
        while (pos < pdu.length) {
            int field = pdu[pos] & 0xff;
            if (field == CONTENT_TYPE) {
                break;
            }
            int end = skipValue(pdu, pos + 1);
            if (field == TRANSACTION_ID && end - pos > 2) {
                return new String(pdu, pos + 1, end - pos - 2, StandardCharsets.US_ASCII);
            }
            pos = end;
        }
        return null;
    }

    /** Index after the header value starting at pos (WSP: short integer, value-length or text). */
    private static int skipValue(byte[] pdu, int pos) {
        int b = pdu[pos] & 0xff;
        if (b >= 0x80) {
            return pos + 1;
        }
        if (b <= 30) {
            return pos + 1 + b;
        }
        if (b == 31) {
            int length = 0;
            pos++;
            int octet;
            do {
                octet = pdu[pos++] & 0xff;
                length = (length << 7) | (octet & 0x7f);
            } while ((octet & 0x80) != 0);
            return pos + length;
        }
        while (pos < pdu.length && pdu[pos] != 0) {
            pos++;
        }
        return pos + 1;
    }

    private static void writeText(ByteArrayOutputStream out, int field, String text) {
        out.write(field);
        byte[] bytes = text.getBytes(StandardCharsets.US_ASCII);
        out.write(bytes, 0, bytes.length);
        out.write(0);
    }

    private static void writeFrom(ByteArrayOutputStream out, String from) {
        byte[] address = ((from.contains("@") ? from : from + "/TYPE=PLMN")).getBytes(StandardCharsets.US_ASCII);
        out.write(FROM);
        writeValueLength(out, address.length + 2); // address-present-token, address, NUL
        out.write(0x80);
        out.write(address, 0, address.length);
        out.write(0);
    }

    private static void writeValueLength(ByteArrayOutputStream out, int length) {
        if (length <= 30) {
            out.write(length);
            return;
        }
        out.write(31);
        int shift = 28;
        while (shift > 0 && (length >>> shift) == 0) {
            shift -= 7;
        }
        for (; shift > 0; shift -= 7) {
            out.write(((length >>> shift) & 0x7f) | 0x80);
        }
        out.write(length & 0x7f);
    }

    private static void writeLong(ByteArrayOutputStream out, long value) {
        byte[] bytes = new byte[8];
        int n = 0;
        do {
            bytes[n++] = (byte) (value & 0xff);
            value >>>= 8;
        } while (value != 0);
        out.write(n);
        for (int i = n - 1; i >= 0; i--) {
            out.write(bytes[i]);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int len; (len = in.read(buf)) != -1;) {
            out.write(buf, 0, len);
        }
        return out.toByteArray();
    }
}
