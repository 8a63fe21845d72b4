package com.ds.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.ds.channel.fun.SHContinuation;
import com.ds.channel.fun.SHUnitContinuation;

import org.egret.android_template.Start;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import kotlin.ResultKt;
import kotlin.coroutines.EmptyCoroutineContext;
import standin.StandInServer;

/** SDKEntry's calls that the app itself does not make, and the Kotlin continuations. */
@RunWith(RobolectricTestRunner.class)
public class FacadeTest {

    @Test
    public void submitUserInfoReportsByTypeNameUntilTheAccountIsSwitched() throws Exception {
        StandInServer server = Start.fresh();
        SDKEntry sdk = SDKEntry.getInstance(Start.login(Start.game()));
        // Of these seven types, only createRole, levelUp, enterGame and exitGame are sent. other
        // and the empty string produce no request.
        for (String type : new String[]{"createRole", "levelUp", "completeNewbie", "other", "", "enterGame", "exitGame"}) {
            sdk.submitUserInfo(info(type));
        }
        // Waits for exactly the four reports; the test does not depend on the order in which they
        // arrive.
        Start.idleUntil(() -> server.received("game/api/role_login.php").size() == 4);
        List<String> types = new ArrayList<>();
        for (JSONObject in : server.received("game/api/role_login.php")) types.add(in.getJSONObject("role_login").getString("type"));
        // Sorting by type makes the comparison independent of the order in which the requests
        // completed.
        types.sort(null);
        assertEquals(Arrays.asList("createRole", "enterGame", "exitGame", "levelUp"), types);
        JSONObject role = server.received("game/api/role_login.php").get(0).getJSONObject("role_login");
        // Each request carries the fields from info(): role 77, name Hero, server 3, level 5.
        assertEquals("77 Hero 3 5", role.get("role_id") + " " + role.get("role_name") + " " + role.get("server_id") + " " + role.get("level"));

        // After setSwitchAccountListener the SDK no longer counts the user as logged in, so the
        // report below is refused with a toast instead of being sent.
        sdk.setSwitchAccountListener();
        sdk.submitUserInfo(info("createRole"));
        assertEquals("Login First", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void exitGameAnswersItsCallback() throws Exception {
        Start.fresh();
        List<Boolean> answers = new ArrayList<>();
        // exitGame must call its callback exactly once, with true.
        SDKEntry.getInstance(Start.game()).exitGame(answers::add);
        assertEquals(Arrays.asList(true), answers);
    }

    @Test
    public void roleLoginFeedbackRefusesANegativeServerId() throws Exception {
        StandInServer server = Start.fresh();
        SDKEntry sdk = SDKEntry.getInstance(Start.game());
        // Server id -1 is refused without any request, so only the second call reaches the server.
        sdk.role_login_feedback("player1", -1, true);
        sdk.role_login_feedback("player1", 5, false);
        Start.idleUntil(() -> !server.received("game/api/role_login_feedback.php").isEmpty());
        assertEquals(1, server.received("game/api/role_login_feedback.php").size());
        JSONObject feedback = server.received("game/api/role_login_feedback.php").get(0).getJSONObject("feedback");
        // The false flag goes out as status 0, together with server id 5.
        assertEquals("5 0", feedback.get("server_id") + " " + feedback.get("status"));
    }

    @Test
    public void continuationsSplitAResultIntoResumeAndResumeWithException() {
        List<Object> heard = new ArrayList<>();
        SHContinuation<String> c = new SHContinuation<String>() {
            @Override
            public void resume(String value) {
                heard.add("resume " + value);
            }

            @Override
            public void resumeWithException(Throwable exception) {
                heard.add(exception);
            }
        };
        IllegalStateException failure = new IllegalStateException("no");
        // a kotlin.Result is passed as its boxed value: the value itself, or a Result.Failure
        c.resumeWith("ok");
        c.resumeWith(ResultKt.createFailure(failure));
        // Success goes to resume with the plain value. Failure goes to resumeWithException with
        // the very same exception object.
        assertEquals("resume ok", heard.get(0));
        assertSame(failure, heard.get(1));
        // These continuations run in the empty coroutine context.
        assertSame(EmptyCoroutineContext.INSTANCE, c.getContext());
        // The unit continuation must take a failure without throwing; nothing else is checked.
        new SHUnitContinuation().resumeWith(ResultKt.createFailure(failure)); // dropped
    }

    /**
     * Role fields as the game passes them, all as strings, differing only in the report type.
     */
    private static HashMap<String, String> info(String type) {
        HashMap<String, String> info = new HashMap<>();
        info.put("type", type);
        info.put("server_id", "3");
        info.put("server_name", "S3");
        info.put("role_id", "77");
        info.put("role_name", "Hero");
        info.put("level", "5");
        info.put("vip_level", "0");
        info.put("role_create_time", "1700000000");
        return info;
    }
}
