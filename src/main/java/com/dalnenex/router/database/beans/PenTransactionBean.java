/*
 * Holds the state of one pen transaction: receive and send times, send and error results, a GPS
 * fix, notary details and four awaiting flags for attach, GPS, verification and notary. Each flag
 * setter, unless told to skip, returns status to 0 with a fresh time once all four flags are
 * clear, and any change of status value clears the watched flag. The bean persists itself through
 * the PenTransactionDAO singleton, and setEmptyGps saves at once.
 */
package com.dalnenex.router.database.beans;

import android.content.Context;

import com.dalnenex.router.database.PenTransactionDAO;
import com.dalnenex.router.utilities.BaseLogger;

import java.sql.Timestamp;

public class PenTransactionBean implements SQLBean {
    private static final String TAG = PenTransactionBean.class.getSimpleName();
    /**
     * Cleared by setStatus and updateStatus whenever the status value actually changes; setting
     * the same status leaves it as is.
     */
    private boolean isTransactionWatched;
    private boolean awaitingAttach;
    private boolean awaitingGps;
    private boolean mandatoryPhoto;
    private boolean awaitingVerification;
    private boolean awaitingNotary;
    private String notaryPin;
    private int notaryStatus;
    private boolean notaryClient;
    /**
     * Both page counts start at -1 rather than 0; toString prints neither of them nor any other
     * notary field.
     */
    private int notaryPages = -1;
    private int notaryPagesAfter = -1;
    /**
     * 0 until stored; isSaved treats only a positive key as an existing row.
     */
    private int key;
    private Timestamp receivedTime;
    /**
     * Null until set, and toString then prints it as null.
     */
    private Timestamp sendTime = null;
    private int sent;
    private int error;
    private String errorMessage;
    private int status;
    private Timestamp statusTime;
    private int verifiedStatus;
    private double gpsLong;
    private double gpsLat;
    private double gpsAlt;
    private Timestamp gpsTime = null;
    private String notaryFileName;
    private boolean notaryPackComplete;
    private String pgcFileName;

    private Context context;

    public PenTransactionBean(Context context) {
        this.context = context;
    }

    public boolean isAwaitingAttach() {
        return awaitingAttach;
    }

    public void setAwaitingAttach(boolean awattingAttach) {
        setAwaitingAttach(awattingAttach, false);
    }

    /**
     * The check runs after the field is written, so setting a flag true never changes status.
     * Example: with attach and GPS both pending, clearing attach leaves status alone; clearing GPS
     * next finds all four flags clear and calls updateStatus(0).
     */
    public void setAwaitingAttach(boolean awaitingAttach, boolean skipUpdate) {
        this.awaitingAttach = awaitingAttach;
        // skipUpdate lets a caller change several flags without an early status reset, leaving any
        // reset to that caller.
        if (skipUpdate) {
            return;
        }
        if (!isAwaitingAttach() && !isAwaitingGps() && !isAwaitingVerification() && !isAwaitingNotary()) {
            updateStatus(0);
        }
    }

    public boolean isAwaitingGps() {
        return awaitingGps;
    }

    public void setAwaitingGps(boolean awaitingGps) {
        setAwaitingGps(awaitingGps, false);
    }

    /**
     * Same rule as setAwaitingAttach: status becomes 0 only when this call leaves all four flags
     * clear.
     */
    public void setAwaitingGps(boolean awaitingGps, boolean skipUpdate) {
        this.awaitingGps = awaitingGps;
        if (skipUpdate) {
            return;
        }
        if (!isAwaitingAttach() && !isAwaitingGps() && !isAwaitingVerification() && !isAwaitingNotary()) {
            updateStatus(0);
        }
    }

    public boolean isAwaitingVerification() {
        return awaitingVerification;
    }

    public void setAwaitingVerification(boolean awaitingVerification) {
        setAwaitingVerification(awaitingVerification, false);
    }

    /**
     * Same four-flag check; removeVerificationStatus also clears this flag, with its own check.
     */
    public void setAwaitingVerification(boolean awaitingVerification, boolean skipUpdate) {
        this.awaitingVerification = awaitingVerification;
        if (skipUpdate) {
            return;
        }
        if (!isAwaitingAttach() && !isAwaitingGps() && !isAwaitingVerification() && !isAwaitingNotary()) {
            updateStatus(0);
        }
    }

