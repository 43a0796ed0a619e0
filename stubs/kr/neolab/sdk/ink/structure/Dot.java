// Stands in for the NeoLAB pen SDK (kr.neolab.sdk), a device and its SDK that can't be had:
// one point of a stroke, as read from a note by OfflineFileParser.
package kr.neolab.sdk.ink.structure;

public class Dot {
    public float x;
    public float y;
    public double pressure;
    public long timestamp;

    public Dot(float x, float y, double pressure, long timestamp) {
        this.x = x;
        this.y = y;
        this.pressure = pressure;
        this.timestamp = timestamp;
    }
}
