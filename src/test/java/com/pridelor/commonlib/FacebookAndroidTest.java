/*
 * Drives FacebookAndroid against the launched game activity. Login, permission and share requests
 * open an activity for result (unless a user is already logged in), and the tests answer it
 * through Robolectric with hand-built result intents, then idle the main looper so the callbacks
 * run. The codes sent to nativeOnLogin, nativeOnPermission and nativeOnShared are read back from
 * Engine's record. They are 0 for success, 1 for a cancel or a partly granted permission request,
 * 2 for an error, 3 for a permission declined at login and 4 for already logged in.
 */
package com.pridelor.commonlib;

import static android.app.Activity.RESULT_CANCELED;
import static android.app.Activity.RESULT_OK;
import static com.facebook.FacebookActivity.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.facebook.login.D_2;
import com.pridelor.AndroidHost;
import com.pridelor.game.AppActivity;
import com.pridelor.game.AppActivityTest;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

@RunWith(AndroidHost.class)
public class FacebookAndroidTest {
    private static final Object[] READ = {"public_profile", "email"};
    private AppActivity activity;

    @Before
    public void setUp() {
        // The singleton is cleared so that state from an earlier test's instance is not reused.
        ReflectionHelpers.setStaticField(FacebookAndroid.class, "instance", null);
        activity = AppActivityTest.launch().get();
        D_2.i().n();
        // Cleared after the launch so that only the calls made by the test itself are checked.
        Engine.calls.clear();
    }