    public boolean isTransactionWatched() {
        return isTransactionWatched;
    }

    public void setTransactionWatched(boolean transactionWatched) {
        this.isTransactionWatched = transactionWatched;
    }

    public boolean isAwaitingNotary() {
        return awaitingNotary;
    }

    public void setAwaitingNotary(boolean awaintingNotary) {
        setAwaitingNotary(awaintingNotary, false);
    }

    /**
     * Same four-flag check; awaitingNotary is the only flag that removeVerificationStatus never
     * clears.
     */
    public void setAwaitingNotary(boolean awaitingNotary, boolean skipUpdate) {
        this.awaitingNotary = awaitingNotary;
        if (skipUpdate) {
            return;
        }
        if (!isAwaitingAttach() && !isAwaitingGps() && !isAwaitingVerification() && !isAwaitingNotary()) {
            updateStatus(0);
        }
    }

    public boolean isMandatoryPhoto() {
        return mandatoryPhoto;
    }

    public void setMandatoryPhoto(boolean mandatoryPhoto) {
        this.mandatoryPhoto = mandatoryPhoto;
    }

    public String getNotaryPin() {
        return notaryPin;
    }

    public void setNotaryPin(String notaryPin) {
        this.notaryPin = notaryPin;
    }

    public int getNotaryStatus() {
        return notaryStatus;
    }

    public void setNotaryStatus(int notaryStatus) {
        this.notaryStatus = notaryStatus;
    }

    public boolean isNotaryClient() {
        return notaryClient;
    }

    public void setNotaryClient(boolean notaryClient) {
        this.notaryClient = notaryClient;
    }

    public int getNotaryPages() {
        return notaryPages;
    }

    public void setNotaryPages(int notaryPages) {
        this.notaryPages = notaryPages;
    }

    public int getNotaryPagesAfter() {
        return notaryPagesAfter;
    }

    public void setNotaryPagesAfter(int notaryPagesAfter) {
        this.notaryPagesAfter = notaryPagesAfter;
    }

    public String getNotaryFileName() {
        return notaryFileName;
    }

    public void setNotaryFileName(String notaryFileName) {
        this.notaryFileName = notaryFileName;
    }

    public boolean isNotaryPackComplete() {
        return notaryPackComplete;
    }

    public void setNotaryPackComplete(boolean notaryPackComplete) {
        this.notaryPackComplete = notaryPackComplete;
    }

    public int getError() {
        return error;
    }

    @Override
    public int getKey() {
        return key;
    }

    @Override
    public void setKey(int key) {
        this.key = key;
    }

    public int getStatus() {
        return status;
    }

    /**
     * Unlike updateStatus, this leaves statusTime untouched, so the caller supplies it through
     * setStatusTime.
     */
    public void setStatus(int status) {
        // Logs before comparing, so calls with the same value still appear in the debug log.
        BaseLogger.INSTANCE.logDebugMessage("STATUS", "Update status from: " + this.status + " to " + status);
        if (this.status != status) {
            isTransactionWatched = false;
        }
        this.status = status;
    }

    public void setStatusTime(Timestamp statusTime) {
        this.statusTime = statusTime;
    }

    /**
     * Used by the flag setters and removeVerificationStatus; stamps statusTime with the current
     * time even when the status value is unchanged.
     */
    public void updateStatus(int status) {
        BaseLogger.INSTANCE.logDebugMessage("STATUS", "Update status from: " + this.status + " to " + status);
        if (this.status != status) {
            isTransactionWatched = false;
        }
        this.status = status;
        statusTime = new Timestamp(System.currentTimeMillis());
    }

    public Timestamp getStatusTime() {
        return statusTime;
    }

    public int getVerified() {
        return verifiedStatus;
    }

    public void setVerified(int verified) {
        this.verifiedStatus = verified;
    }

