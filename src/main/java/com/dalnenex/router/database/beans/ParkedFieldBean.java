/*
 * Holds one named field value with its type, tied to an application key, form number and
 * transaction key, and persists itself through the ParkedFieldsDAO singleton. isSaved updates when
 * the key is positive and otherwise creates, so the key both identifies the row and marks whether
 * it exists. Unlike the other beans, this DAO takes the context as its first argument.
 */
package com.dalnenex.router.database.beans;

import android.content.Context;

import com.dalnenex.router.database.ParkedFieldsDAO;

public class ParkedFieldBean implements SQLBean {
    private static final String TAG = ParkedFieldBean.class.getCanonicalName();
    private int key;
    private int appKey;
    private int formNumber;
    private String fieldName;
    private String fieldValue;
    private String fieldType;
    private int transactionKey;
    private Context context;


    public ParkedFieldBean(Context context) {
        this.context = context;
    }

    /**
     * Form number, transaction key and key all stay at 0 here, so the first isSaved call creates a
     * row.
     */
    public ParkedFieldBean(Context context, int appKey, String fieldName, String fieldValue, String fieldType) {
        this.context = context;
        this.appKey = appKey;
        this.fieldName = fieldName;
        this.fieldValue = fieldValue;
        this.fieldType = fieldType;
    }

    @Override
    public int getKey() {
        return key;
    }

    @Override
    public void setKey(int key) {
        this.key = key;
    }

    public int getAppKey() {
        return appKey;
    }

    public void setAppKey(int appKey) {
        this.appKey = appKey;
    }

    public String getFieldName() {
        return fieldName;
    }

    public void setFieldName(String fieldName) {
        this.fieldName = fieldName;
    }

    public String getFieldValue() {
        return fieldValue;
    }

    public void setFieldValue(String fieldValue) {
        this.fieldValue = fieldValue;
    }

    public String getFieldType() {
        return fieldType;
    }

    public void setFieldType(String fieldType) {
        this.fieldType = fieldType;
    }

    public int getFormNumber() {
        return formNumber;
    }

    public void setFormNumber(int formNumber) {
        this.formNumber = formNumber;
    }

    public int getTransactionKey() {
        return transactionKey;
    }

    public void setTransactionKey(int transactionKey) {
        this.transactionKey = transactionKey;
    }

    @Override
    public boolean isSaved() {
        ParkedFieldsDAO dao = (ParkedFieldsDAO) ParkedFieldsDAO.getInstance();
        if (key > 0) {
            return dao.update(context, this);
        } else {
            dao.create(context, this);
            // The return of create is ignored; the row counts as saved only if a positive key is
            // set afterwards.
            return getKey() > 0;
        }
    }
}
