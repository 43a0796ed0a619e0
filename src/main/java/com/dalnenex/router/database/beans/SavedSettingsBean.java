package com.dalnenex.router.database.beans;

import android.content.Context;

import com.dalnenex.router.database.SavedSettingsDAO;

public class SavedSettingsBean implements SQLBean {
    private static final String TAG = SavedSettingsBean.class.getSimpleName();
    private int key = -1;
    private String settingName = null;
    private String settingValue = null;

    private Context context;

    public SavedSettingsBean(Context context) {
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

    public String getSettingName() {
        return settingName;
    }

    public void setSettingName(String settingName) {
        this.settingName = settingName;
    }

    public String getSettingValue() {
        return settingValue;
    }

    public void setSettingValue(String settingValue) {
        this.settingValue = settingValue;
    }

    @Override
    public boolean isSaved() {
        SavedSettingsDAO dao = (SavedSettingsDAO) SavedSettingsDAO.getInstance();
        if (key > -1) {
            return dao.update(this, context);
        } else {
            dao.create(this, context);
            return getKey() > -1;
        }
    }
}
