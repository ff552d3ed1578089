/*
 * Lists the locally stored decks for editing by overriding the cell and click hooks of
 * ChooseDeckBaseActivity. The first cell is inflated from first_deck_card with the button font,
 * and no last cell is supplied. A tap opens InputActivity with the deck's row id, name and creator
 * uuid. A long press offers delete, which asks for confirmation and then removes the deck's words
 * and its row, or duplicate, which copies the deck row and its words under a new name.
 */
package com.zenbevex.charades;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.widget.Toast;

import com.zenbevex.charades.adapter.CreateDeckViewHolder;
import com.zenbevex.charades.helper.SharedPreferencesHelper;
import com.zenbevex.charades.provider.deck.DeckContentValues;
import com.zenbevex.charades.provider.deck.DeckSelection;
import com.zenbevex.charades.provider.word.WordContentValues;
import com.zenbevex.charades.provider.word.WordSelection;
import com.zenbevex.charades.webservice.model.User;
import com.zenbevex.charades.widget.PopupDialog;
import com.zenbevex.charades.word.CharadesDeck;
import com.zenbevex.charades.word.CharadesUtils;
import com.zenbevex.charades.word.CharadesWord;

import java.util.ArrayList;
import java.util.List;

public class EditDeckActivity extends ChooseDeckBaseActivity {
    @Override
    protected RecyclerView.ViewHolder getFirstCell() {
        // The typeface from getFont is applied only to text1 of the inflated card.
        Typeface tf = getFont("button");
        CreateDeckViewHolder holder = new CreateDeckViewHolder(LayoutInflater.from(this).inflate(R.layout.first_deck_card, null));
        holder.text1.setTypeface(tf);
        return holder;
    }

    @Override
    protected RecyclerView.ViewHolder getLastCell() {
        return null;
    }

    @Override
    protected void onGeneralItemClick(CharadesDeck deck) {

        Intent i = new Intent(EditDeckActivity.this, InputActivity.class);
        // The row id goes in as a String extra, e.g. id 7 becomes "7", not as a long.
        i.putExtra("DECK_ID","" + deck.getId());
        i.putExtra("DECK_NAME", deck.getName());
        i.putExtra("CREATED_BY_UUID", deck.getCreatedByUuid());

        startActivity(i);
    }

    @Override
    protected void onGeneralItemLongClick(final CharadesDeck deck) {

        // Delete opens a second confirmation dialog before anything is removed, while duplicate
        // copies at once.
        PopupDialog.showPopupDuplicateOrDeleteDialog(EditDeckActivity.this, deck.getName(),

                // onDelete
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        //Show Confirm Dialog
                        PopupDialog.showPopupDeleteDialog(EditDeckActivity.this, deck.getName(),
                                // onConfirm
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // Words reference the deck by its row id stored as a
                                        // string, so they are selected with String.valueOf(deckId)
                                        // and removed before the deck row itself.
                                        long deckId = deck.getId();

                                        //delete words
                                        new WordSelection().deckId(String.valueOf(deckId)).delete(EditDeckActivity.this);

                                        //delete deck
                                        new DeckSelection().id(deckId).delete(EditDeckActivity.this);

                                        // super.refresh is reached through the outer class because
                                        // this code runs in an anonymous listener, so the list
                                        // refreshes after the rows are gone.
                                        EditDeckActivity.super.refresh();
                                    }
                                },

                                // onCancel
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        //do Nothing
                                    }
                                });
                    }
                },

                // onDuplicate
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The copy's name appends the localized copy_version string in
                        // parentheses, e.g. "Animals" becomes "Animals(copy)" if that string is
                        // "copy".
                        String duplicateDeckName = deck.getName() + "(" + getString(R.string.copy_version) + ")";
                        User user = new User();
                        // The stored USER_UUID preference makes the current user the creator, and
                        // a fresh User's uuid is the fallback when none is stored.
                        String userUuid = SharedPreferencesHelper.getInstance().getString(EditDeckActivity.this, "USER_UUID", user.getUuid());
                        // The deck is first inserted as an exact copy of the original row; the
                        // update then gives that new row, selected by its id, the new name, an
                        // empty uuid and the current user as creator.
                        Uri dupDeck = deck.toContentValues().insert(EditDeckActivity.this);

                        Long duplicateDeckId = ContentUris.parseId(dupDeck);
                        new DeckContentValues()
                                .putName(duplicateDeckName)
                                .putUuid("")
                                .putCreatedByUuid(userUuid)
                                .update(EditDeckActivity.this, new DeckSelection().id(duplicateDeckId));

                        // Words are read by the original deck's row id, and the list returned by
                        // CharadesUtils.distinct is what gets copied.
                        List<CharadesWord> wordList = CharadesUtils.distinct((new WordSelection()
                                .deckId("" + deck.getId())
                                .query(EditDeckActivity.this)));

                        // A deck with no words skips the bulk insert, leaving the copy with no
                        // words.
                        if (wordList.size() > 0) {
                            List<ContentValues> words = new ArrayList<>();
                            for (CharadesWord w : wordList) {
                                // point the copied words to the new deck
                                w.setDeckId(duplicateDeckId + "");
                                words.add(w.toContentValues().values());
                            }
                            getContentResolver().bulkInsert(new WordContentValues().uri(), words.toArray(new ContentValues[0]));
                        }

                        Toast.makeText(EditDeckActivity.this, R.string.successfully_copied, Toast.LENGTH_SHORT).show();

                        EditDeckActivity.super.refresh();
                    }
                }
        );

        // This refresh runs as soon as the dialog is shown, before either choice is made; both
        // choices refresh again after their own changes.
        super.refresh();
    }

    /**
     * Overridden to do nothing when no deck is found.
     */
    @Override
    protected void noDeckFound() {
    }
}
