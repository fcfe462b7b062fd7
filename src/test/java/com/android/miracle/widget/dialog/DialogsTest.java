/*
 * Opens three dialog widgets in a Robolectric activity and clicks their views directly, recording
 * what each listener gets in the shared clicks list. ChatBaseDialog is checked for its title and
 * body, for an OK button that runs the caller's listener and leaves the dialog open, for a cancel
 * button that closes it, and for the divider that goes when cancel is hidden. CustomDialog is
 * checked as a list that hands back the chosen entry and as a three-button dialog that routes each
 * button to its own callback. ProgressHUD is checked for its message text and for reporting cancel
 * through its listener.
 */
package com.android.miracle.widget.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.android.miracle.widget.progressbar.ProgressHUD;
import com.app.coreutillib.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DialogsTest {

    /**
     * One list collects the results of every listener in a test, so each expected string shows
     * both the order and the source of the clicks.
     */
    private final List<String> clicks = new ArrayList<String>();

    private Activity activity() {
        // setup takes the activity through create, start and resume, so dialogs have a window to
        // attach to.
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** The confirm dialog shows title and body; OK runs the caller's listener; cancel closes it. */
    @Test
    public void chatBaseDialog() {
        Activity activity = activity();
        // The title and the OK listener go into the constructor; the body is set separately before
        // show.
        final ChatBaseDialog dialog = new ChatBaseDialog(activity, false, false, true, "发送到 张三", true,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        clicks.add("ok");
                    }
                }, true, null);
        dialog.setBodyText("确定发送吗？");
        dialog.show();
        assertTrue(dialog.isShowing());
        // The dialog's views are reached through the last dialog Robolectric has seen shown and
        // then through its root view.
        View root = ShadowDialog.getLatestDialog().findViewById(R.id.chat_dialog_title).getRootView();
        assertEquals("发送到 张三", ((TextView) root.findViewById(R.id.chat_dialog_title)).getText().toString());
        assertEquals("确定发送吗？", ((TextView) root.findViewById(R.id.chat_dialog_body_text)).getText().toString());
        dialog.getOkView().performClick();
        assertEquals("[ok]", clicks.toString());
        // With a listener given, OK runs that listener and the dialog stays open.
        assertTrue(dialog.isShowing());
        dialog.getCancelView().performClick();
        assertFalse(dialog.isShowing());

        // only OK: the divider between the buttons goes
        ChatBaseDialog notice = new ChatBaseDialog(activity, true, true);
        notice.setCancelVisible(View.GONE);
        notice.show();
        assertEquals(View.GONE, ShadowDialog.getLatestDialog().findViewById(R.id.chat_dialog_btn_line).getVisibility());
        notice.getOkView().performClick();
        assertFalse(notice.isShowing());
    }

    /** The list dialog hands the chosen entry back; the three-button dialog routes each button. */
    @Test
    public void customDialog() {
        Activity activity = activity();
        final CustomDialog list = new CustomDialog(activity);
        list.setDialogType(CustomDialog.DialogType.List_DIALOG);
        list.setWindowAnimations(R.style.dialogAnim);
        // dismiss is called inside the item listener, and the check that the list is closed rests
        // on that call.
        list.setListContent(new String[]{"拍照", "从相册选择"}, new CustomDialog.DialogItemClickListener() {
            @Override
            public void confirm(String result) {
                clicks.add(result);
                list.dismiss();
            }
        });
        list.setCancelable(true);
        list.show();
        ListView items = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.custom_dialog_listview);
        // The shadow ListView must build its rows from the adapter before performItemClick can
        // reach the second entry, index 1.
        Shadows.shadowOf(items).populateItems();
        Shadows.shadowOf(items).performItemClick(1);
        assertEquals("[从相册选择]", clicks.toString());
        assertFalse(list.isShowing());

        CustomDialog three = new CustomDialog(activity);
        three.setDialogType(CustomDialog.DialogType.ThreeButton);
        three.setTitle("提示");
        three.setLeftButtonText("立即解散");
        three.setRightButtonText("转让管理员");
        three.setContent("你是唯一的管理员");
        three.setDialogClickListener(new CustomDialog.DialogClickListener() {
            @Override
            public void click(String buttontext) {
                clicks.add("cancel:" + buttontext);
            }

            @Override
            public void leftClick() {
                clicks.add("left");
            }

            @Override
            public void rightClick() {
                clicks.add("right");
            }
        });
        three.show();
        android.app.Dialog d = ShadowDialog.getLatestDialog();
        assertEquals("立即解散", ((TextView) d.findViewById(R.id.custom_dialog_left)).getText().toString());
        // The right button is expected to call rightClick and to close the dialog.
        d.findViewById(R.id.custom_dialog_right).performClick();
        assertFalse(three.isShowing());
        // The dialog is shown again to reach its cancel button, which reports through click with
        // the label "取消", a label the test never sets.
        three.show();
        ShadowDialog.getLatestDialog().findViewById(R.id.custom_dialog_cancel).performClick();
        // The left button is never clicked, so "left" is missing from the list.
        assertEquals("[从相册选择, right, cancel:取消]", clicks.toString());
    }

    /** The progress HUD shows its message, can change it, and reports cancel through the listener. */
    @Test
    public void progressHud() {
        Activity activity = activity();
        // The message, the cancel listener and the null last argument are what the test relies on;
        // the two flags are taken as given.
        ProgressHUD hud = ProgressHUD.show(activity, "正在退出登陆...", false, true, new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                clicks.add("cancelled");
            }
        }, null);
        assertTrue(hud.isShowing());
        TextView message = (TextView) hud.findViewById(R.id.progress_hud_message);
        assertEquals("正在退出登陆...", message.getText().toString());
        // An empty message is expected to hide the message view instead of showing an empty line.
        hud.setMessage("");
        assertEquals(View.GONE, message.getVisibility());
        hud.cancel();
        // Dialog.cancel delivers the cancel through a message on the main looper, so the idle must
        // run before the listener's record can be checked.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertFalse(hud.isShowing());
        assertEquals("[cancelled]", clicks.toString());
    }
}
