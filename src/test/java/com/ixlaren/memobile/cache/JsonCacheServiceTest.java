package com.ixlaren.memobile.cache;

import android.app.Application;
import android.content.Intent;

import com.ixlaren.annotations.model.TypeWrapper;
import com.ixlaren.memobile.NamedUser;
import com.ixlaren.xrouter.launcher.XRouter;
import com.ixlaren.xrouter.service.JsonService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Type;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

/**
 * The JSON cache is the router's JsonService: objects handed to a route travel in its text and are
 * read back typed by the screen's injector.
 */
@RunWith(RobolectricTestRunner.class)
public class JsonCacheServiceTest {

    @Test
    public void routeObjectsTravelAsItsJsonAndReadBackTyped() {
        Application app = RuntimeEnvironment.getApplication();
        List<NamedUser> participants = Arrays.asList(new NamedUser("u1", "Alice"), new NamedUser("u2", "Bob"));
        Intent opened = (Intent) XRouter.get().build("/voip/ui/receiving")
                .withObject("participants", participants)
                .withObject("source", null)
                .navigation(app);

        JsonCacheService cache = XRouter.get().navigation(JsonCacheService.class);
        assertSame("one service answers for both types", cache, XRouter.get().navigation(JsonService.class));
        Type listOfUsers = new TypeWrapper<List<NamedUser>>() {}.getType();
        List<NamedUser> read = cache.parseObject(opened.getStringExtra("participants"), listOfUsers);
        assertEquals(participants, read);
        assertEquals("Bob", read.get(1).getName());
        // nothing to write: the extra is left out, and the injector reads null for it
        assertFalse(opened.hasExtra("source"));
        assertNull(cache.parseObject(opened.getStringExtra("source"), NamedUser.class));
        // text that is not of the type reads as null, not as an error in the screen's injector
        assertNull(cache.parseObject("{\"id\":", listOfUsers));
    }
}
