package com.ixlaren.memobile.activity.login;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.ixlaren.memobile.R;
import com.ixlaren.memobile.base.BaseFragment;

/**
 * Base of the login pages that LoginActivity hosts: shows the message the screen was opened with
 * (LoginActivity.SHOW_DIALOG_MSG, e.g. why the user was sent back to login), as it opens and when
 * the screen is opened again.
 */
public abstract class LoginBaseFragment extends BaseFragment<LoginContract.Presenter> {

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        showDialogMsg(getArguments());
    }

    public void onNewIntent(Intent intent) {
        if (intent != null) {
            showDialogMsg(intent.getExtras());
        }
    }

    private void showDialogMsg(Bundle extras) {
        String msg = extras == null ? null : extras.getString(LoginActivity.SHOW_DIALOG_MSG);
        if (!TextUtils.isEmpty(msg) && getActivity() != null) {
            new AlertDialog.Builder(getActivity())
                    .setMessage(msg)
                    .setPositiveButton(R.string.confirm, null)
                    .show();
        }
    }
}
