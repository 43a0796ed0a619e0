/*
 * Keeps a pen form's ids and pages as fields and mirrors each into the JSON object it extends, so
 * the form serialises as itself. addPage keeps pages sorted by page id, with no duplicate ids, and
 * rewrites the "pages" array after each insert. The JSON constructor rebuilds the page, stroke and
 * dot tree and then refreshes every array.
 */
package com.dalnenex.router.neopen;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class NeoForm extends JSONObject {
    private int sectionId;
    private int ownerId;
    private int noteId;
    private String deviceId;

    public int getSectionId() { return sectionId; }
    public void setSectionId(int value) { sectionId = value;
        try { put("section", getSectionId()); } catch (Exception e) { } }
    public int getOwnerId() { return ownerId; }
    public void setOwnerId(int value) {
        ownerId = value;
        try { put("owner", getOwnerId()); } catch (Exception e) { } }
    public int getNoteId() { return noteId; }
    public void setNoteId(int value) {
        noteId = value;
        try { put("note", getNoteId()); } catch (Exception e) { } }
    public String getDeviceId() { return deviceId; }
    public void setDeviceId(String value) {
        deviceId = value;
        try { put("penid", getDeviceId()); } catch (Exception e) { } }
    private ArrayList<NeoPage> pages;
    public ArrayList<NeoPage> getPages() { return pages; }

    public NeoForm(String deviceId, int sectionId, int ownerId, int noteId) {
        pages = new ArrayList<NeoPage>();
        setDeviceId(deviceId);
        setSectionId(sectionId);
        setOwnerId(ownerId);
        setNoteId(noteId);
    }

    public NeoForm(JSONObject data) {
        pages = new ArrayList<NeoPage>();

        try {
            // Keys are read in this order inside one try, so a missing or mistyped key stops the
            // rest: later ids stay 0, pages stay empty and the error is swallowed.
            setDeviceId(data.getString("penid"));
            setOwnerId(data.getInt("owner"));
            setNoteId(data.getInt("note"));
            setSectionId(data.getInt("section"));
            JSONArray array = data.getJSONArray("pages");
            for (int i = 0; i < array.length(); i++) {
                JSONObject page = array.getJSONObject(i);
                addPage(new NeoPage(page));
            }
            updateAllArrays();
        } catch (Exception e) { }
    }

    public NeoPage addPage(NeoPage page) {
        // The first page goes in without comparison, which gives the first and last lookups below
        // a non-empty list.
        if (getPages().size() == 0) {
            pages.add(page);
            try { put("pages", new JSONArray(getPages())); } catch (Exception e) { }
            return page;
        }

        // A page whose id is already present is not inserted; the stored page is returned instead,
        // so callers should use the return value.
        for (NeoPage tmpPage : getPages()) {
            if (tmpPage.getPageId() == page.getPageId()) {
                return tmpPage;
            }
        }

        if (page.getPageId() < getPages().get(0).getPageId()) {
            pages.add(0, page);
            try { put("pages", new JSONArray(getPages())); } catch (Exception e) { }
            return page;
        }

        // A new largest id is appended. The loop below then finds no larger id and inserts
        // nothing, so the page is not added twice; ids 1,3 plus 5 gives 1,3,5.
        if (page.getPageId() > getPages().get(getPages().size() - 1).getPageId()) {
            pages.add(page);
            try { put("pages", new JSONArray(getPages())); } catch (Exception e) { }
        }

        // Inserts before the first larger id: ids 1,4 plus 2 becomes 1,2,4.
        for (int i = 0; i < getPages().size(); i++) {
            if (page.getPageId() < getPages().get(i).getPageId()) {
                pages.add(i, page);
                try { put("pages", new JSONArray(getPages())); } catch (Exception e) { }
                break;
            }
        }

        return page;
    }

    /**
     * Rebuilds bottom-up, first dots into strokes, then strokes into pages, then pages, so the
     * JSON matches lists changed through the getters.
     */
    public void updateAllArrays() {
        try {
            for (NeoPage page : getPages()) {
                for (NeoStroke stroke : page.getStrokes()) {
                    stroke.put("dots", new JSONArray(stroke.getDots()));
                }
                page.put("strokes", new JSONArray(page.getStrokes()));
            }
            put("pages", new JSONArray(getPages()));
        } catch (Exception e) { }
    }
}
