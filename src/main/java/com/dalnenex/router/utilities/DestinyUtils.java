package com.dalnenex.router.utilities;

import com.dalnenex.router.exceptions.NoValueException;

import org.xmlpull.v1.XmlPullParser;

/**
 * Helpers to read the descriptor (MAD/BK) files.
 */
public class DestinyUtils {

    public static String getAttributeValueStr(XmlPullParser parser, String attributeName) throws NoValueException {
        String value = parser.getAttributeValue(null, attributeName);
        if (value == null) {
            throw new NoValueException();
        }
        return value;
    }

    public static int getAttributeValueInt(XmlPullParser parser, String attributeName) throws NoValueException {
        return Integer.parseInt(getAttributeValueStr(parser, attributeName).trim());
    }

    public static boolean getAttributeValueBol(XmlPullParser parser, String attributeName) throws NoValueException {
        return Boolean.parseBoolean(getAttributeValueStr(parser, attributeName).trim());
    }

    /**
     * @return the path with the resource extension, added when missing
     */
    public static String getResourceFileName(String path, String extension) {
        return path.endsWith(extension) ? path : path + extension;
    }
}
