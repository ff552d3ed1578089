/*
 * Checks how DeckSelection and WordSelection turn filter, not-equals, order, limit and delete
 * calls into queries on the seeded deck and word tables through the content provider. setUp calls
 * freshInstall, so each test sees the seed rows with no earlier test's deletes; counts such as 40
 * words or 8 Animals words come from those seeds. The helpers read a cursor from start to end into
 * deck names or word main texts and then close it.
 */
package com.zenbevex.charades.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.ContentResolver;
import android.content.Context;

import com.zenbevex.charades.TestSupport;
import com.zenbevex.charades.provider.deck.DeckCursor;
import com.zenbevex.charades.provider.deck.DeckSelection;
import com.zenbevex.charades.provider.word.WordCursor;
import com.zenbevex.charades.provider.word.WordSelection;
import com.zenbevex.charades.word.CharadesUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** The selection rules of the seeded deck and word tables, run through the content provider. */
@RunWith(RobolectricTestRunner.class)
public class ProviderRulesTest {

    private Context ctx;
    private ContentResolver resolver;

    @Before
    public void setUp() throws Exception {
        TestSupport.freshInstall();
        ctx = RuntimeEnvironment.getApplication();
        resolver = ctx.getContentResolver();
    }

    @Test
    public void severalValuesOfOneFilterMatchAnyOfThemAndFiltersAreAnded() {
        // Of three names, only the two that exist come back, ordered by name; adding lang zh_HK
        // narrows the result to 動物, and an empty name array matches no row.
        assertEquals(List.of("Animals", "Jobs"),
                names(new DeckSelection().name("Jobs", "Animals", "Nothing").orderByName().query(ctx)));
        assertEquals(List.of("動物"),
                names(new DeckSelection().name("Animals", "動物").lang("zh_HK").query(ctx)));
        assertEquals(0, new DeckSelection().name(new String[0]).count(resolver));
    }

    @Test
    public void notEqualsExcludesEveryValueButKeepsNullRows() {
        // Excluding two names within en_US leaves only Sports.
        assertEquals(List.of("Sports"),
                names(new DeckSelection().nameNot("Animals", "Jobs").lang("en_US").query(ctx)));
        // Snake, the only seed word of Animals without a category, counts as different from a value
        String animals = "" + id("Animals");
        assertEquals(List.of("Octopus", "Cat", "Snake"),
                mains(new WordSelection().deckId(animals).categoryNot("Wild", "Birds").query(ctx)));
        // With a null value, the filter drops only the row whose category is null: 8 Animals words
        // minus Snake gives 7.
        assertEquals(7, new WordSelection().deckId(animals).categoryNot((String) null).count(resolver));
    }

    @Test
    public void orderTermsFollowEachOtherAndLimitCapsTheRows() {
        // true reverses the lang order, putting zh_HK before en_US, and name then orders the decks
        // within each language.
        assertEquals(List.of("動物", "食物", "Animals", "Jobs", "Sports"),
                names(new DeckSelection().orderByLang(true).orderByName().query(ctx)));

        List<String> all = mains(new WordSelection().lang("en_US").orderByMain(true).query(ctx));
        // The first five rows of the limited query must equal the first five of the full 24-row
        // en_US list.
        assertEquals(24, all.size());
        assertEquals(all.subList(0, 5), mains(new WordSelection().lang("en_US").orderByMain(true).limit(5).query(ctx)));

        // A limit that is not a plain number is rejected with IllegalArgumentException.
        assertThrows(IllegalArgumentException.class, () -> resolver.query(
                new WordSelection().uri().buildUpon().appendQueryParameter(TVProvider.QUERY_LIMIT, "1;DROP").build(),
                null, null, null, null));
    }

    @Test
    public void deleteBySelectionRemovesOnlyTheMatchingRows() {
        long animals = id("Animals");
        assertEquals(2, new WordSelection().deckId("" + animals).main("Elephant", "Penguin").delete(ctx));
        // 8 Animals words minus the 2 deleted leave 6.
        assertEquals(6, new WordSelection().deckId("" + animals).count(resolver));

        // a word selection may name its deck's columns
        assertEquals(8, new WordSelection().deckName("Jobs").delete(ctx));
        // The 2 deleted earlier plus the 8 Jobs words come to 10 of the 40 seeded words.
        assertEquals(40 - 10, new WordSelection().count(resolver));

        assertEquals(1, new DeckSelection().id(animals).delete(ctx));
        // Without an order term, the remaining decks come back in this fixed order, with Animals
        // gone.
        assertEquals(List.of("Sports", "Jobs", "動物", "食物"), names(new DeckSelection().query(ctx)));
    }

    @Test
    public void aWordGivesItsOwnDeckUuidAndAnEmptyDeckQueryNoDeck() {
        try (WordCursor w = new WordSelection().main("Elephant").query(ctx)) {
            assertTrue(w.moveToFirst());
            assertNull(w.getDeckUuid()); // the seed words keep no deck uuid of their own
        }
        // toDeck on an empty cursor gives a deck whose id is -1.
        assertEquals(-1, CharadesUtils.toDeck(new DeckSelection().name("Nothing").query(ctx)).getId());
    }

    // --- helpers --------------------------------------------------------------------------------

    private long id(String deckName) {
        DeckCursor c = new DeckSelection().name(deckName).query(ctx);
        // The result of moveToFirst is not checked, so the name must exist in the seeds.
        c.moveToFirst();
        return c.getId();
    }

    private static List<String> names(DeckCursor c) {
        // A new cursor stands before its first row, so moveToNext visits every row, the first one
        // included.
        List<String> res = new ArrayList<>();
        while (c.moveToNext()) res.add(c.getName());
        c.close();
        return res;
    }

    private static List<String> mains(WordCursor c) {
        List<String> res = new ArrayList<>();
        while (c.moveToNext()) res.add(c.getMain());
        c.close();
        return res;
    }
}
