package com.dalnenex.router.ui.base;

import android.arch.lifecycle.Observer;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;

import com.dalnenex.router.R;
import com.dalnenex.router.ui.base.models.ProgressDialogModel;
import com.dalnenex.router.ui.base.viewmodel.BaseAndroidViewModel;
import com.dalnenex.router.ui.fragments_navigator.FragmentsNavigator;
import com.dalnenex.router.ui.fragments_navigator.Navigator;

/**
 * Activity with a viewModel; hosts the fragments in R.id.frameContent.
 */
public abstract class BaseViewModelActivity<VM extends BaseAndroidViewModel> extends BaseActivity {

    private VM viewModel;

    private Navigator navigator;

    public abstract int getLayoutId();

    public abstract void initViewModel(@Nullable Bundle savedInstanceState);

    public abstract void initUi(@Nullable Bundle savedInstanceState);

    /**
     * called before the content view is set (window features).
     */
    public void initBeforeContentView() {
    }

    /**
     * sets the content view of the activity.
     */
    protected void initContentView() {
        setContentView(getLayoutId());
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        initBeforeContentView();
        super.onCreate(savedInstanceState);
        navigator = new FragmentsNavigator(getSupportFragmentManager(), R.id.frameContent);
        initViewModel(savedInstanceState);
        initContentView();
        if (viewModel != null) {
            viewModel.getProgressDialogShow().observe(this, new Observer<ProgressDialogModel>() {
                @Override
                public void onChanged(@Nullable ProgressDialogModel model) {
                    showProgressDialog(model);
                }
            });
        }
        initUi(savedInstanceState);
    }

    public VM getViewModel() {
        return viewModel;
    }

    public void setViewModel(VM viewModel) {
        this.viewModel = viewModel;
    }

    /**
     * shows the fragment in R.id.frameContent.
     */
    public void initFragment(Fragment fragment, @Nullable Bundle bundle, boolean skipBackStack) {
        navigator.navigateTo(fragment, bundle, skipBackStack);
    }

    /**
     * the fragment on screen handles the back press
     * (by default it goes back with popFragment).
     */
    @Override
    public void onBackPressed() {
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.frameContent);
        if (fragment instanceof BaseFragment) {
            ((BaseFragment) fragment).onBackPressed();
        } else {
            popFragment();
        }
    }

    /**
     * goes back: pops the back stack, or finishes when it is empty.
     */
    public void popFragment() {
        super.onBackPressed();
        navigator.changeCurrentFragment();
    }
}
