package com.dalnenex.router.database.beans;

import android.content.Context;

import com.dalnenex.router.database.TransactionFilesDAO;

import java.sql.Timestamp;

public class TransactionFileBean implements SQLBean {
    private static final String TAG = TransactionFileBean.class.getSimpleName();
    private int key = -1;
    private int transaction_fkey = -1;
    private String filePath = null;
    private String fileName = null;
    private String fileType = null;
    private String fileURI = null;
    private int fileSize = 0;
    private Timestamp sendTime = null;
    private int sent = 0;
    private int uploadOrder = 0;

    private Context context;

    public TransactionFileBean(Context context) {
        this.context = context;
    }

    @Override
    public int getKey() {
        return key;
    }

    @Override
    public void setKey(int key) {
        this.key = key;
    }

    public int getTransaction_fkey() {
        return transaction_fkey;
    }

    public void setTransaction_fkey(int transaction_fkey) {
        this.transaction_fkey = transaction_fkey;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getFileType() {
        return fileType;
    }

    public void setFileType(String fileType) {
        this.fileType = fileType;
    }

    public String getFileURI() {
        return fileURI;
    }

    public void setFileURI(String fileURI) {
        this.fileURI = fileURI;
    }

    public int getFileSize() {
        return fileSize;
    }

    public void setFileSize(int fileSize) {
        this.fileSize = fileSize;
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

    public int getUploadOrder() {
        return uploadOrder;
    }

    public void setUploadOrder(int uploadOrder) {
        this.uploadOrder = uploadOrder;
    }

    @Override
    public boolean isSaved() {
        TransactionFilesDAO dao = (TransactionFilesDAO) TransactionFilesDAO.getInstance();
        if (key > -1) {
            return dao.update(this, context);
        } else {
            dao.create(this, context);
            return getKey() > -1;
        }
    }
}
