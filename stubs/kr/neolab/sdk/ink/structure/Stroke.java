// Stands in for the NeoLAB pen SDK (kr.neolab.sdk), a device and its SDK that can't be had:
// one stroke of a note (page, start time in ms, dots), as read by OfflineFileParser.
package kr.neolab.sdk.ink.structure;

import java.util.ArrayList;

public class Stroke {
    public int pageId;
    public long timeStampStart;
    public ArrayList<Dot> dots = new ArrayList<>();

    public Stroke(int pageId, long timeStampStart) {
        this.pageId = pageId;
        this.timeStampStart = timeStampStart;
    }
}
