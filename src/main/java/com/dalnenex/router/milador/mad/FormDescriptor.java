/*
 * Builds a form out of page descriptors, either from a list the caller supplies or by loading them
 * from an asset. The asset constructor reads an XML resource and creates one PageDescriptor for
 * each PageFilename entry, numbering the pages from 1. Address lookups first try two wildcard
 * cases, based on the dot-separated address of the pages, and then fall back to an exact match
 * that ignores case. setMinAttach may add an attach-photo tick box to the last page. A failed load
 * is recorded in failedRead and is not thrown to the caller.
 */
package com.dalnenex.router.milador.mad;

import android.content.Context;
import android.content.res.AssetManager;
import android.util.Log;

import com.dalnenex.router.utilities.DestinyUtils;
import com.dalnenex.router.utilities.FileTools;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class FormDescriptor {
    private static final String TAG = "FormDescriptor";
    private static final String BK_XML_FILE_NAME_ATTRIBUTE = "filename";
    private static final String BK_XML_PAGE_FILE_NAME_ATTRIBUTE = "PageFilename";

    private List<PageDescriptor> pageDescList;
    private long appKey;
    private int pageCount;
    private String formName = "Form";
    /**
     * Holds the size of pageDescList when a constructor finished. It is separate from pageCount,
     * which only changes through the first constructor or setPageCount.
     */
    private int NO_OF_PAGES;
    /**
     * Set only when the asset constructor hits an exception; the list-based constructor leaves it
     * false.
     */
    private boolean failedRead = false;

    private String photoAttach;

    private String mBkResourceFileName;

    /**
     * pageDescList must be non-null, because its size is read straight away. context is not
     * stored. mBkResourceFileName stays null and formName keeps "Form".
     */
    public FormDescriptor(Context context, List<PageDescriptor> pageDescList, int pageCount, long appKey, String photoAttach) {
        this.pageDescList = pageDescList;
        this.pageCount = pageCount;
        this.appKey = appKey;
        this.photoAttach = photoAttach;
        NO_OF_PAGES = this.pageDescList.size();
    }

    public FormDescriptor(String assetDir, String bkResourceFileName, AssetManager assetManager) {
        mBkResourceFileName = bkResourceFileName;
        pageDescList = new ArrayList<PageDescriptor>();
        String bkReaderFileName = DestinyUtils.getResourceFileName(assetDir
                + File.separatorChar + bkResourceFileName, ".aac");

        InputStream inputStream = null;
        try {
            inputStream = assetManager.open(bkReaderFileName);

            // Reads the whole asset into a String, using the length reported by openFd. A parse
            // error gives an empty name list, so the form ends up with no pages instead of
            // failing.
            List<String> mbdNames = parseBKData(FileTools.getData(inputStream, assetManager.openFd(bkReaderFileName).getLength(), bkReaderFileName));
            if (mbdNames != null && mbdNames.size() > 0) {
                int noOfMadFiles = mbdNames.size();
                Log.d(TAG, "No of mad files for this form : " + noOfMadFiles);
                for (int index = 0; index < noOfMadFiles; index++) {
                    String resourcePath = mbdNames.get(index);
                    // Page numbers follow XML order and start at 1, so the third PageFilename tag
                    // becomes page 3. getPageDescriptorForPageNo searches by these numbers.
                    pageDescList.add(new PageDescriptor(assetManager, assetDir, resourcePath, index + 1));
                }
            }
            // If an exception is thrown before this line, NO_OF_PAGES stays 0, although pages
            // already added remain in the list.
            NO_OF_PAGES = pageDescList.size();
        } catch (Exception e) {
            Log.d(TAG, "Exception occurred while creating Form Descriptor for : " + bkReaderFileName, e);
            failedRead = true;
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    Log.d(TAG, "Exception closing input stream: " + e.toString(), e);
                }
            }
        }
    }

    /**
     * Keeps the filename attribute of each start tag named PageFilename (any case), in document
     * order. Tags whose attribute value comes back null are skipped. A parser exception ends the
     * loop, and the names found up to that point are returned.
     */
    private List<String> parseBKData(String formFileData) {
        List<String> mbdFileNames = new ArrayList<String>();
        XmlPullParserFactory factory;
        try {
            factory = XmlPullParserFactory.newInstance();
            factory.setNamespaceAware(true);
            XmlPullParser xpp = factory.newPullParser();

            xpp.setInput(new StringReader(formFileData));
            int eventType = xpp.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                if (eventType == XmlPullParser.START_DOCUMENT) {
                    Log.d(TAG, "Start document");
                } else if (eventType == XmlPullParser.START_TAG) {
                    Log.d(TAG, "Start tag " + xpp.getName() + "   Attribute  Count: " + xpp.getAttributeCount());
                    if (xpp.getName() != null && xpp.getName().equalsIgnoreCase(BK_XML_PAGE_FILE_NAME_ATTRIBUTE)) {
                        String fileName = DestinyUtils.getAttributeValueStr(xpp, BK_XML_FILE_NAME_ATTRIBUTE);
                        if (fileName != null) {
                            mbdFileNames.add(fileName);
                        }
                    }
                }
                eventType = xpp.next();
            }
            Log.d(TAG, "End document");
        } catch (Exception e) {
            Log.d(TAG, "Exception occurred while parsing BK Data: " + e.toString(), e);
        }
        return mbdFileNames;
    }

    public int getPageCount() {
        return pageCount;
    }

    public void setPageCount(int pageCount) {
        this.pageCount = pageCount;
    }

    public long getAppKey() {
        return appKey;
    }

    public boolean isFailedRead() {
        return failedRead;
    }

    public String getPhotoAttach() {
        return photoAttach;
    }

    public String getFormName() {
        return formName;
    }

    /**
     * Gives the same answer as getPageDescriptor returning non-null. It needs at least one page.
     * pageAddress needs two dot-separated parts in the shelf case and three in the unique-page
     * case.
     */
    public boolean isFormPageAddress(String pageAddress) {
        boolean shelfLicence = isShelfLicence();
        if (isShelfLicence()) {
            Log.d(TAG, " It is a shelf Licence: " + shelfLicence);

            PageDescriptor pageDesc = pageDescList.get(0);
            String pageAddressVal[] = pageAddress.split("\\.");
            String addressKey = pageAddressVal[0] + "." + pageAddressVal[1];
            if (pageDesc.getPageAddress().startsWith(addressKey)) {
                return true;
            }

        }
        if (isUniquePageBookLicence()) {
            String tempPageAdd = pageAddress;
            String pageAddressVal[] = tempPageAdd.split("\\.");
            String addressKey = pageAddressVal[0] + "." + pageAddressVal[1] + "." + pageAddressVal[2];
            PageDescriptor pageDesc = pageDescList.get(0);
            if (pageDesc.getPageAddress().startsWith(addressKey)) {
                return true;
            }
        }

        // Fallback used when neither wildcard case is true or its prefix failed: compares the full
        // address, ignoring case.
        for (PageDescriptor descriptor : pageDescList) {
            if (descriptor.getPageAddress().equalsIgnoreCase(pageAddress)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the first page when a wildcard prefix matches, otherwise the exact case-insensitive
     * match, or null if nothing matches.
     */
    public PageDescriptor getPageDescriptor(String pageAddress) {
        boolean shelfLicence = isShelfLicence();
        if (isShelfLicence()) {
            Log.d(TAG, " It is a shelf Licence: " + shelfLicence);

            PageDescriptor pageDesc = pageDescList.get(0);
            String pageAddressVal[] = pageAddress.split("\\.");
            String addressKey = pageAddressVal[0] + "." + pageAddressVal[1];
            if (pageDesc.getPageAddress().startsWith(addressKey)) {
                return pageDesc;
            }

        }
        if (isUniquePageBookLicence()) {
            String tempPageAdd = pageAddress;
            String pageAddressVal[] = tempPageAdd.split("\\.");
            String addressKey = pageAddressVal[0] + "." + pageAddressVal[1] + "." + pageAddressVal[2];
            PageDescriptor pageDesc = pageDescList.get(0);
            if (pageDesc.getPageAddress().startsWith(addressKey)) {
                return pageDesc;
            }
        }
        for (PageDescriptor descriptor : pageDescList) {
            Log.d(TAG, "PageAddress: " + pageAddress + " PageDesc PageAddress: " + descriptor.getPageAddress());
            if (descriptor.getPageAddress().equalsIgnoreCase(pageAddress)) {
                return descriptor;
            }
        }
        return null;
    }

    /**
     * True as soon as any page address has "X" (any case) in both its third and fourth parts, for
     * example "5.7.X.X". Each page address must have at least four dot-separated parts.
     */
    public boolean isShelfLicence() {
        boolean isShelfLicence = false;
        for (PageDescriptor descriptor : pageDescList) {
            String pageAddressVal[] = descriptor.getPageAddress().split("\\.");
            if (pageAddressVal[2].equalsIgnoreCase("X") && pageAddressVal[3].equalsIgnoreCase("X")) {
                isShelfLicence = true;
                break;
            }
        }
        return isShelfLicence;
    }

    /**
     * Looks only at the fourth part of the first page's address: "X" or "-1" gives true, for
     * example "5.7.3.-1". A shelf address such as "5.7.X.X" also passes this test, which is why
     * lookups check the shelf case first.
     */
    public boolean isUniquePageBookLicence() {

        boolean isUniquePageBookLicence = false;
        PageDescriptor pageDesc = pageDescList.get(0);
        String pageAddressVal[] = pageDesc.getPageAddress().split("\\.");

        if (pageAddressVal[3].equalsIgnoreCase("X") || pageAddressVal[3].equalsIgnoreCase("-1")) {
            isUniquePageBookLicence = true;
        }
        return isUniquePageBookLicence;
    }

    public int getTotalPages() {
        return NO_OF_PAGES;
    }

    public List<PageDescriptor> getPageDescList() {
        return pageDescList;
    }

    /**
     * Flattens the field lists of all pages into a new list, keeping page order and skipping pages
     * whose list is null.
     */
    public List<PidgetDescriptor> getPidgetDescriptors() {
        List<PidgetDescriptor> pidgetDescList = new ArrayList<PidgetDescriptor>();
        for (PageDescriptor pageDescriptor : pageDescList) {
            List<PidgetDescriptor> pidgetDescs = pageDescriptor.getPidgetDescList();
            if (pidgetDescs != null) {
                pidgetDescList.addAll(pidgetDescs);
            }
        }
        return pidgetDescList;
    }

    /**
     * Returns the first page whose number equals pageNo, or null if there is none.
     */
    public PageDescriptor getPageDescriptorForPageNo(int pageNo) {
        for (PageDescriptor descriptor : pageDescList) {
            if (descriptor.getPageNumber() == pageNo) {
                return descriptor;
            }
        }
        return null;
    }

    public String getBkResourceFileName() {
        return mBkResourceFileName;
    }

    /**
     * Determines whether an AttachPhotoField Descriptor should be created for the last page of this form
     */
    public void setMinAttach(int minImageCount) {
        boolean fieldTypePhoto = false;
        // Reset on every call, so any value passed to the constructor is overwritten.
        photoAttach = "default";
        List<PageDescriptor> pageDescriptors = pageDescList;
        for (PageDescriptor pageDescriptor : pageDescriptors) {
            for (FieldDescriptor fieldDescriptor : pageDescriptor.getFieldDescriptors()) {
                // Case-sensitive comparison. The first "photo" field ends the method, so no tick
                // box is added and photoAttach becomes "field".
                fieldTypePhoto = fieldDescriptor.getFieldType().equals("photo");
                if (fieldTypePhoto) {
                    // Set photoAttach to field if any field descriptors have the field type "photo"
                    photoAttach = "field";
                    return;
                }
            }
        }

        // A value of -1 or lower adds nothing and leaves photoAttach as "default". Otherwise the
        // tick box goes on the last page, which needs at least one page. Its last argument is true
        // only when minImageCount is above zero.
        if(minImageCount > -1) {
            // If there is no photo attach field present then we'll create one on the last page
            int pageIndex = pageDescList.size() - 1;
            AttachPhotoTickBoxDescriptor attachPhotoTickBoxDescriptor
                    = new AttachPhotoTickBoxDescriptor("AttachPhoto",
                    "photo", minImageCount, 5,
                    pageIndex, minImageCount > 0);
            pageDescList.get(pageIndex).addFieldDescriptor(attachPhotoTickBoxDescriptor);
        }
    }
}