    /**
     * Answers the next activity started for result with the given code and data, and returns it so
     * callers can also check the extras the plugin sent.
     */
    private IntentForResult answer(int code, Intent data) {
        IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).receiveResult(started.intent, code, data);
        // Idling runs whatever the result handling posted to the main thread, such as the profile
        // query whose result reaches nativeOnLogin.
        shadowOf(Looper.getMainLooper()).idle();
        return started;
    }

    private IntentForResult signIn(String granted, String... declined) {
        // granted is one comma-separated string, so "public_profile,email" yields two permissions;
        // declined arrives as varargs.
        return answer(RESULT_OK, new Intent().putExtra(EXTRA_USER_ID, "7").putExtra(EXTRA_USER_NAME, "Ann")
                .putExtra(EXTRA_PICTURE, "https://pic/7")
                .putStringArrayListExtra(EXTRA_GRANTED, new ArrayList<>(List.of(granted.split(","))))
                .putStringArrayListExtra(EXTRA_DECLINED, new ArrayList<>(List.of(declined))));
    }

    private IntentForResult login(String granted, String... declined) {
        FacebookAndroid.logInWithReadPermissions(READ);
        return signIn(granted, declined);
    }

    private void api(String path, String cb) {
        FacebookAndroid.api(path, "GET", new HashMap<>(), cb);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void loginGivesUsersJsonAndSignsThemIn() throws Exception {
        assertEquals(List.of(READ), login("public_profile,email").intent.getStringArrayListExtra(EXTRA_PERMISSIONS));
        List<Object> result = Engine.calls("nativeOnLogin").get(0);
        assertEquals(0, result.get(0));
        // The login result is the user's JSON, with the photo URL nested under picture.data.url.
        JSONObject me = new JSONObject((String) result.get(1));
        assertEquals("7 Ann https://pic/7", me.get("id") + " " + me.get("name") + " "
                + me.getJSONObject("picture").getJSONObject("data").get("url"));
        api("/7", "own");
        // Querying the logged-in user's own id answers with exactly the JSON text that login
        // produced.
        assertEquals(List.of("own", result.get(1)), Engine.calls("nativeOnAPI").get(0));

        assertTrue(FacebookAndroid.isLoggedIn());
        // Compared as sets, since the order of granted permissions is not checked.
        assertEquals(Set.of(READ), Set.of(FacebookAndroid.getPermissions()));
        assertTrue(FacebookAndroid.hasPermission(READ));
        // An array passes only when every permission in it was granted; user_friends was not.
        assertFalse(FacebookAndroid.hasPermission(new Object[]{"email", "user_friends"}));
        assertTrue(FacebookAndroid.hasPermission("email"));
        assertEquals("7", FacebookAndroid.getUserID());
        assertEquals("Ann", FacebookAndroid.getUserName());
        // The requested size is appended as width and height query parameters.
        assertEquals("https://pic/7?width=50&height=60", FacebookAndroid.getUserPhotoUrl(50, 60, 0));
        FacebookAndroid.logout();
        assertFalse(FacebookAndroid.isLoggedIn());
        assertEquals(0, FacebookAndroid.getPermissions().length);
        assertEquals("", FacebookAndroid.getUserID());
    }

    @Test
    public void loginWhileLoggedInGives4AndStartsNothing() {
        login("public_profile");
        Engine.calls.clear();
        // A second login of either kind while logged in starts no activity and reports 4.
        FacebookAndroid.logInWithPublishermissions(new Object[]{"publish_actions"});
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
        assertEquals(List.of(List.of("nativeOnLogin", 4, "alredy login")), Engine.calls);
    }

    @Test
    public void declinedPermissionOnLoginGives3() {
        login("public_profile", "email");
        // A declined permission turns an otherwise successful login into code 3.
        assertEquals(3, Engine.calls("nativeOnLogin").get(0).get(0));
    }

    @Test
    public void cancelledLoginGives1() {
        FacebookAndroid.logInWithReadPermissions(READ);
        answer(RESULT_CANCELED, null);
        assertEquals(List.of(List.of(1, "onCancel: user login cancelled!")), Engine.calls("nativeOnLogin"));
    }

    @Test
    public void failedLoginGives2() {
        FacebookAndroid.logInWithReadPermissions(READ);
        answer(RESULT_OK, new Intent().putExtra(EXTRA_ERROR, "denied"));
        assertEquals(List.of(List.of(2, "Login:denied")), Engine.calls("nativeOnLogin"));
    }

    @Test
    public void loginWhoseProfileRequestFailsGives2() {
        FacebookAndroid.logInWithReadPermissions(READ);
        // The result is delivered without idling and the user logs out first, so the profile query
        // that runs on idle finds no active token, and login reports 2.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, RESULT_OK,
                new Intent().putExtra(EXTRA_USER_ID, "7"));
        FacebookAndroid.logout();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of(List.of(2, "Login:An active access token must be used to query me")), Engine.calls("nativeOnLogin"));
    }

    @Test
    public void permissionRequestWithOneDeclinedGivesPartialThenANewOneGrantedGivesAll() {
        FacebookAndroid.requestReadPermission(new Object[]{"user_friends", "user_birthday"});
        signIn("public_profile,user_birthday", "user_friends");
        // Only user_friends was declined of the two requested, which gives 1; the second request
        // asks only for the granted user_birthday and gives 0.
        assertEquals(List.of(List.of("nativeOnPermission", 1, " permission auth failed success")), Engine.calls);
        FacebookAndroid.requestReadPermission(new Object[]{"user_birthday"});
        signIn("public_profile,user_birthday", "user_friends");
        assertEquals(List.of(0, "onSuccess: permission suc"), Engine.calls("nativeOnPermission").get(1));
    }

    @Test
    public void cancelledShareGives1() {
        FacebookAndroid.shareLink("https://game/x", 0);
        // The shared link reaches the share screen in EXTRA_LINK.
        assertEquals("https://game/x", answer(RESULT_CANCELED, null).intent.getStringExtra(EXTRA_LINK));
        assertEquals(List.of(List.of("nativeOnShared", 1, "user share cancelled!")), Engine.calls);
    }

    @Test
    public void appEventsAreLoggedAndNonIsoCurrencyThrows() {
        FacebookAndroid.logEvent("level_up", 3);
        FacebookAndroid.logPurchase(0.1, "USD");
        // The int value 3 is logged as 3.0, and the purchase amount is logged with its currency
        // code as given.
        assertEquals(List.of("logEvent level_up 3.0", "logPurchase 0.1 USD"),
                ShadowLog.getLogsForTag("AppEvents").stream().map(l -> l.msg).toList());
        // A currency that is not an ISO code, such as coins, makes logPurchase throw.
        assertThrows(IllegalArgumentException.class, () -> FacebookAndroid.logPurchase(1, "coins"));
    }

    @Test
    public void apiForUnknownPathGivesErrorText() {
        login("public_profile");
        api("me/friends", "cb");
        // An unsupported path still calls back, with the error text as the response.
        assertEquals(List.of(List.of("cb", "Unsupported GET request: me/friends")), Engine.calls("nativeOnAPI"));
    }

    @Test
    public void apiWhileLoggedOutRequestsNothing() {
        api("/me", "cb");
        // While logged out, no callback is made, not even an error.
        assertEquals(List.of(), Engine.calls);
    }
}
