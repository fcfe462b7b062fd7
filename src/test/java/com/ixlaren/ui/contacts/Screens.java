package com.ixlaren.ui.contacts;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.ixlaren.ui.common.ServerSession;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Callable;

/** Steps the contacts tests share: a view inside a list row, and the account server as another user. */
final class Screens {

    private Screens() {
    }

    /** The view with this id inside the shown list row that shows text, or null. */
    static View inRow(View root, String text, int id) {
        if (root == null || root.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (root instanceof AdapterView) {
            AdapterView<?> list = (AdapterView<?>) root;
            for (int i = 0; i < list.getChildCount(); i++) {
                View row = list.getChildAt(i);
                if (ServerSession.text(row, text) != null) {
                    View v = row.findViewById(id);
                    if (v != null) {
                        return v;
                    }
                }
            }
            return null;
        }
        if (root instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) root;
            for (int i = 0; i < g.getChildCount(); i++) {
                View found = inRow(g.getChildAt(i), text, id);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Waits for the row showing text and taps its view with this id. */
    static void tapInRow(final ServerSession s, final String text, final int id) throws Exception {
        ServerSession.await(text + "'s row", new Callable<Boolean>() {
            public Boolean call() {
                View v = inRow(s.root(), text, id);
                return v != null && v.isShown() && v.performClick();
            }
        });
    }

    /** Waits until a view with this id is shown and taps the last one (the screen on top). */
    static void tap(final ServerSession s, final int id) throws Exception {
        ServerSession.await("view " + s.main.getResources().getResourceEntryName(id), new Callable<Boolean>() {
            public Boolean call() {
                View v = last(s.root(), id);
                return v != null && v.performClick();
            }
        });
    }

    /** Waits until a view with this id is shown and returns the last one (the screen on top). */
    @SuppressWarnings("unchecked")
    static <T extends View> T view(final ServerSession s, final int id) throws Exception {
        return (T) ServerSession.await("view " + s.main.getResources().getResourceEntryName(id), new Callable<View>() {
            public View call() {
                return last(s.root(), id);
            }
        });
    }

    /** Waits until a list row showing text is there and taps the last such row (the screen on top). */
    static void tapLastRow(final ServerSession s, final String text) throws Exception {
        ServerSession.await("row " + text, new Callable<Boolean>() {
            public Boolean call() {
                return tapLast(s.root(), text);
            }
        });
    }

    /** Taps the last shown list row under root that shows text; false when there is none. */
    static boolean tapLast(View root, String text) {
                AdapterView<?> found = null;
                View row = null;
                for (AdapterView<?> list : lists(root, new java.util.ArrayList<AdapterView<?>>())) {
                    for (int i = 0; i < list.getChildCount(); i++) {
                        if (ServerSession.text(list.getChildAt(i), text) != null) {
                            found = list;
                            row = list.getChildAt(i);
                        }
                    }
                }
                if (found == null) {
                    return false;
                }
                int position = found.getFirstVisiblePosition() + found.indexOfChild(row);
                return found.performItemClick(row, position, found.getItemIdAtPosition(position));
    }

    /** How many rows of the shown lists under root show text, read from their adapters (rows not drawn yet count too). */
    static int rowsShowing(View root, String text) {
        int n = 0;
        for (AdapterView<?> list : lists(root, new java.util.ArrayList<AdapterView<?>>())) {
            for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
                n += ServerSession.text(list.getAdapter().getView(i, null, list), text) != null ? 1 : 0;
            }
        }
        return n;
    }

    /** Counts, from now on, the program's broadcasts of this type, each after the screens shown before have heard it. */
    static int[] heard(ServerSession s, final String type) {
        final int[] heard = {0};
        s.app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                heard[0] += type.equals(intent.getStringExtra("msg_type")) ? 1 : 0;
            }
        }, new IntentFilter("com.base.broadCastReceiver"));
        return heard;
    }

    private static java.util.List<AdapterView<?>> lists(View root, java.util.List<AdapterView<?>> into) {
        if (root == null || root.getVisibility() != View.VISIBLE) {
            return into;
        }
        if (root instanceof AdapterView) {
            into.add((AdapterView<?>) root);
        } else if (root instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) root;
            for (int i = 0; i < g.getChildCount(); i++) {
                lists(g.getChildAt(i), into);
            }
        }
        return into;
    }

    /** The last shown view with this id under root (screens stacked later come later). */
    static View last(View root, int id) {
        if (root == null || root.getVisibility() != View.VISIBLE) {
            return null;
        }
        View found = root.getId() == id ? root : null;
        if (root instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) root;
            for (int i = 0; i < g.getChildCount(); i++) {
                View v = last(g.getChildAt(i), id);
                if (v != null) {
                    found = v;
                }
            }
        }
        return found;
    }

    /** Waits until the latest toast says text. */
    static void toast(final String text) throws Exception {
        try {
            ServerSession.await("the toast " + text, new Callable<Boolean>() {
                public Boolean call() {
                    return text.equals(String.valueOf(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
                }
            });
        } catch (AssertionError e) {
            throw new AssertionError("latest toast: " + lastToast(), e);
        }
    }

    /** The text of the latest toast, for failure messages. */
    static String lastToast() {
        return String.valueOf(org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
    }

    /** Waits until text is shown and taps it (or its clickable parent). */
    static void tapText(final ServerSession s, final String text) throws Exception {
        ServerSession.await(text, new Callable<Boolean>() {
            public Boolean call() {
                return ServerSession.tapText(s.root(), text);
            }
        });
    }

    /** Waits until a list row showing text is there and taps it. */
    static void tapRow(final ServerSession s, final String text) throws Exception {
        ServerSession.await("row " + text, new Callable<Boolean>() {
            public Boolean call() {
                return ServerSession.tapRow(s.root(), text);
            }
        });
    }

    /** Waits until text is shown. */
    static void seen(final ServerSession s, final String text) throws Exception {
        ServerSession.await(text, new Callable<Object>() {
            public Object call() {
                return ServerSession.text(s.root(), text);
            }
        });
    }

    /** An account server call (form fields as name, value pairs) as another user would make it. */
    static JSONObject ca(ServerSession s, String path, String... form) throws Exception {
        StringBuilder body = new StringBuilder();
        for (int i = 0; i < form.length; i += 2) {
            body.append(i == 0 ? "" : "&").append(URLEncoder.encode(form[i], "UTF-8")).append('=')
                    .append(URLEncoder.encode(form[i + 1], "UTF-8"));
        }
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + s.server.listPort() + path).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = c.getInputStream()) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] b = new byte[4096];
            for (int n; (n = in.read(b)) > 0; ) {
                bytes.write(b, 0, n);
            }
            return JSON.parseObject(new String(bytes.toByteArray(), StandardCharsets.UTF_8));
        }
    }

    /** A fresh access token for the account. */
    static String signIn(ServerSession s, String loginId, String password) throws Exception {
        return ca(s, "/api/v2/auth/sign_in", "signInId", loginId, "password", password)
                .getJSONObject("data").getString("accessToken");
    }
}
