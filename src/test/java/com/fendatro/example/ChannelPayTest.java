package com.fendatro.example;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;

import com.fendatro.PayParams;
import com.fendatro.SDK;
import com.fendatro.UserExtraData;
import com.fendatro.sdk.API;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.Arrays;

import fly.fish.aidl.OutFace;

/** On a channel build: the role data report (backend and channel plug-in) and the channel pay. */
@RunWith(RobolectricTestRunner.class)
public class ChannelPayTest {

    @Test
    public void reportRolesAndPayOnTheChannel() throws Exception {
        Host.startServers();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData.putInt("FENDATRO_CHANNELID", 12);
        final FendatroGameActivity game = Robolectric.buildActivity(FendatroGameActivity.class).setup().get();
        assertTrue(Host.waitForResult(game, "onInitResult 1"));
        API.getInstance().login(game);
        assertTrue(Host.waitFor(() -> game.results.size() > 1 && SDK.getInstance().getUser() != null));
        String user = SDK.getInstance().getUser().getUsername();

        UserExtraData role = new UserExtraData();
        role.setServerID("s1");
        role.setServerName("一区");
        role.setRoleID("r1");
        role.setRoleName("勇者");
        role.setRoleLevel("1");
        role.setSex("MALE");
        for (int type = 1; type <= 7; type++) {
            role.setDataType(type);
            API.getInstance().reportUserInfo(game, role);
        }
        assertTrue(Host.waitFor(() -> "error datatype:7!上报数据datatype不能大于5也不能小于0".equals(ShadowToast.getTextOfLatestToast())));
        assertTrue(Host.waitFor(() -> Host.backend().roleReports().size() >= 6));
        assertEquals(Arrays.asList(1, 2, 3, 4, 5, 6), Host.backend().roleReports().stream()
                .filter(r -> r.startsWith(user + ":")).map(r -> Integer.parseInt(r.substring(user.length() + 1))).sorted()
                .collect(java.util.stream.Collectors.toList()));
        assertTrue(OutFace.getInstance(game).getInGameData().contains("\"playerName\":\"勇者\""));

        // The player pays on the channel's own pay screen: the test turns the stand-in's unpaid answer into a paid one.
        Field registered = OutFace.class.getDeclaredField("callback");
        registered.setAccessible(true);
        final Object channel = registered.get(OutFace.getInstance(game));
        registered.set(OutFace.getInstance(game), Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{OutFace.FlyFishSDK.class}, (proxy, method, args) -> {
                    if (method.getName().equals("payback")) {
                        args[0] = "paid";
                        args[1] = "0";
                    }
                    return method.invoke(channel, args);
                }));
        PayParams params = new PayParams();
        params.setPrice(6);
        params.setProductName("60金币");
        params.setRoleId("r1");
        params.setServerId("s1");
        final long start = System.currentTimeMillis();
        Host.waitFor(() -> System.currentTimeMillis() - start >= 400); // no tap within 400 ms of the last
        API.getInstance().pay(game, params);
        assertTrue(Host.waitForResult(game, "onPayResult 10"));
        assertNull(game.getFragmentManager().findFragmentByTag("payDialog")); // not the official cashier
    }
}
