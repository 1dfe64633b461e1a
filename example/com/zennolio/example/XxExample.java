package com.zennolio.example;

import android.app.DialogFragment;

import com.fendatro.example.Host;
import com.zennolio.game.sdk.XXPayParams;
import com.zennolio.gamesdk.net.status.XxBaseInfo;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;
import java.util.concurrent.Callable;

/**
 * Runs the com.zennolio parts under Robolectric as the XX SDK core would call them: the game starts (OAID, init,
 * the launch event to the stand-in report server), a player under the anti-addiction rule signs in, the server's
 * session settings take the player online and the heartbeat reply shows the prevent-indulgence tip, the player
 * pays (the plain and the "redpacket" pay dialogs, and an order without params) and logs out.
 * Prints the game's view ([xx]), the screens ([screen]) and the reports the server got ([xx-report]).
 * Start it with: mvn -B test -Dtest=XxExample
 */
@RunWith(RobolectricTestRunner.class)
public class XxExample {

    @Test
    public void play() throws JSONException {
        Host.startServers();
        final XxGameActivity game = Robolectric.buildActivity(XxGameActivity.class).setup().get();
        game.signIn("{\"uid\":\"20001\",\"uname\":\"xxplayer\",\"sm_s\":{\"login\":1}}");

        game.reporter.onReport("SDK_SESSION_SWITCH",
                new JSONObject().put("SDK_SESSION_TIME", 60000).put("SDK_SESSION_SWITCH", false));
        game.reporter.onReport("SDK_SESSION_START", null);
        Host.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowDialog.getLatestDialog() != null;
            }
        });
        System.out.println("[screen] " + ShadowDialog.getLatestDialog().getClass().getSimpleName());
        game.reporter.onReport("role_login", new JSONObject().put("role_id", "r1").put("server_id", "s1"));

        game.pay("alipay", new XXPayParams());
        System.out.println("[screen] " + screen(game, "xxPayDialog"));
        XxBaseInfo.gXinxinLogo = "redpacket";
        game.pay("alipay", new XXPayParams());
        System.out.println("[screen] " + screen(game, "XxPayDialog"));
        game.pay("alipay", null);
        System.out.println("[screen] toast " + ShadowToast.getTextOfLatestToast());

        game.logout();
        Host.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return Host.xxReportBackend().reports.size() >= 4;
            }
        });
        for (Map<String, String> report : Host.xxReportBackend().reports) {
            System.out.println("[xx-report] " + report.get("path") + " " + report.get("event") + " user " + report.get("user_id")
                    + " fcm " + report.get("fcm") + " oaid " + report.get("oaid") + " data " + report.get("data"));
        }
    }

    private static String screen(final XxGameActivity game, final String tag) {
        Host.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return game.getFragmentManager().findFragmentByTag(tag) != null;
            }
        });
        DialogFragment dialog = (DialogFragment) game.getFragmentManager().findFragmentByTag(tag);
        return dialog.getClass().getSimpleName();
    }
}
