/*
 * An Android screen for building or editing a deck of charades words. Typed entries are parsed
 * into words, checked for repeats and saved to the content provider at once, so the list and the
 * stored deck stay in step. A deck the user does not own is first copied into a new local deck,
 * and every later edit goes to that copy. Saving asks for a deck name, stamps the deck and uploads
 * it, fetching a token first when the stored one has expired. Backing out with unsaved edits can
 * discard them by deleting a new or copied deck, or by writing back a snapshot of the words taken
 * before the first edit.
 */
package com.zenbevex.charades;

import android.app.AlertDialog;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.format.DateFormat;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.zenbevex.charades.adapter.WordRecycleViewAdapter;
import com.zenbevex.charades.fonts.FontsUtils;
import com.zenbevex.charades.helper.ApplicationInfoHelper;
import com.zenbevex.charades.helper.SharedPreferencesHelper;
import com.zenbevex.charades.provider.deck.DeckContentValues;
import com.zenbevex.charades.provider.deck.DeckSelection;
import com.zenbevex.charades.provider.word.WordColumns;
import com.zenbevex.charades.provider.word.WordContentValues;
import com.zenbevex.charades.provider.word.WordSelection;
import com.zenbevex.charades.webservice.TokenRequest;
import com.zenbevex.charades.webservice.UpdateDeckRequest;
import com.zenbevex.charades.webservice.UploadDeckRequest;
import com.zenbevex.charades.webservice.WSManager;
import com.zenbevex.charades.webservice.model.Token;
import com.zenbevex.charades.webservice.model.User;
import com.zenbevex.charades.widget.PopupDialog;
import com.zenbevex.charades.word.CharadesDeck;
import com.zenbevex.charades.word.CharadesUtils;
import com.zenbevex.charades.word.CharadesWord;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Accept user input words for Deck generation
 */


