/*
 * Drives the file manager a web app opens with a chooseFiles call, using WebAppJobTest's helpers
 * to open the app, make the call and read the answer. It first writes a document, a text file and
 * an apk under external storage, installs a package whose source is that apk, and adds one camera
 * photo. In FileMangeHomeActivity it switches ViewPager pages by index, picks one document and one
 * photo, then opens the storage browser and picks the text file there. The send button's label
 * counts every pick across screens, and sending returns three files to the page's callback.
 */
package com.ixlaren.ui.my.widget.filemanger;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;

import com.ixlaren.memobile.R;
import com.ixlaren.ui.common.ServerSession;
import com.ixlaren.ui.common.view.TopNavigationBarView;
import com.ixlaren.ui.community.webview.view.WebViewJSBridgeActivity;
import com.ixlaren.ui.my.widget.filemanger.localefilebrowser.LocaleStorageFileListActivity;
import com.ixlaren.ui.my.widget.filemanger.localefilebrowser.LocaleStorageListActivity;
import com.ixlaren.ui.my.widget.imageselect.MediaImages;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.Callable;

import static com.ixlaren.ui.community.webview.view.WebAppJobTest.answer;
import static com.ixlaren.ui.community.webview.view.WebAppJobTest.openApp;
import static com.ixlaren.ui.community.webview.view.WebAppJobTest.pageCalls;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The file manager, opened by a web app's chooseFiles call: it lists the local documents, the
 * installed apps and the camera's photos; a document and a photo are picked, a folder of the
 * storage is opened in the all-files browser and a file in it picked, and the chosen files go
 * back to the page. The third file fills the page's limit of three and is still taken.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FileManagerJobTest {

    /**
     * Creates missing parent folders first, because the folders under external storage may not
     * exist yet.
     */
    private static File write(File f, String text) throws Exception {
        f.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(text.getBytes("UTF-8"));
        }
        // Returns the file so a caller can reuse its path, as the apk's path is reused below.
        return f;
    }

    @Test
    public void pageChoosesFilesInTheFileManager() throws Exception {
        // One picture in the media store gives the camera group a photo to pick.
        MediaImages.put(1);
        File storage = Environment.getExternalStorageDirectory();
        write(new File(storage, "Documents/report.doc"), "report");
        write(new File(storage, "Download/notes.txt"), "notes");
        // The apk holds only text; its path serves as the installed package's source file.
        File apk = write(new File(storage, "tool.apk"), "apk");
        PackageInfo tool = new PackageInfo();
        tool.packageName = "com.example.tool";
        tool.applicationInfo = new ApplicationInfo();
        tool.applicationInfo.packageName = tool.packageName;
        tool.applicationInfo.nonLocalizedLabel = "Tool";
        // Both source paths point at the written file, so the app list reads an existing file.
        tool.applicationInfo.sourceDir = tool.applicationInfo.publicSourceDir = apk.getAbsolutePath();
        try (final ServerSession s = ServerSession.as("alice", "secret1")) {
            // Installed inside the session, before the web app is opened.
            shadowOf(s.app.getPackageManager()).installPackage(tool);
            WebViewJSBridgeActivity screen = openApp(s);
            WebView web = screen.findViewById(R.id.web_view);
            // Asks for up to 3 files of type "file" with callback id cb3; the answer is read back
            // under the same id.
            pageCalls(web, "chooseFiles", "cb3", "{\"data\":{\"count\":3,\"type\":\"file\"}}");
            Intent open = s.nextStarted();
            assertEquals(FileMangeHomeActivity.class.getName(), open.getComponent().getClassName());
            final FileMangeHomeActivity files = ServerSession.open(FileMangeHomeActivity.class, open);
            ViewPager pages = files.findViewById(R.id.local_gridview_vPager);
            final Button send = files.findViewById(R.id.send);

            // documents: the local document is listed and picked
            pages.setCurrentItem(2, false);
            final View root = files.getWindow().getDecorView();
            ServerSession.await("the documents", new Callable<Boolean>() {
                public Boolean call() {
                    return ServerSession.text(root, "report.doc") != null;
                }
            });
            assertTrue(ServerSession.tapText(root, "report.doc"));
            // The send label carries the running count in brackets, 1 after the document.
            assertEquals("发送(1)", send.getText().toString());
            // apps: the installed app is listed
            pages.setCurrentItem(3, false);
            ServerSession.await("the apps", new Callable<Boolean>() {
                public Boolean call() {
                    return ServerSession.text(root, "Tool") != null;
                }
            });
            // photos: the camera's pictures are listed and one is picked
            pages.setCurrentItem(1, false);
            final String camera = files.getString(R.string.mobileCamera);
            ServerSession.await("the camera group", new Callable<Boolean>() {
                public Boolean call() {
                    return ServerSession.text(root, camera) != null;
                }
            });
            // Tapping the camera group's row opens that group's photos.
            assertTrue(ServerSession.tapRow(root, camera));
            ServerSession.await("the photos", new Callable<Boolean>() {
                public Boolean call() {
                    View cell = root.findViewById(R.id.photoGallery_item_1);
                    return cell != null && cell.isShown();
                }
            });
            // The first gallery cell is the single photo added earlier, bringing the count to 2.
            root.findViewById(R.id.photoGallery_item_1).performClick();
            assertEquals("发送(2)", send.getText().toString());

            // all local files: a folder of the storage is opened and a file in it picked
            ((TopNavigationBarView) files.findViewById(R.id.filemang_home_topbar)).getRight_btn().performClick();
            Intent all = s.nextStarted();
            assertEquals(LocaleStorageListActivity.class.getName(), all.getComponent().getClassName());
            LocaleStorageListActivity places = ServerSession.open(LocaleStorageListActivity.class, all);
            // The storage entry lists the folders of external storage, where Download was written.
            places.findViewById(R.id.localefile_sdcard).performClick();
            Intent dir = s.nextStarted();
            assertEquals(LocaleStorageFileListActivity.class.getName(), dir.getComponent().getClassName());
            LocaleStorageFileListActivity browser = ServerSession.open(LocaleStorageFileListActivity.class, dir);
            View list = browser.getWindow().getDecorView();
            // Opens Download, and the next tap picks notes.txt inside it.
            assertTrue(ServerSession.tapRow(list, "Download"));
            ServerSession.idle(100);
            assertTrue(ServerSession.tapRow(list, "notes.txt"));
            ServerSession.idle(100);
            // The third pick reaches the page's limit of three and is still counted.
            assertEquals("发送(3)", send.getText().toString());

            send.performClick();
            JSONObject chosen = answer(web, "cb3");
            assertEquals(0, chosen.getInt("errorCode"));
            // The page gets errorCode 0 and all three picked files: the document, the photo and
            // the text file.
            assertEquals(3, chosen.getJSONArray("files").length());
        }
    }
}
