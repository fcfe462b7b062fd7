/*
 * Manages fragments in an activity's container through the support FragmentManager. showFrag adds
 * a fragment on top of what is already there and records it on the back stack under its class
 * name; the other methods pop, clear, count or inspect that back stack. Every method casts the
 * context to FragmentActivity, so any other context throws ClassCastException.
 */
package com.android.miracle.app.util.ui.helper;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.app.coreutillib.R;

/**
 * Fragment帮助类：在Activity的容器中压栈显示、出栈、清空Fragment
 */
public class FragmentHelper {

    private static FragmentManager manager(Context context) {
        return ((FragmentActivity) context).getSupportFragmentManager();
    }

    /**
     * 在容器中显示一个Fragment，并加入回退栈（以类名为标记）
     */
    public static void showFrag(Context context, int containerId, Fragment fragment, Bundle bundle) {
        if (context == null || fragment == null) {
            return;
        }
        if (bundle != null) {
            fragment.setArguments(bundle);
        }
        String tag = fragment.getClass().getName();
        FragmentTransaction ft = manager(context).beginTransaction();
        // Arguments are in the order enter, exit, pop-enter, pop-exit: the first pair runs on this
        // add and the second when the entry is popped.
        ft.setCustomAnimations(R.anim.slide_right_in, R.anim.slide_left_out, R.anim.slide_left_in,
                R.anim.slide_right_out);
        // add keeps earlier fragments in the container beneath the new one instead of replacing
        // them.
        ft.add(containerId, fragment, tag);
        // The class name is both the fragment tag and the back-stack entry name, which
        // isTopFragment later compares.
        ft.addToBackStack(tag);
        // Allows committing after the activity has saved its state, at the cost of losing this
        // step if that saved state is restored.
        ft.commitAllowingStateLoss();
    }

    /** 从一个Fragment中打开另一个Fragment（在其所在Activity的容器中） */
    public static void addFrag(Fragment current, Fragment fragment, int containerId, Bundle bundle) {
        // A fragment that is no longer attached has no activity, so showFrag receives null and
        // does nothing.
        showFrag(current.getActivity(), containerId, fragment, bundle);
    }

    public static void addFrag(Context context, Fragment fragment, int containerId, Bundle bundle) {
        showFrag(context, containerId, fragment, bundle);
    }

    /** 返回上一个Fragment */
    public static void popBackFragment(Context context) {
        if (context == null) {
            return;
        }
        FragmentManager fm = manager(context);
        if (fm.getBackStackEntryCount() > 0) {
            // The pop is queued and runs later, unlike the immediate pops below.
            fm.popBackStack();
        }
    }

    /** 立即返回上一个Fragment（不等待出栈动画） */
    public static void setNoAnminpopBack(Context context) {
        FragmentManager fm = manager(context);
        if (fm.getBackStackEntryCount() > 0) {
            fm.popBackStackImmediate();
        }
    }

    /** 清空回退栈中的所有Fragment */
    public static void cleanAllFragement(Context context) {
        if (context == null) {
            return;
        }
        FragmentManager fm = manager(context);
        if (fm.getBackStackEntryCount() > 0) {
            // A null name with POP_BACK_STACK_INCLUSIVE pops every entry at once, bringing the
            // count to zero.
            fm.popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }
    }

    /** 回退栈中的Fragment个数 */
    public static int getFragementCount(Context context) {
        return manager(context).getBackStackEntryCount();
    }

    /** 栈顶是否为给定类名的Fragment */
    public static boolean isTopFragment(Context context, String className) {
        FragmentManager fm = manager(context);
        int count = fm.getBackStackEntryCount();
        if (count == 0) {
            return false;
        }
        // Pass the full class name, since that is the entry name showFrag records.
        return className != null && className.equals(fm.getBackStackEntryAt(count - 1).getName());
    }
}