public class InputActivity extends BaseActivity implements View.OnClickListener,
        WordRecycleViewAdapter.OnItemClickListener {

    /**
     * Intent extra keys. An empty deck id starts a new deck; any other value must parse as a long
     * row id.
     */
    public static final String KEY_DECK_ID    = "DECK_ID";
    public static final String KEY_DECK_NAME  = "DECK_NAME";
    public static final String KEY_CREATED_BY_UUID = "CREATED_BY_UUID";

    /**
     * Null until displayWordList first runs, which is how that method knows whether the item
     * spacing was already added.
     */
    private WordRecycleViewAdapter mAdapter;

    /**
     * Words shown on screen, newest first because addWord inserts at index 0. duplicateDeck and
     * restoreBackUpWords replace the whole list object, not just its contents.
     */
    protected List<CharadesWord>  mWordList;
    /**
     * Row id of the deck being edited, -1 until a deck is loaded or inserted; createDeck and the
     * first-word insert in addWord change it.
     */
    protected long                mDeckId;
    protected String              mDeckName;

    protected TextView            mAdd;
    private   TextView            mBadge;
    protected EditText            mSearchText;
    /**
     * Random image URL made once per screen and stored on a new deck when its first word creates
     * the deck row.
     */
    private   String              mImageUrl;

    private boolean               isBackPressed;//set when saving from the back-press dialog
    private boolean               isEdited = false;//word list has unsaved changes
    /**
     * While true, uploadDeck sends an upload rather than an update; a successful upload clears it.
     */
    private boolean               isNewDeck = false;
    /**
     * Set once the local deck row for a new deck exists, so later words are added to it and no
     * second deck is inserted.
     */
    private boolean               hasTempDeck = false;
    /**
     * When false, the next add, delete or save copies the deck before changing anything.
     */
    private boolean               isDeckOwner = false;
    /**
     * Marks a copy made in this session, so discarding on back deletes it; a save clears it so the
     * copy is kept.
     */
    private boolean               isDuplicatedDeck = false;
    /**
     * Stored words as they were before the first unsaved edit; restoreBackUpWords writes them
     * back.
     */
    private List<CharadesWord> backUpWordList;

    /**
     * Reads the deck id, name and creator from the extras, decides ownership, sets up the views
     * and loads the deck's stored words into the grid.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.input_activity);

        // With no extras at all, both defaults stay: the list starts empty and neither new-deck
        // nor owner flag is set.
        String deckIdText = "";
        mDeckId = -1;

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            deckIdText = extras.getString(KEY_DECK_ID);

            // An empty id means a new deck, which the user owns by definition; "-1" is later used
            // as the deck id in the word query.
            if (deckIdText.equals("")) {
                //no deck id given: start a new deck
                deckIdText = "-1";
                isNewDeck = true;
                isDeckOwner = true;
            } else {
                mDeckId = Long.parseLong(deckIdText);
                User user = new User();
                // The stored user uuid, falling back to a fresh User's uuid when none is saved.
                String userUuid = SharedPreferencesHelper.getInstance().getString(this, "USER_UUID", user.getUuid()) ;
                String createdByUuid = extras.getString(KEY_CREATED_BY_UUID);

                // Decks created here get an empty creator uuid in addWord, so they count as owned
                // just like decks whose creator matches this user.
                if (createdByUuid.equals(userUuid) || createdByUuid.equals("")) {
                    isDeckOwner = true;
                }
            }

            mDeckName = extras.getString(KEY_DECK_NAME);
        }

        Typeface font = getFont("content");
        Typeface okFont = getFont("button");

        mAdd = findViewById(R.id.add);
        mAdd.setTypeface(okFont);

        mSearchText = findViewById(R.id.search);
        // Keeps the keyboard from switching to the full-screen extract editor, so the word grid
        // stays visible while typing.
        mSearchText.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);

        mBadge = findViewById(R.id.badge);
        mBadge.setTypeface(font);

        ImageView genIcon = findViewById(R.id.input_pic);

        mAdd.setOnClickListener(this);
        mSearchText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean ret = false;
                // Only the Done key parses the entry; returning true marks the action handled so
                // focus stays in the field for the next word.
                if(actionId == EditorInfo.IME_ACTION_DONE) {
                    performSearch();
                    mSearchText.requestFocus();
                    ret = true;//handle event  myself
                }
                return ret;
            }
        });


        mImageUrl = genRandomImgUrl();
        ImageLoader.getInstance().displayImage(mImageUrl, genIcon);

        // deckIdText is null when the intent has no deck id extra.
        if (deckIdText != null && !"".equalsIgnoreCase(deckIdText)) {
            mWordList = CharadesUtils.distinct(new WordSelection()
                    .deckId(deckIdText)
                    .query(this, WordColumns.ALL_COLUMNS)
            );
        } else {
            mWordList = new ArrayList<>();
        }

        displayWordList();

        mBadge.setText("" + mWordList.size());

        // This replaces the button font set from getFont above.
        mAdd.setTypeface(FontsUtils.getFont(InputActivity.this, "gothic821.ttf"));//set btn font
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case (R.id.add):
                if (mWordList.size() == 0) {
                    Toast.makeText(this, R.string.no_words_in_deck, Toast.LENGTH_SHORT).show();
                } else {
                    createDeckNameDialog();
                }
                break;
        }
    }

    /**
     * Called from onCreate and again after duplicateDeck swaps in a new list.
     */
    private void displayWordList() {
        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setHasFixedSize(true);

        StaggeredGridLayoutManager staggeredGLM = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(staggeredGLM);
        // A copy rebuilds the list on the same view, which already has its spacing.
        if (mAdapter == null)
            recyclerView.addItemDecoration(new SpacesItemDecoration());
        // This grid manager, set last, is the one the list uses: two columns.
        GridLayoutManager GLM = new GridLayoutManager(this, 2);
        recyclerView.setLayoutManager(GLM);
        // A new adapter is needed each time because duplicateDeck replaces mWordList, and an old
        // adapter would keep showing the old list.
        mAdapter = new WordRecycleViewAdapter(this, mWordList, null,this);
        recyclerView.setAdapter(mAdapter);
    }

    /**
     * Pads every side of each item by 5 pixels, so neighbouring items end up 10 pixels apart.
     */
    public class SpacesItemDecoration extends RecyclerView.ItemDecoration {
        private int space;

        public SpacesItemDecoration() {
            this.space = 5;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view,
                                   RecyclerView parent, RecyclerView.State state) {
            outRect.left = space;
            outRect.right = space;
            outRect.bottom = space;
            outRect.top = space;
        }
    }

    private void performSearch() {
        getInputWord();
    }

    /**
     * Copies the current deck row into a new row, then gives the copy the name with the copy
     * suffix, an empty uuid and the current time. For a deck named Animals the copy is Animals
     * followed by the copy_version string in brackets. mDeckId switches to the copy, so every
     * later write goes there.
     */
    private void createDeck() {
        mDeckName = mDeckName + "(" + getString(R.string.copy_version) +")";
        // The same timestamp pattern is used for every time written by this screen, including the
        // token expiry.
        String dateTime = DateFormat.format("yyyy-MM-dd'T'kk:mm:ssZ", new Date()).toString();
        CharadesDeck deck = CharadesUtils.toDeck(new DeckSelection()
                .id(mDeckId)
                .query(getApplicationContext())
        );

        Uri deckUri = deck.toContentValues().insert(this);
        mDeckId = ContentUris.parseId(deckUri);



        new DeckContentValues().putName(mDeckName)
                .putUuid("")
                .putCreatedTime(dateTime)
                .update(this, new DeckSelection().id(mDeckId));
    }

    /**
     * Splits the entry on ";" or, if it has any fullwidth "；", on that one only. "cat" adds main
     * "cat"; "cat;animal" adds main "cat" with category "animal" and no sub; "cat;meow;animal"
     * fills main, sub and category. "cat;" gives one part because split drops trailing empty
     * strings.
     */
    private void getInputWord() {
        String input = mSearchText.getText().toString().trim();

        String separator = ";";
        if (input.contains("；")) {
            separator = "；";
        }

        String[] parts = input.split(separator);

        // More than three parts shows this toast and then also falls through to the format-error
        // toast below, adding nothing.
        if (parts.length > 3) {
            Toast.makeText(this, "Input format error", Toast.LENGTH_SHORT).show();
        }

        // Empty input splits to a single empty string, which is rejected here.
        if (parts.length == 1 && !"".equalsIgnoreCase(parts[0])) {
            addWord(parts[0], "", "");
        } else if (parts.length == 2){
            addWord(parts[0], "", parts[1]);
        } else if (parts.length == 3) {
            addWord(parts[0], parts[1], parts[2]);
        } else {
            Toast.makeText(this, R.string.input_format_error, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Writes the whole list under mDeckId in one bulk insert; used after copying a deck and when
     * restoring the snapshot. An empty list inserts nothing.
     */
    private void createWord() {

        if (mWordList.size() > 0) {
            List<ContentValues> words = new ArrayList<>();
            for (CharadesWord w : mWordList) {
                w.setDeckId(""+ mDeckId);
                words.add(w.toContentValues().values());
            }

            getContentResolver().bulkInsert(new WordContentValues().uri(), words.toArray(new ContentValues[0]));
        }
    }

    /**
     * Rejects a repeated main word, takes the snapshot before the first edit, puts the word at the
     * front and saves it. For a deck the user does not own, the word is added to the list before
     * duplicateDeck so the copy already contains it and no separate insert is needed.
     */
    private void addWord(String main, String sub, String category) {

        if (!isRepeatedWord(main)) {
            setBackUpWordList();
            CharadesWord w = new CharadesWord();
            w.setMain(main);
            w.setSub(sub);
            w.setCategory(category);
            w.setLang(Locale.getDefault().toString());

            mWordList.add(0, w);
            isEdited = true;

            mAdapter.notifyDataSetChanged();
            mBadge.setText("" + mWordList.size());
            mSearchText.setText("");

            if (!isDeckOwner) {
                duplicateDeck();
            } else {//a new deck gets a local record on its first word
                // The deck row can only be named after insertion, because the name uses the new
                // id: a deck given id 7 becomes "unnamed7".
                if (!hasTempDeck && isNewDeck) {
                    hasTempDeck = true;
                    String dateTime = DateFormat.format("yyyy-MM-dd'T'kk:mm:ssZ", new Date()).toString();
                    String locale = Locale.getDefault().toString();

                    CharadesDeck deck = new CharadesDeck();
                    deck.setCreatedByName("");
                    deck.setCreatedByUuid("");
                    deck.setUuid("");
                    deck.setCreatedTime(dateTime);
                    deck.setDescription("");
                    deck.setImgUrl(mImageUrl);
                    deck.setLang(locale);

                    Uri deckUri = deck.toContentValues().insert(this);
                    mDeckId = ContentUris.parseId(deckUri);

                    deck.setName("unnamed"+mDeckId);
                    new DeckContentValues().putName(deck.getName()).update(this, new DeckSelection().id(mDeckId));
                }
                insertWord();
            }
        }
    }

    /**
     * Sets the flags first so later edits write straight to the copy instead of copying again.
     * After copying the deck and its words, the list is reloaded from the provider so each word
     * carries its new row id, which deletions by id in onItemClick rely on.
     */
    private void duplicateDeck() {
        isNewDeck = true;
        hasTempDeck = true;
        isDeckOwner = true;
        isDuplicatedDeck = true;
        createDeck();
        createWord();
        mWordList = CharadesUtils.distinct(new WordSelection()
                .deckId(""+mDeckId)
                .query(this, WordColumns.ALL_COLUMNS));
        displayWordList();
    }

    /**
     * Case-sensitive exact match on the main word; the toast is shown for the first match only.
     */
    private boolean isRepeatedWord(String main) {
        boolean ret = false;

        for (CharadesWord w : mWordList) {
            if (main.equals(w.getMain())) {
                Toast.makeText(this, R.string.repeated_words_in_deck, Toast.LENGTH_SHORT).show();
                ret = true;
                break;
            }
        }

        return ret;
    }

    /**
     * Saves the word just put at index 0 and keeps its new row id on it, so a later delete can
     * find the row.
     */
    private void insertWord() {
        CharadesWord w = mWordList.get(0);
        w.setDeckId("" + mDeckId);
        Uri wordUri = w.toContentValues().insert(this);
        Long wordId = ContentUris.parseId(wordUri);

        w.setId(wordId);
        mWordList.set(0, w);
    }

    /**
     * Deletes every stored word of the deck and re-inserts the snapshot, so the stored deck
     * matches the state before the unsaved edits.
     */
    private void restoreBackUpWords() {
        mWordList = backUpWordList;
        new WordSelection().deckId(""+mDeckId).delete(this);
        createWord();
    }

    /**
     * The snapshot is taken only while nothing is unsaved, so later edits cannot overwrite it;
     * after a save, isEdited is false again and the next edit takes a fresh one.
     */
    private void setBackUpWordList() {
        if (!isEdited) {
            backUpWordList = CharadesUtils.distinct(new WordSelection().deckId(""+mDeckId).query(this));
        }
    }

    /**
     * Asks before deleting the tapped word. For an owned deck only that word's row is deleted;
     * otherwise the word is removed first so the copy made by duplicateDeck leaves it out. Cancel
     * does nothing.
     */
    @Override
    public void onItemClick(final int position) {
        final CharadesWord w = mWordList.get(position);

        setBackUpWordList();

        PopupDialog.showPopupDeleteDialog(this, w.getMain(),
            new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    mWordList.remove(w);
                    if (isDeckOwner) {

                        new WordSelection().id(w.getId()).delete(InputActivity.this);
                    } else {
                        duplicateDeck();
                    }
                    mAdapter.notifyDataSetChanged();

                    mBadge.setText(""+mWordList.size());

                    isEdited = true;
                }
            }, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                }
            });
    }

    /**
     * With unsaved edits, offers discard, save or cancel; with none, just closes.
     */
    @Override
    public void onBackPressed() {
        if (isEdited) {
            new AlertDialog.Builder(this)
                    .setCancelable(true)
                    .setMessage(R.string.exit_without_save)
                    .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            // A new or copied deck has no earlier saved state, so discarding
                            // deletes it with all its words; an existing owned deck gets its
                            // snapshot back.
                            if (isNewDeck || isDuplicatedDeck) {
                                new DeckSelection().id(mDeckId).delete(InputActivity.this);
                                new WordSelection().deckId("" + mDeckId).delete(InputActivity.this);
                            } else {
                                restoreBackUpWords();
                            }
                            InputActivity.this.finish();
                        }
                    })
                    .setNeutralButton(R.string.save, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.dismiss();
                            if (mWordList.size() == 0) {
                                Toast.makeText(InputActivity.this, R.string.no_words_in_deck, Toast.LENGTH_SHORT).show();
                            } else {
                                createDeckNameDialog();
                                // Tells the name dialog that a successful save should also leave
                                // this screen.
                                isBackPressed = true;
                            }
                        }
                    })
                    .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.dismiss();
                        }
                    })
                    .create()
                    .show();

        } else {
            finish();
        }

    }

    /**
     * Takes the image URL template from the app manifest meta-data and replaces {PLACE_HOLDER}
     * with a random 10-character string.
     */
    private String genRandomImgUrl() {
        String img = ApplicationInfoHelper.getInstance(this).getMetaString("com.zenbevex.charades.img.url", "");
        return img.replace("{PLACE_HOLDER}", ApplicationInfoHelper.getRandomString(10));
    }

    /**
     * Asks for a deck name prefilled with the current one. An empty name only shows a hint.
     * Otherwise the name and time are stored, the save state is reset and the deck is uploaded;
     * the upload runs in the background, so a save from the back dialog closes the screen and
     * opens ApproveWordsActivity without waiting for it.
     */
    private void createDeckNameDialog() {
        final Context ctx = getApplicationContext();
        PopupDialog.showPopupTextInputDialog(InputActivity.this, getString(R.string.create_deck), mDeckName, getString(R.string.hint_input_deck_name),
            new PopupDialog.PopupDialogCallBack() {
                @Override
                public void onPositiveBtnClick(Object retValue) {
                    mDeckName = (String) retValue;
                    if ("".equalsIgnoreCase(mDeckName)) {
                        Toast.makeText(InputActivity.this, R.string.hint_input_deck_name, Toast.LENGTH_SHORT).show();
                    } else {
                        if (!isDeckOwner) {
                            duplicateDeck();
                            // The copy took the name with its copy suffix; the name typed wins.
                            mDeckName = (String) retValue;
                        }

                        String dateTime = DateFormat.format("yyyy-MM-dd'T'kk:mm:ssZ", new Date()).toString();

                        new DeckContentValues().putName(mDeckName).update(ctx, new DeckSelection().id(mDeckId));
                        new DeckContentValues().putCreatedTime(dateTime).update(ctx, new DeckSelection().id(mDeckId));

                        // Resetting these makes the saved state the new baseline: a later discard
                        // reverts to this save and keeps the copy rather than deleting it.
                        isEdited = false;
                        setBackUpWordList();
                        isDuplicatedDeck = false;

                        //Upload deck in input page
                        if (Token.isExpired(InputActivity.this)) {
                            getTokenRequest();
                        } else {
                            uploadDeck();
                        }

                        if (isBackPressed) {
                            InputActivity.this.finish();

                            Intent i = new Intent(InputActivity.this, ApproveWordsActivity.class);
                            InputActivity.this.startActivity(i);
                        }
                    }
                }

                @Override
                public void onNegativeBtnClick() {
                    // A later save via Add stays on this screen.
                    isBackPressed = false;
                }
            });
    }

    /**
     * Reads the deck and its words afresh from the provider and sends them to the
     * manifest-configured base URL plus upload path. An owned deck that is not new is sent as an
     * update; a new deck or a copy is sent as an upload.
     */
    private void uploadDeck() {
        String baseUrl = ApplicationInfoHelper.getInstance(this).getMetaString("com.zenbevex.charades.base.url", "");
        String endpoint = ApplicationInfoHelper.getInstance(this).getMetaString("com.zenbevex.charades.upload.url", "");
        String url = baseUrl + endpoint;

        final Context context = getApplicationContext();
        final CharadesDeck d = CharadesUtils.toDeck(new DeckSelection()
                .id(mDeckId)
                .query(context)
        );

        d.setWords(CharadesUtils.distinct(new WordSelection().deckId(String.valueOf(mDeckId))
                .query(context)));

        Request<CharadesDeck> q;

        if (isDeckOwner && !isNewDeck) {
            q = new UpdateDeckRequest(
                    context,
                    url,
                    d,
                    new Response.Listener<CharadesDeck>() {
                        @Override
                        public void onResponse(CharadesDeck response) {
                            // The server's deck is given the local row id so it can overwrite the
                            // matching local row.
                            response.setId(d.getId());
                            response.toContentValues().update(context, new DeckSelection().id(d.getId()));
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            //unauthorized: fetch a new token, which uploads again
                            if (error.networkResponse != null && error.networkResponse.statusCode == 401) {
                                getTokenRequest();
                            }
                        }
                    }
            );
        } else {
            q = new UploadDeckRequest(
                    context,
                    url,
                    d,
                    new Response.Listener<CharadesDeck>() {
                        @Override
                        public void onResponse(CharadesDeck response) {
                            response.setId(d.getId());
                            response.toContentValues().update(context, new DeckSelection().id(d.getId()));

                            // After the first successful upload, later saves of this deck send
                            // updates instead.
                            isNewDeck = false;
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            //unauthorized: fetch a new token, which uploads again
                            if (error.networkResponse != null && error.networkResponse.statusCode == 401) {
                                getTokenRequest();
                            }
                        }
                    }
            );
        }

        WSManager.getInstance(this).addToRequestQueue(q);
    }

    /**
     * Requests a token from the manifest-configured token endpoint, stores it and its expiry, then
     * retries the upload.
     */
    private void getTokenRequest() {
        String baseUrl = ApplicationInfoHelper.getInstance(this).getMetaString("com.zenbevex.charades.base.url", "");
        String endpoint = ApplicationInfoHelper.getInstance(this).getMetaString("com.zenbevex.charades.endpoints.security.token", "");
        String url = baseUrl + endpoint;
        TokenRequest q = new TokenRequest(
            this,
            url,
            new Response.Listener<Token>() {
                @Override
                public void onResponse(Token response) {
                    if (response != null) {
                        Calendar now = Calendar.getInstance();
                        // Expiry is now plus the returned seconds: expired_in "3600" received at
                        // 10:00:00 gives 11:00:00.
                        now.add(Calendar.SECOND, Integer.valueOf(response.getExpired_in()));
                        String expiryDate = DateFormat.format("yyyy-MM-dd'T'kk:mm:ssZ", now.getTime()).toString();

                        SharedPreferencesHelper.getInstance().putString(InputActivity.this, "TOKEN", response.getToken());
                        SharedPreferencesHelper.getInstance().putString(InputActivity.this, "EXPIRY", expiryDate);

                        // A null response or a failed request stores nothing and does not upload.
                        uploadDeck();
                    }
                }
            },
            new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                }
            }
        );

        WSManager.getInstance(this).addToRequestQueue(q);
    }


}
