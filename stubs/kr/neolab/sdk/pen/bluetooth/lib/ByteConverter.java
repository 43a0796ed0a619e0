// Stands in for the NeoLAB pen SDK (kr.neolab.sdk), a device and its SDK that can't be had:
// byte conversion for pen requests; PenCtrl.reqCertificationDelete reads the bytes back.
package kr.neolab.sdk.pen.bluetooth.lib;

public class ByteConverter {

    // 8 bytes, least significant first
    public static byte[] longTobyte(long value) {
        byte[] bytes = new byte[8];
        for (int i = 0; i < 8; i++) {
            bytes[i] = (byte) (value >>> (8 * i));
        }
        return bytes;
    }
}
