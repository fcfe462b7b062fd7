package com.ixlaren.memobile.speech;

import android.os.Looper;

import com.ixlaren.memobile.CompleteCallback;
import com.ixlaren.xrouter.launcher.XRouter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Voice message to text: the speech component registers its router, the program looks the
 * SpeechService up through XRouter (XFSpeechServiceImpl over the iFlytek stand-in) and asks it to
 * recognize audio files. The job needs only the application context, so it runs on a plain
 * Application (MyApplication is not in the build yet).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SpeechServiceTest {

    private SpeechComponent component;

    @Before
    public void setUp() {
        component = new SpeechComponent();
        component.start();
    }

    @After
    public void tearDown() {
        component.close();
    }

    private static class Recorder implements CompleteCallback<RecognizedResult> {
        final List<Throwable> errors = new ArrayList<>();
        final List<RecognizedResult> results = new ArrayList<>();

        @Override
        public void onResult(RecognizedResult result) {
            results.add(result);
        }

        @Override
        public void onException(Throwable ex) {
            errors.add(ex);
        }

        @Override
        public void onComplete() {
        }
    }

    private static void idleUntil(List<?> a, List<?> b) throws InterruptedException {
        // decoding runs on the service's pool; its answers are posted to the main looper
        for (int i = 0; i < 200 && (a.isEmpty() || b.isEmpty()); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void audioThatCannotBeDecodedIsReportedAndTheQueueMovesOn() throws Exception {
        SpeechService service = XRouter.get().navigation(SpeechService.class);
        assertNotNull("speech service routed", service);
        service.initialize(RuntimeEnvironment.getApplication(), new SpeechInitConfig("appid", false));

        File notAudio = new File(RuntimeEnvironment.getApplication().getCacheDir(), "voice.amr");
        try (FileOutputStream out = new FileOutputStream(notAudio)) {
            out.write("not an audio file".getBytes("UTF-8"));
        }

        Recorder first = new Recorder();
        Recorder second = new Recorder();
        String id1 = service.recognize(new File(notAudio.getParentFile(), "missing.amr").getPath(), first);
        // only one call runs at a time: the second waits until the first has finished
        String id2 = service.recognize(notAudio.getPath(), second);
        assertNotEquals(id1, id2);

        idleUntil(first.errors, second.errors);

        assertEquals(1, first.errors.size());
        assertEquals(1, second.errors.size());
        assertTrue(first.errors.get(0) instanceof IOException);
        assertTrue(second.errors.get(0) instanceof IOException);
        assertTrue(first.results.isEmpty());
        assertTrue(second.results.isEmpty());
        assertTrue(service.isCanceled(id1));
    }
}
