/*
 * Role reporting tests log in through Start, send uploadRole from the page with role(), and have
 * upload() wait until role_login.php and sdk/api/role reach the given totals. The tests expect the
 * game server to get every report and the platform to get fewer: an identical role is not sent
 * again, and an update within 2 s of the last one is dropped. analytics() reaches SDKAnalytics by
 * reflection so a test can zero preUpdateRoleTime to act as if 2 s had passed. reports and
 * platformRoles reduce the received JSON to short strings for list comparison.
 */
package org.egret.android_template;

import static org.junit.Assert.assertEquals;

import com.sytavel.hzplatform.plugin.HZAnalytics;
import com.sytavel.sdk.SDKAnalytics;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.StandInServer;

/** uploadRole from the page: the game server's role reports, the platform's role login/update, the feedback. */
@RunWith(RobolectricTestRunner.class)
public class RoleTest {

    @Test
    public void createEnterAndLevelUpReachTheGameServerAndThePlatform() throws Exception {
        StandInServer server = Start.fresh();
        MainActivity a = Start.login(Start.game());
        // The device count is taken before any role upload, so the last assertion can show that
        // role uploads send no device request.
        int devices = server.received("sdk/api/device").size();
        upload(a, server, "createRole", "Hero", "1", 1, 1);
        upload(a, server, "enterGame", "Hero", "1", 2, 1);
        // The feedback follows enterGame, so this wait makes sure it has arrived before it is read
        // below.
        Start.idleUntil(() -> server.received("game/api/role_login_feedback.php").size() == 1);
        analytics().preUpdateRoleTime = 0; // 2 s pass
        upload(a, server, "levelUp", "Hero", "2", 3, 2);

        assertEquals(Arrays.asList("createRole 1", "enterGame 1", "levelUp 2"), reports(server));
        // "1 1" is createRole's platform login at level 1; enterGame with the same role adds none;
        // "0 2" is the levelUp sent as an update.
        assertEquals(Arrays.asList("1 1", "0 2"), platformRoles(server));
        JSONObject role = server.received("sdk/api/role").get(0);
        // These fields come from role(): roleId 77, serverId 3, roleName Hero, roleVip 0.
        assertEquals("77 3 Hero 0", role.get("roleId") + " " + role.get("server") + " " + role.get("rolename") + " " + role.get("vip"));
        JSONObject feedback = server.received("game/api/role_login_feedback.php").get(0).getJSONObject("feedback");
        // uname is the account that Start.login registered.
        assertEquals("player1 3 1", feedback.get("uname") + " " + feedback.get("server_id") + " " + feedback.get("status"));
        assertEquals(devices, server.received("sdk/api/device").size());
    }

    @Test
    public void theSameRoleAndAnUpdateWithin2sAreNotSentToThePlatform() throws Exception {
        StandInServer server = Start.fresh();
        MainActivity a = Start.login(Start.game());
        upload(a, server, "createRole", "Hero", "1", 1, 1);
        // The timer is zeroed before the repeat, so a second createRole that is dropped shows the
        // filter is by sameness, not by timing.
        analytics().preUpdateRoleTime = 0;
        upload(a, server, "createRole", "Hero", "1", 2, 1);
        upload(a, server, "levelUp", "Hero", "2", 3, 2);
        // This is sent right after the level 2 update, within 2 s, so the platform count stays at
        // 2.
        upload(a, server, "levelUp", "Hero", "3", 4, 2);

        // Every upload reaches the game server, duplicates included.
        assertEquals(Arrays.asList("createRole 1", "createRole 1", "levelUp 2", "levelUp 3"), reports(server));
        assertEquals(Arrays.asList("1 1", "0 2"), platformRoles(server));
    }

    @Test
    public void aReportBeforeLoginOrWithoutRoleNameIsRefused() throws Exception {
        StandInServer server = Start.fresh();
        MainActivity a = Start.game();
        Start.runtime(a).callFromPage("uploadRole", role("createRole", "Hero", "1"));
        // This is checked with no idle, so the refusal before login is a synchronous toast.
        assertEquals("Login First", ShadowToast.getTextOfLatestToast());

        Start.login(a);
        // An empty roleName is refused even after login.
        Start.runtime(a).callFromPage("uploadRole", role("enterGame", "", "1"));
        assertEquals("Missing Parameter", ShadowToast.getTextOfLatestToast());
        upload(a, server, "levelUp", "Hero", "2", 1, 1);
        // Only the later levelUp was reported, so neither refused upload reached the game server.
        assertEquals(Arrays.asList("levelUp 2"), reports(server));
    }

    /** One uploadRole from the page, then waits for these counts at the game server and the platform. */
    private static void upload(MainActivity a, StandInServer server, String type, String name, String level, int reports, int roles) throws Exception {
        // The totals passed in count everything since fresh(), not the increase from this one
        // call.
        Start.runtime(a).callFromPage("uploadRole", role(type, name, level));
        Start.idleUntil(() -> server.received("game/api/role_login.php").size() == reports && server.received("sdk/api/role").size() == roles);
    }

    /** "type level" of each game server report (role_login is decoded only when the sign matched). */
    private static List<String> reports(StandInServer server) throws Exception {
        List<String> out = new ArrayList<>();
        for (JSONObject in : server.received("game/api/role_login.php")) {
            JSONObject role = in.getJSONObject("role_login");
            // Every report must carry the fixed role fields from role() and the logged-in account
            // name.
            assertEquals("77 Hero 3 player1", role.get("role_id") + " " + role.get("role_name") + " " + role.get("server_id") + " " + role.get("uname"));
            out.add(role.get("type") + " " + role.get("level"));
        }
        return out;
    }

    /** "isLogin level" of each platform role call. */
    private static List<String> platformRoles(StandInServer server) throws Exception {
        List<String> out = new ArrayList<>();
        for (JSONObject in : server.received("sdk/api/role")) out.add(in.get("isLogin") + " " + in.get("level"));
        return out;
    }

    private static SDKAnalytics analytics() throws Exception {
        // Reads HZAnalytics' private analyticsPlugin field so that tests can reset
        // preUpdateRoleTime.
        return (SDKAnalytics) Start.field(HZAnalytics.getInstance(), "analyticsPlugin");
    }

    private static String role(String type, String name, String level) {
        // The JSON is built by concatenation with no escaping, so name and level must not contain
        // quotes or backslashes.
        return "{\"roleType\":\"" + type + "\",\"roleId\":\"77\",\"roleName\":\"" + name + "\",\"roleLevel\":\"" + level
                + "\",\"roleVip\":\"0\",\"serverId\":\"3\",\"serverName\":\"S3\",\"roleCreateTime\":\"1700000000\"}";
    }
}
