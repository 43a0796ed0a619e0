// Part of the stand-in for the app's company server (see RouterServer): its state, as plain files in
// a data folder. Tables are text lines of columns separated by blanks; '#' starts a comment line.
//   accounts.txt          username password phones notary locked
//                         phones: the devices (the app's deviceid is its phone number) the account is
//                         assigned to, comma-separated; notary: yes|no; locked: no|client|user
//   sessions.txt          userguid username deviceid            (written by the server)
//   pens.txt              penid pincode username                (written by the server)
//   notarypins.txt        username pincode failures             the notary's PIN for notary documents;
//                         failures: wrong PINs in a row (written by the server)
//   pencerts.txt          username certificate key serial       the encryption certificate for the user's
//                         pens (base64 DER), its signing request (base64 DER) and its serial number
//   verification/versions.properties   application=<n> pagedata=<n>
//   verification/pageranges.txt        appkey start end action  (action u = add, d = delete)
//   verification/apps/<key>.xml        a form descriptor: <app key=".." action="u|d" ...>
//   verification/lookups/<key>.xml     a lookup: <lookup key=".."><val>..</val>...</lookup>
//   uploads/<deviceid>/                the file being uploaded: upload.properties and <index>.part packets
//   received/<deviceid>/<filename>     uploaded files and transaction XMLs
package routerserver;

import org.w3c.dom.Element;
import org.xml.sax.SAXException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;
import java.util.UUID;
import java.util.stream.Stream;

class DataFolder {

    static class Account {
        final String username;
        final String password;
        final List<String> phones;
        final boolean notary;
        final String locked;

        Account(String[] row) {
            username = row[0];
            password = row[1];
            phones = Arrays.asList(row[2].split(","));
            notary = "yes".equalsIgnoreCase(row[3]);
            locked = row[4];
        }
    }

    static class Session {
        final String guid;
        final String username;
        final String device;

        Session(String[] row) {
            guid = row[0];
            username = row[1];
            device = row[2];
        }
    }

    private final File dir;

    private DataFolder(File dir) {
        this.dir = dir;
    }

    /** Opens the data folder, first filling it from the sample folder when it holds no accounts. */
    static DataFolder open(File dir, File sampleDir) throws IOException {
        if (!new File(dir, "accounts.txt").exists() && sampleDir.isDirectory()) {
            Path from = sampleDir.toPath();
            try (Stream<Path> paths = Files.walk(from)) {
                for (Path path : (Iterable<Path>) paths::iterator) {
                    Path to = dir.toPath().resolve(from.relativize(path).toString());
                    if (Files.isDirectory(path)) {
                        Files.createDirectories(to);
                    } else {
                        Files.copy(path, to, StandardCopyOption.REPLACE_EXISTING);
                    }
                }
            }
        }
        if (!new File(dir, "accounts.txt").exists()) {
            throw new IOException("No accounts.txt in " + dir + " (nor a sample folder to fill it from)");
        }
        return new DataFolder(dir);
    }

    // --- accounts and sessions

    Account account(String username) throws IOException {
        for (String[] row : readTable("accounts.txt", 5)) {
            if (row[0].equals(username)) {
                return new Account(row);
            }
        }
        return null;
    }

    boolean isAssignedDevice(String device) throws IOException {
        for (String[] row : readTable("accounts.txt", 5)) {
            if (new Account(row).phones.contains(device)) {
                return true;
            }
        }
        return false;
    }

    /** Starts a session of the user on the device (ending the device's earlier one); returns its user guid. */
    String signIn(String username, String device) throws IOException {
        List<String[]> sessions = readTable("sessions.txt", 3);
        sessions.removeIf(row -> row[2].equals(device));
        String guid = UUID.randomUUID().toString();
        sessions.add(new String[]{guid, username, device});
        writeTable("sessions.txt", sessions);
        return guid;
    }

    Session session(String guid, String device) throws IOException {
        for (String[] row : readTable("sessions.txt", 3)) {
            if (guid != null ? row[0].equals(guid) : row[2].equals(device)) {
                return new Session(row);
            }
        }
        return null;
    }

    void signOut(Session session) throws IOException {
        List<String[]> sessions = readTable("sessions.txt", 3);
        sessions.removeIf(row -> row[0].equals(session.guid));
        writeTable("sessions.txt", sessions);
    }

    void setPenCode(String pen, String pincode, String username) throws IOException {
        List<String[]> pens = readTable("pens.txt", 3);
        pens.removeIf(row -> row[0].equals(pen));
        pens.add(new String[]{pen, pincode, username});
        writeTable("pens.txt", pens);
    }

    /** The notary's PIN and its wrong tries in a row, or null when the user has no PIN on record. */
    String[] notaryPin(String username) throws IOException {
        return userRow("notarypins.txt", 3, username);
    }

    /** The pen certificate, key and serial number the server holds for the user's pens, or null. */
    String[] penCertificate(String username) throws IOException {
        return userRow("pencerts.txt", 4, username);
    }

    private String[] userRow(String table, int columns, String username) throws IOException {
        for (String[] row : readTable(table, columns)) {
            if (row[0].equals(username)) {
                return row;
            }
        }
        return null;
    }

