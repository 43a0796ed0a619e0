package com.dalnenex.router.ui.base;

import android.arch.lifecycle.Observer;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dalnenex.router.ui.base.models.ProgressDialogModel;
import com.dalnenex.router.ui.base.viewmodel.BaseAndroidViewModel;

/**
 * Fragment with a viewModel and a data binding layout.
 */
public abstract class BaseBindingFragment<VM extends BaseAndroidViewModel, B extends ViewDataBinding> extends BaseFragment {

    private VM viewModel;

    private B binding;

    public abstract void initViewModel(@Nullable Bundle savedInstanceState);

    public abstract void observeOnFields();

    public abstract void bindVariables(@NonNull B binding);

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViewModel(savedInstanceState);
        if (viewModel != null) {
            viewModel.getProgressDialogShow().observe(this, new Observer<ProgressDialogModel>() {
                @Override
                public void onChanged(@Nullable ProgressDialogModel model) {
                    if (getActivity() instanceof BaseActivity) {
                        ((BaseActivity) getActivity()).showProgressDialog(model);
                    }
                }
            });
        }
        observeOnFields();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater, getLayoutId(), container, false);
        bindVariables(binding);
        return binding.getRoot();
    }

    public VM getViewModel() {
        return viewModel;
    }

    public void setViewModel(VM viewModel) {
        this.viewModel = viewModel;
    }

    public B getBinding() {
        return binding;
    }
}
