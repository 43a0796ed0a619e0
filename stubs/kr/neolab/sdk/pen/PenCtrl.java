// Stands in for the NeoLAB pen SDK (kr.neolab.sdk), a device and its SDK that can't be had.
// The pens are folders on this machine, one per Bluetooth address, and this PenCtrl answers
// the app's requests from them with the messages and JSON the real pens send.
//
// Where the pens are: system property "neopen.pens.dir"; else <files dir of the context given
// to setContext>/pens; else <java.io.tmpdir>/neopen-pens. A pen with address 9C:7B:D2:00:00:01
// is the folder 9C-7B-D2-00-00-01 there; no folder = the pen is not around (connection failure).
// In the folder:
//   pen.properties  the pen's state, each key optional (default): passcode (none; "0000" = none),
//                   retry_count (0), reset_count (10), battery (100), used_memory (0),
//                   auto_power_onoff (false), pen_fw_version (1.0), certificate (none; the
//                   serial number of the pen's encryption certificate, set by reqCertificationUpload).
//   notes/          the pen's memory, one file a note in the format OfflineFileParser reads
//                   ("note <section> <owner> <note>", then "stroke <page> <start ms>" lines, each
//                   followed by its dots "<x> <y> <pressure> <ms>"). A note sent to the app leaves
//                   the pen's memory.
// connect: PEN_CONNECTION_SUCCESS (2), PEN_FW_VERSION (16), then PASSWORD_REQUEST (81, retry_count
// and reset_count) when the pen has a passcode, else PEN_AUTHORIZED (5) (+240 with a certificate).
// A connect while a pen is connected answers PEN_ALREADY_CONNECTED (6); requests other than
// inputPassword need an authorised pen and are ignored without one.
//
// Threading: requests do their work on the caller's thread and every answer is posted to the
// main looper, one message a post, in order, as the real SDK answers later and not inside the
// call. The app sets LiveData values when it handles the messages, which must happen on the main
// thread; under Robolectric the answers arrive when the test idles the main looper.
package kr.neolab.sdk.pen;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.List;
import java.util.Properties;
import java.util.Scanner;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import kr.neolab.sdk.ink.structure.Stroke;
import kr.neolab.sdk.pen.offline.OfflineFileParser;
import kr.neolab.sdk.pen.penmsg.IOfflineDataListener;
import kr.neolab.sdk.pen.penmsg.IPenDotListener;
import kr.neolab.sdk.pen.penmsg.IPenMsgListener;
import kr.neolab.sdk.pen.penmsg.PenMsg;

public class PenCtrl {
    private static final int PEN_CONNECTION_SUCCESS = 2;
    private static final int PEN_CONNECTION_FAILURE = 3;
    private static final int PEN_DISCONNECTED = 4;
    private static final int PEN_AUTHORIZED = 5;
    private static final int PEN_ALREADY_CONNECTED = 6;
    private static final int PEN_FW_VERSION = 16;
    private static final int PEN_STATUS = 17;
    private static final int PEN_SETUP_AUTO_POWER_ON_RESULT = 22;
    private static final int OFFLINE_DATA_NOTE_LIST = 48;
    private static final int OFFLINE_DATA_SEND_SUCCESS = 51;
    private static final int OFFLINE_DATA_SEND_FAILURE = 52;
    private static final int OFFLINE_DATA_FILE_CREATED = 53;
    private static final int OFFLINE_DATA_SEND_ZERO = 55;
    private static final int PASSWORD_REQUEST = 81;
    private static final int PASSWORD_SETUP_SUCCESS = 82;
    private static final int PASSWORD_SETUP_FAILURE = 83;
    private static final int EVENT_POWER_OFF = 100;
    private static final int ENCRYPTION_ENABLED = 240;

    private static final String NO_PASSCODE = "0000";
    private static PenCtrl instance;

    private Context context;
    private IPenMsgListener listener;
    private IOfflineDataListener offlineDataListener;
    private String offlineDataLocation;
    private String connectedAddress;
    private boolean authorised;

