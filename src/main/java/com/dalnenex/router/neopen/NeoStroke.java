/*
 * Holds one stroke's start time, end time and dots, mirrored into JSON keys "start", "end" and
 * "dots"; addDot keeps dot timestamps relative to the start and moves the end time with each dot.
 */
package com.dalnenex.router.neopen;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class NeoStroke extends JSONObject {
    private long starttime;
    public long getStarttime() { return starttime; }
    public void setStarttime(long value) {
        starttime = value;
        try { put("start", getStarttime()); } catch (Exception e) { } }

    private long endtime;
    public long getEndtime() { return endtime; }
    public void setEndtime(long value) {
        endtime = value;
        try { put("end", getEndtime()); } catch (Exception e) { } }

    private ArrayList<NeoPoint> dots;
    public ArrayList<NeoPoint> getDots() { return dots; }

    public NeoStroke(long starttime) {
        dots = new ArrayList<>();
        setStarttime(starttime);
    }

    public NeoStroke(JSONObject data) {
        dots = new ArrayList<>();
        try {
            // Only "start" is read. "end" is recomputed by addDot as dots are re-added and stays
            // unset when there are none.
            setStarttime(data.getLong("start"));

            JSONArray array = data.getJSONArray("dots");
            for (int i = 0; i < array.length(); i++) {
                JSONObject point = array.getJSONObject(i);
                addDot(new NeoPoint(point));
            }
        } catch (Exception e) { }
    }

    public void addDot(NeoPoint point) {
        // absolute timestamps are made relative to the stroke start
        if (point.getTimestamp() >= getStarttime())
        {
            // The passed point itself is changed, and values below the start are kept as already
            // relative; start 1000 and timestamp 1250 give 250.
            point.setTimestamp(point.getTimestamp() - getStarttime());
        }
        dots.add(point);
        try { put("dots", new JSONArray(getDots())); } catch (Exception e) { }
        // Start plus the newest dot's offset: 1000 + 250 = 1250.
        setEndtime(getStarttime() + point.getTimestamp());
    }
}
