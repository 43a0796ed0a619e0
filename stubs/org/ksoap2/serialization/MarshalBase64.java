// Stand-in for ksoap2's org.ksoap2.serialization.MarshalBase64 (ksoap2 is not served by Maven Central):
// once registered, the envelope writes byte[] property values as base64Binary text.
package org.ksoap2.serialization;

import java.util.Base64;

public class MarshalBase64 {

    public void register(SoapSerializationEnvelope envelope) {
        envelope.base64 = this;
    }

    String write(byte[] value) {
        return Base64.getEncoder().encodeToString(value);
    }
}
