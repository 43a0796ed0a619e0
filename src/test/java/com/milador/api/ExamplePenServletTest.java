package com.milador.api;

import static org.junit.Assert.assertEquals;

import com.milador.api.core.PenStroke;
import com.milador.api.core.PenStrokeFactory;
import com.milador.api.core.PenStrokes;
import com.milador.api.core.PenStrokesFactory;
import com.milador.api.core.StrokeFormatFactoryFinder;
import com.milador.api.core.StrokeFormatVersion;
import com.milador.infra.core.pensoftware.InstructionSet;
import com.milador.infra.core.pensoftware.PropertySet;
import com.milador.infra.core.protocol.ClientProtocolDriver;
import com.milador.infra.core.protocol.Instruction;
import com.milador.infra.core.protocol.ProtocolDriverFinder;
import com.milador.infra.core.protocol.ProtocolVersion;
import com.milador.infra.core.protocol.RequestEncoder;
import com.milador.infra.core.protocol.ValueFactory;
import com.milador.infra.core.security.ApplicationClientProtocolDriver;
import com.milador.infra.core.security.ApplicationRequestEncoder;
import com.milador.infra.core.security.ApplicationResponseDecoder;
import com.milador.infra.core.security.SecureProtocolDriverFinder;
import com.milador.infra.core.security.SecureProtocolVersion;
import com.milador.patterncore.PageAddress;
import com.milador.patterncore.PidgetAddress;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Iterator;

import org.eclipse.jetty.server.Server;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * ExamplePenServlet in Jetty, posted to as a pen does: pen protocol 1.0 with STF 1.0
 * strokes, in an unencrypted secure protocol 1.0 envelope.
 */
public class ExamplePenServletTest {

    private static final long PEN_ID = 5300613358039L;
    private static Server server;
    private static URL url;

    @BeforeClass
    public static void startJetty() throws Exception {
        server = ExamplePenServlet.start(0);
        url = server.getURI().resolve("/pen").toURL();
    }

    @AfterClass
    public static void stopJetty() throws Exception {
        server.stop();
    }

    private static byte[] penRequest() throws Exception {
        PenStroke stroke = PenStrokeFactory.create();
        stroke.addSample(100, (byte) 0, 200, (byte) 0, (byte) 40, 1200000000000L);
        stroke.addSample(103, (byte) 4, 197, (byte) 2, (byte) 44, 1200000000040L);
        PenStrokes strokes = PenStrokesFactory.create();
        strokes.addPenStroke(stroke);
        ByteArrayOutputStream stf = new ByteArrayOutputStream();
        StrokeFormatFactoryFinder.findStrokeFormatFactory(new StrokeFormatVersion((byte) 1, (byte) 0))
            .getStrokeFormatEncoder().encode(stf, strokes);

        PageAddress page = new PageAddress("12.3.4.5");
        ClientProtocolDriver pen = ProtocolDriverFinder.findClientProtocolDriver(ProtocolVersion.V1_0);
        RequestEncoder request = pen.createRequestEncoder(new PidgetAddress(page, (short) 0x0314));
        request.putStrokesData(page, stf.toByteArray(), (byte) 0);
        request.putProperty(PropertySet.PEN_ID.id, ValueFactory.createLong(PEN_ID));

        ApplicationRequestEncoder secure = SecureProtocolDriverFinder
            .findApplicationClientProtocolDriver(SecureProtocolVersion.V1_0).createApplicationRequestEncoder();
        secure.setPenId(PEN_ID);
        secure.setPenProtocolVersion((short) 0x100);
        OutputStream protocol = secure.getPenProtocolOutputStream();
        ProtocolVersion.V1_0.write(protocol);
        protocol.write(request.encode());
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        SecureProtocolVersion.V1_0.write(body);
        body.write(secure.encode());
        return body.toByteArray();
    }

    private static HttpURLConnection post(byte[] body) throws Exception {
        return post(body, false);
    }

    private static HttpURLConnection post(byte[] body, boolean chunked) throws Exception {
        HttpURLConnection c = (HttpURLConnection) url.openConnection();
        c.setDoOutput(true);
        if (chunked) {
            c.setChunkedStreamingMode(64);
        }
        c.setRequestProperty("Content-Type", "application/x-milador");
        c.getOutputStream().write(body);
        return c;
    }

    @Test
    public void penRequestIsCommitted() throws Exception {
        assertCommitted(post(penRequest()));
    }

    @Test
    public void penRequestSentInChunksWithoutALengthIsCommitted() throws Exception {
        assertCommitted(post(penRequest(), true));
    }

    private static void assertCommitted(HttpURLConnection c) throws Exception {
        assertEquals(200, c.getResponseCode());
        assertEquals("application/x-milador", c.getContentType());

        InputStream in = c.getInputStream();
        ApplicationClientProtocolDriver secure =
            SecureProtocolDriverFinder.findApplicationClientProtocolDriver(SecureProtocolVersion.create(in));
        ApplicationResponseDecoder response = secure.createApplicationResponseDecoder(in);
        assertEquals(PEN_ID, response.getPenId());
        InputStream protocol = response.getPenProtocolInputStream();
        ClientProtocolDriver pen = ProtocolDriverFinder.findClientProtocolDriver(ProtocolVersion.create(protocol));
        Instruction commit = null;
        for (Iterator it = pen.createResponseDecoder(protocol).getInstructions(); it.hasNext();) {
            Instruction i = (Instruction) it.next();
            if (i.getId() == InstructionSet.commitTransaction.id) {
                commit = i;
            }
        }
        assertEquals("Received", commit.getParameters()[0].unicodeValue());
    }

    @Test
    public void unreadableRequestGetsTheErrorResponse() throws Exception {
        HttpURLConnection c = post("not a pen".getBytes("US-ASCII"));
        assertEquals(599, c.getResponseCode());
        String body = new String(c.getErrorStream().readAllBytes(), "UTF-8");
        assertEquals("L_STR_11\tCould not create!\t\t\t\t\t\t\t\t", body);
    }
}
