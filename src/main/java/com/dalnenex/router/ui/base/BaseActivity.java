package com.dalnenex.router.ui.base;

import android.app.ProgressDialog;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;

import com.dalnenex.router.ui.base.models.ProgressDialogModel;

/**
 * Base of every activity of the app:
 * shows the progress dialog and clears the fragments back stack.
 */
public abstract class BaseActivity extends FragmentActivity {

    private ProgressDialog progressDialog;

    /**
     * pops every fragment of the back stack.
     */
    public void clearBackStack() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        if (fragmentManager.getBackStackEntryCount() > 0) {
            fragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }
    }

    /**
     * shows or hides the progress dialog as the model says.
     */
    public void showProgressDialog(@Nullable ProgressDialogModel model) {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
        if (model != null && model.getShouldShow() && !isFinishing()) {
            progressDialog = ProgressDialog.show(this, getString(model.getTitle()),
                    getString(model.getMessage()), true, model.getCancelable());
        }
    }

    @Override
    protected void onDestroy() {
        showProgressDialog(null);
        super.onDestroy();
    }
}
