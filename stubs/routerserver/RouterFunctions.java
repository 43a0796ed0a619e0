// Part of the stand-in for the app's company server (see RouterServer): carries out each function the
// app sends (the decrypted <data> request) on the state in the data folder, and builds the <response>
// the app reads: errorcode (0 = done), message, and per function userguid, extradata, nextpacketid,
// filedata.
package routerserver;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.SAXException;

import java.io.File;
import java.io.IOException;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Properties;

class RouterFunctions {

    // error codes the app knows (APIErrorCodes); 1 = a request the server can't carry out
    static final int REQUEST_ERROR = 1;
    static final int NOT_SIGNED_IN = 100;
    static final int INCORRECT_USER_GUID = 101;
    static final int CLIENT_LOCKED = 110;
    static final int USER_ACCOUNT_LOCKED = 120;
    static final int INVALID_LOGIN_OR_PASSWORD = 140;
    static final int DEVICE_NOT_ASSIGNED = 155;
    // a notary document's PIN (startsendfilepacket): the app moves the form back to the Inbox for notary data
    static final int INVALID_NOTARY_PIN = 180;
    static final int NOTARY_PIN_LOCKED = 190;
    static final int NOTARY_PIN_TRIES = 3;

    /** A function refused with an error code. */
    static class Refusal extends Exception {
        final int code;

