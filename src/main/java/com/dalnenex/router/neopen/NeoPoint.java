/*
 * Stores one pen sample (x, y, force and timestamp) as fields and as JSON keys, and converts x and
 * y into two derived coordinate forms.
 */
package com.dalnenex.router.neopen;

import org.json.JSONObject;

public class NeoPoint extends JSONObject {
    private double x;
    public double getX() { return x; }
    /**
     * Equals x * 7 + 32; x = 10 gives 102.
     */
    public double getMiladorX(){
        return x * 2.1 / 0.3 + 32 ;
    }
    public double getSvgX(){
        // Subtracting 32 cancels the offset, so the result is x * 7 scaled by about 1.100; x = 10
        // gives about 77.0.
        return (getMiladorX() - 32 ) * 0.2965 * 2.793525 / 0.7528125 ;
    }


    public void setX(double value) {
        x = value;
        try { put("x", getX()); } catch (Exception e) { } }
    private double y;
    public double getY() { return y; }
    /**
     * Equals y * 7 + 58; y = 10 gives 128.
     */
    public double getMiladorY(){
        return y * 2.1 / 0.3 + 58 ;
    }

    public double getSvgY(){
        // The 58 offset cancels; y = 10 gives 70 * 0.84 / 0.7528125, about 78.1.
        return (getMiladorY() - 58 ) * 0.3 * 2.8 / 0.7528125 ;
    }


    public void setY(double value) {
        y = value;
        try { put("y", getY()); } catch (Exception e) { } }
    private double force;
    public double getForce() { return force; }
    public void setForce(double value) {
        force = value;
        try { put("force", getForce()); } catch (Exception e) { } }
    private long timestamp;
    public long getTimestamp() { return timestamp; }
    public void setTimestamp(long value) {
        timestamp = value;
        try { put("timestamp", getTimestamp()); } catch (Exception e) { } }

    public NeoPoint(double x, double y, double force, long timestamp) {
        setX(x);
        setY(y);
        setForce(force);
        setTimestamp(timestamp);
    }

    public NeoPoint(JSONObject data) {
        try {
            setX(data.getDouble("x"));
            setY(data.getDouble("y"));
            setForce(data.getDouble("force"));
            setTimestamp(data.getLong("timestamp"));
        } catch (Exception e) { }
    }
}
