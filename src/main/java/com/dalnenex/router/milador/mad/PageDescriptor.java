/*
 * Builds the description of one page from an XML asset: its page address, a list of field
 * descriptors and a list of pidget descriptors. The asset constructor joins the folder and file
 * name, resolves the asset path, reads the whole asset into a string and walks it once with a pull
 * parser. Start tags named PageAddress, pidget and PageArea, matched ignoring case, fill the
 * address and the two lists; all other events are passed over. The single-argument constructor
 * makes an empty page that callers fill through the add methods. The getters return the lists
 * themselves, so callers and this object share them.
 */
package com.dalnenex.router.milador.mad;

import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;

import com.dalnenex.router.exceptions.NoValueException;
import com.dalnenex.router.utilities.BaseLogger;
import com.dalnenex.router.utilities.DestinyUtils;
import com.dalnenex.router.utilities.FileTools;

import java.io.File;
import java.io.InputStream;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class PageDescriptor {

    private static final String TAG = PageDescriptor.class.getSimpleName();

    private final static String MAD_XML_PAGE_ADDRESS_NAME_ATTRIBUTE = "PageAddress";
    private final static String MAD_XML_PIDGET_NAME_ATTRIBUTE = "pidget";
    private final static String MAD_XML_PAGE_AREA_NAME_ATTRIBUTE = "PageArea";

    private final static String MAD_XML_FIELD_NAME_ATTRIBUTE = "name";
    private final static String MAD_XML_LEFT_ATTRIBUTE = "left";
    private final static String MAD_XML_TOP_ATTRIBUTE = "top";
    private final static String MAD_XML_WIDTH_ATTRIBUTE = "width";
    private final static String MAD_XML_HEIGHT_ATTRIBUTE = "height";
    private final static String MAD_XML_PIDGET_GROUP_ATTRIBUTE = "pidgetgroup";
    private final static String MAD_XML_CRITICAL_ATTRIBUTE = "critical";

    private final static String MAD_XML_BYPASS_ATTRIBUTE = "bypass";

    /**
     * Read only for field type codes 1, 2 and 3.
     */
    private final static String MAD_XML_CHAR_COUNT_ATTRIBUTE = "charcount";
    /**
     * Read only for field type code 7.
     */
    private final String MAD_XML_MAX_IMAGE_COUNT_ATTRIBUTE = "MaxImageCount";

    /**
     * Set once by either constructor and stamped on every pidget and field descriptor the parser
     * creates.
     */
    private int pageNumber;
    /**
     * Stays null unless a PageAddress tag is directly followed by text; if several such tags
     * appear, the last one wins.
     */
    private String pageAddress;
    /**
     * Filled in document order by the parser or by addFieldDescriptor.
     */
    private List<FieldDescriptor> fieldDescriptors = new ArrayList<FieldDescriptor>();
    private List<PidgetDescriptor> pidgetDescList = new ArrayList<PidgetDescriptor>();

    public PageDescriptor(int pageNumber) {
        this.pageNumber = pageNumber;
    }

    /**
     * Any exception from opening, reading or parsing is logged and rethrown, so no partly parsed
     * page is handed back.
     */
    public PageDescriptor(AssetManager mAssetManager, String folderPath, String pageFileName, int page)
            throws Exception {
        this.pageNumber = page;

        String data;
        XmlPullParserFactory factory;
        XmlPullParser parser;
        try {
            // The separator is appended so that pageFileName is joined as a child of the folder.
            folderPath = folderPath + File.separatorChar;
            // The same resolved path is used for both the stream and the file descriptor, so the
            // length passed to FileTools.getData belongs to the stream being read.
            final String filePath = DestinyUtils.getResourceFileName(folderPath + pageFileName, ".aac");
            final InputStream is = mAssetManager.open(filePath);
            final AssetFileDescriptor fd = mAssetManager.openFd(filePath);
            data = FileTools.getData(is, fd.getLength(), filePath);

            factory = XmlPullParserFactory.newInstance();
            // With namespaces on, getName returns the local tag name without any prefix.
            factory.setNamespaceAware(true);
            parser = factory.newPullParser();
            parser.setInput(new StringReader(data));

            // A fresh parser reports START_DOCUMENT first, so the loop logs the document start
            // before any tag.
            int eventType = parser.getEventType();

            while (eventType != XmlPullParser.END_DOCUMENT) {

                switch (eventType) {
                    case XmlPullParser.START_DOCUMENT:
                        BaseLogger.INSTANCE.logDebugMessage(TAG, "Start document - " + pageFileName);
                        break;

                    case XmlPullParser.START_TAG:
                        String xmlTag = parser.getName();
                        if (xmlTag == null) {
                            break;
                        }
                        if (xmlTag.equalsIgnoreCase(MAD_XML_PAGE_ADDRESS_NAME_ATTRIBUTE)) {
                            // This consumes one extra event. For <PageAddress>A1</PageAddress> the
                            // event here is TEXT "A1", and the next() at the loop end then lands
                            // on the END_TAG. For an empty tag the END_TAG is consumed here, and
                            // the address is not changed.
                            if ((eventType = parser.next()) == XmlPullParser.TEXT) {
                                pageAddress = parser.getText();
                            }
                            BaseLogger.INSTANCE.logDebugMessage(TAG,
                                    " Page Address:" + pageAddress);
                        } else if (xmlTag.equalsIgnoreCase(MAD_XML_PIDGET_NAME_ATTRIBUTE)) {
                            int left = DestinyUtils.getAttributeValueInt(parser, MAD_XML_LEFT_ATTRIBUTE);
                            int top = DestinyUtils.getAttributeValueInt(parser, MAD_XML_TOP_ATTRIBUTE);
                            int width = DestinyUtils.getAttributeValueInt(parser, MAD_XML_WIDTH_ATTRIBUTE);
                            int height = DestinyUtils.getAttributeValueInt(parser, MAD_XML_HEIGHT_ATTRIBUTE);
                            // This local shadows the field but holds the same value.
                            int pageNumber = getPageNumber();
                            addPidgetDescriptor(new PidgetDescriptor(pageNumber, left, top, width, height));
                        } else if (xmlTag.equalsIgnoreCase(MAD_XML_PAGE_AREA_NAME_ATTRIBUTE)) {
                            FieldDescriptor fieldDescriptor = null;

                            // The type code picks which descriptor class is built in the switch
                            // below.
                            int type = DestinyUtils.getAttributeValueInt(parser, "type");
                            String name = DestinyUtils.getAttributeValueStr(parser, MAD_XML_FIELD_NAME_ATTRIBUTE);
                            int left = DestinyUtils.getAttributeValueInt(parser, MAD_XML_LEFT_ATTRIBUTE);
                            int top = DestinyUtils.getAttributeValueInt(parser, MAD_XML_TOP_ATTRIBUTE);
                            int width = DestinyUtils.getAttributeValueInt(parser, MAD_XML_WIDTH_ATTRIBUTE);
                            int height = DestinyUtils.getAttributeValueInt(parser, MAD_XML_HEIGHT_ATTRIBUTE);
                            int pageNumber = getPageNumber();
                            // If reading the critical attribute throws NoValueException, the field
                            // counts as critical.
                            boolean critical = true;

                            try {
                                critical = DestinyUtils.getAttributeValueBol(parser, MAD_XML_CRITICAL_ATTRIBUTE);
                            } catch (NoValueException e2) {
                                // ignore
                            }

                            boolean bypass = false;
                            try {
                                // The bypass attribute inverts into bypass only for critical
                                // fields. With critical true, bypass="true" gives false and
                                // bypass="false" gives true. With critical false, the result is
                                // false whatever the attribute says. If NoValueException is
                                // thrown, bypass stays false.
                                bypass = critical ? !DestinyUtils.getAttributeValueBol(parser, MAD_XML_BYPASS_ATTRIBUTE)
                                        : false;
                            } catch (NoValueException e) {
                                // ignore
                            }

                            int charCount, maxImageCount;
                            String valueType;

                            // field type codes as written in the MAD file
                            switch (type) {
                                case 1:
                                    valueType = "alpha";
                                    charCount = DestinyUtils.getAttributeValueInt(parser, MAD_XML_CHAR_COUNT_ATTRIBUTE);

                                    fieldDescriptor = new ISOFieldDescriptor(name, left, top, width, height,
                                            valueType, charCount, pageNumber, bypass);
                                    break;
                                case 2:
                                    valueType = "digit";
                                    charCount = DestinyUtils.getAttributeValueInt(parser, MAD_XML_CHAR_COUNT_ATTRIBUTE);

                                    fieldDescriptor = new ISOFieldDescriptor(name, left, top, width, height,
                                            valueType, charCount, pageNumber, bypass);
                                    break;
                                case 3:
                                    valueType = "alpha+digit";
                                    charCount = DestinyUtils.getAttributeValueInt(parser, MAD_XML_CHAR_COUNT_ATTRIBUTE);

                                    fieldDescriptor = new ISOFieldDescriptor(name, left, top, width, height,
                                            valueType, charCount, pageNumber, bypass);
                                    break;
                                case 4:
                                    valueType = "cursive";
                                    fieldDescriptor = new CursiveFieldDescriptor(name, left, top, width,
                                            height, valueType, pageNumber, bypass);
                                    break;
                                case 5:
                                    valueType = "tickbox";
                                    fieldDescriptor = new TickBoxDescriptor(name, left, top, width, height,
                                            valueType, pageNumber, bypass);
                                    break;

                                case 7:
                                    valueType = "photo";
                                    maxImageCount = DestinyUtils.getAttributeValueInt(parser,
                                            MAD_XML_MAX_IMAGE_COUNT_ATTRIBUTE);
                                    // bypass is passed twice, once as the integer 1 or 0 and once
                                    // as the boolean.
                                    fieldDescriptor = new AttachPhotoTickBoxDescriptor(name, left,
                                            top, width, height, valueType, bypass ? 1 : 0, maxImageCount, pageNumber, bypass);
                                    break;
                            }

                            // Areas with an unhandled type code are dropped without a log entry.
                            if (fieldDescriptor != null) {
                                fieldDescriptors.add(fieldDescriptor);
                            }
                        }
                        break;

                    case XmlPullParser.END_TAG:
                        break;
                }
                // Advances to the event after the one just handled. Because this line follows
                // every case, parsing ends once next() returns END_DOCUMENT.
                eventType = parser.next();
            }

        } catch (Exception e) {

            // Only the file name and the message are logged; the original exception is rethrown
            // unchanged.
            BaseLogger.INSTANCE.logError(TAG, "Exception occurred while parsing MAD File : "
                    + pageFileName + ". Error: " + e.getMessage());
            throw e;
        }
    }

    /**
     * Appends without any check, so duplicates and nulls are kept.
     */
    public void addFieldDescriptor(FieldDescriptor fieldDescriptor) {
        fieldDescriptors.add(fieldDescriptor);
    }

    public int getPageNumber() {
        return pageNumber;
    }

    public String getPageAddress() {
        return pageAddress;
    }

    /**
     * Returns the live list, not a copy, so a caller's changes alter this page's fields.
     */
    public List<FieldDescriptor> getFieldDescriptors() {
        return fieldDescriptors;
    }

    /**
     * Appends without any check, after any pidgets the parser added.
     */
    public void addPidgetDescriptor(PidgetDescriptor pd) {
        pidgetDescList.add(pd);
    }

    /**
     * Returns the live list, so a caller's changes alter this page.
     */
    public List<PidgetDescriptor> getPidgetDescList() {
        return pidgetDescList;
    }
}
