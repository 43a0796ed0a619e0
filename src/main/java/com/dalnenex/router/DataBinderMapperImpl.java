package com.dalnenex.router;

import android.databinding.DataBinderMapper;
import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.view.View;

import com.dalnenex.router.databinding.ActivityCameraBindingImpl;
import com.dalnenex.router.databinding.ActivityLoginBindingImpl;
import com.dalnenex.router.databinding.FragmentAttachPhotoBindingImpl;
import com.dalnenex.router.databinding.FragmentChangePasswordBindingImpl;
import com.dalnenex.router.databinding.FragmentFormDetailsBindingImpl;
import com.dalnenex.router.databinding.FragmentHistoryBindingImpl;
import com.dalnenex.router.databinding.FragmentHomeBindingImpl;
import com.dalnenex.router.databinding.FragmentInputPasswordBindingImpl;
import com.dalnenex.router.databinding.FragmentNotaryDetailsBindingImpl;
import com.dalnenex.router.databinding.FragmentOffPasswordBindingImpl;
import com.dalnenex.router.databinding.FragmentPenConfigurationBindingImpl;
import com.dalnenex.router.databinding.FragmentSettingsBindingImpl;
import com.dalnenex.router.databinding.FragmentVerificationBindingImpl;
import com.dalnenex.router.databinding.HistoryItemLayoutBindingImpl;

/**
 * Maps each binding layout (its root tag "layout/&lt;name&gt;_0") to its binding class (what the Android build
 * generates as the app's DataBinderMapperImpl).
 */
public class DataBinderMapperImpl extends DataBinderMapper {
    private static final String[] BR_NAMES = {"_all", "notary", "historyType", "statusModel", "contract",
            "countModel", "viewModel", "model", "penDetails", "getFormsStarted", "transaction", "clickCallback"};

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
        Object tag = view.getTag();
        if (tag == null) {
            throw new RuntimeException("view must have a tag");
        }
        switch (tag.toString()) {
            case "layout/activity_camera_0": return new ActivityCameraBindingImpl(component, view);
            case "layout/activity_login_0": return new ActivityLoginBindingImpl(component, view);
            case "layout/fragment_attach_photo_0": return new FragmentAttachPhotoBindingImpl(component, view);
            case "layout/fragment_change_password_0": return new FragmentChangePasswordBindingImpl(component, view);
            case "layout/fragment_form_details_0": return new FragmentFormDetailsBindingImpl(component, view);
            case "layout/fragment_history_0": return new FragmentHistoryBindingImpl(component, view);
            case "layout/fragment_home_0": return new FragmentHomeBindingImpl(component, view);
            case "layout/fragment_input_password_0": return new FragmentInputPasswordBindingImpl(component, view);
            case "layout/fragment_notary_details_0": return new FragmentNotaryDetailsBindingImpl(component, view);
            case "layout/fragment_off_password_0": return new FragmentOffPasswordBindingImpl(component, view);
            case "layout/fragment_pen_configuration_0": return new FragmentPenConfigurationBindingImpl(component, view);
            case "layout/fragment_settings_0": return new FragmentSettingsBindingImpl(component, view);
            case "layout/fragment_verification_0": return new FragmentVerificationBindingImpl(component, view);
            case "layout/history_item_layout_0": return new HistoryItemLayoutBindingImpl(component, view);
            default: return null;
        }
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
        return null;
    }

    @Override
    public int getLayoutId(String tag) {
        if (tag == null || !tag.startsWith("layout/") || !tag.endsWith("_0")) {
            return 0;
        }
        String name = tag.substring("layout/".length(), tag.length() - 2);
        try {
            return R.layout.class.getField(name).getInt(null);
        } catch (ReflectiveOperationException e) {
            return 0;
        }
    }

    @Override
    public String convertBrIdToString(int id) {
        return id >= 0 && id < BR_NAMES.length ? BR_NAMES[id] : null;
    }
}
