/*
 * Drives each web-service job from the activity where a user starts it, under Robolectric, and
 * checks both the stored preferences and the requests the server object recorded. setUp resets the
 * static singletons through TestSupport.freshInstall and pins the default locale to en_US, so
 * decks and words come from that locale's catalogue on the server. Asynchronous answers are waited
 * for with await or settle, which idle the main looper between polls. Screens are built in the
 * order a user reaches them, each from the next intent recorded on the previous activity's shadow.
 * Two tests stop the server partway and then drive the same screen again to reach the failure
 * path.
 */
package com.zenbevex.charades;

import static com.zenbevex.charades.TestSupport.await;
import static com.zenbevex.charades.TestSupport.pref;
import static com.zenbevex.charades.TestSupport.putPref;
import static com.zenbevex.charades.TestSupport.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.IAccountAuthenticator;
import android.accounts.IAccountAuthenticatorResponse;
import android.app.AlertDialog;
import android.app.UiModeManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.XmlResourceParser;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.text.format.DateFormat;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.GridView;

import com.fasterxml.jackson.databind.JsonNode;
import com.zenbevex.charades.provider.deck.DeckCursor;
import com.zenbevex.charades.provider.deck.DeckSelection;
import com.zenbevex.charades.provider.word.WordSelection;
import com.zenbevex.charades.standin.WebServiceStandIn;
import com.zenbevex.charades.sync.CharadesAuthenticatorService;
import com.zenbevex.charades.webservice.model.Token;
import com.zenbevex.charades.word.CharadesDeck;
import com.zenbevex.charades.word.CharadesWord;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.atomic.AtomicReference;

/** The web-service jobs, each from the screen where the user starts it. */
@RunWith(RobolectricTestRunner.class)
public class WebServiceJobsTest {

