/*
 * Downloads verification updates from the server and applies them to local descriptor files,
 * lookup files and page-range records, then stores the new version numbers. runFromCallerThread
 * reads the saved application and page-data versions, sends them in a request, and passes a
 * response with error code 0 to processNodeVerData. That method sends the lookups, pagedata and
 * application sections to their own handlers, and each handler returns the server version only
 * when every action in its section succeeded. The appsDeleted and appsContainCustomField fields
 * are set while applications are processed and then read in processDownloadedUpdates, so they
 * carry state between those steps within one instance.
 */
package com.dalnenex.router.connect.soap.SecurityModule;

import android.content.Context;
import android.os.AsyncTask;

import com.dalnenex.router.milador.mad.FieldDescriptor;
import com.dalnenex.router.milador.mad.FormDescriptor;
import com.dalnenex.router.milador.mad.HasCustomFieldsAsync;
import com.dalnenex.router.milador.mad.PageDescriptor;
import com.dalnenex.router.milador.mad.ReadDescriptorXMLAsync;
import com.dalnenex.router.milador.mad.RectangleDescriptor;
import com.dalnenex.router.connect.api_methods.GetMobileVerificationUpdates;
import com.dalnenex.router.connect.api_methods.SecureResponse;
import com.dalnenex.router.core.TransactionFileHandler;
import com.dalnenex.router.core.TransactionLocator;
import com.dalnenex.router.database.PenTransactionDAO;
import com.dalnenex.router.database.SavedSettingsDAO;
import com.dalnenex.router.database.TransactionFilesDAO;
import com.dalnenex.router.database.VerificationApplicationDAO;
import com.dalnenex.router.database.beans.PageRangeBean;
import com.dalnenex.router.database.beans.PenTransactionBean;
import com.dalnenex.router.exceptions.PlatformNotSupportedException;
import com.dalnenex.router.service.DestinyService;
import com.dalnenex.router.utilities.BaseLogger;
import com.dalnenex.router.utilities.FileTools;
import com.dalnenex.router.verification.WriteFormDescriptorXML;

import java.io.File;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;

