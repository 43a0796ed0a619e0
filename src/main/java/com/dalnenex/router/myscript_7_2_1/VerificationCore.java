package com.dalnenex.router.myscript_7_2_1;

import android.content.Context;
import android.content.res.AssetManager;
import android.util.Log;

import com.dalnenex.router.milador.mad.FormDescriptor;
import com.dalnenex.router.core.TransactionLocator;
import com.dalnenex.router.service.DestinyService;
import com.dalnenex.router.utilities.BaseLogger;

import java.util.ArrayList;
import java.util.List;

public class VerificationCore {
    private static final String TAG = VerificationCore.class.getSimpleName();
    static VerificationCore verificationCore;
    List<FormDescriptor> formsDescriptorList;

    public VerificationCore(final AssetManager assetManager, final Context context) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                List<FormDescriptor> fdl = new ArrayList<FormDescriptor>();
                try {
                    String[] fileList = assetManager.list("MAD");
                    for (String s : fileList) {
                        Log.d(TAG, "Asset file :" + s);
                        if(s.endsWith(".bk.aac")) {
                            try {
                                FormDescriptor fd = new FormDescriptor("MAD", s, assetManager);
                                if(!fd.isFailedRead()) {
                                    fdl.add(fd);
                                }
                            } catch (Exception e) {
                                BaseLogger.INSTANCE.logError(TAG, "Exception creating FormDescriptor for: " + s + ": "
                                        + e.toString());
                            }
                        }
                    }
                } catch (Exception e) {
                    BaseLogger.INSTANCE.logError(TAG, "Exception occurred while constructing Verification " +
                            "Core Unit... " + e.toString());
                }

                formsDescriptorList = fdl;
                new TransactionLocator(context).start();
            }
        }).start();

    }

    public static void createInstance(DestinyService context) {
        if (verificationCore == null) {
            verificationCore = new VerificationCore(context.getAssets(), context);
        }
    }

    public static VerificationCore getInstance() {
        return verificationCore;
    }

    public FormDescriptor getFormDescriptor(final String address) {
        for (FormDescriptor fd: formsDescriptorList) {
            if(fd.isFormPageAddress(address)) {
                return fd;
            }
        }
        return null;
    }
}
