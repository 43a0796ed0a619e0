/*
 * Uploads one pen transaction to the server. First it sends each unsent attached file in numbered
 * blocks, and then it sends the transaction XML built from those files and the transaction's
 * parked fields. uploadTransaction stores the transaction in a field, and uploadAttachmentStream
 * and the packet handlers read that field, so it must be the entry point. Each server call goes
 * through SendData.sendDataCall and is parsed as a SecureResponse. Error codes 100, 101, 110, 120,
 * 130 and 140 open the expired-token login screen. Codes 180 and 190 on the start or block calls
 * mark the transaction as awaiting a notary. Results flow back as strings: "0" for success, null
 * for a failed call, otherwise a server message or error code.
 */
package com.dalnenex.router.connect.soap.SecurityModule;

import android.content.Context;
import android.util.Base64;

import com.dalnenex.router.connect.api_methods.FinishSendFilePacket;
import com.dalnenex.router.connect.api_methods.SecureResponse;
import com.dalnenex.router.connect.api_methods.SendFilePacket;
import com.dalnenex.router.connect.api_methods.SendTransactionXmlFile;
import com.dalnenex.router.connect.api_methods.StartSendFilePacket;
import com.dalnenex.router.database.ParkedFieldsDAO;
import com.dalnenex.router.database.PenTransactionDAO;
import com.dalnenex.router.database.SavedSettingsDAO;
import com.dalnenex.router.database.TransactionFilesDAO;
import com.dalnenex.router.database.beans.PenTransactionBean;
import com.dalnenex.router.database.beans.TransactionFileBean;
import com.dalnenex.router.utilities.BaseLogger;
import com.dalnenex.router.utilities.NavigationHelper;

import java.io.File;
import java.io.FileInputStream;
import java.sql.Timestamp;
import java.util.Vector;

public class UploadTransaction {

    private static final String TAG = UploadTransaction.class.getCanonicalName();

    private Context context;
    private TransactionFilesDAO transactionFilesDAO;
    private ParkedFieldsDAO parkedFieldsDAO;
    /**
     * Set on each uploadTransaction call; null until then.
     */
    private PenTransactionBean penTransactionBean;

    private SendData sendDataInstance;

    /**
     * Block size in bytes for attachment uploads. It is sent to the server in the start packet and
     * also used to compute block offsets.
     */
    private int blockSize = 10000000;

    public UploadTransaction(Context context){
        this.context = context;
        transactionFilesDAO = new TransactionFilesDAO();
        parkedFieldsDAO = new ParkedFieldsDAO();

        sendDataInstance = new SendData();
    }

    /**
     * Returns "0" when all files and the XML are accepted, null when a call or a save fails, and
     * otherwise the first server message or error string met.
     */
    public String uploadTransaction(PenTransactionBean penTransactionBean) throws Exception{

        String returnString;

        this.penTransactionBean = penTransactionBean;
        Vector<TransactionFileBean> transactionFileBeanList = transactionFilesDAO.getTransactionFiles(penTransactionBean.getKey(), context);

        int i;
        for(i=0;i<transactionFileBeanList.size();i++) {
            TransactionFileBean transactionFileBean = transactionFileBeanList.get(i);

            // Files that already have a send time were uploaded on an earlier run and are skipped,
            // so a retried transaction resends only what is missing.
            if(transactionFileBean.getSendTime()==null) {

                returnString = uploadAttachmentStream(transactionFileBean);

                if (returnString == null) return null;
                else if (returnString.equals("0")) {
                    transactionFileBean.setSent(1);
                    transactionFileBean.setSendTime(new Timestamp(System.currentTimeMillis()));

                    // The file's sent flag and time are kept only if the bean saves. A failed save
                    // aborts the whole upload with null.
                    if (!transactionFileBean.isSaved()) return null;
                } else if (returnString.equals("fileNotFoundOnDevice")) {
                    // A file missing on the device is deleted as an attachment and dropped from
                    // the list, so it is left out of the XML built below.
                    transactionFilesDAO.deleteAttachment(context, transactionFileBean.getKey());

                    transactionFileBeanList.remove(i);
                    // Stepping back after the removal makes the loop check the element that
                    // shifted into index i instead of skipping it.
                    i--;
                } else return returnString;

            }
        }

        // Builds the two XML strings from the list as it stands after any removals. A null result
        // stops the upload.
        String[] returnStringArray = XMLBuilder.initialiseTransactionXmlString(penTransactionBean, transactionFileBeanList, parkedFieldsDAO.getParkedFieldsForTransactionKey(context, penTransactionBean.getKey()));
        if(returnStringArray==null) return null;

        returnString = uploadTransactionXml(returnStringArray[0], returnStringArray[1]);

        if(returnString==null) return null;
        else if(returnString.equals("0")) {
            // Only an accepted XML upload moves the transaction to status 11 and stamps it as
            // sent.
            penTransactionBean.updateStatus(11);

            penTransactionBean.setSent(1);
            penTransactionBean.setSendTime(new Timestamp(System.currentTimeMillis()));

            if(!penTransactionBean.isSaved()) return null;
        }
        else return returnString;

        return returnString;
    }

