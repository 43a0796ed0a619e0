// Stand-in for the app's company server (it can't be had): serves the two SOAP 1.2 endpoints the app
// posts to, on 127.0.0.1 only. Each request is a DestInputMsg whose Data is decrypted with the key the
// app derives from its Date field; the function inside is carried out by RouterFunctions on the state
// kept in a data folder (DataFolder), and the reply is a seed and the reply XML encrypted with the key
// the app derives from that seed. The crypto is the app's own Encryption.convertData.
//
// Start: java routerserver.RouterServer [port] [dataDir] [sampleDir]
//   defaults 8089, target/server-data, stubs/server-data (copied into dataDir when it holds no accounts).
package routerserver;

import com.dalnenex.router.connect.soap.SecurityModule.Encryption;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.SAXException;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.Security;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import javax.crypto.Cipher;

public class RouterServer {

    static final String NAMESPACE = "http://router-vendor.example/";
    static final String WSA = "http://www.w3.org/2005/08/addressing";
    static final String ENV = "http://www.w3.org/2003/05/soap-envelope";
    static final String FORM_PATH = "/formmanagersec/service/DestFormServiceSec.svc";
    static final String VERIFICATION_PATH = "/servicecentersec/service/SvcCenterSecService.svc";

    // the app's Date field and the reply seed: "ddMMyyyy hhmmss"; key = time part + phrase + date part
    private static final String DATE_FORMAT = "ddMMyyyy hhmmss";
    private static final String REQUEST_KEY_PHRASE = "ENCRYPTION_KEY_PLACEHOLDER";
    private static final String REPLY_KEY_PHRASE = "KEY_PLACEHOLDER";

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
        File dataDir = new File(args.length > 1 ? args[1] : "target/server-data");
        File sampleDir = new File(args.length > 2 ? args[2] : "stubs/server-data");
        start(port, dataDir, sampleDir);
        System.out.println("Router server stand-in on http://127.0.0.1:" + port + ", data in " + dataDir.getAbsolutePath());
    }

    /** Starts serving both endpoints; requests are handled one at a time. */
    public static HttpServer start(int port, File dataDir, File sampleDir) throws IOException {
        if (Security.getProvider(BouncyCastleProvider.PROVIDER_NAME) == null) {
            Security.addProvider(new BouncyCastleProvider()); // DESede/ECB/PKCS7Padding
        }
        RouterFunctions functions = new RouterFunctions(DataFolder.open(dataDir, sampleDir));
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext(FORM_PATH, exchange -> handle(exchange, "IDestFormServiceSec/", false, functions));
        server.createContext(VERIFICATION_PATH, exchange -> handle(exchange, "ISvcCenterSecService/", true, functions));
        server.start();
        return server;
    }

    private static void handle(HttpExchange exchange, String contract, boolean verificationService, RouterFunctions functions)
            throws IOException {
        try {
            if (!exchange.getRequestURI().getPath().equals(exchange.getHttpContext().getPath())) {
                send(exchange, 404, "text/plain", "Not found");
                return;
            }
            if (!"POST".equals(exchange.getRequestMethod())) {
                send(exchange, 405, "text/plain", "POST a SOAP 1.2 envelope");
                return;
            }
            Document envelope = Xml.parse(exchange.getRequestBody());
            Element header = Xml.child(envelope.getDocumentElement(), ENV, "Header");
            Element action = header == null ? null : Xml.child(header, WSA, "Action");
            String expectedAction = NAMESPACE + contract + "SendData";
            if (action != null && !expectedAction.equals(action.getTextContent().trim())) {
                fault(exchange, "Sender", "Action not served at this endpoint: " + action.getTextContent());
                return;
            }
            Element body = Xml.child(envelope.getDocumentElement(), ENV, "Body");
            Element message = body == null ? null : Xml.child(body, NAMESPACE, "DestInputMsg");
            Element date = message == null ? null : Xml.child(message, NAMESPACE, "Date");
            Element data = message == null ? null : Xml.child(message, NAMESPACE, "Data");
            if (date == null || data == null || date.getTextContent().length() != DATE_FORMAT.length()) {
                fault(exchange, "Sender", "Expected a DestInputMsg with Date (" + DATE_FORMAT + ") and Data");
                return;
            }
            String dateText = date.getTextContent();
            String request = convert(data.getTextContent(), key(dateText, REQUEST_KEY_PHRASE), Cipher.DECRYPT_MODE);
            if (request == null) {
                fault(exchange, "Sender", "Data could not be decrypted with the key of its Date");
                return;
            }

            String reply = functions.call(request, verificationService);

            String seed = new SimpleDateFormat(DATE_FORMAT, Locale.US).format(new Date());
            String encrypted = convert(reply, key(seed, REPLY_KEY_PHRASE), Cipher.ENCRYPT_MODE);
            if (encrypted == null) {
                fault(exchange, "Receiver", "Reply could not be encrypted");
                return;
            }
            send(exchange, 200, "application/soap+xml; charset=utf-8",
                    "<s:Envelope xmlns:s=\"" + ENV + "\" xmlns:a=\"" + WSA + "\">"
                            + "<s:Header><a:Action>" + NAMESPACE + contract + "SendDataResponse</a:Action></s:Header>"
                            + "<s:Body><DestOutputMsg xmlns=\"" + NAMESPACE + "\">"
                            + "<Seed>" + seed + "</Seed><Data>" + encrypted + "</Data>"
                            + "</DestOutputMsg></s:Body></s:Envelope>");
        } catch (SAXException e) {
            fault(exchange, "Sender", "Not a SOAP envelope: " + e.getMessage());
        } catch (Exception e) {
            e.printStackTrace();
            fault(exchange, "Receiver", e.toString());
        }
    }

    private static String key(String dateOrSeed, String phrase) {
        return dateOrSeed.substring(9) + phrase + dateOrSeed.substring(0, 8);
    }

    private static String convert(String message, String key, int mode) {
        try {
            return Encryption.convertData(message, key, mode, false);
        } catch (LinkageError e) {
            // Encryption logs its failures through android.util.Log, which has no native part on a plain JVM
            return null;
        }
    }

    private static void fault(HttpExchange exchange, String code, String reason) throws IOException {
        System.out.println("fault: " + reason);
        send(exchange, 500, "application/soap+xml; charset=utf-8",
                "<s:Envelope xmlns:s=\"" + ENV + "\"><s:Body><s:Fault>"
                        + "<s:Code><s:Value>s:" + code + "</s:Value></s:Code>"
                        + "<s:Reason><s:Text xml:lang=\"en\">" + Xml.escape(reason) + "</s:Text></s:Reason>"
                        + "</s:Fault></s:Body></s:Envelope>");
    }

    private static void send(HttpExchange exchange, int status, String contentType, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
