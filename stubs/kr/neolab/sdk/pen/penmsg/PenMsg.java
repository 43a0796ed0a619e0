// Stands in for the NeoLAB pen SDK (kr.neolab.sdk), a device and its SDK that can't be had:
// a message from a pen: its type number and its content (JSON text, or null).
package kr.neolab.sdk.pen.penmsg;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PenMsg {
    private final int penMsgType;
    private final String content;

    public PenMsg(int penMsgType, String content) {
        this.penMsgType = penMsgType;
        this.content = content;
    }

    public int getPenMsgType() {
        return penMsgType;
    }

    public String getContent() {
        return content;
    }

    // null when the content is not a JSON object
    public JSONObject getContentByJSONObject() {
        try {
            return content == null ? null : new JSONObject(content);
        } catch (JSONException e) {
            return null;
        }
    }

    // null when the content is not a JSON array
    public JSONArray getContentByJSONArray() {
        try {
            return content == null ? null : new JSONArray(content);
        } catch (JSONException e) {
            return null;
        }
    }
}
