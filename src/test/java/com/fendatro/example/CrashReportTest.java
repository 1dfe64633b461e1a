package com.fendatro.example;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.fendatro.sdk.utils.CrashHandlerInfoUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.FendatroBackend;

/** An uncaught exception of the game is kept, and the next start reports it (type 3) and deletes it. */
@RunWith(RobolectricTestRunner.class)
public class CrashReportTest {

    @Test
    public void crashIsReportedAtTheNextStart() throws InterruptedException {
        Host.startServers();
        FendatroGameActivity game = Robolectric.buildActivity(FendatroGameActivity.class).setup().get();
        assertTrue(Host.waitForResult(game, "onInitResult 1"));
        Thread crashing = new Thread(() -> {
            throw new IllegalStateException("the game's renderer failed");
        }, "GLThread");
        crashing.start();
        crashing.join();
        assertTrue(CrashHandlerInfoUtils.getCrashHandlerInfo(game).contains("IllegalStateException"));

        final FendatroBackend backend = Host.backend();
        FendatroGameActivity next = Robolectric.buildActivity(FendatroGameActivity.class).setup().get();
        assertTrue(Host.waitForResult(next, "onInitResult 1"));
        assertTrue(Host.waitFor(() -> backend.reports("error").stream().anyMatch(r -> "3".equals(r.get("type"))
                && r.get("content").contains("crash in thread GLThread")
                && r.get("content").contains("the game's renderer failed"))));
        assertTrue(Host.waitFor(() -> CrashHandlerInfoUtils.getCrashHandlerInfo(next).isEmpty()));
        assertEquals(1, backend.reports("error").size());
    }
}