        Refusal(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    private final DataFolder data;

    RouterFunctions(DataFolder data) {
        this.data = data;
    }

    /** Carries out the request; returns the reply XML. */
    String call(String requestXml, boolean verificationService) throws IOException {
        Document reply = Xml.newDocument();
        Element response = reply.createElement("response");
        reply.appendChild(response);
        String function = null;
        String device = null;
        try {
            Document request;
            try {
                request = Xml.parse(requestXml);
            } catch (SAXException e) {
                throw new Refusal(REQUEST_ERROR, "The request is not XML: " + e.getMessage());
            }
            function = Xml.text(request, "function");
            device = Xml.text(request, "deviceid");
            if (verificationService != "getmobileverificationupdates".equals(function)) {
                throw new Refusal(REQUEST_ERROR, "Function " + function + " is not served at this endpoint");
            }
            add(response, "errorcode", "0");
            switch (String.valueOf(function)) {
                case "validateuserondevice": validateUserOnDevice(request, response); break;
                case "checkconnection": session(request); add(response, "message", "Connected"); break;
                case "logoutuserfromdevice": data.signOut(session(request)); add(response, "message", "Signed out"); break;
                case "updatepenpincode": updatePenPinCode(request, response); break;
                case "getmobileverificationupdates": getMobileVerificationUpdates(request, response); break;
                case "startsendfilepacket": startSendFilePacket(request, response); break;
                case "sendfilepacket": sendFilePacket(request, response); break;
                case "finishsendfilepacket": finishSendFilePacket(request, response); break;
                case "sendtransactionxmlfile": sendTransactionXmlFile(request, response); break;
                default: throw new Refusal(REQUEST_ERROR, "Unknown function: " + function);
            }
        } catch (Refusal refusal) {
            while (response.getFirstChild() != null) {
                response.removeChild(response.getFirstChild());
            }
            add(response, "errorcode", String.valueOf(refusal.code));
            add(response, "message", refusal.getMessage());
        } catch (SAXException e) {
            throw new IOException(e);
        }
        System.out.println(function + " from " + device + ": " + Xml.text(reply, "errorcode") + " " + Xml.text(reply, "message"));
        return Xml.toString(reply);
    }

    private void validateUserOnDevice(Document request, Element response) throws IOException, Refusal {
        DataFolder.Account account = data.account(Xml.text(request, "username"));
        if (account == null || !account.password.equals(Xml.text(request, "password"))) {
            throw new Refusal(INVALID_LOGIN_OR_PASSWORD, "Invalid username or password");
        }
        checkLocked(account);
        String device = Xml.text(request, "deviceid");
        if (!account.phones.contains(device)) {
            throw new Refusal(DEVICE_NOT_ASSIGNED, "Device " + device + " is not assigned to " + account.username);
        }
        add(response, "message", "Signed in");
        add(response, "userguid", data.signIn(account.username, device));
        // extradata holds XML as text; the app parses it again
        Document extra = Xml.newDocument();
        Element userData = extra.createElement("userdata");
        add(userData, "notary", String.valueOf(account.notary));
        String[] certificate = data.penCertificate(account.username);
        if (certificate != null) {
            // the app reads certdata's children by position: cert, key, remove
            Element certData = add(userData, "certdata", null);
            add(certData, "cert", certificate[1]);
            add(certData, "key", certificate[2]);
            add(certData, "remove", certificate[3]);
        }
        add(response, "extradata", Xml.toString(userData));
    }

    /** The signed-in session the request belongs to: by its userguid, else by its (router) device. */
    private DataFolder.Session session(Document request) throws IOException, Refusal {
        String guid = Xml.text(request, "userguid");
        Element device = (Element) request.getElementsByTagName("device").item(0);
        DataFolder.Session session;
        if (guid != null && !guid.isEmpty()) {
            session = data.session(guid, null);
            if (session == null) {
                throw new Refusal(INCORRECT_USER_GUID, "Unknown user guid");
            }
        } else {
            boolean router = device != null && "router".equals(device.getAttribute("type"));
            session = router ? data.session(null, Xml.text(request, "deviceid")) : null;
            if (session == null) {
                throw new Refusal(NOT_SIGNED_IN, "No user is signed in on this device");
            }
        }
        DataFolder.Account account = data.account(session.username);
        if (account == null) {
            throw new Refusal(INCORRECT_USER_GUID, "The user of this guid no longer exists");
        }
        checkLocked(account);
        return session;
    }

    private static void checkLocked(DataFolder.Account account) throws Refusal {
        if ("client".equalsIgnoreCase(account.locked)) {
            throw new Refusal(CLIENT_LOCKED, "The client account of " + account.username + " is locked");
        } else if ("user".equalsIgnoreCase(account.locked)) {
            throw new Refusal(USER_ACCOUNT_LOCKED, "The account " + account.username + " is locked");
        }
    }

    private void updatePenPinCode(Document request, Element response) throws IOException, Refusal {
        DataFolder.Session session = session(request);
        String pen = Xml.text(request, "deviceid");
        String pincode = Xml.text(request, "pincode");
        if (pen == null || pen.isEmpty() || pincode == null || pincode.isEmpty()) {
            throw new Refusal(REQUEST_ERROR, "updatepenpincode needs the pen's deviceid and pincode");
        }
        data.setPenCode(pen, pincode, session.username);
        add(response, "message", "Pen code stored");
    }

    private void getMobileVerificationUpdates(Document request, Element response) throws IOException, SAXException, Refusal {
        String phone = Xml.text(request, "telephonenumber");
        long appVersion = number(request, "currentappversion");
        long printVersion = number(request, "currentprintversion");
        Document reply = response.getOwnerDocument();
        Element verData = reply.createElement("verdata");
        Element application = reply.createElement("application");
        verData.appendChild(application);
        if (!data.isAssignedDevice(phone)) {
            application.setAttribute("ver", "0"); // device not validated
        } else {
            long serverAppVersion = data.version("application");
            application.setAttribute("ver", String.valueOf(serverAppVersion));
            if (serverAppVersion != appVersion) {
                Element lookups = reply.createElement("lookups");
                for (Element lookup : data.verificationElements("lookups")) {
                    lookups.appendChild(reply.importNode(lookup, true));
                }
                verData.insertBefore(lookups, application);
                for (Element app : data.verificationElements("apps")) {
                    application.appendChild(reply.importNode(app, true));
                }
            }
            long serverPageVersion = data.version("pagedata");
            Element pageData = reply.createElement("pagedata");
            pageData.setAttribute("ver", String.valueOf(serverPageVersion));
            verData.appendChild(pageData);
            if (serverPageVersion != printVersion) {
                Map<String, Element> apps = new LinkedHashMap<>();
                for (String[] range : data.pageRanges()) {
                    Element app = apps.computeIfAbsent(range[0], key -> {
                        Element element = reply.createElement("app");
                        element.setAttribute("key", key);
                        pageData.appendChild(element);
                        return element;
                    });
                    Element rangeElement = reply.createElement("range");
                    rangeElement.setAttribute("action", range[3]);
                    rangeElement.setAttribute("start", range[1]);
                    rangeElement.setAttribute("end", range[2]);
                    app.appendChild(rangeElement);
                }
            }
        }
        add(response, "message", "");
        // the app takes filedata's first child as the verification data: no text before it
        add(response, "filedata", null).appendChild(verData);
    }

    private void startSendFilePacket(Document request, Element response) throws IOException, Refusal {
        DataFolder.Session session = session(request);
        String fileName = fileName(request);
        int maxPackets = (int) number(request, "maxpackets");
        int blockSize = (int) number(request, "blocksize");
        int fileSize = (int) number(request, "filesize");
        if (blockSize <= 0 || fileSize < 0 || maxPackets != (int) ((fileSize + (long) blockSize - 1) / blockSize)) {
            throw new Refusal(REQUEST_ERROR, "maxpackets " + maxPackets + " does not fit filesize " + fileSize + " in blocks of " + blockSize);
        }
        Element doc = (Element) request.getElementsByTagName("doc").item(0);
        if (doc != null && "notary".equals(doc.getAttribute("type"))) {
            checkNotaryPin(session.username, doc.getAttribute("pincode"));
        }
        int next = data.startUpload(session.device, fileName, maxPackets, blockSize, fileSize,
                doc == null ? null : doc.getAttribute("type"), doc == null ? null : doc.getAttribute("pincode"));
        add(response, "message", "Send packet " + next);
        add(response, "nextpacketid", String.valueOf(next));
    }

    /** A notary document needs the notary's PIN; NOTARY_PIN_TRIES wrong ones in a row lock it. */
    private void checkNotaryPin(String username, String pincode) throws IOException, Refusal {
        String[] pin = data.notaryPin(username);
        if (pin == null) {
            return;
        }
        int failures = Integer.parseInt(pin[2]);
        if (failures < NOTARY_PIN_TRIES && pin[1].equals(pincode)) {
            data.setNotaryPinFailures(username, 0);
            return;
        }
        if (failures < NOTARY_PIN_TRIES) {
            data.setNotaryPinFailures(username, ++failures);
        }
        if (failures >= NOTARY_PIN_TRIES) {
            throw new Refusal(NOTARY_PIN_LOCKED, "Pincode locked");
        }
        throw new Refusal(INVALID_NOTARY_PIN, "Invalid pin code");
    }

    private void sendFilePacket(Document request, Element response) throws IOException, Refusal {
        DataFolder.Session session = session(request);
        Properties upload = upload(session);
        int maxPackets = Integer.parseInt(upload.getProperty("maxpackets"));
        int blockSize = Integer.parseInt(upload.getProperty("blocksize"));
        int fileSize = Integer.parseInt(upload.getProperty("filesize"));
        int index = (int) number(request, "packetindex");
        if (index < 0 || index >= maxPackets) {
            throw new Refusal(REQUEST_ERROR, "Packet index " + index + " is not in 0.." + (maxPackets - 1));
        }
        byte[] packet;
        try {
            packet = Base64.getMimeDecoder().decode(String.valueOf(Xml.text(request, "filedata")));
        } catch (IllegalArgumentException e) {
            throw new Refusal(REQUEST_ERROR, "filedata is not base64: " + e.getMessage());
        }
        int expected = index < maxPackets - 1 ? blockSize : fileSize - (maxPackets - 1) * blockSize;
        if (packet.length != expected) {
            throw new Refusal(REQUEST_ERROR, "Packet " + index + " has " + packet.length + " bytes, expected " + expected);
        }
        data.storePacket(session.device, index, packet);
        int next = data.nextMissingPacket(session.device, maxPackets);
        add(response, "message", next == -1 ? "All packets received" : "Send packet " + next);
        add(response, "nextpacketid", String.valueOf(next));
    }

    private void finishSendFilePacket(Document request, Element response) throws IOException, Refusal {
        DataFolder.Session session = session(request);
        Properties upload = upload(session);
        String fileName = fileName(request);
        int maxPackets = (int) number(request, "maxpackets");
        if (!fileName.equals(upload.getProperty("filename")) || !String.valueOf(maxPackets).equals(upload.getProperty("maxpackets"))) {
            throw new Refusal(REQUEST_ERROR, "The upload in progress is " + upload.getProperty("filename")
                    + " in " + upload.getProperty("maxpackets") + " packets");
        }
        int missing = data.nextMissingPacket(session.device, maxPackets);
        if (missing != -1) {
            throw new Refusal(REQUEST_ERROR, "Packet " + missing + " of " + fileName + " is missing");
        }
        long size = data.assembleUpload(session.device, fileName, maxPackets);
        add(response, "message", fileName + " received (" + size + " bytes, " + upload.getProperty("doctype") + ")");
    }

    private void sendTransactionXmlFile(Document request, Element response) throws IOException, Refusal {
        DataFolder.Session session = session(request);
        String fileName = fileName(request);
        Node container = request.getElementsByTagName("transactionxmldata").item(0);
        Node content = container == null ? null : container.getFirstChild();
        while (content != null && !(content instanceof Element)) {
            content = content.getNextSibling();
        }
        if (content == null) {
            throw new Refusal(REQUEST_ERROR, "transactionxmldata holds no XML");
        }
        data.storeReceived(session.device, fileName, Xml.toString(content));
        add(response, "message", fileName + " received");
    }

    private Properties upload(DataFolder.Session session) throws IOException, Refusal {
        Properties upload = data.upload(session.device);
        if (upload == null) {
            throw new Refusal(REQUEST_ERROR, "No file upload was started on this device");
        }
        return upload;
    }

    private static String fileName(Document request) throws Refusal {
        String name = Xml.text(request, "filename");
        if (name == null || name.isEmpty() || name.equals(".") || name.equals("..") || !new File(name).getName().equals(name)) {
            throw new Refusal(REQUEST_ERROR, "Bad file name: " + name);
        }
        return name;
    }

    private static long number(Document request, String tag) throws Refusal {
        String text = Xml.text(request, tag);
        try {
            return Long.parseLong(String.valueOf(text).trim());
        } catch (NumberFormatException e) {
            throw new Refusal(REQUEST_ERROR, tag + " is not a number: " + text);
        }
    }

    private static Element add(Element parent, String tag, String text) {
        Element element = parent.getOwnerDocument().createElement(tag);
        if (text != null) {
            element.setTextContent(text);
        }
        parent.appendChild(element);
        return element;
    }
}