import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class GetMobileVerificationUpdatesAsync extends AsyncTask<Void, Void, Boolean> {
    private static final String TAG = GetMobileVerificationUpdatesAsync.class.getName();
    private Context context;

    final String tagVerData = "verdata";

    /**
     * Element and attribute names read from the server XML, and the two action values, which are
     * compared without regard to case.
     */
    final String tagApplication = "application";
    final String tagApp = "app";
    final String attributeVer = "ver";
    final String attributeKey = "key";
    final String attributeAction = "action";
    final String actionUpdate = "u";
    final String actionDelete = "d";

    final String tagLookups = "lookups";
    final String tagLookup = "lookup";

    final String tagPageData = "pagedata";
    final String tagRange = "range";
    final String attributeRangeStart = "start";
    final String attributeRangeEnd = "end";

    /**
     * Set once any application delete succeeds and never cleared, so it stays true for the life of
     * this instance.
     */
    private boolean appsDeleted = false;
    /**
     * Once an updated application is found to hold a custom field, further per-app checks are
     * skipped and the later full rescan is suppressed.
     */
    private boolean appsContainCustomField = false;

    public GetMobileVerificationUpdatesAsync(Context context) {
        this.context = context;
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        return runFromCallerThread(false);
    }

    /**
     * Runs the whole update synchronously on the calling thread. Index 0 of versions is the
     * application version and index 1 is the page-data version, and the method returns false
     * whatever the outcome.
     */
    public boolean runFromCallerThread(boolean _forceCustomFieldChecks) {
        SavedSettingsDAO settings = new SavedSettingsDAO();
        long[] versions = settings.getVerificationVersions(context.getApplicationContext());
        final boolean forceCustomFieldChecks = _forceCustomFieldChecks;
        try {
            // The status flag is 1 during the download, and the finally block resets it to 0 even
            // when an exception escapes.
            DestinyService.setUpdateVerificationStatus(1);
            downloadVerificationUpdates(versions, forceCustomFieldChecks);
        } catch (Exception e) {
            BaseLogger.INSTANCE.logError(TAG, "Exception with verificationUpdates: " + e.toString());
        } finally {
            DestinyService.setUpdateVerificationStatus(0);
            // A TransactionLocator is started after every attempt, whether it succeeded, failed or
            // threw.
            TransactionLocator transactionLocator = new TransactionLocator(context);
            transactionLocator.start();
        }
        return false;
    }

    /**
     * Connects to server, downloads Verification Updates and passes Updates handling to another function
     *
     * @return "0" if updates were processed successfully, the server message if the server reported an error,
     * otherwise null
     */
    private String downloadVerificationUpdates(long[] versions, boolean forceCustomFieldChecks) {

        // build xml message
        String phoneNum = DestinyService.getPhoneData().getNumber();
        GetMobileVerificationUpdates getMobileVerificationData = new GetMobileVerificationUpdates(context, phoneNum, versions[0],
                versions[1]);
        // The request carries both saved version numbers, so the server can compare them with its
        // own.
        String getMobileVerificationDataXml = getMobileVerificationData.buildXml();

        /** Server Connection Begins Here **/
        SendData send = new SendData();
        String serverResponse = send.sendDataCall(getMobileVerificationDataXml, false, true);

        // A null reply from SendData ends the attempt with null, and nothing is processed or
        // saved.
        if (serverResponse == null) {
            return null;
        } else {
            logWholeXmlString(serverResponse);
        }

        /** Connection ends **/

        // get app and verification versions from the server
        try {
            SecureResponse secureResponse = new SecureResponse(serverResponse);
            Node prepopData = secureResponse.getPrepopData();
            // A response without the verification data node is treated like a failed connection.
            if (prepopData == null) {
                return null;
            }
            int errorCode = secureResponse.getErrorCode();

            // Only error code 0 leads to processing. Any other code is logged and returns the
            // server's message, though runFromCallerThread discards that value.
            if (errorCode == Integer.parseInt("0")) {
                boolean processSuccess = processDownloadedUpdates(versions, prepopData, forceCustomFieldChecks);
                if (!processSuccess) {
                    return null;
                }
            } else {
                String errorMessage = secureResponse.getMessage();
                BaseLogger.INSTANCE.logWarningMessage(TAG, "downloadVerificationUpdates - errorCode: " + errorCode + ", message: "
                        + errorMessage);
                return errorMessage;
            }
        } catch (Exception e) {
            // Any exception from parsing or processing, including a NumberFormatException from a
            // bad number attribute, ends up here and returns null.
            BaseLogger.INSTANCE.logError(TAG, "downloadVerificationUpdates - Exception reading server response:\n");
            return null;
        }

        return "0";
    }

    /**
     * Once Updates have been downloaded, process them and updates versions accordingly
     *
     * @param versions    Current user versions for Application and PageRanges (first and second indexes respectively)
     * @param prepopData  verification data node from the server response
     * @return versions saved and true if successful, otherwise, false
     */
    private boolean processDownloadedUpdates(long[] versions, Node prepopData, boolean forceCustomFieldChecks) throws Exception {
        // Settings are written only when at least one of the two versions changed. For example,
        // saved versions {5, 7} and server versions {6, 7} cause a save, while {5, 7} and {5, 7}
        // save nothing.
        long[] serverVersions = processNodeVerData(versions, prepopData);
        if (serverVersions != null) {
            if (serverVersions[0] != versions[0] || serverVersions[1] != versions[1]) {
                BaseLogger.INSTANCE.logDebugMessage(TAG, "processDownloadedUpdates - Update Verification Successful to appVersionServer: "
                        + serverVersions[0] + ", printVersionServer: " + serverVersions[1]);
                SavedSettingsDAO settings = new SavedSettingsDAO();
                settings.setVerificationVersions(context, serverVersions);
                // The full custom-field scan runs only when the application version actually
                // changed, no updated app was found to hold a custom field, and the caller forced
                // it or an app was deleted. With {5, 7} becoming {6, 7}, no custom field found and
                // one delete, the scan runs.
                if (!appsContainCustomField && serverVersions[0] != versions[0] && (forceCustomFieldChecks || appsDeleted)) {
                    HasCustomFieldsAsync hasCustomFieldsAsync = new HasCustomFieldsAsync(context);
                    hasCustomFieldsAsync.runFromCallerThread();
                }
            }
            return true;
        } else {
            BaseLogger.INSTANCE.logDebugMessage(TAG, "processDownloadedUpdates - Update Verification Failed to server versions");
            return false;
        }
    }

    // returns the server versions, falling back to the current versions for parts that failed to update
    public long[] processNodeVerData(long[] versions, Node verData) throws Exception {
        // Starts from the current versions, so a section that is missing from the response keeps
        // its current value.
        long[] serverVersions = new long[2];
        serverVersions[0] = versions[0];
        serverVersions[1] = versions[1];

        boolean lookupUpdateSuccess = true;

        NodeList verNodeList = verData.getChildNodes();
        int numNodes = verNodeList.getLength();

        for (int i = 0; i < numNodes; i++) {
            if (verNodeList.item(i).getNodeType() == Node.ELEMENT_NODE) {
                Element verNode = (Element) verNodeList.item(i);
                String verNodeString = verNode.getNodeName();

                /** Lookups **/
                if (verNodeString.equals(tagLookups)) {
                    // The lookup result is checked only after the loop, so a lookup failure holds
                    // back the application version whether the lookups element comes before or
                    // after the application element.
                    lookupUpdateSuccess = processNodeLookups(verNode);
                    continue;
                }
                /** PageData **/
                else if (verNodeString.equals(tagPageData)) {
                    // The page-data handler returns the server version only if every range action
                    // succeeded, and otherwise the current version.
                    long serverPageDataVersion = processNodePageData(verNode, versions[1]);
                    if (serverPageDataVersion == -1) {
                        serverVersions[1] = versions[1];
                    } else {
                        serverVersions[1] = serverPageDataVersion;
                    }
                    continue;
                }
                /** Application **/
                else if (verNodeString.equals(tagApplication)) {
                    long serverAppVersion = processNodeApplication(verNode, versions[0]);
                    if (serverAppVersion == -1) {
                        serverVersions[0] = versions[0];
                    } else {
                        serverVersions[0] = serverAppVersion;
                    }
                    continue;
                }
            }
        }
        if (!lookupUpdateSuccess) {
            // The saved application version stays at its old value even if the application updates
            // themselves were written.
            serverVersions[0] = versions[0]; // don't update application information
        }
        return serverVersions;
    }

    /**
     * Resolves the target folder and writes the XML with FileTools.updateAppXML. It returns false
     * if the folder is missing or the write fails, and for application descriptors it also runs
     * the rectangle conversion on the file that was just written.
     */
    private boolean updateXMLfile(String targetFolder, int appKey, String updateXml, boolean rectangleConvertNeeded) {
        try {
            File dirTarget = FileTools.getDirTarget(context, targetFolder);
            if (dirTarget == null) {
                BaseLogger.INSTANCE.logError(TAG, "dirTarget == null for targetFolder: " + targetFolder);
                return false;
            }
            if (FileTools.updateAppXML(dirTarget, appKey, updateXml, false)) {
                if (rectangleConvertNeeded) {
                    // The conversion reads back the descriptor stored above, so it must run after
                    // the write succeeds. Its result becomes the result of the whole update.
                    return updateRectangleDescriptors(appKey);
                }
                return true;
            }
            return false;
        } catch (PlatformNotSupportedException e) {
            BaseLogger.INSTANCE.logError(TAG,
                    "PlatformNotSupportedException saving xml file for key: " + appKey + ", " + e.toString());
            return false;
        }
    }

    /**
     * Reads the stored descriptor for appKey, rescales the rectangle of every field on every page,
     * and writes the descriptor back. It returns false if reading throws or yields null, and
     * otherwise returns the result of the write.
     */
    public boolean updateRectangleDescriptors(int appKey) {
        boolean isSaved;
        FormDescriptor formDescriptor = null;
        try {
            ReadDescriptorXMLAsync readDesXml = new ReadDescriptorXMLAsync(context, appKey, false, -1);

            formDescriptor = readDesXml.readDescriptorXML();
        } catch (Exception e) {
            BaseLogger.INSTANCE.logError(TAG, "Exception with readDecriptorXMLAsync: " + e.toString());
            return false;
        }
        if (formDescriptor == null) {
            return false;
        }
        List<PageDescriptor> pageDescriptors = formDescriptor.getPageDescList();
        List<FieldDescriptor> fieldDescriptors = new ArrayList<FieldDescriptor>();
        for (PageDescriptor pageDescriptor : pageDescriptors) {
            fieldDescriptors.addAll(pageDescriptor.getFieldDescriptors());
        }
        for (FieldDescriptor fieldDescriptor : fieldDescriptors) {
            RectangleDescriptor rect = fieldDescriptor.getRectangleDescriptor();

            // Positions are divided by 1.1158156 and then offset. For example, a left of 111.58156
            // becomes 100 + 31 = 131, and a top of 111.58156 becomes 100 + 58 = 158.
            float newLeft = convertServerCordsToMiladorCords(rect.getLeft(), 31);
            float newTop = convertServerCordsToMiladorCords(rect.getTop(), 58);
            // Sizes are only scaled, with no offset. For example, a width of 100 becomes
            // 89.620596.
            float newWidth = convertServerScalesToMiladorCords(rect.getWidth());
            float newHeight = convertServerScalesToMiladorCords(rect.getHeight());

            rect.setLeft(newLeft);
            rect.setTop(newTop);
            rect.setWidth(newWidth);
            rect.setHeight(newHeight);

            // Called after all four values are set, so the refresh sees the new position and size
            // together.
            rect.refreshRect();
        }
        WriteFormDescriptorXML writeDesXML = new WriteFormDescriptorXML(context);
        isSaved = writeDesXML.writeXML(formDescriptor, appKey);
        return isSaved;

    }

    /**
     * Removes the database record first and touches files only if that succeeds, so a failed
     * database delete leaves the folder in place and returns false. The folder removed is the
     * appKey subfolder of "desc".
     */
    private boolean deleteApp(int appKey) {
        try {
            VerificationApplicationDAO appDao = (VerificationApplicationDAO) VerificationApplicationDAO.getInstance();

            // try to remove it from the database first - if successful, check to see if it exists in the folder
            if (appDao.deleteAppKey(context, appKey)) {
                File dirTarget = FileTools.getDirTarget(context, "desc");
                if (dirTarget == null) {
                    // A missing "desc" folder counts as a successful delete.
                    return true; // if the folder does not exist, there is nothing to delete
                }

                // delete the directory
                File file = new File(dirTarget.getPath() + File.separatorChar + appKey);
                return FileTools.deleteDirectory(file);

            }
            return false;
        } catch (Exception e) {
            BaseLogger.INSTANCE.logError(TAG, "Exception for appKey: " + appKey + " deleteing: " + e.toString());
            return false;
        }
    }

    private boolean updatePageRange(int appKey, long rangeStart, long rangeEnd) {
        VerificationApplicationDAO appDao = (VerificationApplicationDAO) VerificationApplicationDAO.getInstance();

        // A range that is already stored counts as success, so a repeated update does not add a
        // duplicate row.
        if (appDao.isPageRangeInDB(context, appKey, rangeStart, rangeEnd)) {
            return true;
        }

        PageRangeBean pageRange = new PageRangeBean(context, appKey, rangeStart, rangeEnd);

        // Success is whatever isSaved() reports for the newly built bean.
        return pageRange.isSaved();
    }

    private boolean deletePageRange(int appKey, long rangeStart, long rangeEnd) {
        VerificationApplicationDAO appDao = (VerificationApplicationDAO) VerificationApplicationDAO.getInstance();
        return appDao.deleteRange(context, appKey, rangeStart, rangeEnd);
    }

    /**
     * Runs after an application delete. It checks each verifiable transaction's pgc file, and any
     * file no longer judged verifiable has its verification status removed before isSaved() is
     * called on the bean. Exceptions are logged and are not passed on.
     */
    private void updateInboxVerifiableForms() {
        try {
            // get inbox forms
            PenTransactionDAO penTransactionDAO = (PenTransactionDAO) PenTransactionDAO.getInstance();
            List<PenTransactionBean> inboxTransactions = penTransactionDAO.getVerifiableTransactions(context);
            // No verifiable transactions means there is nothing to recheck.
            if (inboxTransactions == null || inboxTransactions.size() == 0) {
                return;
            }

            // get folder
            TransactionFilesDAO transDao = (TransactionFilesDAO) TransactionFilesDAO.getInstance();
            String directoryPath = FileTools.getDirTarget(context, FileTools.penDataDirName).getPath();
            TransactionFileHandler transactionFileHandler = TransactionFileHandler.getInstance();
            for (PenTransactionBean inboxTransaction : inboxTransactions) {

                String pgcFile = transDao.getPgcFileName(context, inboxTransaction.getKey());
                File file = new File(directoryPath, pgcFile);

                if (!transactionFileHandler.isFormVerifiable(file)) {
                    inboxTransaction.removeVerificationStatus(false);
                    inboxTransaction.isSaved();
                }
            }
        } catch (Exception e) {
            BaseLogger.INSTANCE.logError(TAG, "Exception updating inbox forms: " + e.toString());
        }
    }

    private void logWholeXmlString(String xmlString) {
        // logs the response line by line
        String[] lines = xmlString.split("\n");
        for (int i = 0; i < lines.length; i++) {
            BaseLogger.INSTANCE.logInfo(TAG, "LogWholeXml: " + lines[i]);
        }
    }

    // returns the server application version if every app action succeeded, otherwise the current version
    private long processNodeApplication(Element appNode, long currAppVersion) throws Exception {
        // serverVersion is a Long, and comparing it with the long values below unboxes it, so the
        // comparisons are numeric. A missing or non-numeric ver attribute throws
        // NumberFormatException up to downloadVerificationUpdates.
        Long serverVersion = Long.parseLong(appNode.getAttribute(attributeVer));

        // reject the response if it is 0 (cannot have zero version)
        if (serverVersion == 0) {
            BaseLogger.INSTANCE.logDebugMessage(TAG,
                    "processNodeApplication - server did not validate device, making this return message invalid, will now stop reading");
            return currAppVersion;
        }
        // returns the current application version if they are the same
        else if (serverVersion == currAppVersion) {
            BaseLogger.INSTANCE.logDebugMessage(TAG, "applicationprocessNodeApplication - up to date with version: " + currAppVersion);
            return currAppVersion;
        } else {
            boolean actionSuccess = true;
            boolean appDeleted = false;
            // getElementsByTagName matches app elements at any depth under the application
            // element, not only direct children.
            NodeList appList = appNode.getElementsByTagName(tagApp);
            int numApps = appList.getLength();
            for (int i = 0; i < numApps; i++) {
                Node singleAppNode = appList.item(i);
                NamedNodeMap appAttr = singleAppNode.getAttributes();
                Node appKeyNode = appAttr.getNamedItem(attributeKey);

                if (appKeyNode != null) {
                    int appKey = Integer.parseInt(appKeyNode.getNodeValue());
                    Node appActionNode = appAttr.getNamedItem(attributeAction);
                    if (appActionNode != null) {
                        String action = appActionNode.getNodeValue();
                        if (action.equalsIgnoreCase(actionUpdate)) {
                            // -- Convert the Node to a string
                            Transformer transformer = TransformerFactory.newInstance().newTransformer();
                            StringWriter writer = new StringWriter();
                            transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
                            transformer.transform(new DOMSource(singleAppNode), new StreamResult(writer));

                            String output = writer.toString();

                            if (output != null && output.length() != 0) {
                                boolean convertToMiladorDimension = true;
                                if (updateXMLfile("desc", appKey, output, convertToMiladorDimension)) {
                                    if (!appsContainCustomField) {
                                        // after update, check if app contains a custom field
                                        HasCustomFieldsAsync hasCustomFieldsAsync = new HasCustomFieldsAsync(context);
                                        if (hasCustomFieldsAsync.doesAppContainCustomField(appKey)) {
                                            appsContainCustomField = true;
                                        }
                                    }
                                    // Every successful action skips the failure line at the end of
                                    // the loop. Any path that falls through marks the whole
                                    // section as failed.
                                    continue;
                                } else {
                                    BaseLogger.INSTANCE.logError(TAG, "processNodeApplication - app: appKey: " + appKey
                                            + ", failed to save file");
                                }
                            } else {
                                BaseLogger.INSTANCE.logError(TAG, "processNodeApplication - app appKey: " + appKey
                                        + ", failed to convert appKey to string");
                            }
                        } else if (action.equalsIgnoreCase(actionDelete)) {
                            if (deleteApp(appKey)) {
                                appsDeleted = true;
                                appDeleted = true;
                                continue;
                            } else {
                                BaseLogger.INSTANCE.logError(TAG, "processNodeApplication - app: appKey: " + appKey
                                        + ", deleteAppFolder failed");
                            }
                        } else {
                            BaseLogger.INSTANCE.logError(TAG, "app: appKey: " + appKey + ", unknown action: " + action);
                        }
                    } else {
                        BaseLogger.INSTANCE.logError(TAG, "app: appKey: " + appKey + ", appActionNode == null");
                    }
                } else {
                    BaseLogger.INSTANCE.logError(TAG, "app: appKeyNode == null");
                }
                // A single failure keeps the current version, even though the other apps were
                // already applied. For example, with 3 apps where the second fails to save, the
                // first and third are written but currAppVersion is returned.
                actionSuccess = false;
            }
            // Verifiable inbox forms are rechecked at most once per call, and only after a delete
            // that succeeded.
            if (appDeleted) {
                updateInboxVerifiableForms();
            }

            if (actionSuccess == true) {
                return serverVersion;
            }
            BaseLogger.INSTANCE.logError(TAG, "app failed to updated version from: " + currAppVersion + " to : " + serverVersion);
            return currAppVersion;
        }
    }

    /**
     * Writes each lookup element, keyed by its key attribute, into the "lookup" folder without
     * rectangle conversion. A missing key, empty output or failed save makes the result false, and
     * this section carries no version of its own.
     */
    private boolean processNodeLookups(Element lookupsNode) throws Exception {
        boolean actionSuccess = true;
        NodeList lookupList = lookupsNode.getElementsByTagName(tagLookup);
        int numLookups = lookupList.getLength();
        for (int i = 0; i < numLookups; i++) {
            Node singleLookupNode = lookupList.item(i);
            NamedNodeMap actiontAttr = singleLookupNode.getAttributes();
            Node lookupKeyNode = actiontAttr.getNamedItem(attributeKey);
            if (lookupKeyNode != null) {
                int lookupKey = Integer.parseInt(lookupKeyNode.getNodeValue());

                Transformer transformer = TransformerFactory.newInstance().newTransformer();
                StringWriter writer = new StringWriter();
                transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
                transformer.transform(new DOMSource(singleLookupNode), new StreamResult(writer));

                String output = writer.toString();

                if (output != null && output.length() != 0) {
                    boolean convertToMiladorDimension = false;
                    if (updateXMLfile("lookup", lookupKey, output, convertToMiladorDimension)) {
                        continue;
                    } else {
                        BaseLogger.INSTANCE.logError(TAG, "processNodeLookups - lookupKey: " + lookupKey + ", failed to save lookup");
                    }
                }
            }
            actionSuccess = false;
        }
        return actionSuccess;
    }

    /**
     * Applies range additions and deletions for each app and returns the server page-data version
     * only if every range action succeeded. Otherwise, and when the versions already match, it
     * returns currPageDataVersion.
     */
    private long processNodePageData(Element pageDataNode, long currPageDataVersion) throws Exception {

        Long serverPageDataVersion = Long.parseLong(pageDataNode.getAttribute(attributeVer));
        if (serverPageDataVersion == currPageDataVersion) {
            return currPageDataVersion;
        } else {
            boolean actionSuccess = true;
            NodeList appList = pageDataNode.getElementsByTagName(tagApp);
            int numApps = appList.getLength();

            for (int i = 0; i < numApps; i++) {
                Element appElement = (Element) appList.item(i);
                if (appElement == null) {
                    actionSuccess = false;
                    continue;
                }

                // A non-numeric key throws NumberFormatException, which aborts the whole response.
                int appKey = Integer.parseInt(appElement.getAttribute("key"));
                NodeList rangeList = appElement.getElementsByTagName(tagRange);
                int numRanges = rangeList.getLength();
                // Each range needs an action, a start and an end. A missing attribute, an unknown
                // action or a failed database call marks the section as failed, while the
                // remaining ranges are still processed.
                for (int j = 0; j < numRanges; j++) {

                    Node singleRangeNode = rangeList.item(j);
                    NamedNodeMap rangeAttr = singleRangeNode.getAttributes();
                    Node rangeActionNode = rangeAttr.getNamedItem(attributeAction);
                    if (rangeActionNode != null) {
                        String action = rangeActionNode.getNodeValue();

                        Node rangeStartNode = rangeAttr.getNamedItem(attributeRangeStart);
                        if (rangeStartNode != null) {
                            Long rangeStart = Long.parseLong(rangeStartNode.getNodeValue());

                            Node rangeEndNode = rangeAttr.getNamedItem(attributeRangeEnd);
                            if (rangeEndNode != null) {
                                Long rangeEnd = Long.parseLong(rangeEndNode.getNodeValue());
                                if (action.equalsIgnoreCase(actionUpdate)) {
                                    if (updatePageRange(appKey, rangeStart, rangeEnd)) {
                                        continue;
                                    }
                                } else if (action.equalsIgnoreCase(actionDelete)) {
                                    if (deletePageRange(appKey, rangeStart, rangeEnd)) {
                                        continue;
                                    }
                                }
                            }
                        }
                    }
                    actionSuccess = false;
                }
            }
            if (actionSuccess) {
                return serverPageDataVersion;
            } else {
                BaseLogger.INSTANCE.logError(TAG, "PageData failed updated from: " + currPageDataVersion + " to: " + serverPageDataVersion);
            }
        }
        return currPageDataVersion;
    }

    /**
     * Divides by 1.1158156 and then adds the offset. For example, 55.79078 with offset 31 gives 50
     * + 31 = 81.
     */
    private float convertServerCordsToMiladorCords(float serverCord, int serverOffset) {
        float miladorDeviceCord = serverCord / 1.1158156F + serverOffset;
        return miladorDeviceCord;
    }

    /**
     * Multiplies by 0.89620596. For example, 50 gives 44.810298.
     */
    private float convertServerScalesToMiladorCords(float serverScale) {
        float miladorDeviceScale = serverScale * 0.89620596F;
        return miladorDeviceScale;
    }
}
