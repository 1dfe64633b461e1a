package com.lanvelor.fnsdk.tool.fnsound;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Looper;

import com.fendatro.example.Host;
import com.lanvelor.fnsdk.core.SsjjFNListener;
import com.lanvelor.fnsdk.core.SsjjFNParams;
import com.lanvelor.fnsdk.example.VoiceToolActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Arrays;
import java.util.Date;
import java.util.concurrent.Callable;

/** The game records a voice message through the FN voice tool plug-in and cleans old voice files. */
@RunWith(RobolectricTestRunner.class)
public class FNToolAdapterTest {

    @Test
    public void recordsAVoiceAndGetsTheFileWithItsDuration() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        VoiceToolActivity game = Robolectric.buildActivity(VoiceToolActivity.class).setup().get();
        String path = game.answers.get("createRandomVoicePath").get("voicePath");

        game.startRecord();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        game.finishRecord();

        assertEquals(Arrays.asList("createRandomVoicePath 0", "startRecordVoice 0", "finishRecordVoice 0"), game.results);
        SsjjFNParams voice = game.answers.get("finishRecordVoice");
        assertEquals(path, voice.get("voicePath"));
        assertEquals("2000", voice.get("duration"));
        String today = new SimpleDateFormat("yyyyMMdd").format(new Date());
        assertTrue(path, path.matches(".*/fn_voice/v/" + today + "/\\d{13}_[0-9a-f]{32}\\.0"));
        assertTrue(new File(path).getParentFile().isDirectory());
    }

    /** cleanVoiceFiles(day) removes the day folders older than day days, and never the "vnc" ones. */
    @Test
    public void cleanVoiceFilesRemovesFoldersOlderThanTheGivenDays() throws Exception {
        VoiceToolActivity game = Robolectric.buildActivity(VoiceToolActivity.class).setup().get();
        File voices = new File(game.answers.get("createRandomVoicePath").get("voicePath")).getParentFile().getParentFile();
        File kept = voiceFile(voices, 35);
        File old = voiceFile(voices, 45);
        File noClear = voiceFile(new File(voices.getParentFile(), "vnc"), 45);

        FNToolAdapter tool = new FNToolAdapter();
        tool.init(game, null);
        SsjjFNParams params = new SsjjFNParams();
        params.put("day", "40");
        final boolean[] done = {false};
        tool.invoke(game, "cleanVoiceFiles", params, new SsjjFNListener() {
            @Override
            public void onCallback(int state, String msg, SsjjFNParams p) {
                done[0] = true;
            }
        });
        assertTrue(Host.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return done[0];
            }
        }));
        assertTrue(kept.exists());
        assertFalse(old.getParentFile().exists());
        assertTrue(noClear.exists());
    }

    private static File voiceFile(File dir, int daysAgo) throws Exception {
        long time = System.currentTimeMillis() - daysAgo * 86400000L;
        File day = new File(dir, new SimpleDateFormat("yyyyMMdd").format(new Date(time)));
        day.mkdirs();
        File file = new File(day, time + "_0.0");
        assertTrue(file.createNewFile());
        return file;
    }
}