    /**
     * Returns "0" when the finish call succeeds. The other results are: "fileNotFoundOnDevice"
     * when the path is missing; null when the start call fails; the start message when the start
     * call is refused; a block error code; "restart photo" when a block send fails; or the finish
     * message.
     */
    private String uploadAttachmentStream(TransactionFileBean transactionFileBean) throws Exception {
        String fileName = transactionFileBean.getFileName();
        String filePath = transactionFileBean.getFilePath();

        // A path ending in "/" is a folder, so the file name is appended to reach the file itself.
        if(filePath.endsWith("/")) filePath+=fileName;

        File f = new File(filePath);
        if(!f.exists()) return "fileNotFoundOnDevice";

        int length = (int) f.length();
        // Rounds up, so a partial last block counts. For example, 25,000,000 bytes gives 3 blocks:
        // two of 10,000,000 bytes and one of 5,000,000.
        int numberOfBlocks = (int)Math.ceil(f.length()/(float)blockSize);
        String documentType = "form";
        String notaryPin = null;

        // Only "pgc" files are typed by notary role: client, then notary with its pin, else form.
        // Every other file type is sent as image.
        if(transactionFileBean.getFileType().equals("pgc")){
            if(penTransactionBean.isNotaryClient()){
                documentType = "client";
            }
            else if(penTransactionBean.getNotaryPin()!=null){
                documentType = "notary";
                notaryPin = penTransactionBean.getNotaryPin();
            }
        }
        else{
            documentType = "image";
        }

        String[] tempReturn = startsendfilepacketwithphone(fileName, numberOfBlocks, length, documentType, notaryPin);

        // On a refused start, the second element holds the server message rather than a block
        // number.
        if(tempReturn==null) return null;
        else if(!tempReturn[0].equals("0")) return tempReturn[1];

        // The server names the first block it wants, which lets an interrupted upload resume.
        // Block 2 of 3 starts at byte 20,000,000.
        int subPacketNum = Integer.parseInt(tempReturn[1]);
        int lengthToSend = subPacketNum*blockSize;
        int chunkSize;

        // Only the last block is shorter. With 25,000,000 bytes and block 2, the chunk is
        // 25,000,000 minus 20,000,000, which is 5,000,000 bytes.
        if(subPacketNum==numberOfBlocks-1) chunkSize = length-lengthToSend;
        else chunkSize = blockSize;

        byte[] data  = new byte[chunkSize];

        tempReturn = sendSubPacket(filePath, lengthToSend, data, chunkSize, subPacketNum, fileName, numberOfBlocks);

        // keep sending the packets the server asks for until it reports no further packet
        while((tempReturn!=null) && (!tempReturn[0].equals("DONE"))){
            // Here the error code itself, not the message, is returned to the caller.
            if(!tempReturn[0].equals("0")) return tempReturn[0];

            subPacketNum = Integer.parseInt(tempReturn[1]);
            lengthToSend = subPacketNum*blockSize;

            // A next block of -1, or one past the last block, ends the loop and goes on to the
            // finish call.
            if((subPacketNum==-1)||(subPacketNum>numberOfBlocks-1)) break;

            if(subPacketNum==numberOfBlocks-1) chunkSize = length-(blockSize*subPacketNum);
            else chunkSize = blockSize;
            // The buffer is reused across blocks and reallocated only when the chunk size changes,
            // which in practice happens for the last block.
            if(data.length!=chunkSize) data = new byte[chunkSize];

            tempReturn = sendSubPacket(filePath, lengthToSend, data, chunkSize, subPacketNum, fileName, numberOfBlocks);
        }
        // Null means the last block send failed or threw, so the finish call is skipped.
        if(tempReturn==null) return "restart photo";

        String returnString = finishsendfilepacketwithphone(fileName, numberOfBlocks);

        if("0".equals(returnString)){
            // After a successful finish, jpg2 files are deleted from the stored file path.
            if(transactionFileBean.getFileType().equals("jpg2")){
                new File(transactionFileBean.getFilePath()).delete();
            }
        }

        return returnString;
    }

