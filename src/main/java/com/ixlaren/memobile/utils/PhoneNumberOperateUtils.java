/*
 * Offers actions for a phone number in a list dialog: send SMS, call, copy, or add to contacts.
 * The public showSelectDialog does not show the dialog itself. It packs its arguments and a join
 * point into a closure and hands it to MPermissionAspect, together with its MPermission annotation
 * naming CALL_PHONE. The dialog body in showSelectDialog_aroundBody0 runs only when the aspect
 * runs that closure.
 */
package com.ixlaren.memobile.utils;

import android.Manifest;
import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.AdapterView;

import com.ixlaren.annotations.aspect.MPermission;
import com.ixlaren.memobile.R;
import com.ixlaren.memobile.aop.MPermissionAspect;

import java.lang.annotation.Annotation;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;

/**
 * 电话号码操作工具类
 */
public class PhoneNumberOperateUtils {
    private static Annotation ajc$anno$0;
    /**
     * Describes showSelectDialog's static signature; it is built once in the static initializer
     * and reused for every join point.
     */
    private static JoinPoint.StaticPart ajc$tjp_0 = null;

    static {
        ajc$preClinit();
    }

    private static void ajc$preClinit() {
        Factory factory = new Factory("PhoneNumberOperateUtils.java", PhoneNumberOperateUtils.class);
        ajc$tjp_0 = factory.makeSJP("method-execution",
                factory.makeMethodSig("9", "showSelectDialog", "com.ixlaren.memobile.utils.PhoneNumberOperateUtils",
                "android.app.Activity:java.lang.String", "activity:str", "", "void"), 29);
    }

    /**
     * 弹出号码操作选择对话框
     *
     * @param activity 界面
     * @param str      电话号码
     */
    @MPermission(permissions = {Manifest.permission.CALL_PHONE})
    public static void showSelectDialog(final Activity activity, final String str) {
        try {
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, null, null, activity, str);
            MPermissionAspect aspect = MPermissionAspect.aspectOf();
            Object[] state = {activity, str, joinPoint};
            ProceedingJoinPoint closure = new PhoneNumberOperateUtils$AjcClosure1(state).linkClosureAndJoinPoint(65536);
            // The annotation is read by reflection on the first call and cached in ajc$anno$0 for
            // later calls.
            Annotation annotation = ajc$anno$0;
            if (annotation == null) {
                annotation = PhoneNumberOperateUtils.class
                        .getDeclaredMethod("showSelectDialog", Activity.class, String.class)
                        .getAnnotation(MPermission.class);
                ajc$anno$0 = annotation;
            }
            aspect.aroundJoinPoint(closure, (MPermission) annotation);
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    static final void showSelectDialog_aroundBody0(final Activity activity, final String str, JoinPoint joinPoint) {
        // The items are set with a null listener and the listener is then attached to the shown
        // dialog's ListView, so each click runs its action and dismisses the dialog; positions
        // follow the array order: 0 SMS, 1 call, 2 copy, 3 save.
        final android.support.v7.app.AlertDialog builder = new android.support.v7.app.AlertDialog.Builder(activity).setItems(new String[]{activity.getString(R.string.send_sms), activity.getString(R.string.system_call), activity.getString(R.string.copy), activity.getString(R.string.save_to_adress)}, null).show();
        builder.getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (position == 0) {
                    // An empty number shows only a toast instead of opening the SMS screen;
                    // calling below works the same way.
                    if (!str.equals("")) {
                        Uri smsToUri = Uri.parse("smsto:" + str);
                        Intent intentSms = new Intent(Intent.ACTION_SENDTO, smsToUri);
                        intentSms.putExtra("sms_body", "");
                        activity.startActivity(intentSms);
                    } else {
                        ToastUtils.showShort("无法发送短信，该用户号码为空！");
                    }
                } else if (position == 1) {
                    if (!str.equals("")) {
                        try {
                            // ACTION_CALL places the call directly rather than opening the dialer;
                            // any failure to start it is caught and reported by a toast.
                            Intent intentPhone = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + str));
                            activity.startActivity(intentPhone);
                        } catch (Exception e) {
                            ToastUtils.showShort("打开拨号界面失败");
                        }
                    } else {
                        ToastUtils.showShort("无法拨号，该用户号码为空！");
                    }
                } else if (position == 2) {
                    ClipboardManager clipboardManager = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);

                    // The number is copied as it is, even when empty.
                    clipboardManager.setText(str);
                } else if (position == 3) {

                    Intent intentInsert = new Intent(Intent.ACTION_INSERT, Uri.withAppendedPath(Uri.parse("content://com.android.contacts"), "contacts"));

                    intentInsert.putExtra("phone", str);

                    // Request code 1 returns the contacts editor's result to this activity's
                    // onActivityResult.
                    activity.startActivityForResult(intentInsert, 1);

                }
                builder.dismiss();
            }
        });
    }

    /**
     * Erasure makes the cast to T unchecked, so the original throwable is thrown without wrapping;
     * the RuntimeException return type only lets callers write throw rethrow$(...).
     */
    private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