    public void setError(int error) {
        this.error = error;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public Timestamp getReceivedTime() {
        return receivedTime;
    }

    public void setReceivedTime(Timestamp receivedTime) {
        this.receivedTime = receivedTime;
    }

    public Timestamp getSendTime() {
        return sendTime;
    }

    public void setSendTime(Timestamp sendTime) {
        this.sendTime = sendTime;
    }

    public int getSent() {
        return sent;
    }

    public void setSent(int sent) {
        this.sent = sent;
    }

    public double getGpsLong() {
        return gpsLong;
    }

    public void setGpsLong(double gpsLong) {
        this.gpsLong = gpsLong;
    }

    public double getGpsLat() {
        return gpsLat;
    }

    public void setGpsLat(double gpsLat) {
        this.gpsLat = gpsLat;
    }

    public double getGpsAlt() {
        return gpsAlt;
    }

    public void setGpsAlt(double gpsAlt) {
        this.gpsAlt = gpsAlt;
    }

    public Timestamp getGpsTime() {
        return gpsTime;
    }

    public void setGpsTime(Timestamp gpsTime) {
        this.gpsTime = gpsTime;
    }

    /**
     * Sets all four GPS values together; unlike setEmptyGps, it neither touches status nor saves.
     */
    public void setGps(double gpsLong, double gpsLat, double gpsAlt, Timestamp gpsTime) {
        this.gpsLong = gpsLong;
        this.gpsLat = gpsLat;
        this.gpsAlt = gpsAlt;
        this.gpsTime = gpsTime;
    }

    /**
     * Records a zero fix stamped now, sets status 0 and saves at once, returning the save result.
     */
    public boolean setEmptyGps() {
        gpsLong = 0.0;
        gpsLat = 0.0;
        gpsAlt = 0.0;
        gpsTime = new Timestamp(System.currentTimeMillis());
        // Written directly, not through updateStatus, so isTransactionWatched keeps its value and
        // no log line is written.
        status = 0;
        // The same Timestamp object as gpsTime, so the GPS and status times are equal.
        statusTime = gpsTime;
        return isSaved();
    }

    public void setPgcFileName(String fileName) {
        pgcFileName = fileName;
    }

    public String getPgcFileName() {
        return pgcFileName;
    }

    /**
     * Clears verification and, with keepOnlyNotary, attach and GPS as well. Status becomes 0 only
     * if attach, GPS and notary are all clear. Example: keepOnlyNotary true with notary still
     * pending leaves status unchanged; with notary clear, status resets to 0.
     */
    public void removeVerificationStatus(boolean keepOnlyNotary) {
        awaitingVerification = false;
        if (keepOnlyNotary) {
            awaitingAttach = false;
            awaitingGps = false;
        }
        // Verification is left out of the check because it was just cleared.
        if (!awaitingAttach && !awaitingGps && !awaitingNotary) {
            updateStatus(0);
        }
    }

    @Override
    public boolean isSaved() {
        // Updates when the key is positive; otherwise creates, ignores the return of create and
        // reports success only if a positive key is set afterwards.
        PenTransactionDAO dao = (PenTransactionDAO) PenTransactionDAO.getInstance();
        if (key > 0) {
            return dao.update(this, context);
        } else {
            dao.create(this, context);
            return getKey() > 0;
        }
    }

    @Override
    public String toString() {
        // One name=value pair per line for the core fields; the flags, notary data and PGC file
        // name are not included.
        StringBuilder strBldr = new StringBuilder();
        strBldr.append("key=").append(getKey());
        strBldr.append("\nreceivedTime=").append(getReceivedTime());
        strBldr.append("\nsendTime=").append(getSendTime());
        strBldr.append("\nsent=").append(getSent());
        strBldr.append("\nerror=").append(getError());
        strBldr.append("\nerrorMessage=").append(getErrorMessage());
        strBldr.append("\nstatus=").append(getStatus());
        strBldr.append("\nstatusTime=").append(getStatusTime());
        strBldr.append("\nverified=").append(getVerified());
        strBldr.append("\ngpsLong=").append(getGpsLong());
        strBldr.append("\ngpsLat=").append(getGpsLat());
        strBldr.append("\ngpsAlt=").append(getGpsAlt());
        strBldr.append("\ngpsTime=").append(getGpsTime());
        return strBldr.toString();
    }
}
