package com.dalnenex.router.ui.base.fragment_activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalnenex.router.R;
import com.dalnenex.router.ui.base.BaseActivity;
import com.dalnenex.router.ui.base.BaseFragment;
import com.dalnenex.router.ui.fragments.password.change_password.ChangePasswordFragment;
import com.dalnenex.router.ui.fragments.password.input_password.InputPasswordFragment;
import com.dalnenex.router.ui.fragments.password.off_password.OffPasswordFragment;

/**
 * Activity that hosts one passcode screen, started for a result.
 * The bundle handed in reaches the fragment's arguments under "fragmentActivityBundle".
 */
public class FragmentActivity extends BaseActivity {

    private static final String FRAGMENT_ACTIVITY_DATA = "fragmentActivityData";
    private static final String FRAGMENT_ACTIVITY_BUNDLE = "fragmentActivityBundle";

    private BaseFragment fragment;

    public static void startFragmentActivity(Activity activity, int requestCode, FragmentActivityData data, @Nullable Bundle bundle) {
        activity.startActivityForResult(createIntent(activity, data, bundle), requestCode);
    }

    public static void startFragmentActivity(BaseFragment fragment, int requestCode, FragmentActivityData data) {
        if (fragment.getActivity() != null) {
            fragment.startActivityForResult(createIntent(fragment.getActivity(), data, null), requestCode);
        }
    }

    private static Intent createIntent(Context context, FragmentActivityData data, @Nullable Bundle bundle) {
        Intent intent = new Intent(context, FragmentActivity.class);
        intent.putExtra(FRAGMENT_ACTIVITY_DATA, data);
        intent.putExtra(FRAGMENT_ACTIVITY_BUNDLE, bundle);
        return intent;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FragmentActivityData data = (FragmentActivityData) getIntent().getSerializableExtra(FRAGMENT_ACTIVITY_DATA);

        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        TextView back = new TextView(this);
        back.setText(data.getBackText());
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        layout.addView(back);
        TextView title = new TextView(this);
        title.setText(data.getTitle());
        layout.addView(title);
        FrameLayout content = new FrameLayout(this);
        content.setId(R.id.frameContent);
        layout.addView(content, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        setContentView(layout);

        if (savedInstanceState == null) {
            fragment = createFragment(data.getType());
            Bundle arguments = new Bundle();
            arguments.putBundle(FRAGMENT_ACTIVITY_BUNDLE, getIntent().getBundleExtra(FRAGMENT_ACTIVITY_BUNDLE));
            fragment.setArguments(arguments);
            getSupportFragmentManager().beginTransaction().replace(R.id.frameContent, fragment).commit();
        } else {
            fragment = (BaseFragment) getSupportFragmentManager().findFragmentById(R.id.frameContent);
        }
    }

    private BaseFragment createFragment(FragmentActivityEnum type) {
        switch (type) {
            case PASSCODE_CHANGE:
                return new ChangePasswordFragment();
            case PASSCODE_OFF:
                return new OffPasswordFragment();
            default:
                return new InputPasswordFragment();
        }
    }

    @Override
    public void onBackPressed() {
        fragment.closeActivity();
    }
}
