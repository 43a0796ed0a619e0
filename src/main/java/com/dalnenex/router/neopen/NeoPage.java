/*
 * Holds one page id and its strokes, mirrored into the JSON object it extends under "pageid" and
 * "strokes"; the JSON constructor rebuilds each stroke in stored order.
 */
package com.dalnenex.router.neopen;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class NeoPage extends JSONObject {
    private int pageId;
    public int getPageId() { return pageId; }
    public void setPageId(int value) {
        pageId = value;
        try { put("pageid", getPageId()); } catch (Exception e) { } }

    private ArrayList<NeoStroke> strokes;
    public ArrayList<NeoStroke> getStrokes() { return strokes; }

    public NeoPage(int pageId) {
        strokes = new ArrayList<NeoStroke>();
        setPageId(pageId);
    }

    public NeoPage(JSONObject data) {
        strokes = new ArrayList<NeoStroke>();
        try {
            // A missing key ends parsing silently and leaves later strokes out.
            setPageId(data.getInt("pageid"));
            JSONArray array = data.getJSONArray("strokes");
            for (int i = 0; i < array.length(); i++) {
                JSONObject stroke = array.getJSONObject(i);
                addStroke(new NeoStroke(stroke));
            }
        } catch (Exception e) { }
    }

    /**
     * Strokes are appended unsorted, and the "strokes" array is rebuilt from the whole list each
     * time.
     */
    public void addStroke(NeoStroke stroke) {
        strokes.add(stroke);
        try { put("strokes", new JSONArray(getStrokes())); } catch (Exception e) { }
    }
}
