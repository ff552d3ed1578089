/*
 * Shows a grid of decks from a web service that the user can search and download into the local
 * content provider. onCreate binds the views, installs a DeckGridAdapter and queues a request for
 * the full list for the stored locale; a non-empty reply is kept in mOriginal and shown. A search
 * action queues a search request whose result replaces the grid content, and an empty query
 * restores mOriginal. Tapping a deck with no local row queues a request for that deck by uuid,
 * whose reply is written as a deck row plus word rows before ApproveWordsActivity starts. Every
 * request goes through the shared WSManager queue, and failed or rejected replies call showError.
 */
package com.zenbevex.charades;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnEditorAction;
import butterknife.OnItemClick;

import com.zenbevex.charades.adapter.DeckGridAdapter;
import com.zenbevex.charades.helper.ApplicationInfoHelper;
import com.zenbevex.charades.helper.SharedPreferencesHelper;
import com.zenbevex.charades.provider.deck.DeckSelection;
import com.zenbevex.charades.provider.word.WordContentValues;
import com.zenbevex.charades.webservice.AllDecksRequest;
import com.zenbevex.charades.webservice.DeckIdRequest;
import com.zenbevex.charades.webservice.SearchRequest;
import com.zenbevex.charades.webservice.WSManager;
import com.zenbevex.charades.word.CharadesDeck;
import com.zenbevex.charades.word.CharadesWord;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

public class DownloadActivity extends BaseActivity {

    /**
     * These fields are package-visible because the view binder assigns them directly.
     */
    @Bind(R.id.deck_grid)
    GridView mGrid;

    @Bind(R.id.progress)
    ProgressBar mProgress;

    @Bind(R.id.search_view)
    EditText mSearch;

    /**
     * Feeds the grid; updateDeck swaps its content for the full list, a search result or
     * mOriginal.
     */
    private DeckGridAdapter mAdapter;

    public List<CharadesDeck> decks;

    /**
     * The full list from the first non-empty load, restored by an empty search. It stays null
     * until that reply arrives, so an empty search before then is sent to the server as a query.
     */
    public List<CharadesDeck> mOriginal;

