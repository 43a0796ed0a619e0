// Stands in for the NeoLAB pen SDK (kr.neolab.sdk), a device and its SDK that can't be had:
// receives the pen's messages from the stand-in PenCtrl (on the main looper).
package kr.neolab.sdk.pen.penmsg;

public interface IPenMsgListener {
    void onReceiveMessage(String address, PenMsg penMsg);
}
