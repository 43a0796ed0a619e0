/*
 * Holds one photo path tied to a form key and persists itself through the FormPhotoDAO singleton.
 * A key of -1 marks an unsaved record, and isSaved uses it to choose between update and create.
 */
package com.dalnenex.router.database.beans;

import android.content.Context;

import com.dalnenex.router.database.FormPhotoDAO;

public class FormPhotoBean implements SQLBean {
    private static final String TAG = FormPhotoBean.class.getSimpleName();
    /**
     * -1 means not yet stored; unlike the other beans, a key of 0 counts as stored here.
     */
    private int key = -1;
    private int formKey = -1;
    private String photoPath = null;

    private Context context;

    public FormPhotoBean(Context context) {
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

    public int getFormKey() {
        return formKey;
    }

    public void setFormKey(int formKey) {
        this.formKey = formKey;
    }

    public String getPhotoPath() {
        return photoPath;
    }

    public void setPhotoPath(String photoPath) {
        this.photoPath = photoPath;
    }

    @Override
    public boolean isSaved() {
        FormPhotoDAO dao = (FormPhotoDAO) FormPhotoDAO.getInstance();
        if (key > -1) {
            return dao.update(this, context);
        } else {
            dao.create(this, context);
            // The result of create is ignored; success means the key rose above -1 after it
            // returned.
            return getKey() > -1;
        }
    }
}
