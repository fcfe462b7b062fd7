package com.ixlaren.memobile.activity.fragmentassistant;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Pair;
import android.view.View;
import android.widget.FrameLayout;

import java.util.List;

import com.ixlaren.memobile.base.BaseActivity;
import com.ixlaren.memobile.base.interfaces.IBasePresenter;
import com.ixlaren.memobile.base.interfaces.IFragmentBackHandler;
import com.ixlaren.memobile.utils.IdUtil;

/**
 * The screen that shows the fragments started through FragmentAssistant. Each start adds the
 * fragment of its builder; the back key and the fragments' own back pop them, and the screen
 * closes when none is left.
 */
public class FragmentAssistantActivity extends BaseActivity {

    private FragmentAssistant mAssistant;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Binds the assistant that started this screen before the first fragment is added.
        FragmentAssistant.onCreate(getIntent(), this);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected IBasePresenter initPresenter() {
        return null;
    }

    @Override
    protected View initRootView() {
        FrameLayout rootView = new FrameLayout(this);
        rootView.setId(IdUtil.generateOnlyId());
        return rootView;
    }

    @Override
    protected void initViews() {
    }

    @Override
    protected void initListener() {
        final FragmentManager manager = getSupportFragmentManager();
        manager.addOnBackStackChangedListener(() -> {
            // A fragment left through the fragment manager: its builder leaves the assistant's
            // back stack too, which hands its result on.
            while (mAssistant.getBackStackCount() > manager.getBackStackEntryCount()) {
                mAssistant.popBackStack(mAssistant.getBackStackTopFragmentTagName(), true, true);
            }
            if (manager.getBackStackEntryCount() == 0 && mAssistant.getNormalStackCount() == 0) {
                finishPage();
            }
        });
    }

    @Override
    protected void initData() {
        // This screen is the current one now, so this is the assistant bound to it.
        mAssistant = FragmentAssistant.get();
        showFragment(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        showFragment(intent);
    }

    private void showFragment(Intent intent) {
        mAssistant.obtainBuilder(intent, this::addFragment);
    }

    /**
     * Adds the builder's fragment; returns its tag when it goes on the back stack, else null.
     */
    private String addFragment(FragmentAssistant assistant, FragmentAssistant.Builder builder) {
        Fragment fragment = builder.getToFragment(false);
        if (fragment == null && builder.getToFragmentClz() != null) {
            fragment = Fragment.instantiate(this, builder.getToFragmentClz().getName());
            builder.setToFragment(fragment);
        }
        if (fragment == null) {
            return null;
        }
        Bundle bundle = builder.getBundle();
        if (bundle != null) {
            fragment.setArguments(bundle);
        }
        String tag = assistant.buildTag(fragment, builder);

        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        if (!manager.getFragments().isEmpty()) {
            // The first fragment comes in with the screen's own opening animation.
            int[] animation = builder.getAnimation();
            transaction.setCustomAnimations(animation[0], animation[1], animation[2], animation[3]);
        }
        int[] transition = builder.getTransition();
        if (transition[0] != 0) {
            transaction.setTransition(transition[0]);
        }
        if (transition[1] != 0) {
            transaction.setTransitionStyle(transition[1]);
        }
        Fragment fromFragment = builder.getFromFragment(true);
        if (fromFragment != null && fromFragment.getFragmentManager() == manager) {
            transaction.hide(fromFragment);
        }
        transaction.add(getRootView().getId(), fragment, tag);
        String backStackTag = null;
        if (builder.isAddToBackStack()) {
            transaction.addToBackStack(tag);
            backStackTag = tag;
        }
        transaction.commit();
        return backStackTag;
    }

    @Override
    public void onBackPressed() {
        // A shown page that wants the key (a web page going back) gets it first.
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        for (int i = fragments.size() - 1; i >= 0; i--) {
            Fragment fragment = fragments.get(i);
            if (fragment != null && fragment.isVisible() && fragment instanceof IFragmentBackHandler
                    && ((IFragmentBackHandler) fragment).onBackPressed()) {
                return;
            }
        }
        FragmentManager manager = getSupportFragmentManager();
        if (manager.getBackStackEntryCount() > 1) {
            manager.popBackStack();
        } else {
            finishPage();
        }
    }

    /**
     * Hands the fragments' results to the screen that started this one, then closes.
     */
    private void finishPage() {
        if (isFinishing()) {
            return;
        }
        Intent data = null;
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            if (fragment instanceof IFragmentSupport) {
                Pair<Integer, Bundle> result = ((IFragmentSupport) fragment).onFragmentResult();
                if (result != null) {
                    if (data == null) {
                        data = new Intent();
                    }
                    Bundle bundle = result.second != null ? result.second : new Bundle();
                    FragmentAssistant.setResult(data, bundle, fragment, result.first);
                }
            }
        }
        if (data != null) {
            setResult(FragmentAssistant.RESULT_CODE, data);
        }
        mAssistant.finishActivity(this, null);
    }

    @Override
    protected void onDestroy() {
        FragmentAssistant.onDestroy(this);
        super.onDestroy();
    }
}