    /**
     * The uuids of the decks whose download is on its way, so that a second tap asks for none.
     */
    private Set<String> mDownloading = new HashSet<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.download_activity);

        ButterKnife.bind(this);

        // Keeps the keyboard hidden when the activity opens, so the search field does not raise it
        // on start.
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        }

        mAdapter = new DeckGridAdapter(this);
        mGrid.setAdapter(mAdapter);
        // The progress bar stays visible until this request's reply or error hides it.
        WSManager.getInstance(this).addToRequestQueue(getDownloadableDecksRequest());
    }

    @OnEditorAction(R.id.search_view)
    public boolean searchActions(TextView v, int actionId, KeyEvent event) {
        // Only the keyboard's search action is handled; any other action returns false, leaving
        // the event unconsumed.
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

            // An empty query restores the cached full list without any request, but only once that
            // list has loaded.
            if (("").equalsIgnoreCase(v.getText().toString()) && mOriginal != null) {
                mAdapter.updateDeck(mOriginal);
                mGrid.setVisibility(View.VISIBLE);
            } else {
                try {
                    // The text is URL-encoded before it fills the placeholder in the search
                    // endpoint, e.g. "star wars" becomes "star+wars".
                    String query = URLEncoder.encode(v.getText().toString(), "utf-8");
                    performSearch(query);
                } catch (UnsupportedEncodingException e) {
                }

            }


            return true;
        }
        return false;
    }

    @OnClick(R.id.filter_btn)
    public void onFilterToggle(View view) {
        // Each click flips the selected state, e.g. unselected to selected, then back on the next
        // click.
        view.setSelected(!view.isSelected());
    }

    @OnItemClick(R.id.deck_grid)
    public void download(AdapterView<DeckGridAdapter> parent, View view, int position, long id) {
        final CharadesDeck chosenDeck = parent.getAdapter().getItem(position);


        // Counts provider rows with this deck's uuid; any row means the deck is already installed,
        // so no request goes out.
        int localCount = new DeckSelection().uuid(chosenDeck.getUuid()).count(getContentResolver());
        if (localCount <= 0) {

            Toast.makeText(DownloadActivity.this, R.string.start_download, Toast.LENGTH_SHORT).show();
            // The start toast above shows on every tap, even while a request for this uuid is
            // pending; add returns false for a uuid already in the set.
            if (mDownloading.add(chosenDeck.getUuid())) {
                WSManager.getInstance(this).addToRequestQueue(getDownloadDeckRequest(chosenDeck.getUuid()));
            }
        } else {
            Toast.makeText(DownloadActivity.this, R.string.already_installed, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Redraws the grid's cells each time the activity returns to the foreground.
        mAdapter.notifyDataSetChanged();
    }

    private Request getDownloadableDecksRequest() {
        // The locale is the stored DEF_LOCALE preference, falling back to the device locale string
        // such as en_US; it fills {LOCALE} in the endpoint template.
        String locale = SharedPreferencesHelper.getInstance().getString(DownloadActivity.this, "DEF_LOCALE", java.util.Locale.getDefault().toString());
        String baseUrl = ApplicationInfoHelper.getInstance(DownloadActivity.this).getMetaString("com.zenbevex.charades.base.url", "");
        String endpoint = ApplicationInfoHelper.getInstance(DownloadActivity.this).getMetaString("com.zenbevex.charades.endpoints.decks", "").replace("{LOCALE}", locale);
        String url = baseUrl + endpoint;

        AllDecksRequest request = new AllDecksRequest(url, new Response.Listener<List<CharadesDeck>>() {
            @Override
            public void onResponse(List<CharadesDeck> response) {

                // A null or empty list counts as a failure, so the grid is hidden rather than
                // shown empty, and mOriginal only ever holds a non-empty list.
                if (response != null && response.size() > 0) {
                    mOriginal = response;
                    mAdapter.updateDeck(response);
                    mProgress.setVisibility(View.GONE);
                } else {
                    showError();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                showError();
            }
        });


        return request;
    }

    private Request getSearchRequest(String searchString) {
        String locale = SharedPreferencesHelper.getInstance().getString(DownloadActivity.this, "DEF_LOCALE", java.util.Locale.getDefault().toString());
        String baseUrl = ApplicationInfoHelper.getInstance(DownloadActivity.this).getMetaString("com.zenbevex.charades.base.url", "");
        // The search template gets four substitutions: the encoded query, the locale, and the
        // fixed values 10 for {SIZE} and 0 for {FROM}.
        String endpoint = ApplicationInfoHelper.getInstance(DownloadActivity.this).getMetaString("com.zenbevex.charades.endpoints.decks.search", "").replace("{PLACE_HOLDER}", searchString).replace("{LOCALE}", locale).replace("{SIZE}", "10").replace("{FROM}", "0");
        String url = baseUrl + endpoint;

        SearchRequest request = new SearchRequest(url, new Response.Listener<List<CharadesDeck>>() {
            @Override
            public void onResponse(List<CharadesDeck> response) {
                // Unlike the full-list load, an empty result is shown as an empty grid, and only
                // null counts as an error. Making the grid visible undoes an earlier showError.
                if (response != null) {
                    mAdapter.updateDeck(response);
                    mGrid.setVisibility(View.VISIBLE);
                } else {
                    showError();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                showError();
            }
        });

        return request;
    }

    private Request getDownloadDeckRequest(final String uuid) {
        SharedPreferencesHelper.getInstance().getString(DownloadActivity.this, "DEF_LOCALE", java.util.Locale.getDefault().toString());
        String baseUrl = ApplicationInfoHelper.getInstance(DownloadActivity.this).getMetaString("com.zenbevex.charades.base.url", "");
        // Only {PLACE_HOLDER} is filled, with the deck's uuid, and no locale goes into this URL.
        String endpoint = ApplicationInfoHelper.getInstance(DownloadActivity.this).getMetaString("com.zenbevex.charades.endpoints.decks.id", "").replace("{PLACE_HOLDER}", uuid);
        String url = baseUrl + endpoint;
        // The application context is captured for the provider writes made in the callback.
        final Context ctx = getApplicationContext();

        DeckIdRequest request = new DeckIdRequest(url, new Response.Listener<CharadesDeck>() {
            @Override
            public void onResponse(CharadesDeck response) {
                // The uuid leaves the pending set before the reply is checked, so after a null
                // reply the deck can be tapped again.
                mDownloading.remove(uuid);
                if (response != null) {
                    // The deck row is inserted first so that its new row id, parsed from the
                    // returned uri, can be stored in each word.
                    Uri inserted = response.toContentValues().insert(ctx);
                    long id = ContentUris.parseId(inserted);

                    ArrayList<ContentValues> words = new ArrayList<>();

                    for (CharadesWord w : response.getWords()) {

                        // link each word to the locally inserted deck row
                        w.setDeckId(id + "");
                        // The word code joins main, sub and language with no separator, e.g. main
                        // "cat", sub "a" and lang "en" give "cataen".
                        w.setWordCode(w.getMain() + w.getSub() + w.getLang());
                        words.add(w.toContentValues().values());
                    }

                    // All words go into the provider in one bulkInsert after the loop; a deck with
                    // no words passes an empty array.
                    ctx.getContentResolver().bulkInsert(new WordContentValues().uri(), words.toArray(new ContentValues[0]));

                    // ApproveWordsActivity opens only after a non-null reply, once the deck and
                    // word rows are written.
                    Intent intent = new Intent(DownloadActivity.this, ApproveWordsActivity.class);
                    startActivity(intent);

                } else {
                    showError();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Clearing the uuid here too lets a failed download be retried with another tap.
                mDownloading.remove(uuid);
                showError();
            }
        });

        return request;
    }

    /**
     * This hides both the grid and the progress bar. A later search result, or the restored list,
     * shows the grid again.
     */
    private void showError() {
        mProgress.setVisibility(View.GONE);
        mGrid.setVisibility(View.GONE);
    }

    /**
     * Only queues the request; the grid changes when the reply arrives.
     */
    private void performSearch(String searchString) {
        WSManager.getInstance(this).addToRequestQueue(getSearchRequest(searchString));
    }
}
