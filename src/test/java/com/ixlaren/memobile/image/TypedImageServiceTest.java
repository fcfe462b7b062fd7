/*
 * Checks TypedImageService, looked up through XRouter, against a local HttpServer that answers
 * /base/head.do with a 40×30 PNG and records each query. setUp points
 * ConfigUtil.SERVER_IMAGE_HEAD_ADDRESS at that server. tearDown restores the address, stops the
 * server and closes the database that screenWithBob opened. The second test works on Universal
 * Image Loader's disk cache directly, checking that a progress report at the end of a download
 * leaves the cached file in place.
 */
package com.ixlaren.memobile.image;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.widget.ImageView;

import com.android.miracle.app.util.headimg.CustomImageLoadingListener;
import com.android.miracle.coreutillib.db.DbUtil;
import com.ixlaren.business.db.util.ColleagueUtil;
import com.ixlaren.business.db.util.CreatTablesUtil;
import com.ixlaren.memobile.NamedUser;
import com.ixlaren.memobile.mm.VoipType;
import com.ixlaren.util.ConfigUtil;
import com.ixlaren.xrouter.launcher.XRouter;
import com.nostra13.universalimageloader.cache.disc.DiskCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * The typed image service of the call screens: a user's head comes from the file server by the
 * colleague's picture id; a group's is drawn from its name.
 */
@RunWith(RobolectricTestRunner.class)
public class TypedImageServiceTest {

    private HttpServer server;
    /**
     * Raw query strings of each head request. It is a CopyOnWriteArrayList because the server's
     * handler thread adds to it while the test thread reads it.
     */
    private final List<String> asked = new CopyOnWriteArrayList<>();
    /**
     * The head address in effect before setUp, put back by tearDown.
     */
    private String headAddress;
    /**
     * PNG bytes of a 40×30 bitmap, served for every request and saved into the disk cache by the
     * second test.
     */
    private final ByteArrayOutputStream png = new ByteArrayOutputStream();

    @Before
    public void setUp() throws Exception {
        Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        // Port 0 lets the system pick a free port; getAddress().getPort() reads it back for the
        // address below.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/base/head.do", ex -> {
            asked.add(ex.getRequestURI().getRawQuery());
            // The length header is the exact PNG size, so the client receives the whole image.
            ex.sendResponseHeaders(200, png.size());
            try (OutputStream out = ex.getResponseBody()) {
                out.write(png.toByteArray());
            }
        });
        server.start();
        headAddress = ConfigUtil.SERVER_IMAGE_HEAD_ADDRESS;
        // The trailing ? lets the image code append its query, such as id=f2&s=1, directly after
        // the path.
        ConfigUtil.SERVER_IMAGE_HEAD_ADDRESS = "http://127.0.0.1:" + server.getAddress().getPort() + "/base/head.do?";
    }

    @After
    public void tearDown() {
        ConfigUtil.SERVER_IMAGE_HEAD_ADDRESS = headAddress;
        server.stop(0);
        // The null check covers a test that failed before screenWithBob opened the database.
        if (DbUtil.mDbAdapter != null) {
            DbUtil.mDbAdapter.close();
        }
    }

    @Test
    public void userHeadFromTheServerGroupHeadFromItsName() throws Exception {
        Activity screen = screenWithBob();
        // The group is also stored in the colleagues table, with picture id fg. The assertion on
        // asked shows that no request is made for it.
        ColleagueUtil.insertColleague("g1", "Team", "", "", "", "", "team", "t", "fg", 0, "");
        TypedImageService images = XRouter.get().navigation(TypedImageService.class);

        ImageView group = new ImageView(screen);
        // A group head is expected after a single looper idle, with no server request.
        images.loadUserHeadImg(group, new NamedUser("g1", "Team"), VoipType.GROUP, false);
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull("drawn from the name at once", group.getDrawable());

        ImageView user = new ImageView(screen);
        images.loadUserHeadImg(user, new NamedUser("u2", "Bob"), VoipType.USER, false);
        Bitmap shown = null;
        // Polls up to 750 times with 20 ms sleeps, about 15 s. Only a bitmap 40 wide counts, which
        // tells the server's picture apart from any other drawable the view holds in the meantime.
        for (int i = 0; i < 750 && shown == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Drawable d = user.getDrawable();
            if (d instanceof BitmapDrawable && ((BitmapDrawable) d).getBitmap().getWidth() == 40) {
                shown = ((BitmapDrawable) d).getBitmap();
            }
            Thread.sleep(20);
        }
        // The failure message carries the recorded queries and the drawable currently shown.
        assertNotNull("the server's picture shown (asked: " + asked + ", shown: " + user.getDrawable() + ")", shown);
        assertEquals(30, shown.getHeight());
        // the large picture of bob's id asked for; nothing asked for the group
        assertEquals("[id=f2&s=1]", asked.toString());
    }

    @Test
    public void aFinishedDownloadStaysForTheLoaderToDecode() throws Exception {
        Activity screen = screenWithBob();
        String url = ConfigUtil.getUserIdImgUrl(false, "u2");
        DiskCache disk = ImageLoader.getInstance().getDiskCache();
        // The PNG is saved under the url ConfigUtil builds for u2, so findInCache below looks it
        // up by the same key.
        disk.save(url, new ByteArrayInputStream(png.toByteArray()), null);
        // the loader reports the last bytes of a download before it decodes the file it saved
        CustomImageLoadingListener.getImageLoadingInterface()
                .onProgressUpdate("u2", new String[]{url}, new ImageView(screen), 1, 1);
        // Current and total both 1 in the call above mark the download as complete; the entry must
        // still be found after that report.
        assertNotNull("the downloaded file left for decoding", DiskCacheUtils.findInCache(url, disk));
    }

    /** A screen and the colleagues' table as the login makes it, holding Bob (head image f2). */
    private static Activity screenWithBob() {
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        // Opens MM.db for user u1 and creates the colleagues table before Bob is inserted.
        // tearDown closes it through DbUtil.mDbAdapter.
        DbUtil.initDB(screen, "MM.db", "u1");
        CreatTablesUtil.creatColleague();
        ColleagueUtil.insertColleague("u2", "Bob", "", "", "", "", "bob", "b", "f2", 0, "");
        return screen;
    }
}