    void setNotaryPinFailures(String username, int failures) throws IOException {
        List<String[]> rows = readTable("notarypins.txt", 3);
        for (String[] row : rows) {
            if (row[0].equals(username)) {
                row[2] = String.valueOf(failures);
            }
        }
        writeTable("notarypins.txt", rows);
    }

    // --- verification data

    long version(String part) throws IOException {
        Properties versions = new Properties();
        try (InputStream in = new FileInputStream(new File(dir, "verification/versions.properties"))) {
            versions.load(in);
        }
        return Long.parseLong(versions.getProperty(part, "1").trim());
    }

    List<String[]> pageRanges() throws IOException {
        return readTable("verification/pageranges.txt", 4);
    }

    /** The root elements of the XML files in verification/apps or verification/lookups, by file name. */
    List<Element> verificationElements(String folder) throws IOException, SAXException {
        List<Element> elements = new ArrayList<>();
        File[] files = new File(dir, "verification/" + folder).listFiles((d, name) -> name.endsWith(".xml"));
        if (files != null) {
            Arrays.sort(files);
            for (File file : files) {
                elements.add(Xml.parse(file).getDocumentElement());
            }
        }
        return elements;
    }

    // --- file uploads, in packets

    /** Begins (or, for the same file, resumes) an upload; returns the first packet still missing, or -1. */
    int startUpload(String device, String fileName, int maxPackets, int blockSize, int fileSize, String docType, String pincode)
            throws IOException {
        File uploadDir = new File(dir, "uploads/" + safeName(device));
        Properties upload = new Properties();
        upload.setProperty("filename", fileName);
        upload.setProperty("maxpackets", String.valueOf(maxPackets));
        upload.setProperty("blocksize", String.valueOf(blockSize));
        upload.setProperty("filesize", String.valueOf(fileSize));
        Properties earlier = upload(device);
        if (earlier == null || !earlier.entrySet().containsAll(upload.entrySet())) {
            deleteTree(uploadDir);
        }
        upload.setProperty("doctype", docType == null ? "" : docType);
        upload.setProperty("pincode", pincode == null ? "" : pincode);
        Files.createDirectories(uploadDir.toPath());
        try (OutputStream out = new FileOutputStream(new File(uploadDir, "upload.properties"))) {
            upload.store(out, null);
        }
        return nextMissingPacket(device, maxPackets);
    }

    Properties upload(String device) throws IOException {
        File file = new File(dir, "uploads/" + safeName(device) + "/upload.properties");
        if (!file.exists()) {
            return null;
        }
        Properties upload = new Properties();
        try (InputStream in = new FileInputStream(file)) {
            upload.load(in);
        }
        return upload;
    }

    void storePacket(String device, int index, byte[] packet) throws IOException {
        Files.write(new File(dir, "uploads/" + safeName(device) + "/" + index + ".part").toPath(), packet);
    }

    int nextMissingPacket(String device, int maxPackets) {
        for (int index = 0; index < maxPackets; index++) {
            if (!new File(dir, "uploads/" + safeName(device) + "/" + index + ".part").exists()) {
                return index;
            }
        }
        return -1;
    }

    /** Joins the packets in order into received/<device>/<fileName>; returns its size. */
    long assembleUpload(String device, String fileName, int maxPackets) throws IOException {
        File uploadDir = new File(dir, "uploads/" + safeName(device));
        File target = receivedFile(device, fileName);
        try (OutputStream out = new FileOutputStream(target)) {
            for (int index = 0; index < maxPackets; index++) {
                Files.copy(new File(uploadDir, index + ".part").toPath(), out);
            }
        }
        deleteTree(uploadDir);
        return target.length();
    }

    void storeReceived(String device, String fileName, String text) throws IOException {
        Files.write(receivedFile(device, fileName).toPath(), text.getBytes(StandardCharsets.UTF_8));
    }

    private File receivedFile(String device, String fileName) throws IOException {
        File received = new File(dir, "received/" + safeName(device));
        Files.createDirectories(received.toPath());
        return new File(received, fileName);
    }

    // --- plain tables

    private List<String[]> readTable(String name, int columns) throws IOException {
        List<String[]> rows = new ArrayList<>();
        File file = new File(dir, name);
        if (!file.exists()) {
            return rows;
        }
        for (String line : Files.readAllLines(file.toPath(), StandardCharsets.UTF_8)) {
            String trimmed = line.trim();
            if (trimmed.isEmpty() || trimmed.startsWith("#")) {
                continue;
            }
            String[] row = trimmed.split("\\s+");
            if (row.length < columns) {
                throw new IOException(name + ": expected " + columns + " columns in line: " + line);
            }
            rows.add(row);
        }
        return rows;
    }

    private void writeTable(String name, List<String[]> rows) throws IOException {
        StringBuilder text = new StringBuilder();
        for (String[] row : rows) {
            text.append(String.join("\t", row)).append('\n');
        }
        Files.write(new File(dir, name).toPath(), text.toString().getBytes(StandardCharsets.UTF_8));
    }

    /** A device id as a folder name. */
    private static String safeName(String name) {
        String safe = name == null ? "" : name.replaceAll("[^A-Za-z0-9+._-]", "_");
        return safe.isEmpty() || safe.startsWith(".") ? "_" + safe : safe;
    }

    private static void deleteTree(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteTree(child);
            }
        }
        file.delete();
    }
}