    /**
     * Opens the file afresh for each block, skips to the block's offset and reads up to chunkSize
     * bytes into the shared buffer. It returns {"DONE", ""} when nothing could be read, and null
     * on any exception. The stream is always closed.
     */
    private String[] sendSubPacket(String filePath, int lengthToSend, byte[] data, int chunkSize, int subPacketNum, String fileName, int numberOfBlocks){
        FileInputStream fis;
        fis = null;
        String[] tempReturn;

        try{
            fis = new FileInputStream(filePath);

            fis.skip(lengthToSend);

            if( fis.read(data, 0, chunkSize) > 0 ){
                // Flag 0 is Android's default Base64 encoding. The whole buffer is encoded, not
                // only the bytes read.
                String base64String = Base64.encodeToString(data,0);

                tempReturn = sendfilepacketwithphone(fileName, base64String, numberOfBlocks, subPacketNum);
            }
            else{
                tempReturn = new String[] {"DONE",""};
            }
        }
        catch (Exception e){
            BaseLogger.INSTANCE.logError(TAG, e.getMessage());
            tempReturn = null;
        }
        finally{
            if(fis!=null){
                try{fis.close();} catch (Exception e){}
            }
        }

        return tempReturn;
    }

    /**
     * Returns {"0", next block number} on success, {error code, message} on a server error, or
     * null when the call fails or the reply cannot be parsed.
     */
    private String[] startsendfilepacketwithphone(String filename, int nob, int length, String documentType, String notaryPin){
        StartSendFilePacket startSendFilePacket = new StartSendFilePacket(context, filename, nob, blockSize, length, notaryPin, documentType);

        String result = sendDataInstance.sendDataCall(startSendFilePacket.buildXml(), false, false);

        if(result == null) return null;

        try{
            SecureResponse messageobject = new SecureResponse(result);

            if(messageobject.getErrorCode() ==  Integer.parseInt("0")){
                String[] pass = {"0", messageobject.getNextPacketId()+""};
                return pass;
            }
            else{
                switch (messageobject.getErrorCode()){
                    case 100:
                    case 101:
                    case 110:
                    case 120:
                    case 130:
                    case 140:
                        NavigationHelper.INSTANCE.startLoginActivityWithExpiredToken(context);
                        break;
                    case 180:
                    case 190:
                        // The notary codes mark the transaction as awaiting notary questions and
                        // set status 99. A failed save is only logged, and the error pair is still
                        // returned.
                        penTransactionBean.setAwaitingNotary(true);
                        penTransactionBean.setNotaryStatus(PenTransactionDAO.NOTARY_STATUS_AWAITING_QUESTIONS);
                        penTransactionBean.updateStatus(99);

                        if(!penTransactionBean.isSaved()) BaseLogger.INSTANCE.logError(TAG, "startsendfilepacketwithphone - could not save transaction status");
                        break;
                }

                BaseLogger.INSTANCE.logWarningMessage(TAG, "startsendfilepacketwithphone - errorCode: " + messageobject.getErrorCode() + ", messageString: " + messageobject.getMessage());

                String[] pass = {messageobject.getErrorCode()+"", messageobject.getMessage()};
                return pass;
            }
        }
        catch (Exception e){
            BaseLogger.INSTANCE.logDebugMessage(TAG, "startsendfilepacketwithphone - Exception reading server response:\n");
            return null;
        }
    }

