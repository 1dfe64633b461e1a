package com.lanvelor.fnsdk.example;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Looper;

import com.fendatro.example.Host;
import com.lanvelor.fnsdk.core.SsjjFNParams;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.concurrent.Callable;

/**
 * Runs the voice tool plug-in under Robolectric as the FN framework and a player would: the game's
 * VoiceToolActivity inits the plug-in, then each function the plug-in handles goes through invoke(), and an
 * unknown name is refused. Each callback is printed ([voice]).
 * Start it with: mvn -B test -Dtest=VoiceToolExample
 */
@RunWith(RobolectricTestRunner.class)
public class VoiceToolExample {

    @Test
    public void play() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        final VoiceToolActivity game = Robolectric.buildActivity(VoiceToolActivity.class).setup().get();
        game.call("getVoiceFilesDir", new SsjjFNParams());
        game.call("setCallbackRecordVoice", new SsjjFNParams());
        game.call("setCallbackPlayVoice", new SsjjFNParams());

        // The player holds the talk button for 2 s.
        game.startRecord();
        game.call("isRecordingVoice", new SsjjFNParams());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        game.call("getRecordVoiceAmplitude", new SsjjFNParams());
        game.finishRecord();
        final String voice = game.answers.get("finishRecordVoice").get("voicePath");
        // A second message, to be kept from clean-ups, is dropped before it is sent.
        SsjjFNParams noClear = new SsjjFNParams();
        noClear.put("type", "vnc");
        game.call("createRandomVoicePath", noClear);
        game.startRecord();
        game.call("cancelRecordVoice", new SsjjFNParams());

        // The device can play the recorded message for as long as it was recorded.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(voice),
                new ShadowMediaPlayer.MediaInfo(Integer.parseInt(game.answers.get("finishRecordVoice").get("duration")), 0));
        SsjjFNParams play = new SsjjFNParams();
        play.put("voicePath", voice);
        game.call("startPlayVoice", play);
        game.call("isPlayingVoice", new SsjjFNParams());
        game.call("getPlayingVoicePath", new SsjjFNParams());
        game.call("stopPlayVoice", new SsjjFNParams());

        game.call("baiduSpeechToText", play);
        SsjjFNParams clean = new SsjjFNParams();
        clean.put("day", "7");
        game.call("cleanVoiceFiles", clean);
        Host.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return game.answers.containsKey("baiduSpeechToText") && game.answers.containsKey("cleanVoiceFiles");
            }
        });

        game.call("shareVoice", new SsjjFNParams());
    }
}
