package com.dalnenex.router.ui.base;

import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;

import com.dalnenex.router.ui.base.viewmodel.BaseAndroidViewModel;

/**
 * Activity whose layout is a data binding layout.
 */
public abstract class BaseBindingActivity<VM extends BaseAndroidViewModel, B extends ViewDataBinding> extends BaseViewModelActivity<VM> {

    private B binding;

    public abstract void bindVariables(@NonNull B binding);

    @Override
    protected void initContentView() {
        binding = DataBindingUtil.setContentView(this, getLayoutId());
        bindVariables(binding);
    }

    public B getBinding() {
        return binding;
    }
}
