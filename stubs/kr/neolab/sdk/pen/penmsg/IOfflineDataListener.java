// Stands in for the NeoLAB pen SDK (kr.neolab.sdk), a device and its SDK that can't be had:
// receives a note's strokes when no offline-data location is set (see PenCtrl.reqOfflineData).
package kr.neolab.sdk.pen.penmsg;

import kr.neolab.sdk.ink.structure.Stroke;

public interface IOfflineDataListener {
    void onReceiveOfflineStrokes(String address, Stroke[] strokes, int sectionId, int ownerId, int noteId);
}
