/*
 * Loads a form layout described in an XML file from app storage and builds a FormDescriptor whose
 * PageDescriptors hold that page's field and pidget descriptors. readDescriptorXML finds the file
 * under the "desc" directory by appKey and userWait and parses it with DOM. It reads the app-level
 * photoattach mode and page count, then turns each field element into a descriptor subtype chosen
 * by its photoattach flag and fieldtype. When userWait is true, readLookupValues also loads a
 * field's lookup values from a second XML file under the "lookup" directory. Pidgets join the same
 * page list, and a photo tick box may then go on the last list entry; a missing required field
 * attribute, unknown type or caught exception yields null.
 */
package com.dalnenex.router.milador.mad;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.dalnenex.router.exceptions.PlatformNotSupportedException;
import com.dalnenex.router.utilities.BaseLogger;
import com.dalnenex.router.utilities.FileTools;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Background task with no input or progress values; its result is the built FormDescriptor, or
 * null when the descriptor cannot be read.
 */
public class ReadDescriptorXMLAsync extends AsyncTask<Void, Void, FormDescriptor> {

    private final static String TAG = ReadDescriptorXMLAsync.class.getName();

    /**
     * Used to resolve the "desc" and "lookup" storage directories and handed on to the
     * FormDescriptor.
     */
    private Context context;
    /**
     * Names both the descriptor's subdirectory and its file name.
     */
    private int appKey;
    /**
     * Part of the descriptor file name; when true, lookup values are loaded and checked during
     * parsing rather than only recording the lookup key.
     */
    private boolean userWait;
    /**
     * Used only in "default" photo-attach mode: any value below zero adds no photo tick box, 0
     * adds an optional one, and a positive value adds a mandatory one with that count.
     */
    private int minAttach;

    public ReadDescriptorXMLAsync(Context context, int appKey, boolean userWait, int minAttach) {
        this.context = context;
        this.appKey = appKey;
        this.userWait = userWait;
        this.minAttach = minAttach;
    }

    /**
     * Runs off the main thread and ignores its varargs; the same work can be done synchronously by
     * calling readDescriptorXML directly.
     */
    protected FormDescriptor doInBackground(Void... backup) {
        return readDescriptorXML();
    }

