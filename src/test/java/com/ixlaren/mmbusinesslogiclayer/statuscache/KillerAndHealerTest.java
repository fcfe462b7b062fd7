/*
 * Tests how DeviceInfoImpl.mac finds and keeps the device id. setUp clears the static cache by
 * reflection, locates the app-root file and the shared-storage file of the same name, and marks
 * shared storage mounted with read and write permission granted. forget clears the memory and the
 * "mac" preference, while each test deletes or writes the files itself. A newly made id is
 * expected to be MD5Util.MD5(id, id) of the UtdUtils device id.
 */
package com.ixlaren.mmbusinesslogiclayer.statuscache;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.os.Environment;

import com.android.miracle.app.util.sp.SpUtils;
import com.ixlaren.common.util.FileUtils;
import com.ixlaren.common.util.MD5Util;
import com.ixlaren.mmbusinesslogiclayer.DeviceInfoImpl;
import com.ixlaren.mmbusinesslogiclayer.PathManager;
import com.ixlaren.mmutilitylayer.device.UtdUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * The device id the SDK reports as its MAC (DeviceInfoImpl.mac), kept by the "mac" chain of
 * KillerAndHealer: memory, preferences, the app's own disk file, the shared-storage file, else a
 * fresh id; whatever is found is written back to every store.
 */
@RunWith(RobolectricTestRunner.class)
public class KillerAndHealerTest {

    private Application app;
    private File internal;
    private File external;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // The field is static, so it is set on a null target; otherwise an id cached by an earlier
        // test would be returned.
        Field memory = KillerAndHealer.class.getDeclaredField("mDeviceId");
        memory.setAccessible(true);
        memory.set(null, null);
        // Both stores use the same file name: one under PathManager's root and one under
        // FileUtils' root for the app.
        internal = new File(PathManager.get().getRootDir(), ".miracledeviceid");
        external = new File(FileUtils.getRootDir(app), ".miracledeviceid");
        // These defaults allow the shared-storage file; the second test removes the storage or
        // denies reading.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * Only memory and preferences are cleared here; files stay until a test deletes them.
     */
    private void forget() throws Exception {
        Field memory = KillerAndHealer.class.getDeclaredField("mDeviceId");
        memory.setAccessible(true);
        memory.set(null, null);
        SpUtils.clear(app, "mac");
    }

    private static String read(File file) throws Exception {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }

    private static void write(File file, String text) throws Exception {
        // The parent is created first because the shared-storage directory may not exist yet.
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
    }

    @Test
    public void macIsMadeOnceThenFoundInTheStoresAndHealedBack() throws Exception {
        forget();
        internal.delete();
        external.delete();
        // The id is read the same way the value is made, so the expected hash can be computed
        // independently.
        String id = UtdUtils.getDeviceIdForApp(app);
        String mac = new DeviceInfoImpl().mac();
        assertEquals(MD5Util.MD5(id, id), mac);
        assertEquals(mac, SpUtils.getString(app, "mac", null));
        assertEquals(mac, read(internal));
        assertEquals(mac, read(external));

        // memory first: the stores are not read again
        SpUtils.putString(app, "mac", "other");
        // The preference now says "other", but the cached value is returned.
        assertEquals(mac, new DeviceInfoImpl().mac());

        // only the shared-storage file knows it: it wins and is written back everywhere
        forget();
        internal.delete();
        write(external, "ext-id");
        // Memory and preferences are empty and the app's own file is gone, so the shared-storage
        // value is returned and written to the other stores.
        assertEquals("ext-id", new DeviceInfoImpl().mac());
        assertEquals("ext-id", SpUtils.getString(app, "mac", null));
        assertEquals("ext-id", read(internal));
    }

    @Test
    public void sharedStorageIsSkippedWhenUnmountedOrNotPermitted() throws Exception {
        forget();
        internal.delete();
        write(external, "ext-id");
        // With storage removed, the "ext-id" file is ignored and a new id is made, even though the
        // file exists.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        String id = UtdUtils.getDeviceIdForApp(app);
        assertEquals(MD5Util.MD5(id, id), new DeviceInfoImpl().mac());
        // the app's own file needs neither
        assertEquals(MD5Util.MD5(id, id), read(internal));

        forget();
        internal.delete();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Only reading is denied; the write permission granted in setUp still holds.
        shadowOf(app).denyPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        assertEquals(MD5Util.MD5(id, id), new DeviceInfoImpl().mac());
        // writing needs only the write permission: the file is healed
        assertEquals(MD5Util.MD5(id, id), read(external));
    }
}