    public static synchronized PenCtrl getInstance() {
        if (instance == null) instance = new PenCtrl();
        return instance;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public void setListener(IPenMsgListener listener) {
        this.listener = listener;
    }

    // No live writing here: dots only come as stored notes.
    public void setDotListener(IPenDotListener listener) {}

    public void setOffLineDataListener(IOfflineDataListener listener) {
        this.offlineDataListener = listener;
    }

    public void setOfflineDataLocation(String location) {
        this.offlineDataLocation = location;
    }

    // The real SDK watches for duplicate Bluetooth broadcasts; there are none to watch here.
    public void registerBroadcastBTDuplicate() {}

    public void unregisterBroadcastBTDuplicate() {}

    // The stand-in pens always offer all their notes.
    public void reqAddUsingNoteAll() {}

    public synchronized String getConnectedDevice() {
        return connectedAddress;
    }

    public synchronized void connect(String address) {
        if (connectedAddress != null) {
            send(address, PEN_ALREADY_CONNECTED, null);
            return;
        }
        File pen = penDir(address);
        if (!pen.isDirectory()) {
            send(address, PEN_CONNECTION_FAILURE, null);
            return;
        }
        Properties p = load(pen);
        connectedAddress = address;
        authorised = false;
        send(address, PEN_CONNECTION_SUCCESS, null);
        send(address, PEN_FW_VERSION, json("pen_fw_version", p.getProperty("pen_fw_version", "1.0")));
        if (passcode(p).equals(NO_PASSCODE)) {
            authorise(p);
        } else {
            send(address, PASSWORD_REQUEST, retryJson(p));
        }
    }

    public synchronized void disconnect() {
        if (connectedAddress == null) return;
        String address = connectedAddress;
        connectedAddress = null;
        authorised = false;
        send(address, PEN_DISCONNECTED, null);
    }

    // A wrong passcode counts a retry; at reset_count the pen resets: passcode and notes erased.
    public synchronized void inputPassword(String password) {
        if (connectedAddress == null || authorised) return;
        File pen = penDir(connectedAddress);
        Properties p = load(pen);
        if (passcode(p).equals(password)) {
            p.setProperty("retry_count", "0");
            save(pen, p);
            authorise(p);
            return;
        }
        int retry = intOf(p, "retry_count", 0) + 1;
        p.setProperty("retry_count", String.valueOf(retry));
        send(connectedAddress, PASSWORD_REQUEST, retryJson(p));
        if (retry >= intOf(p, "reset_count", 10)) {
            p.remove("passcode");
            p.setProperty("retry_count", "0");
            for (File note : notes(pen)) note.delete();
            save(pen, p);
            disconnect();
        } else {
            save(pen, p);
        }
    }

    public synchronized void reqPenStatus() {
        if (!authorised) return;
        Properties p = load(penDir(connectedAddress));
        send(connectedAddress, PEN_STATUS, json("battery", intOf(p, "battery", 100),
                "used_memory", intOf(p, "used_memory", 0),
                "auto_power_onoff", Boolean.parseBoolean(p.getProperty("auto_power_onoff"))));
    }

    public synchronized void reqSetupAutoPowerOnOff(boolean on) {
        if (!authorised) return;
        File pen = penDir(connectedAddress);
        Properties p = load(pen);
        p.setProperty("auto_power_onoff", String.valueOf(on));
        send(connectedAddress, PEN_SETUP_AUTO_POWER_ON_RESULT, json("result", save(pen, p)));
    }

    // The passcode changes when oldPassword is the pen's passcode ("0000" when it has none).
    public synchronized void reqSetupPassword(String oldPassword, String newPassword) {
        if (!authorised) return;
        File pen = penDir(connectedAddress);
        Properties p = load(pen);
        boolean done = passcode(p).equals(oldPassword) && newPassword != null;
        if (done) {
            p.setProperty("passcode", newPassword);
            done = save(pen, p);
        }
        send(connectedAddress, done ? PASSWORD_SETUP_SUCCESS : PASSWORD_SETUP_FAILURE, null);
    }

    public synchronized void reqSetUpPasswordOff(String oldPassword) {
        if (!authorised) return;
        File pen = penDir(connectedAddress);
        Properties p = load(pen);
        boolean done = passcode(p).equals(oldPassword);
        if (done) {
            p.remove("passcode");
            done = save(pen, p);
        }
        send(connectedAddress, done ? PASSWORD_SETUP_SUCCESS : PASSWORD_SETUP_FAILURE, null);
    }

    public synchronized void reqOfflineDataList() {
        if (!authorised) return;
        JSONArray list = new JSONArray();
        for (File note : notes(penDir(connectedAddress))) {
            int[] ids = noteIds(note);
            if (ids != null) {
                list.put(jsonObject("section_id", ids[0], "owner_id", ids[1], "note_id", ids[2]));
            }
        }
        send(connectedAddress, OFFLINE_DATA_NOTE_LIST, list.toString());
    }

    // The note is written to the offline-data location (or, with none set, handed to the
    // offline-data listener as strokes) and leaves the pen's memory.
    public synchronized void reqOfflineData(int sectionId, int ownerId, int noteId) {
        if (!authorised) return;
        String address = connectedAddress;
        File note = null;
        for (File f : notes(penDir(address))) {
            if (Arrays.equals(noteIds(f), new int[]{sectionId, ownerId, noteId})) note = f;
        }
        String ids = json("section_id", sectionId, "owner_id", ownerId, "note_id", noteId);
        if (note == null) {
            send(address, OFFLINE_DATA_SEND_ZERO, ids);
            return;
        }
        try {
            if (offlineDataLocation == null) {
                Stroke[] strokes = new OfflineFileParser(note).parse();
                Files.delete(note.toPath());
                IOfflineDataListener l = offlineDataListener;
                if (l != null) {
                    new Handler(Looper.getMainLooper()).post(() -> l.onReceiveOfflineStrokes(address, strokes, sectionId, ownerId, noteId));
                }
                return;
            }
            File dir = new File(offlineDataLocation);
            dir.mkdirs();
            File out = new File(dir, address.replace(':', '-') + "_" + sectionId + "_" + ownerId + "_" + noteId + ".txt");
            Files.copy(note.toPath(), out.toPath(), StandardCopyOption.REPLACE_EXISTING);
            Files.delete(note.toPath());
            send(address, OFFLINE_DATA_FILE_CREATED, json("section_id", sectionId, "owner_id", ownerId,
                    "note_id", noteId, "file_path", out.getAbsolutePath()));
            send(address, OFFLINE_DATA_SEND_SUCCESS, ids);
        } catch (IOException e) {
            send(address, OFFLINE_DATA_SEND_FAILURE, ids);
        }
    }

    // The key exchange has nothing to hand over here, and the app reads no answer to it.
    public void reqEncryptionKey() {}

    // Takes an encryption certificate (X.509, DER in base64) and keeps its serial number; the pen
    // then reports encryption on (ENCRYPTION_ENABLED). A certificate it can't read is ignored.
    public synchronized void reqCertificationUpload(String certificate) {
        if (!authorised || certificate == null) return;
        X509Certificate cert;
        try {
            cert = (X509Certificate) CertificateFactory.getInstance("X.509")
                    .generateCertificate(new ByteArrayInputStream(Base64.getMimeDecoder().decode(certificate)));
        } catch (CertificateException | IllegalArgumentException e) {
            return;
        }
        File pen = penDir(connectedAddress);
        Properties p = load(pen);
        p.setProperty("certificate", cert.getSerialNumber().toString());
        if (save(pen, p)) send(connectedAddress, ENCRYPTION_ENABLED, null);
    }

    // Deletes the pen's certificate when the serial number (ByteConverter.longTobyte) is its own;
    // the pen then powers off (EVENT_POWER_OFF, then disconnected).
    public synchronized void reqCertificationDelete(byte[] serialNumber) {
        if (!authorised || serialNumber == null) return;
        long serial = 0;
        for (int i = serialNumber.length - 1; i >= 0; i--) serial = (serial << 8) | (serialNumber[i] & 0xFF);
        File pen = penDir(connectedAddress);
        Properties p = load(pen);
        if (!String.valueOf(serial).equals(p.getProperty("certificate"))) return;
        p.remove("certificate");
        save(pen, p);
        send(connectedAddress, EVENT_POWER_OFF, "{}");
        disconnect();
    }

    private void authorise(Properties p) {
        authorised = true;
        send(connectedAddress, PEN_AUTHORIZED, null);
        if (p.getProperty("certificate") != null) send(connectedAddress, ENCRYPTION_ENABLED, null);
    }

    private void send(String address, int type, String content) {
        IPenMsgListener l = listener;
        if (l == null) return;
        PenMsg msg = new PenMsg(type, content);
        new Handler(Looper.getMainLooper()).post(() -> l.onReceiveMessage(address, msg));
    }

    private File penDir(String address) {
        String dir = System.getProperty("neopen.pens.dir");
        File pens = dir != null ? new File(dir)
                : context != null ? new File(context.getFilesDir(), "pens")
                : new File(System.getProperty("java.io.tmpdir"), "neopen-pens");
        return new File(pens, address.replace(':', '-'));
    }

    private static List<File> notes(File pen) {
        File[] files = new File(pen, "notes").listFiles(File::isFile);
        if (files == null) return Collections.emptyList();
        Arrays.sort(files);
        return Arrays.asList(files);
    }

    // section, owner and note id from the note's "note" line; null when it has none
    private static int[] noteIds(File note) {
        try (Scanner in = new Scanner(note)) {
            while (in.hasNextLine()) {
                String[] f = in.nextLine().trim().split("\\s+");
                if (f[0].equals("note") && f.length == 4) {
                    return new int[]{Integer.parseInt(f[1]), Integer.parseInt(f[2]), Integer.parseInt(f[3])};
                }
            }
        } catch (IOException | NumberFormatException e) {
            return null;
        }
        return null;
    }

    private static Properties load(File pen) {
        Properties p = new Properties();
        try (InputStream in = new FileInputStream(new File(pen, "pen.properties"))) {
            p.load(in);
        } catch (IOException e) {
            // no pen file: every setting at its default
        }
        return p;
    }

    private static boolean save(File pen, Properties p) {
        try (OutputStream out = new FileOutputStream(new File(pen, "pen.properties"))) {
            p.store(out, "NeoLAB pen stand-in");
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    private static String passcode(Properties p) {
        String code = p.getProperty("passcode", "").trim();
        return code.isEmpty() ? NO_PASSCODE : code;
    }

    private static int intOf(Properties p, String key, int def) {
        try {
            return Integer.parseInt(p.getProperty(key, "").trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    private static String retryJson(Properties p) {
        return json("retry_count", intOf(p, "retry_count", 0), "reset_count", intOf(p, "reset_count", 10));
    }

    private static String json(Object... keysAndValues) {
        return jsonObject(keysAndValues).toString();
    }

    private static JSONObject jsonObject(Object... keysAndValues) {
        JSONObject o = new JSONObject();
        try {
            for (int i = 0; i < keysAndValues.length; i += 2) o.put((String) keysAndValues[i], keysAndValues[i + 1]);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        return o;
    }
}
