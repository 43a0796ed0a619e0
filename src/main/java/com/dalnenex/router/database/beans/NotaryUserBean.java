package com.dalnenex.router.database.beans;

import android.content.Context;

import com.dalnenex.router.database.NotaryUserDAO;

public class NotaryUserBean implements SQLBean {
    private static final String TAG = NotaryUserBean.class.getSimpleName();
    private int key = -1;
    private String userName = null;
    private String phoneNumber = null;
    private String userGuid = null;

    private Context context;

    public NotaryUserBean(Context context) {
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

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getUserGuid() {
        return userGuid;
    }

    public void setUserGuid(String userGuid) {
        this.userGuid = userGuid;
    }

    @Override
    public boolean isSaved() {
        NotaryUserDAO dao = (NotaryUserDAO) NotaryUserDAO.getInstance();
        if (key > -1) {
            return dao.update(this, context);
        } else {
            dao.create(this, context);
            return getKey() > -1;
        }
    }
}