    /**
     * Returns null on any failure rather than throwing; the caller must check the result.
     */
    public FormDescriptor readDescriptorXML() {
        File descriptorXMLFile;
        try {
            String rootPath = FileTools.getDirTarget(context, "desc").getPath();
            // For appKey 42 and userWait true the file is <desc dir>/42/42_true.xml, so each
            // appKey has a separate descriptor per userWait value.
            descriptorXMLFile = new File(rootPath + File.separatorChar + appKey + File.separatorChar + appKey + "_" + userWait + ".xml");
        } catch (PlatformNotSupportedException e) {
            BaseLogger.INSTANCE.logError(TAG, "PlatformNotSupportedException getting descDir: " + e.toString());
            return null;
        }

        if (!descriptorXMLFile.exists()) {

            BaseLogger.INSTANCE.logError(TAG, "descriptorXMLFile does not exist for appKey: " + appKey);
            return null;
        }

        FileInputStream inputStream = null;
        String photoAttachValue = null;
        try {
            inputStream = new FileInputStream(descriptorXMLFile);
            Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(inputStream);
            // Closed as soon as parsing finishes; the finally block closes it again, which has no
            // effect on an already closed stream.
            inputStream.close();

            // Only the first app element is used; if there is none, item(0) is null and the next
            // line throws, which the outer catch turns into a null result.
            Element app = (Element) doc.getElementsByTagName("app").item(0);
            // DOM getAttribute returns an empty string for a missing attribute, so an absent
            // photoattach falls into the "default" case below.
            photoAttachValue = app.getAttribute("photoattach"); //default (last page) | field (per-field tick boxes) | always (last page)

            if (photoAttachValue == null || photoAttachValue.equals("")) {
                photoAttachValue = "default";
            }
            Log.d(TAG, "readDescriptorXML - photoAttach: " + photoAttachValue);

            int numPages;
            try {
                NodeList notesListList = app.getElementsByTagName("fields");
                Element notes = (Element) notesListList.item(0);
                String pageCountString = notes.getAttribute("pagecount");
                // A missing fields element or a non-numeric pagecount throws here and is caught
                // just below.
                numPages = Integer.parseInt(pageCountString);
            } catch (Exception e) {

                BaseLogger.INSTANCE.logError(TAG,"Exception Retrieving page count, so will not split by page address for app key: " + appKey);
                // -2 marks an unknown page count; parsing carries on and the value is passed
                // unchanged to FormDescriptor.
                numPages = -2;
            }

            // Stays null if the lookup directory cannot be resolved, which skips all lookup-key
            // handling for every field.
            String lookupPath = null;
            try {
                String rootPathWithFilename = FileTools.getDirTarget(context, "lookup").getPath();
                lookupPath = rootPathWithFilename;
            } catch (PlatformNotSupportedException e) {
                BaseLogger.INSTANCE.logError(TAG, "PlatformNotSupportedException getting descDir: " + e.toString());
            }

            // Fixed value handed to every photo tick box descriptor built in this method.
            int distanceFromMinPixel = 5;
            List<PageDescriptor> pageDescriptors = new ArrayList<>();
            // Matches field elements anywhere under app in document order, not only those inside
            // the fields element.
            NodeList fieldsList = app.getElementsByTagName("field");
            PageDescriptor pageDescriptor;
            int fieldCount = fieldsList.getLength();

            for (int i = 0; i < fieldCount; i++) {
                Node fieldNode = fieldsList.item(i);
                NamedNodeMap map = fieldNode.getAttributes();
                Node nodeName = map.getNamedItem("name");
                if (nodeName == null) {
                    // A field without a name aborts the whole read with null, and unlike the other
                    // required attributes nothing is logged.
                    return null;
                }
                String fieldName = nodeName.getNodeValue();

                float x;
                float y;
                float width;
                float height;
                String fieldType;
                boolean photoAttach;
                boolean mandatory;
                int pageNumber;
                FieldDescriptor fieldDescriptor;

                Node nodePosX = map.getNamedItem("x");
                if (nodePosX == null) {
                    BaseLogger.INSTANCE.logError(TAG, "appKey: " + appKey + ", fieldName: " + fieldName + ", nodePosX == null");
                    return null;
                }
                // A non-numeric value throws NumberFormatException, caught by the outer catch so
                // the whole read returns null.
                x = Float.parseFloat(nodePosX.getNodeValue());

                Node nodePosY = map.getNamedItem("y");
                if (nodePosY == null) {
                    BaseLogger.INSTANCE.logError(TAG, "appKey: " + appKey + ", fieldName: " + fieldName + ", nodePosY == null");
                    return null;
                }
                y = Float.parseFloat(nodePosY.getNodeValue());

                Node nodeWidth = map.getNamedItem("width");
                if (nodeWidth == null) {
                    BaseLogger.INSTANCE.logError(TAG, "appKey: " + appKey + ", fieldName: " + fieldName + ", nodeWidth == null");
                    return null;
                }
                width = Float.parseFloat(nodeWidth.getNodeValue());

                Node nodeHeight = map.getNamedItem("height");
                if (nodeHeight == null) {
                    BaseLogger.INSTANCE.logError(TAG, "appKey: " + appKey + ", fieldName: " + fieldName + ", nodeHeight == null");
                    return null;
                }
                height = Float.parseFloat(nodeHeight.getNodeValue());

                Node nodeFieldType = map.getNamedItem("fieldtype");
                if (nodeFieldType == null) {
                    BaseLogger.INSTANCE.logError(TAG, "appKey: " + appKey + ", fieldName: " + fieldName + ", nodeFieldType == null");
                    return null;
                }
                fieldType = nodeFieldType.getNodeValue();

                Node nodePageNo = map.getNamedItem("page");
                if (nodePageNo == null) {
                    BaseLogger.INSTANCE.logError(TAG, "appKey: " + appKey + ", fieldName: " + fieldName + ", nodePageNo == null");
                    return null;
                }
                // This page number is the key used to group descriptors into PageDescriptors
                // below.
                pageNumber = Integer.parseInt(nodePageNo.getNodeValue());

                Node nodePhotoAttach = map.getNamedItem("photoattach");
                // Boolean.parseBoolean gives true only for "true" in any case, so an absent
                // attribute or any other value means false.
                photoAttach = nodePhotoAttach != null ? Boolean.parseBoolean(nodePhotoAttach.getNodeValue()) : false;

                Node nodeMandatory = map.getNamedItem("mandatory");
                mandatory = nodeMandatory != null ? Boolean.parseBoolean(nodeMandatory.getNodeValue()) : false;

                // Per-field tick boxes are built only in "field" mode; in any other mode such a
                // field is skipped completely, so its customfdt and lookupkey are also ignored and
                // it joins no page.
                if (photoAttach) {
                    if (!photoAttachValue.equalsIgnoreCase("field")){
                        continue;
                    }
                    // The mandatory flag is also turned into the count argument: 1 when mandatory,
                    // 0 otherwise.
                    AttachPhotoTickBoxDescriptor isoFieldDescriptor = new AttachPhotoTickBoxDescriptor(fieldName, x, y, width, height, fieldType, mandatory ? 1 : 0, distanceFromMinPixel, pageNumber, mandatory);
                    fieldDescriptor = isoFieldDescriptor;
                } else {
                    // These character-class types need a single integer charcount; its absence is
                    // logged only at debug level yet still aborts the read.
                    if (fieldType.equalsIgnoreCase("uppercase") || fieldType.equalsIgnoreCase("upper+symbol") || fieldType.equalsIgnoreCase("upper+digit") || fieldType.equalsIgnoreCase("upper+num+sym") || fieldType.equalsIgnoreCase("alpha") || fieldType.equalsIgnoreCase("alpha+digit") || fieldType.equalsIgnoreCase("alpha+symbol") || fieldType.equalsIgnoreCase("alpha+symbol+digit") || fieldType.equalsIgnoreCase("digit")) {
                        Node nodeCharCount = map.getNamedItem("charcount");
                        if (nodeCharCount == null) {
                            Log.d(TAG, "appKey: " + appKey + ", fieldName: " + fieldName + ", nodeCharCount == null");
                            return null;
                        }
                        int charCount = Integer.parseInt(nodeCharCount.getNodeValue());
                        ISOFieldDescriptor isoFieldDescriptor = new ISOFieldDescriptor(fieldName, x, y, width, height, fieldType, charCount, pageNumber, mandatory);
                        fieldDescriptor = isoFieldDescriptor;
                    } else {
                        // A hyphenated type splits at its first hyphen into a base type and a
                        // format, e.g. "date-ddmmyy" gives base "date" and format "ddmmyy"; only
                        // time and date bases are accepted.
                        if (fieldType.indexOf("-") != -1) {
                            int index = fieldType.indexOf("-");
                            String baseType = fieldType.substring(0, index);
                            if (baseType.equalsIgnoreCase("time") || baseType.equalsIgnoreCase("date")) {
                                Node nodeCharCount = map.getNamedItem("charcount");
                                if (nodeCharCount == null) {
                                    BaseLogger.INSTANCE.logError(TAG, "appKey: " + appKey + ", fieldName: " + fieldName + ", nodeCharCount == null");
                                    return null;
                                }
                                // charcount is a comma list such as "2,2,4", giving {2, 2, 4}; a
                                // blank or spaced entry fails parseInt and the read returns null.
                                String[] splitStrings = nodeCharCount.getNodeValue().split(",");
                                int[] charCounts = new int[splitStrings.length];
                                for (int index2 = 0; index2 < charCounts.length; index2++) {
                                    charCounts[index2] = Integer.parseInt(splitStrings[index2]);
                                }

                                Node sepCharNode = map.getNamedItem("sepchar");
                                Character separatorChar = null;
                                // Only the first character of sepchar is used; an absent or empty
                                // attribute leaves the separator null.
                                if (sepCharNode != null) {
                                    String sepCharString = sepCharNode.getNodeValue();

                                    if (sepCharString != null && sepCharString.length() != 0) {
                                        separatorChar = Character.valueOf(sepCharString.charAt(0));
                                    }
                                }

                                String formatString = fieldType.substring(index + 1);
                                ISOFieldFormattedDescriptor isoFieldFormattedDescriptor = new ISOFieldFormattedDescriptor(fieldName, x, y, width, height, baseType, charCounts, pageNumber, formatString, separatorChar, mandatory);
                                fieldDescriptor = isoFieldFormattedDescriptor;


                                // Note - for decimals separatorwidth float
                                Node separatorWidthNode = map.getNamedItem("sepw");
                                // Here sepw is parsed as an integer, so a value like "1.5" throws
                                // and the whole read returns null, whereas the decimal branch
                                // below accepts it.
                                if (separatorWidthNode != null) {
                                    Integer separatorWidth = Integer.parseInt(separatorWidthNode.getNodeValue());
                                    isoFieldFormattedDescriptor.setSeparatorWidth(separatorWidth);
                                }
                            } else {
                                BaseLogger.INSTANCE.logError(TAG, "appKey: " + appKey + ", fieldName: " + fieldName + ", unknown field type formatted: " + fieldType);
                                return null;
                            }
                        } else if (fieldType.equalsIgnoreCase("decimal") || fieldType.equalsIgnoreCase("numbers")) {
                            // decimal and numbers keep the full fieldType as their type and pass
                            // an empty format string.
                            Node nodeCharCount = map.getNamedItem("charcount");
                            if (nodeCharCount == null) {
                                BaseLogger.INSTANCE.logError(TAG, "appKey: " + appKey + ", fieldName: " + fieldName + ", nodeCharCount == null");
                                return null;
                            }
                            String[] splitStrings = nodeCharCount.getNodeValue().split(",");
                            int[] charCounts = new int[splitStrings.length];
                            for (int index = 0; index < charCounts.length; index++) {
                                charCounts[index] = Integer.parseInt(splitStrings[index]);
                            }

                            Node sepCharNode = map.getNamedItem("sepchar");
                            Character separatorChar = null;
                            if (sepCharNode != null) {
                                String sepCharString = sepCharNode.getNodeValue();

                                if (sepCharString != null && sepCharString.length() != 0) {
                                    separatorChar = Character.valueOf(sepCharString.charAt(0));
                                }
                            }

                            ISOFieldFormattedDescriptor isoFieldFormattedDescriptor = new ISOFieldFormattedDescriptor(fieldName, x, y, width, height, fieldType, charCounts, pageNumber, "", separatorChar, mandatory);
                            fieldDescriptor = isoFieldFormattedDescriptor;

                            // Note - for decimals separatorwidth float
                            Node separatorWidthNode = map.getNamedItem("sepw");
                            if (separatorWidthNode != null) {
                                // Parsed as a float so fractional separator widths are kept for
                                // decimal and number fields.
                                Float separatorWidth = Float.parseFloat(separatorWidthNode.getNodeValue());
                                isoFieldFormattedDescriptor.setSeparatorWidth(separatorWidth);
                            }

                        } else {
                            BaseLogger.INSTANCE.logError(TAG, "appKey: " + appKey + ", fieldName: " + fieldName + ", unknown field type: " + fieldType);
                            return null;
                        }
                    }
                }

                // Applies to every kind of field built above; -1 means no override and leaves the
                // descriptor unchanged.
                Node nodeCustomFdt = map.getNamedItem("customfdt");
                if (nodeCustomFdt != null) {
                    int customFdt = Integer.parseInt(nodeCustomFdt.getNodeValue());
                    if (customFdt != -1) {
                        fieldDescriptor.setCustomFDT(customFdt);
                    }
                }

                if (lookupPath != null) {
                    Node nodeLookupKey = map.getNamedItem("lookupkey");
                    if (nodeLookupKey != null) {
                        int lookupKey = Integer.parseInt(nodeLookupKey.getNodeValue());
                        if (lookupKey != -1) {
                            // With userWait the key is recorded only if the lookup file loads;
                            // without it the key is recorded without loading any values.
                            if (userWait) {
                                if (readLookupValues(fieldDescriptor, lookupPath, lookupKey)) {
                                    fieldDescriptor.setLookupKey(lookupKey);
                                }
                            } else {
                                fieldDescriptor.setLookupKey(lookupKey);
                            }
                        }
                    }
                }


                // Linear search; pages are stored in the order they first appear in the XML, not
                // sorted by page number.
                boolean found = false;
                for (PageDescriptor pageDesc : pageDescriptors) {
                    if (pageDesc.getPageNumber() == pageNumber) {
                        pageDesc.addFieldDescriptor(fieldDescriptor);
                        found = true;
                        break;
                    }
                }

                if (!found) {
                    pageDescriptor = new PageDescriptor(pageNumber);
                    pageDescriptor.addFieldDescriptor(fieldDescriptor);
                    pageDescriptors.add(pageDescriptor);
                }
            }


            // The pidgets element is optional and only its first occurrence is read.
            NodeList pidgetsNodeList = app.getElementsByTagName("pidgets");
            Element pidgetListElement = (Element) pidgetsNodeList.item(0);

            float width;
            float height;
            int page;
            float x;
            float y;

            if (pidgetListElement != null) {
                fieldsList = pidgetListElement.getElementsByTagName("pidget");
                fieldCount = fieldsList.getLength();
                for (int i = 0; i < fieldCount; i++) {
                    Node fieldNode = fieldsList.item(i);
                    // Unlike fields, a pidget missing any required attribute is skipped silently
                    // instead of failing the read, though a malformed number still throws.
                    if (fieldNode == null) {
                        continue;
                    }
                    NamedNodeMap map = fieldNode.getAttributes();
                    Node nodeX = map.getNamedItem("x");
                    if (nodeX == null) {
                        continue;
                    }

                    x = Float.parseFloat(nodeX.getNodeValue());

                    Node nodeY = map.getNamedItem("y");
                    if (nodeY == null) {
                        continue;
                    }
                    y = Float.parseFloat(nodeY.getNodeValue());

                    Node nodeWidth = map.getNamedItem("width");
                    if (nodeWidth == null) {
                        continue;
                    }
                    width = Float.parseFloat(nodeWidth.getNodeValue());

                    Node nodeHeight = map.getNamedItem("height");
                    if (nodeHeight == null) {
                        continue;
                    }
                    height = Float.parseFloat(nodeHeight.getNodeValue());

                    Node nodePage = map.getNamedItem("page");
                    if (nodePage == null) {
                        continue;
                    }
                    page = Integer.parseInt(nodePage.getNodeValue());

                    PidgetDescriptor pidgetDescriptor = new PidgetDescriptor(page, x, y, width, height);

                    boolean found = false;
                    for (PageDescriptor page2 : pageDescriptors) {
                        if (page2.getPageNumber() == page) {
                            page2.addPidgetDescriptor(pidgetDescriptor);
                            found = true;
                            break;
                        }
                    }

                    // A pidget on a page with no fields creates a page that holds only pidgets.
                    if (!found) {
                        pageDescriptor = new PageDescriptor(page);
                        pageDescriptor.addPidgetDescriptor(pidgetDescriptor);
                        pageDescriptors.add(pageDescriptor);
                    }
                }
            }

            // Compared case-insensitively, so "always" and "ALWAYS" also match; this tick box is
            // always mandatory with a count of 1.
            if (photoAttachValue.equalsIgnoreCase("Always")) {
                // This is a list index, not a page number from the XML: with pages listed as 1, 2,
                // 3 it is 2 and targets page 3. With no pages it is -1, get throws, and the read
                // returns null.
                int lastPageNumber = pageDescriptors.size() - 1;

                AttachPhotoTickBoxDescriptor attachPhotoTickBoxDescriptor =
                        new AttachPhotoTickBoxDescriptor("AttachPhoto", "photo",  1, distanceFromMinPixel, lastPageNumber, true);

                PageDescriptor lastPageDescriptor = pageDescriptors.get(lastPageNumber);
                lastPageDescriptor.addFieldDescriptor(attachPhotoTickBoxDescriptor);

            }
            else if (photoAttachValue.equalsIgnoreCase("default") && this.minAttach > -1) {
                // Default mode adds the tick box only when minAttach is 0 or more, and makes it
                // mandatory only when minAttach is positive.
                int lastPageNumber = pageDescriptors.size() - 1;

                AttachPhotoTickBoxDescriptor attachPhotoTickBoxDescriptor =
                        new AttachPhotoTickBoxDescriptor("AttachPhoto", "photo", this.minAttach, distanceFromMinPixel, lastPageNumber, this.minAttach > 0);

                PageDescriptor lastPageDescriptor = pageDescriptors.get(lastPageNumber);
                lastPageDescriptor.addFieldDescriptor(attachPhotoTickBoxDescriptor);

            }


            // numPages may still be the -2 marker when the page count could not be read.
            return new FormDescriptor(context, pageDescriptors, numPages, appKey, photoAttachValue);
        } catch (Exception e) {
            // Catches parse errors, missing elements, malformed numbers and index errors alike, so
            // all of them end in null.
            BaseLogger.INSTANCE.logError(TAG, "Exception reading xmlString: " + e.toString());
            return null;
        } finally {
            // Only closes a stream that was actually opened; a failure to close is logged and does
            // not change the result.
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    BaseLogger.INSTANCE.logError(TAG, "IOException closing input stream: " + e.toString());
                }
            }
        }
    }

    /**
     * Loads a field's lookup values from <lookup dir>/<key>/<key>_false.xml, always using false in
     * the name whatever userWait is, and returns true only when values were stored on the
     * descriptor.
     */
    private boolean readLookupValues(FieldDescriptor fieldDescriptor, String lookupPath, int lookupKey) {
        Log.d(TAG, "lookupKey: " + lookupKey);
        File lookupValueFile = new File(lookupPath + File.separatorChar + lookupKey + File.separatorChar + lookupKey + "_" + false + ".xml");

        if (!lookupValueFile.exists()) {
            BaseLogger.INSTANCE.logError(TAG, "lookupValueFile does not exist");
            return false;
        }

        FileInputStream inputStream = null;
        try {
            inputStream = new FileInputStream(lookupValueFile);
            Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(inputStream);
            inputStream.close();

            // A file without a lookup element throws on the next line and ends in the catch below.
            Element lookup = (Element) doc.getElementsByTagName("lookup").item(0);

            NodeList lookupItems = lookup.getElementsByTagName("val");

            // With no val elements, item(0) below is null and throws, so the lookup fails and
            // returns false.
            int length = lookupItems.getLength();

            /**
             * values of the form key=value are stored as linked lookup values
             */
            if (lookupItems.item(0).getTextContent().contains("=")) {

                // Only the first val decides the mode; a later entry without "=" throws out of
                // bounds and fails the whole lookup.
                HashMap<String, String> lookupValuesLinked = new HashMap<>();
                String[] split;
                for (int i = 0; i < length; i++) {
                    // "A=Apple" gives key "A" and value "Apple"; for "A=B=C" the value is only
                    // "B".
                    split = lookupItems.item(i).getTextContent().split("=");
                    // A repeated key keeps the value from its last occurrence.
                    lookupValuesLinked.put(split[0], split[1]);
                }

                fieldDescriptor.setLookupValuesLinked(lookupValuesLinked);
            } else {
                // Plain values keep document order and any duplicates.
                List<String> lookupValues = new ArrayList<>();
                for (int i = 0; i < length; i++) {
                    lookupValues.add(lookupItems.item(i).getTextContent());
                }


                fieldDescriptor.setLookupValues(lookupValues);
            }


            return true;
        } catch (Exception e) {
            BaseLogger.INSTANCE.logError(TAG, e.getMessage());
            // Resets the key to -1 so the descriptor is not left marked with a lookup whose values
            // failed to load; the caller then also skips setting it.
            fieldDescriptor.setLookupKey(-1);

        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    BaseLogger.INSTANCE.logError(TAG, e.getMessage());
                }
            }
        }
        // Reached only when an exception was caught, since the success path has already returned
        // true.
        return false;
    }
}
