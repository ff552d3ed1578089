/*
 * Drives the login and sign-up screens under Robolectric against the server that
 * TestSupport.freshInstall returns. After each action it checks the device accounts of the app's
 * type, the stored preferences and the screen started next. Each test begins from its own fresh
 * install in setUp, and results that do not appear at once are waited for through
 * TestSupport.await. The last test checks Token.isExpired directly against EXPIRY values,
 * including ones built by WebServiceJobsTest.expiry.
 */
package com.zenbevex.charades;

import static com.zenbevex.charades.TestSupport.await;
import static com.zenbevex.charades.TestSupport.pref;
import static com.zenbevex.charades.TestSupport.putPref;
import static com.zenbevex.charades.TestSupport.settle;
import static com.zenbevex.charades.WebServiceJobsTest.expiry;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.zenbevex.charades.standin.WebServiceStandIn;
import com.zenbevex.charades.webservice.model.Token;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Login, sign-up and the token expiry rule they rest on. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    /**
     * The server from the fresh install; tests read back the users it holds to compare uuids and
     * passwords.
     */
    private WebServiceStandIn server;
    private Context ctx;
    private AccountManager accounts;
    /**
     * The account type is read from the sync_account_type string, so the lookups match whatever
     * the resources declare.
     */
    private String type;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.freshInstall();
        ctx = RuntimeEnvironment.getApplication();
        accounts = AccountManager.get(ctx);
        type = ctx.getString(R.string.sync_account_type);
    }

    // user name and password give a token, then the user: device account, stored user, UserInfoActivity
    @Test
    public void loginStoresAccountAndUserAndOpensUserInfo() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.account_user_name, WebServiceStandIn.KNOWN_USERNAME);
        type(login, R.id.account_password, WebServiceStandIn.KNOWN_PASSWORD);
        login.findViewById(R.id.account_login).performClick();

        // The next started intent is waited for rather than read at once, and it is then handed to
        // assertUserInfo.
        Intent next = await(() -> shadowOf(login).getNextStartedActivity());
        assertEquals(UserInfoActivity.class.getName(), next.getComponent().getClassName());
        // The login screen finishes itself once it hands over to the user info screen.
        assertTrue(login.isFinishing());
        Account[] found = accounts.getAccountsByType(type);
        assertEquals(1, found.length);
        assertEquals(WebServiceStandIn.KNOWN_USERNAME, found[0].name);
        // The typed password is kept with the device account, while USER_PWD in the preferences
        // stays empty.
        assertEquals(WebServiceStandIn.KNOWN_PASSWORD, accounts.getPassword(found[0]));
        assertEquals(server.getUser(WebServiceStandIn.KNOWN_USERNAME).get("uuid").asText(), pref("USER_UUID"));
        assertEquals("", pref("USER_PWD"));
        // A successful login leaves a stored token whose expiry has not passed.
        assertFalse(Token.isExpired(ctx));
        // The intent alone must carry enough for UserInfoActivity to show the name, display name
        // and email the server holds for this user.
        assertUserInfo(next, WebServiceStandIn.KNOWN_USERNAME, "Player One", "player1@example.com");
    }

    @Test
    public void wrongPasswordSaysLoginFailedAndRegisterLinkOpensSignUp() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.account_user_name, WebServiceStandIn.KNOWN_USERNAME);
        type(login, R.id.account_password, "wrong1");
        login.findViewById(R.id.account_login).performClick();

        // Waits for any toast before checking its text; a refused login must add no account and
        // leave USERNAME empty.
        await(() -> ShadowToast.getTextOfLatestToast());
        assertEquals("login failed", ShadowToast.getTextOfLatestToast());
        assertEquals(0, accounts.getAccountsByType(type).length);
        assertEquals("", pref("USERNAME"));
        assertNull(shadowOf(login).getNextStartedActivity());

        // The register link opens the sign-up screen straight away, with no waiting.
        login.findViewById(R.id.registry_account).performClick();
        assertEquals(RegistryActivity.class.getName(),
                shadowOf(login).getNextStartedActivity().getComponent().getClassName());
    }

    // A token, but the user behind it can't be fetched: the password typed is not kept in the preferences.
    @Test
    public void loginWhoseUserCannotBeFetchedKeepsNoPassword() {
        // Redirects the endpoint under the users.me key to a path with no user, so the token
        // request succeeds but fetching the user fails.
        TestSupport.meta("com.zenbevex.charades.endpoints.users.me", "/api/users/nobody");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.account_user_name, WebServiceStandIn.KNOWN_USERNAME);
        type(login, R.id.account_password, WebServiceStandIn.KNOWN_PASSWORD);
        login.findViewById(R.id.account_login).performClick();

        await(() -> ShadowToast.getTextOfLatestToast());
        assertEquals("login failed", ShadowToast.getTextOfLatestToast());
        // The token from the first step stays stored and unexpired even though the login as a
        // whole failed.
        assertFalse(Token.isExpired(ctx));
        assertEquals("", pref("USER_PWD"));
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    // the form's checks, each with its toast and nothing sent
    @Test
    public void signUpFormChecksSendNothing() {
        RegistryActivity registry = Robolectric.buildActivity(RegistryActivity.class).setup().get();
        // Each row holds user name, password, confirmation and the expected toast: a 4-character
        // name is too short while 5 passes, a 4-character password is too short, and passwords
        // differing only in letter case don't match.
        String[][] cases = {
                {"abcd", "secret", "secret", "User Name is too short"},
                {"abcde", "abcd", "abcd", "password is too short"},
                {"abcde", "secret", "secreT", "Passwords don't match"}};
        for (String[] c : cases) {
            // fillSignUp idles the main looper, so each check's toast can be read without waiting.
            fillSignUp(registry, c[0], c[1], c[2]);
            assertEquals(c[3], ShadowToast.getTextOfLatestToast());
        }
        // Lets any request sent by the clicks reach the server before asserting that neither name
        // was registered.
        settle(300);
        assertNull(server.getUser("abcd"));
        assertNull(server.getUser("abcde"));
        assertNull(shadowOf(registry).getNextStartedActivity());
    }

    @Test
    public void signUpCreatesUserAndAccountAndOpensUserInfo() {
        RegistryActivity registry = Robolectric.buildActivity(RegistryActivity.class).setup().get();
        // The email and display name typed here are what the user info screen must show later.
        type(registry, R.id.registry_email, "ann@example.com");
        type(registry, R.id.registry_display_name, "Ann");
        fillSignUp(registry, "annie", "pass5", "pass5");

        Intent next = await(() -> shadowOf(registry).getNextStartedActivity());
        assertEquals(UserInfoActivity.class.getName(), next.getComponent().getClassName());
        // The server received the chosen password, and the device account holds the same one.
        assertEquals("pass5", server.getUser("annie").get("password").asText());
        Account[] found = accounts.getAccountsByType(type);
        assertEquals("annie", found[0].name);
        assertEquals("pass5", accounts.getPassword(found[0]));
        assertEquals(server.getUser("annie").get("uuid").asText(), pref("USER_UUID"));
        assertUserInfo(next, "annie", "Ann", "ann@example.com");
    }

    @Test
    public void signUpRefusedSaysSo() {
        RegistryActivity registry = Robolectric.buildActivity(RegistryActivity.class).setup().get();
        // The name and passwords pass the form checks, so this refusal comes from the server,
        // which already knows the name.
        fillSignUp(registry, WebServiceStandIn.KNOWN_USERNAME, "other5", "other5");
        await(() -> ShadowToast.getTextOfLatestToast());
        assertEquals("Registry Failed.", ShadowToast.getTextOfLatestToast());
        assertEquals(0, accounts.getAccountsByType(type).length);
        assertNull(shadowOf(registry).getNextStartedActivity());
    }

    // The expiry is read in the form every writer stores it (android DateFormat, Z a literal letter).
    @Test
    public void tokenExpiryReadsTheStoredFormat() {
        // Before any EXPIRY is written, the token counts as expired.
        assertTrue(Token.isExpired(ctx));
        // expiry(120) and expiry(-120) give stored expiries on either side of now.
        putPref("EXPIRY", expiry(120));
        assertFalse(Token.isExpired(ctx));
        putPref("EXPIRY", expiry(-120));
        assertTrue(Token.isExpired(ctx));
        // An expiry that can't be parsed counts as expired rather than throwing.
        putPref("EXPIRY", "soon");
        assertTrue(Token.isExpired(ctx));
    }

    /**
     * Starts UserInfoActivity with the intent the login or sign-up screen sent, then compares its
     * three text fields.
     */
    private void assertUserInfo(Intent intent, String name, String displayName, String email) {
        Activity info = Robolectric.buildActivity(UserInfoActivity.class, intent).setup().get();
        assertEquals(name, ((TextView) info.findViewById(R.id.user_info_user_name)).getText().toString());
        assertEquals(displayName, ((TextView) info.findViewById(R.id.user_info_display_name)).getText().toString());
        assertEquals(email, ((TextView) info.findViewById(R.id.user_info_email)).getText().toString());
    }

    /**
     * Fills the three sign-up fields and taps create. It then idles the main looper so work posted
     * by the click has run before the caller checks toasts.
     */
    private static void fillSignUp(Activity a, String name, String password, String confirm) {
        type(a, R.id.registry_user_name, name);
        type(a, R.id.registry_password, password);
        type(a, R.id.registry_confirm_password, confirm);
        a.findViewById(R.id.create_account).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Sets the text directly; no key events are sent.
     */
    private static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }


}
