/*
 * Scans the stored applications for any form field with a custom FDT and records the answer in the
 * VERIFY_ALL saved setting. doInBackground runs the scan on the AsyncTask worker thread, while
 * runFromCallerThread runs the same scan on whichever thread calls it.
 */
package com.dalnenex.router.milador.mad;

import android.content.Context;
import android.os.AsyncTask;

import com.dalnenex.router.database.SavedSettingsDAO;
import com.dalnenex.router.database.VerificationApplicationDAO;

import java.util.Iterator;
import java.util.List;

public class HasCustomFieldsAsync extends AsyncTask<Void, Void, Void> {

    private Context context;

    public HasCustomFieldsAsync(Context context) {
        this.context = context;
    }

    @Override
    protected Void doInBackground(Void... params) {
        runFromCallerThread();
        return null;
    }

    /**
     * Stops at the first app key whose form has a custom field; that check saves true itself. A
     * null key list, an empty list or no match saves false instead.
     */
    public void runFromCallerThread() {
        VerificationApplicationDAO verificationApplicationDAO = (VerificationApplicationDAO) VerificationApplicationDAO.getInstance();
        SavedSettingsDAO savedSettingsDAO = new SavedSettingsDAO();
        List<Integer> appKeys = verificationApplicationDAO.getAllAppKeys(this.context);
        if (appKeys == null) {
            savedSettingsDAO.saveSetting(this.context.getApplicationContext(), "VERIFY_ALL", "false");
        } else {
            Iterator iterator = appKeys.iterator();
            Integer appKey;

            do {
                if (!iterator.hasNext()) {
                    savedSettingsDAO.saveSetting(this.context.getApplicationContext(), "VERIFY_ALL", "false");
                    return;
                }

                appKey = (Integer) iterator.next();
            } while (!this.doesAppContainCustomField(appKey));

        }
    }

    /**
     * Loads the form synchronously through ReadDescriptorXMLAsync.readDescriptorXML and checks
     * every field of every page for a customFDT other than -1. A null form, or a null or empty
     * page list, returns false without touching the setting. The first match saves VERIFY_ALL as
     * true and returns, so calling this method alone also writes the setting.
     */
    public boolean doesAppContainCustomField(Integer appKey) {
        FormDescriptor formDescriptor = (new ReadDescriptorXMLAsync(this.context, appKey, false, -1)).readDescriptorXML();
        if (formDescriptor == null) {
            return false;
        } else {
            List pageDescList = formDescriptor.getPageDescList();
            if (pageDescList != null && pageDescList.size() != 0) {
                Iterator itPageDescList = pageDescList.iterator();

                do {
                    if (!itPageDescList.hasNext()) {
                        return false;
                    }

                    PageDescriptor pageDescriptor = (PageDescriptor) itPageDescList.next();
                    List fieldDescriptors = pageDescriptor.getFieldDescriptors();
                    Iterator fieldIterator = fieldDescriptors.iterator();

                    while (fieldIterator.hasNext()) {
                        FieldDescriptor fieldDescriptor = (FieldDescriptor) fieldIterator.next();
                        if (fieldDescriptor.getCustomFDT() != -1) {
                            SavedSettingsDAO savedSettingsDAO = new SavedSettingsDAO();
                            savedSettingsDAO.saveSetting(this.context.getApplicationContext(), "VERIFY_ALL", "true");
                            return true;
                        }
                    }
                } while (true);
            } else {
                return false;
            }
        }
    }
}