    /**
     * A new instance comes from freshInstall before every test; the assertions read users, decks,
     * votes, deck uploads, deck updates and game records from it.
     */
    private WebServiceStandIn server;
    private Context ctx;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.freshInstall();
        ctx = RuntimeEnvironment.getApplication();
        // Every test expects the en_US catalogue, except
        // shuffleOnlineWithoutWordsOrAnswerShowsError, which overrides this with fr_FR to reach
        // its error toast.
        putPref("DEF_LOCALE", "en_US");
    }

    // first start: random user, then a token; a later start asks no token while it is valid
    @Test
    public void firstStartFetchesRandomUserThenTokenAndLaterStartKeepsValidToken() {
        Robolectric.buildActivity(MainActivity.class).setup();
        // Waits for a non-empty TOKEN, so the wait covers both the random-user request and the
        // token request that follows it.
        await(() -> !pref("TOKEN").isEmpty());
        // The server keeps each user it handed out, so the uuid and password stored for USERNAME
        // must match that user's record.
        JsonNode user = server.getUser(pref("USERNAME"));
        assertEquals(user.get("uuid").asText(), pref("USER_UUID"));
        assertEquals(user.get("password").asText(), pref("USER_PWD"));
        assertFalse(Token.isExpired(ctx));

        String token = pref("TOKEN");
        // A second start with a valid token: settle(400) leaves time for any request to answer,
        // and TOKEN must still hold the same value.
        Robolectric.buildActivity(MainActivity.class).setup();
        settle(400);
        assertEquals(token, pref("TOKEN"));

        // expiry(-60) writes a time one minute in the past, so the next start finds the token
        // expired and must fetch a new one; the await ends once TOKEN differs from the earlier
        // value.
        putPref("EXPIRY", expiry(-60));
        Robolectric.buildActivity(MainActivity.class).setup();
        await(() -> !token.equals(pref("TOKEN")));
        assertFalse(Token.isExpired(ctx));
    }

    // An answer that is no user stores none, so the next start asks again
    @Test
    public void unreadableRandomUserIsNotStoredAndNextStartAsksAgain() {
        // Points the random-user endpoint at a path whose answer is not a user; after settle(500),
        // USER_UUID is still "", the default that pref returns when the key is unset.
        TestSupport.meta("com.zenbevex.charades.endpoints.users.random", "/img/user.png");
        Robolectric.buildActivity(MainActivity.class).setup();
        settle(500);
        assertEquals("", pref("USER_UUID"));

        // With the endpoint restored, the next start fetches a user and a token as a first start
        // does, so the failed answer left no state that blocks the retry.
        TestSupport.meta("com.zenbevex.charades.endpoints.users.random", "/api/users/random");
        Robolectric.buildActivity(MainActivity.class).setup();
        await(() -> !pref("TOKEN").isEmpty());
        assertEquals(server.getUser(pref("USERNAME")).get("uuid").asText(), pref("USER_UUID"));
    }

    // shuffle online from the start screen's first card
    @Test
    public void shuffleOnlineOpensGameSettingWithServerWords() {
        ChooseDeckActivity choose = openChooseDeck();
        ((RecyclerView) choose.findViewById(R.id.recycler_view)).getChildAt(0).performClick();
        // getNextStartedActivity returns null until the click has started something, so await
        // polls it and returns the intent.
        Intent next = await(() -> shadowOf(choose).getNextStartedActivity());
        assertEquals(GameSettingActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("ShuffleOnline", next.getStringExtra("GAME_TYPE"));
        // Collects the main text of every word in every en_US deck into a set, so a word found in
        // two decks counts once; WORDS must hold exactly that many words, each one taken from the
        // set.
        Set<String> catalogue = new HashSet<>();
        server.getDecks("en_US").forEach(d -> d.get("words").forEach(w -> catalogue.add(w.get("main").asText())));
        ArrayList<CharadesWord> words = next.getParcelableArrayListExtra("WORDS");
        assertEquals(catalogue.size(), words.size());
        words.forEach(w -> assertTrue(w.getMain(), catalogue.contains(w.getMain())));
    }

    @Test
    public void shuffleOnlineWithoutWordsOrAnswerShowsError() {
        putPref("DEF_LOCALE", "fr_FR");
        // With fr_FR the server still answers the first click, but the answer leads to the error
        // toast.
        ChooseDeckActivity choose = openChooseDeck();
        ((RecyclerView) choose.findViewById(R.id.recycler_view)).getChildAt(0).performClick();
        // getTextOfLatestToast returns null until a toast has been shown, so await returns the
        // text of the first toast.
        await(() -> ShadowToast.getTextOfLatestToast());
        assertEquals("Error on Shuffling online", ShadowToast.getTextOfLatestToast());

        // Clearing the first toast is needed, or the second await would return the old text at
        // once without waiting for the second click.
        ShadowToast.reset();
        server.stop();
        ((RecyclerView) choose.findViewById(R.id.recycler_view)).getChildAt(0).performClick();
        await(() -> ShadowToast.getTextOfLatestToast());
        assertEquals("Error on Shuffling online", ShadowToast.getTextOfLatestToast());
        // null here means neither click started GameSettingActivity.
        assertEquals(null, shadowOf(choose).getNextStartedActivity());
    }

    // download: the locale's decks, a search, the empty search, install a deck, an installed one
    @Test
    public void downloadListsSearchesAndInstallsDecks() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.download_btn).performClick();
        DownloadActivity download = Robolectric.buildActivity(DownloadActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        GridView grid = download.findViewById(R.id.deck_grid);
        // The en_US catalogue lists two decks, and position 1 is Movies.
        await(() -> grid.getAdapter().getCount() == 2);
        assertEquals("Movies", deckAt(grid, 1).getName());

        EditText search = download.findViewById(R.id.search_view);
        // Searching "elephant" leaves one deck, Animals.
        search.setText("elephant");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        await(() -> grid.getAdapter().getCount() == 1);
        assertEquals("Animals", deckAt(grid, 0).getName());
        search.setText("");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // This assertion runs without await or settle, so clearing the search must restore both
        // decks without waiting for a server answer.
        assertEquals(2, grid.getAdapter().getCount());

        // Once the search is cleared, position 0 is Animals, the deck that the assertions below
        // find in the local tables.
        String uuid = deckAt(grid, 0).getUuid();
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        // The start_download toast appears at once, before any answer arrives.
        assertEquals(ctx.getString(R.string.start_download), ShadowToast.getTextOfLatestToast());
        // The count of one row at 283 shows that this second click did not install the deck a
        // second time.
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0); // again, before the answer
        Intent next = await(() -> shadowOf(download).getNextStartedActivity());
        assertEquals(ApproveWordsActivity.class.getName(), next.getComponent().getClassName());
        // Gives the install time to write the deck row and its words after ApproveWordsActivity
        // has opened.
        settle(500);
        assertEquals(1, new DeckSelection().uuid(uuid).count(ctx.getContentResolver()));
        try (DeckCursor deck = new DeckSelection().uuid(uuid).query(ctx)) {
            assertTrue(deck.moveToFirst());
            assertEquals("Animals", deck.getName());
            // Word rows point to their deck through the deck's row id passed as a string; the
            // Animals download holds 5 words.
            assertEquals(5, new WordSelection().deckId("" + deck.getId()).count(ctx.getContentResolver()));
        }

        // A click on a deck already present gives the already_installed toast and adds no row.
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        assertEquals(ctx.getString(R.string.already_installed), ShadowToast.getTextOfLatestToast());
        assertEquals(1, new DeckSelection().uuid(uuid).count(ctx.getContentResolver()));
    }

    @Test
    public void searchAfterAFailedOneShowsTheGridAgain() {
        // DownloadActivity is built with no intent, and it still loads the locale's two decks.
        DownloadActivity download = Robolectric.buildActivity(DownloadActivity.class).setup().get();
        GridView grid = download.findViewById(R.id.deck_grid);
        EditText search = download.findViewById(R.id.search_view);
        await(() -> grid.getAdapter().getCount() == 2);
        // With the server stopped, the search fails and the grid is set to GONE.
        server.stop();
        search.setText("elephant");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        await(() -> grid.getVisibility() == View.GONE);

        // The returned server is not kept; starting one again lets the same search succeed, and
        // the grid must be shown again as well as refilled.
        WebServiceStandIn.start();
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        await(() -> grid.getAdapter().getCount() == 1);
        assertEquals(View.VISIBLE, grid.getVisibility());
    }

    private static CharadesDeck deckAt(GridView grid, int position) {
        // The grid adapter's items are CharadesDeck objects.
        return (CharadesDeck) grid.getAdapter().getItem(position);
    }

    // approve words: tick and untick, OK fetches a token (none stored) and sends the ticked ones
    @Test
    public void approveWordsVotesTickedWordsAfterFetchingExpiredToken() {
        // A known username and password, but no TOKEN, so pressing OK must fetch a token before
        // the vote is sent.
        putPref("USERNAME", WebServiceStandIn.KNOWN_USERNAME);
        putPref("USER_PWD", WebServiceStandIn.KNOWN_PASSWORD);
        ApproveWordsActivity approve = Robolectric.buildActivity(ApproveWordsActivity.class).setup().get();
        GridView grid = approve.findViewById(R.id.deck_grid);
        await(() -> grid.getAdapter().getCount() == 3);
        View first = grid.getAdapter().getView(0, null, grid);
        View second = grid.getAdapter().getView(1, null, grid);
        // Clicks on first, second, then first again: the first word ends unticked and the second
        // ends ticked, as the tick_img selected states show.
        grid.performItemClick(first, 0, 0);
        grid.performItemClick(second, 1, 0);
        grid.performItemClick(first, 0, 0);
        assertFalse(first.findViewById(R.id.tick_img).isSelected());
        assertTrue(second.findViewById(R.id.tick_img).isSelected());

        approve.findViewById(R.id.ok_btn).performClick();
        // The activity finishes right after the click, while the vote request is still on its way.
        assertTrue(approve.isFinishing());
        // Only the second word is ticked, so exactly one vote arrives, with that word's main text
        // and the en_US locale from DEF_LOCALE.
        await(() -> server.getVotes().size() == 1);
        JsonNode vote = server.getVotes().get(0);
        assertEquals(((CharadesWord) grid.getAdapter().getItem(1)).getMain(), vote.get("main").asText());
        assertEquals("en_US", vote.get("locale").asText());
        assertFalse(Token.isExpired(ctx));
    }

    // saving a new custom deck posts it (a 401 on the stale token fetches one and sends again)
    //    and writes the server's deck back; saving the owned deck again sends an update
    @Test
    public void savingCustomDeckUploadsItThenUpdatesIt() {
        loginState();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Path to deck input: the input button opens EditDeckActivity, and its first card opens
        // InputActivity.
        main.findViewById(R.id.input_btn).performClick();
        EditDeckActivity edit = Robolectric.buildActivity(EditDeckActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        ((RecyclerView) edit.findViewById(R.id.recycler_view)).getChildAt(0).performClick();
        InputActivity input = Robolectric.buildActivity(InputActivity.class,
                shadowOf(edit).getNextStartedActivity()).setup().get();
        EditText word = input.findViewById(R.id.search);
        word.setText("rocket");
        // IME_ACTION_DONE on the search field adds "rocket" as a word of the new deck.
        word.onEditorAction(EditorInfo.IME_ACTION_DONE);
        saveAs(input, "Space");
        await(() -> server.getDeckUploads().size() == 1);
        // Polls the local deck named Space until its uuid is non-empty, which happens once the
        // server's deck has been written back, then returns that uuid.
        String uuid = await(() -> {
            try (DeckCursor deck = new DeckSelection().name("Space").query(ctx)) {
                return deck.moveToFirst() && !deck.getUuid().isEmpty() ? deck.getUuid() : null;
            }
        });
        assertEquals("rocket", server.getDeck(uuid).get("words").get(0).get("main").asText());
        // The uploaded deck is credited to the stored USER_UUID.
        assertEquals(pref("USER_UUID"), server.getDeck(uuid).get("created_by_uuid").asText());

        // A second save under a new name must send one update for the same uuid and no second
        // upload.
        saveAs(input, "Space trip");
        await(() -> server.getDeckUpdates().size() == 1);
        assertEquals(uuid, server.getDeckUpdates().get(0).get("uuid").asText());
        assertEquals("Space trip", server.getDeck(uuid).get("name").asText());
        assertEquals(1, server.getDeckUploads().size());
    }

    private static void saveAs(InputActivity input, String name) {
        // The add button opens a dialog; the name goes into its R.id.main field, and the positive
        // button saves.
        input.findViewById(R.id.add).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.main)).setText(name);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }

    // the end of a round posts the game record with its logs; a 401 fetches a token and sends again
    @Test
    public void roundEndPostsGameRecordAfterTokenRetry() {
        loginState();
        // The game runs in television UI mode, where this test drives it with d-pad key events.
        shadowOf((UiModeManager) ctx.getSystemService(Context.UI_MODE_SERVICE))
                .setCurrentModeType(Configuration.UI_MODE_TYPE_TELEVISION);
        ArrayList<CharadesWord> words = new ArrayList<>();
        for (String main : new String[]{"cat", "dog"}) {
            CharadesWord w = new CharadesWord();
            w.setMain(main);
            w.setLang("en_US");
            words.add(w);
        }
        // TIMER is 5, and the idleFor of 7 seconds at 398 runs the looper clock past it, so the
        // round ends and ResultActivity starts.
        Intent intent = new Intent(ctx, GameActivity.class).putExtra("TIMER", 5).putExtra("RECORD", false)
                .putExtra("GAME_TYPE", "ShuffleOnline").putParcelableArrayListExtra("WORDS", words);
        GameActivity game = Robolectric.buildActivity(GameActivity.class, intent).setup().get();
        // Centre then up: the record counts one correct and one skip, logged in that order as
        // CorrectWord then SkipWord.
        dpad(game, KeyEvent.KEYCODE_DPAD_CENTER);
        dpad(game, KeyEvent.KEYCODE_DPAD_UP);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7));
        assertEquals(ResultActivity.class.getName(), shadowOf(game).getNextStartedActivity().getComponent().getClassName());

        // Exactly one record arrives, tied to the stored USER_UUID and carrying both logs.
        await(() -> server.getRecords().size() == 1);
        JsonNode record = server.getRecords().get(0);
        assertEquals(pref("USER_UUID"), record.get("user_uuid").asText());
        assertEquals(1, record.get("correct_count").asInt());
        assertEquals(1, record.get("skip_count").asInt());
        assertEquals(2, record.get("logs").size());
        assertEquals("CorrectWord", record.get("logs").get(0).get("game_action_type").asText());
        assertEquals("SkipWord", record.get("logs").get(1).get("game_action_type").asText());
    }

    private static void dpad(GameActivity game, int code) {
        long now = SystemClock.uptimeMillis();
        // Only an ACTION_UP event is sent, with its down and event times both set to now and its
        // source set to the d-pad.
        game.dispatchKeyEvent(new KeyEvent(now, now, KeyEvent.ACTION_UP, code, 0, 0, -1, 0, 0, InputDevice.SOURCE_DPAD));
    }

    /** As after login: the user and a stale token stored, the password only on the device account. */
    private void loginState() {
        // Adds the device account holding the password while USER_PWD stays empty, so a fresh
        // token can only come from the account's password.
        String type = ctx.getString(R.string.sync_account_type);
        AccountManager.get(ctx).addAccountExplicitly(new Account(WebServiceStandIn.KNOWN_USERNAME, type),
                WebServiceStandIn.KNOWN_PASSWORD, null);
        putPref("USERNAME", WebServiceStandIn.KNOWN_USERNAME);
        putPref("USER_PWD", "");
        putPref("USER_UUID", server.getUser(WebServiceStandIn.KNOWN_USERNAME).get("uuid").asText());
        // The expiry is an hour ahead, so Token.isExpired is false and the app sends "stale"
        // without fetching a new token first.
        putPref("TOKEN", "stale");
        putPref("EXPIRY", expiry(3600));
    }

    // adding a Charades account from the system: the authenticator's addAccount leads to LoginActivity
    @Test
    public void systemAddAccountLeadsToLogin() throws Exception {
        // The intent action that account authenticators bind to, limited to this package.
        Intent bind = new Intent("android.accounts.AccountAuthenticator").setPackage(ctx.getPackageName());
        ResolveInfo found = ctx.getPackageManager().queryIntentServices(bind, PackageManager.GET_META_DATA).get(0);
        assertEquals(CharadesAuthenticatorService.class.getName(), found.serviceInfo.name);
        // Reads the authenticator XML kept under the action as meta-data, skips to its first start
        // tag, and checks that its accountType matches sync_account_type.
        XmlResourceParser xml = found.serviceInfo.loadXmlMetaData(ctx.getPackageManager(), bind.getAction());
        while (xml.next() != XmlResourceParser.START_TAG) { }
        assertEquals(ctx.getString(R.string.sync_account_type),
                xml.getAttributeValue("http://schemas.android.com/apk/res/android", "accountType"));
        // the caller is the system's account service, which holds this permission
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.ACCOUNT_MANAGER");

        // setupService creates the service; the binder from onBind is wrapped as the authenticator
        // interface the system would call.
        IAccountAuthenticator authenticator = IAccountAuthenticator.Stub.asInterface(
                Robolectric.setupService(CharadesAuthenticatorService.class).onBind(bind));
        // result is read right after addAccount without idling the looper, so onResult must
        // already have been called during addAccount.
        AtomicReference<Bundle> result = new AtomicReference<>();
        authenticator.addAccount(new IAccountAuthenticatorResponse.Stub() {
            @Override public void onResult(Bundle value) { result.set(value); }
            @Override public void onRequestContinued() { }
            @Override public void onError(int code, String message) { }
        }, ctx.getString(R.string.sync_account_type), null, null, new Bundle());

        // The bundle carries, under KEY_INTENT, the intent that opens LoginActivity.
        Intent login = result.get().getParcelable(AccountManager.KEY_INTENT);
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
    }

    private ChooseDeckActivity openChooseDeck() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The start button opens ChooseDeckActivity, whose first card is shuffle online.
        main.findViewById(R.id.start_btn).performClick();
        return Robolectric.buildActivity(ChooseDeckActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
    }

    // ---- helpers ----



    /** An expiry as the app writes it, seconds from now. */
    static String expiry(int seconds) {
        // Now plus the given seconds, in the expiry format the app writes; for example,
        // expiry(3600) gives a time one hour ahead, and expiry(-60) one minute back.
        Calendar cal = Calendar.getInstance();
        cal.add(Calendar.SECOND, seconds);
        return DateFormat.format("yyyy-MM-dd'T'kk:mm:ssZ", cal.getTime()).toString();
    }
}
