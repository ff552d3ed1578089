/*
 * Exercises the local deck screens under Robolectric from a fresh install. It covers the
 * first-start language choice, the start grid, local shuffle, creating, editing, duplicating and
 * deleting decks, and editing a deck another user created. Screens are reached by tapping a button
 * and building the started intent as a new activity (open). Results are read back from the grids
 * and through DeckSelection and WordSelection queries. Dialog buttons are pressed through click,
 * which idles the main looper so their effects are stored before the next assertion.
 */
package com.zenbevex.charades;

import static com.zenbevex.charades.TestSupport.await;
import static com.zenbevex.charades.TestSupport.pref;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.zenbevex.charades.provider.deck.DeckCursor;
import com.zenbevex.charades.provider.deck.DeckSelection;
import com.zenbevex.charades.provider.word.WordColumns;
import com.zenbevex.charades.provider.word.WordCursor;
import com.zenbevex.charades.provider.word.WordSelection;
import com.zenbevex.charades.word.CharadesDeck;
import com.zenbevex.charades.word.CharadesWord;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class LocalDecksTest {

    private Context ctx;

    @Before
    public void setUp() throws Exception {
        TestSupport.freshInstall();
        ctx = RuntimeEnvironment.getApplication();
    }

    // --- first start and language ---------------------------------------------------------

    @Test
    public void firstStartSeedsAndLanguageSwitchesDeckGrids() {
        // Item 0 of the first-start list leads to the English decks. Five decks are seeded: the
        // three English ones seen below and the two that show after switching to zh_HK.
        MainActivity main = startMain(0);
        assertTrue(ctx.getDatabasePath("algo_tv.db").exists());
        assertEquals(5, new DeckSelection().count(ctx.getContentResolver()));

        main.findViewById(R.id.settings_btn).performClick();
        // Item 1 of the settings language list is zh_HK. Choosing it stores DEF_LOCALE and
        // relabels the open main screen at once.
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(1);
        assertEquals("zh_HK", pref("DEF_LOCALE"));
        assertEquals("開始", text(main, R.id.start_btn_text));

        // The start grid has two leading shuffle cells and the edit grid one new-deck cell, so
        // those are skipped before comparing deck names.
        assertEquals(List.of("動物", "食物"), deckNames(open(main, R.id.start_btn, ChooseDeckActivity.class), 2));
        assertEquals(List.of("動物", "食物"), deckNames(open(main, R.id.input_btn, EditDeckActivity.class), 1));

        // restart: a new process starts in the device language; the stored one is applied again
        Locale.setDefault(Locale.US);
        // Resetting both the default locale and the resource qualifiers makes the next
        // MainActivity start as a new process would on an English device.
        RuntimeEnvironment.setQualifiers("en-rUS");
        // Remembers how many dialogs already exist, so only those shown by the restarted screen
        // are checked below.
        int dialogs = ShadowDialog.getShownDialogs().size();
        MainActivity restarted = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals("開始", text(restarted, R.id.start_btn_text));
        assertEquals(List.of("動物", "食物"), deckNames(open(restarted, R.id.start_btn, ChooseDeckActivity.class), 2));
        for (Dialog d : ShadowDialog.getShownDialogs().subList(dialogs, ShadowDialog.getShownDialogs().size())) {
            assertTrue(d instanceof ProgressDialog); // the language is not asked again
        }
    }

    // --- start a deck ----------------------------------------------------------------------

    @Test
    public void startScreenListsShufflesThenLocaleDecksAndStartsTappedDeck() {
        MainActivity main = startMain(0);
        ChooseDeckActivity choose = open(main, R.id.start_btn, ChooseDeckActivity.class);
        RecyclerView grid = grid(choose);
        // Cells 0 and 1 are the online and local shuffle entries, and deck cells start at 2, so
        // child 3 is the second deck, Sports.
        assertEquals(ctx.getString(R.string.shuffle_online), cellText(grid, 0, R.id.deck_text1));
        assertEquals(ctx.getString(R.string.shuffle_local), cellText(grid, 1, R.id.deck_text1));
        assertEquals(List.of("Animals", "Sports", "Jobs"), deckNames(choose, 2));

        grid.getChildAt(3).performClick();
        Intent started = shadowOf(choose).getNextStartedActivity();
        assertEquals(GameSettingActivity.class.getName(), started.getComponent().getClassName());
        long sportsId = deckId("Sports");
        // The deck id travels as the decimal string of the row id, not as a long extra.
        assertEquals("" + sportsId, started.getStringExtra("DECK_ID"));
        assertEquals(deckCursor("Sports").getUuid(), started.getStringExtra("DECK_UUID"));
        assertEquals("CustomDeck", started.getStringExtra("GAME_TYPE"));
    }

    // --- shuffle local ---------------------------------------------------------------------

    @Test
    public void shuffleLocalSendsTheLanguagesLocalWords() {
        // Language item 1 (zh_HK) is chosen, and 200 more zh_HK words go into its 動物 deck, so more
        // local words exist than the game receives.
        MainActivity main = startMain(1);
        ContentValues[] more = new ContentValues[200];
        for (int i = 0; i < more.length; i++) {
            CharadesWord w = new CharadesWord();
            w.setMain("字" + i);
            w.setLang("zh_HK");
            w.setDeckId("" + deckId("動物"));
            // toContentValues().values() gives the plain ContentValues that bulkInsert takes.
            more[i] = w.toContentValues().values();
        }
        ctx.getContentResolver().bulkInsert(WordColumns.CONTENT_URI, more);
        ChooseDeckActivity choose = open(main, R.id.start_btn, ChooseDeckActivity.class);
        grid(choose).getChildAt(1).performClick();

        Intent started = shadowOf(choose).getNextStartedActivity();
        assertEquals(GameSettingActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("ShuffleOffline", started.getStringExtra("GAME_TYPE"));
        // Exactly 200 of the 216 zh_HK words arrive, each in the chosen language.
        ArrayList<CharadesWord> words = started.getParcelableArrayListExtra("WORDS");
        assertEquals(200, words.size()); // of 216
        for (CharadesWord w : words) {
            assertEquals("zh_HK", w.getLang());
        }
    }

    // --- create a custom deck --------------------------------------------------------------

    @Test
    public void createDeckWithWordsThenSaveShowsItInBothGrids() {
        MainActivity main = startMain(0);
        EditDeckActivity edit = open(main, R.id.input_btn, EditDeckActivity.class);
        assertEquals(List.of("Animals", "Sports", "Jobs"), deckNames(edit, 1));

        // Cell 0 of the edit grid is the new-deck entry; it opens InputActivity with an empty deck
        // id.
        grid(edit).getChildAt(0).performClick();
        Intent toInput = shadowOf(edit).getNextStartedActivity();
        assertEquals("", toInput.getStringExtra(InputActivity.KEY_DECK_ID));
        InputActivity input = Robolectric.buildActivity(InputActivity.class, toInput).setup().get();

        // Saving with no words only shows a toast.
        input.findViewById(R.id.add).performClick();
        assertEquals(ctx.getString(R.string.no_words_in_deck), ShadowToast.getTextOfLatestToast());

        // An entry is main or main;sub;category, and full-width semicolons split the same way. A
        // two-part entry keeps sub empty and takes the second part as category, so Salad;Food
        // becomes Salad, "", Food.
        type(input, "Pizza");
        type(input, "Salad;Food");
        type(input, "Soup;Hot;Food");
        type(input, "Tea；Hot；Drink");
        // A repeated main word is refused with a toast and not counted.
        type(input, "Pizza");
        assertEquals(ctx.getString(R.string.repeated_words_in_deck), ShadowToast.getTextOfLatestToast());
        // Four parts is a format error; the badge still counts the four words accepted.
        type(input, "a;b;c;d");
        assertEquals(ctx.getString(R.string.input_format_error), ShadowToast.getTextOfLatestToast());
        assertEquals("4", text(input, R.id.badge));

        // The first save confirms with an empty name, which only warns. The second fills the name
        // dialog's main field and saves as Dinner.
        input.findViewById(R.id.add).performClick();
        click((AlertDialog) ShadowDialog.getLatestDialog(), DialogInterface.BUTTON_POSITIVE);
        assertEquals(ctx.getString(R.string.hint_input_deck_name), ShadowToast.getTextOfLatestToast());
        input.findViewById(R.id.add).performClick();
        AlertDialog nameDialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) nameDialog.findViewById(R.id.main)).setText("Dinner");
        click(nameDialog, DialogInterface.BUTTON_POSITIVE);

        long id = deckId("Dinner");
        assertEquals(List.of("Pizza", "Salad", "Soup", "Tea"), mains(id));
        assertEquals(List.of("Soup", "Hot", "Food"), wordParts(id, "Soup"));
        assertEquals(List.of("Tea", "Hot", "Drink"), wordParts(id, "Tea"));
        assertEquals(List.of("Salad", "", "Food"), wordParts(id, "Salad"));

        // Reopening the edit screen shows the new deck in cell 4 with its word count and no
        // download image. The start grid lists it too.
        edit = open(main, R.id.input_btn, EditDeckActivity.class);
        assertEquals(List.of("Animals", "Sports", "Jobs", "Dinner"), deckNames(edit, 1));
        assertEquals(String.format(ctx.getString(R.string.words_count), 4), cellText(grid(edit), 4, R.id.wordscount));
        assertEquals(View.GONE, grid(edit).getChildAt(4).findViewById(R.id.download_img).getVisibility());
        assertEquals(List.of("Animals", "Sports", "Jobs", "Dinner"),
                deckNames(open(main, R.id.start_btn, ChooseDeckActivity.class), 2));
    }

    // --- edit a deck -----------------------------------------------------------------------

    @Test
    public void deleteWordThenBackOffersCancelAndDiscard() {
        // Animals has 8 words after the seed; deleting its first card drops the stored count and
        // the badge to 7 straight away.
        InputActivity input = openDeckForEdit("Animals");
        long id = deckId("Animals");
        View card = grid(input).getChildAt(0);
        String first = ((TextView) card.findViewById(R.id.text1)).getText().toString();
        card.findViewById(R.id.delete_img_sq).performClick();
        click((AlertDialog) ShadowDialog.getLatestDialog(), DialogInterface.BUTTON_POSITIVE);
        assertEquals(7, new WordSelection().deckId("" + id).count(ctx.getContentResolver()));
        assertEquals("7", text(input, R.id.badge));

        // With changes made, back asks first. Negative keeps the screen open, while positive
        // finishes it and puts the deleted word back, so a discard undoes deletions already
        // written.
        input.onBackPressed();
        click((AlertDialog) ShadowDialog.getLatestDialog(), DialogInterface.BUTTON_NEGATIVE);
        assertFalse(input.isFinishing());

        input.onBackPressed();
        click((AlertDialog) ShadowDialog.getLatestDialog(), DialogInterface.BUTTON_POSITIVE);
        assertTrue(input.isFinishing());
        assertEquals(8, new WordSelection().deckId("" + id).count(ctx.getContentResolver()));
        assertEquals(1, new WordSelection().deckId("" + id).main(first).count(ctx.getContentResolver()));
    }

    @Test
    public void backWithEditsCanSaveThem() {
        InputActivity input = openDeckForEdit("Animals");
        long id = deckId("Animals");
        grid(input).getChildAt(0).findViewById(R.id.delete_img_sq).performClick();
        click((AlertDialog) ShadowDialog.getLatestDialog(), DialogInterface.BUTTON_POSITIVE);

        input.onBackPressed();
        // Neutral on the back dialog leads to a second dialog whose positive button saves. The
        // screen then finishes into ApproveWordsActivity and the deletion stays.
        click((AlertDialog) ShadowDialog.getLatestDialog(), DialogInterface.BUTTON_NEUTRAL);
        click((AlertDialog) ShadowDialog.getLatestDialog(), DialogInterface.BUTTON_POSITIVE);
        assertTrue(input.isFinishing());
        assertEquals(ApproveWordsActivity.class.getName(),
                shadowOf(input).getNextStartedActivity().getComponent().getClassName());
        assertEquals(7, new WordSelection().deckId("" + id).count(ctx.getContentResolver()));
    }

    // --- duplicate and delete --------------------------------------------------------------

    @Test
    public void longPressDuplicatesOrDeletesDeck() {
        MainActivity main = startMain(0);
        // Waits until a user uuid is stored, since the copy must be stamped with it.
        await(() -> !pref("USER_UUID").isEmpty());
        EditDeckActivity edit = open(main, R.id.input_btn, EditDeckActivity.class);
        long sourceId = deckId("Sports");

        // Child 2 of the edit grid is Sports, because cell 0 is the new-deck entry. In the
        // long-press dialog, negative duplicates and positive deletes.
        grid(edit).getChildAt(2).performLongClick();
        click((AlertDialog) ShadowDialog.getLatestDialog(), DialogInterface.BUTTON_NEGATIVE);
        assertEquals(ctx.getString(R.string.successfully_copied), ShadowToast.getTextOfLatestToast());
        // The copy is named after the source with the copy_version string in parentheses. It gets
        // all 8 words and leaves the source's words in place.
        String copyName = "Sports(" + ctx.getString(R.string.copy_version) + ")";
        assertEquals(List.of("Animals", "Sports", "Jobs", copyName), deckNames(edit, 1));
        DeckCursor copy = deckCursor(copyName);
        assertEquals(pref("USER_UUID"), copy.getCreatedByUuid());
        assertEquals(8, new WordSelection().deckId("" + copy.getId()).count(ctx.getContentResolver()));
        assertEquals(8, new WordSelection().deckId("" + sourceId).count(ctx.getContentResolver()));

        // The copy is listed last, so child 2 is still Sports. Deleting needs a second
        // confirmation and removes the deck row and its words.
        grid(edit).getChildAt(2).performLongClick();
        click((AlertDialog) ShadowDialog.getLatestDialog(), DialogInterface.BUTTON_POSITIVE);
        click((AlertDialog) ShadowDialog.getLatestDialog(), DialogInterface.BUTTON_POSITIVE);
        assertEquals(List.of("Animals", "Jobs", copyName), deckNames(edit, 1));
        assertEquals(0, new DeckSelection().id(sourceId).count(ctx.getContentResolver()));
        assertEquals(0, new WordSelection().deckId("" + sourceId).count(ctx.getContentResolver()));
    }

    // --- another user's deck ---------------------------------------------------------------

    @Test
    public void addingTwoWordsToAnotherUsersDeckEditsAndSavesOneCopy() {
        long source = insertOthersDeck();
        // Decks are counted before opening so the save can be shown to add exactly one.
        int decks = new DeckSelection().count(ctx.getContentResolver());
        InputActivity input = openDeckForEdit("Theirs");
        // Typing into another user's deck starts a copy. The second word goes into that same copy,
        // which the save keeps under the same id.
        type(input, "Comet");
        type(input, "Dune");

        String copyName = "Theirs(" + ctx.getString(R.string.copy_version) + ")";
        long copy = deckId(copyName);
        assertEquals(List.of("Comet", "Dune", "Moon", "Rocket"), mains(copy));
        input.findViewById(R.id.add).performClick();
        click((AlertDialog) ShadowDialog.getLatestDialog(), DialogInterface.BUTTON_POSITIVE);
        assertEquals(decks + 1, new DeckSelection().count(ctx.getContentResolver()));
        assertEquals(copy, deckId(copyName));
        assertEquals(List.of("Comet", "Dune", "Moon", "Rocket"), mains(copy));
        assertSourceUnchanged(source);
    }

    @Test
    public void deletingFromAnotherUsersDeckCopiesWithoutTheWordAndDiscardDropsTheCopy() {
        long source = insertOthersDeck();
        InputActivity input = openDeckForEdit("Theirs");
        // Deleting a word from another user's deck also copies it, minus that word, and leaves the
        // source as it was. Discarding on back then deletes the copy row and its words.
        grid(input).getChildAt(0).findViewById(R.id.delete_img_sq).performClick();
        click((AlertDialog) ShadowDialog.getLatestDialog(), DialogInterface.BUTTON_POSITIVE);

        long copy = deckId("Theirs(" + ctx.getString(R.string.copy_version) + ")");
        assertEquals(1, mains(copy).size());
        assertSourceUnchanged(source);

        input.onBackPressed();
        click((AlertDialog) ShadowDialog.getLatestDialog(), DialogInterface.BUTTON_POSITIVE);
        assertEquals(0, new DeckSelection().id(copy).count(ctx.getContentResolver()));
        assertEquals(0, new WordSelection().deckId("" + copy).count(ctx.getContentResolver()));
        assertSourceUnchanged(source);
    }

    /**
     * Inserts deck Theirs with creator uuid someone-else and the two words Rocket and Moon, then
     * returns its row id.
     */
    private long insertOthersDeck() {
        CharadesDeck other = new CharadesDeck();
        other.setName("Theirs");
        other.setLang("en_US");
        other.setUuid("their-deck");
        other.setCreatedByUuid("someone-else");
        // insert gives the new row's uri, and parseId takes the id from its end.
        long id = ContentUris.parseId(other.toContentValues().insert(ctx));
        for (String main : new String[] {"Rocket", "Moon"}) {
            CharadesWord w = new CharadesWord();
            w.setMain(main);
            w.setLang("en_US");
            w.setDeckId("" + id);
            w.toContentValues().insert(ctx);
        }
        return id;
    }

    /**
     * The source keeps its id, uuid, creator and both words, whatever is done to the copy.
     */
    private void assertSourceUnchanged(long id) {
        DeckCursor source = deckCursor("Theirs");
        assertEquals(id, source.getId());
        assertEquals("their-deck", source.getUuid());
        assertEquals("someone-else", source.getCreatedByUuid());
        assertEquals(List.of("Moon", "Rocket"), mains(id));
    }

    // --- helpers ------------------------------------------------------------------------------

    /** Starts the app on a fresh install, picks the language offered on first start, waits for the user. */
    private MainActivity startMain(int language) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        AlertDialog languages = null;
        // The language list is the last AlertDialog shown that is not a ProgressDialog;
        // ProgressDialog extends AlertDialog, hence the second check.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof AlertDialog && !(d instanceof ProgressDialog)) languages = (AlertDialog) d;
        }
        assertNotNull(languages);
        shadowOf(languages).clickOnItem(language);
        // Then waits until no loading dialog is still showing.
        await(() -> {
            for (Dialog d : ShadowDialog.getShownDialogs()) {
                if (d instanceof ProgressDialog && d.isShowing()) return false;
            }
            return true;
        });
        return main;
    }

    private InputActivity openDeckForEdit(String name) {
        EditDeckActivity edit = open(startMain(0), R.id.input_btn, EditDeckActivity.class);
        // deckNames skips the new-deck cell, so one is added back to get the child position.
        int pos = deckNames(edit, 1).indexOf(name) + 1;
        grid(edit).getChildAt(pos).performClick();
        return Robolectric.buildActivity(InputActivity.class, shadowOf(edit).getNextStartedActivity()).setup().get();
    }

    private <T extends Activity> T open(Activity from, int button, Class<T> type) {
        ShadowLooper.idleMainLooper(); // ButterKnife's click debouncing re-arms through the looper
        from.findViewById(button).performClick();
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static void type(InputActivity input, String entry) {
        EditText field = (EditText) input.findViewById(R.id.search);
        field.setText(entry);
        // IME_ACTION_DONE is what submits the entry to the screen.
        field.onEditorAction(EditorInfo.IME_ACTION_DONE);
    }

    private static void click(AlertDialog dialog, int which) {
        dialog.getButton(which).performClick();
        // Idling runs the click's posted work, such as showing the next dialog, before the caller
        // looks at ShadowDialog or the database.
        ShadowLooper.idleMainLooper();
    }

    private static RecyclerView grid(Activity activity) {
        return (RecyclerView) activity.findViewById(R.id.recycler_view);
    }

    private static String cellText(RecyclerView grid, int pos, int id) {
        return ((TextView) grid.getChildAt(pos).findViewById(id)).getText().toString();
    }

    /**
     * Reads titles from the grid's child views after the skipped leading cells, so only cells laid
     * out as children are seen.
     */
    private static List<String> deckNames(Activity activity, int skip) {
        RecyclerView grid = grid(activity);
        List<String> res = new ArrayList<>();
        for (int i = skip; i < grid.getChildCount(); i++) res.add(cellText(grid, i, R.id.deck_text1));
        return res;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }


    private DeckCursor deckCursor(String name) {
        DeckCursor c = new DeckSelection().name(name).query(ctx);
        // Fails with the name as its message if no deck has that name; otherwise the cursor is
        // left on the first match.
        assertTrue(name, c.moveToFirst());
        return c;
    }

    private long deckId(String name) {
        return deckCursor(name).getId();
    }

    private List<String> mains(long deckId) {
        List<String> res = new ArrayList<>();
        WordCursor c = new WordSelection().deckId("" + deckId).query(ctx);
        while (c.moveToNext()) res.add(c.getMain());
        // Sorting makes the comparisons independent of insertion and query order.
        res.sort(null);
        return res;
    }

    private List<String> wordParts(long deckId, String main) {
        WordCursor c = new WordSelection().deckId("" + deckId).main(main).query(ctx);
        assertTrue(main, c.moveToFirst());
        // Sub and category come back as stored: an empty string where the entry gave none.
        return List.of(c.getMain(), c.getSub(), c.getCategory());
    }
}