    /**
     * Each block is sent with encryption on, unlike the start, finish and XML calls. The result
     * format matches the start call.
     */
    private String[] sendfilepacketwithphone(String filename, String filecontents, int noofblocks, int blocknumber){
        SendFilePacket sendFilePacket = new SendFilePacket(context, filecontents, blocknumber);

        String result = sendDataInstance.sendDataCall(sendFilePacket.buildXml(), true, false);

        if(result == null){
            return null;
        }

        try{
            SecureResponse messageobject = new SecureResponse(result);

            if(messageobject.getErrorCode() ==  Integer.parseInt("0")){
                String[] pass = {"0", messageobject.getNextPacketId()+""};
                return pass;
            }
            else{
                switch (messageobject.getErrorCode()){
                    case 100:
                    case 101:
                    case 110:
                    case 120:
                    case 130:
                    case 140:
                        NavigationHelper.INSTANCE.startLoginActivityWithExpiredToken(context);
                        break;
                    case 180:
                    case 190:
                        penTransactionBean.setAwaitingNotary(true);
                        penTransactionBean.setNotaryStatus(PenTransactionDAO.NOTARY_STATUS_AWAITING_QUESTIONS);
                        penTransactionBean.updateStatus(99);

                        if(!penTransactionBean.isSaved()) BaseLogger.INSTANCE.logError(TAG, "sendfilepacketwithphone - could not save transaction status");
                        break;
                }

                BaseLogger.INSTANCE.logWarningMessage(TAG, "sendfilepacketwithphone - errorCode: "+messageobject.getErrorCode()+", messageString: "+messageobject.getMessage());

                String[] pass = {messageobject.getErrorCode()+"", messageobject.getMessage()};
                return pass;
            }
        }
        catch (Exception e){
            BaseLogger.INSTANCE.logError(TAG, "sendfilepacketwithphone - Exception reading server response:\n"+e.getMessage());
            return null;
        }
    }

    /**
     * Returns "0", the server message on an error code, or null on a failed call or unreadable
     * reply.
     */
    private String finishsendfilepacketwithphone(String filename, int nob){
        FinishSendFilePacket finishSendFilePacket = new FinishSendFilePacket(context, filename, nob);

        String result = sendDataInstance.sendDataCall(finishSendFilePacket.buildXml(), false, false);

        if(result == null) return null;

        try{
            SecureResponse messageobject = new SecureResponse(result);

            if(messageobject.getErrorCode() ==  Integer.parseInt("0")){
                return "0";
            }
            else{
                switch (messageobject.getErrorCode()){
                    case 100:
                    case 101:
                    case 110:
                    case 120:
                    case 130:
                    case 140:
                        NavigationHelper.INSTANCE.startLoginActivityWithExpiredToken(context);
                        break;
                }

                BaseLogger.INSTANCE.logWarningMessage(TAG, "finishsendfilepacket - errorCode: "+messageobject.getErrorCode()+", messageString: "+messageobject.getMessage());

                return messageobject.getMessage();
            }
        }
        catch (Exception e){
            BaseLogger.INSTANCE.logError(TAG, "finishsendfilepacket - Exception reading server response:\n"+e.getMessage());
            return null;
        }
    }

    /**
     * Sends both XML strings in one request and returns "0", the server message or null, in the
     * same way as the finish call.
     */
    private String uploadTransactionXml(String xml1, String xml2) {
        SendTransactionXmlFile sendTransactionXmlFile = new SendTransactionXmlFile(context, xml1, xml2);

        String result = sendDataInstance.sendDataCall(sendTransactionXmlFile.buildXml(), false, false);

        if(result == null) return null;

        try {
            SecureResponse messageObject = new SecureResponse(result);
            SavedSettingsDAO savedSettingsDAO = new SavedSettingsDAO();
            long[] currentVerificationVersions = savedSettingsDAO.getVerificationVersions(context);
            long[] priorVerificationVersions = new long[] { currentVerificationVersions[0], currentVerificationVersions[1] };

            if (messageObject.getErrorCode() == Integer.parseInt("0")) {
                if (priorVerificationVersions[0] != currentVerificationVersions[0] || priorVerificationVersions[1] != currentVerificationVersions[1]) {
                    GetMobileVerificationUpdatesAsync getMobileVerificationUpdatesAsync = new GetMobileVerificationUpdatesAsync(context);
                    getMobileVerificationUpdatesAsync.execute();
                }

                return "0";
            }
            else {
                switch (messageObject.getErrorCode()) {
                    case 100:
                    case 101:
                    case 110:
                    case 120:
                    case 130:
                    case 140:
                        NavigationHelper.INSTANCE.startLoginActivityWithExpiredToken(context);
                        break;
                }

                BaseLogger.INSTANCE.logWarningMessage(TAG, "uploadTransactionXml - errorCode: " + messageObject.getErrorCode() + ", messageString: " + messageObject.getMessage());

                return messageObject.getMessage();
            }
        } catch (Exception e) {
            BaseLogger.INSTANCE.logError(TAG, "uploadTransactionXml - Exception reading server response:\n" + e.getMessage());
            return null;
        }
    }
}
