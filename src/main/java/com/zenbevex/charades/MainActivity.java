/*
 * Runs the app's main menu. It styles the button labels, asks for a word language when none is
 * saved, runs a background deck count behind a loading dialog, configures the shared image loader,
 * and makes sure a user and a fresh token exist. A saved user with an expired token triggers a
 * token request; with no saved user, a random user is fetched first, and its success then requests
 * a token if needed. Responses write the user fields, token and expiry into preferences. The menu
 * buttons open the download, custom word and deck selection screens, and settings reopens the
 * language dialog.
 */
package com.zenbevex.charades;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.util.Log;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.zenbevex.charades.fonts.FontsUtils;
import com.zenbevex.charades.helper.ApplicationInfoHelper;
import com.zenbevex.charades.helper.LocaleHelper;
import com.zenbevex.charades.helper.SharedPreferencesHelper;
import com.zenbevex.charades.provider.deck.DeckSelection;
import com.zenbevex.charades.webservice.TokenRequest;
import com.zenbevex.charades.webservice.UsersRandomRequest;
import com.zenbevex.charades.webservice.WSManager;
import com.zenbevex.charades.webservice.model.Token;
import com.zenbevex.charades.webservice.model.User;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.facebook.appevents.AppEventsLogger;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.cache.disc.naming.HashCodeFileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.decode.BaseImageDecoder;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.nostra13.universalimageloader.utils.StorageUtils;

import java.io.File;
import java.util.Calendar;
import java.util.List;

public class MainActivity extends BaseActivity {

    /**
     * Filled by bind in this order; configAdditionalAppearance sets the button font on every
     * entry.
     */
    @Bind({R.id.start_btn_text, R.id.download_btn_text, R.id.input_btn_text})
    List<TextView> mBtnTextViews;

    /**
     * Kept so onDestroy can reach the task's loading dialog.
     */
    private QueryAsyncTask mQueryTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //app events
        AppEventsLogger.activateApp(this);

        // The layout must be set before bind, and bind must run before the font step, which reads
        // mBtnTextViews.
        setContentView(R.layout.main_activity);

        //init butterknife
        ButterKnife.bind(this);

        //configure
        configAdditionalAppearance();
        checkDefaultLocale();

        // Execute query in background-thread
        mQueryTask = new QueryAsyncTask(this);
        // The task shows its dialog before the query and dismisses it when the query ends or is
        // cancelled.
        mQueryTask.execute();
        configImageLoader();

        // A saved user with a valid token sends no request; for a new user, the token refresh is
        // chained inside getUserRandomRequest's response.
        if (User.isCreatedUser(this)){
            if(Token.isExpired(this)) {
               WSManager.getInstance(this).addToRequestQueue(getRequest());
            }
        }
        else {
            //get user random
            WSManager.getInstance(this).addToRequestQueue(getUserRandomRequest());
        }
    }

    private void checkDefaultLocale(){
        // Null means no language was ever picked; any saved value skips the dialog.
        String locale = SharedPreferencesHelper.getInstance().getString(this, "DEF_LOCALE", null);
        if(locale == null){
            showLocaleDialog();
        }
    }

    private void showLocaleDialog(){
        // Titles and values are parallel arrays: position i in the titles selects entry i of the
        // values, so both must keep the same order and at least the same length.
        final CharSequence[] locales = getResources().getStringArray(R.array.pref_list_default_locale_titles);
        AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
        builder.setTitle("Language for words");
        // Dismissing the dialog leaves DEF_LOCALE unset, so it appears again on the next onCreate.
        builder.setCancelable(true);
        builder.setItems(locales, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // en_US is kept only when the index falls outside the titles array.
                String locale = "en_US";
                if(i > -1  && i <locales.length){
                    locale = getResources().getStringArray(R.array.pref_list_default_locale_values)[i];
                }

                SharedPreferencesHelper.getInstance().putString(MainActivity.this, "DEF_LOCALE", locale);
                // After the locale is applied, the three labels are reloaded from resources so
                // they show the new language, and the font is set again on them.
                LocaleHelper.setUpLocale(MainActivity.this);

                ((TextView)findViewById(R.id.input_btn_text)).setText(R.string.custom_word);
                ((TextView)findViewById(R.id.download_btn_text)).setText(R.string.download);
                ((TextView)findViewById(R.id.start_btn_text)).setText(R.string.start);

                configAdditionalAppearance();

            }
        });
        builder.show();
    }

    private void configAdditionalAppearance() {
        // Gets the button typeface through getFont and sets it on each label through
        // FontsUtils.SET_FONT.
        Typeface buttonTypeface = getFont("button");
        ButterKnife.apply(mBtnTextViews, FontsUtils.SET_FONT, buttonTypeface);
    }

    private void configImageLoader() {
        File cacheDir = StorageUtils.getCacheDirectory(this);
        // Default display options: images are cached in memory and on disk, the default icon shows
        // while loading and for an empty URI, and images are stretched to their target size
        // exactly.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .showImageOnLoading(R.mipmap.ic_default_icon)
                .showImageForEmptyUri(R.mipmap.ic_default_icon)
                .imageScaleType(ImageScaleType.EXACTLY_STRETCHED).build();
        // Three loader threads run at priority 3 (normal 5 minus 2) and take tasks first in, first
        // out. The memory cache is 2 MB (2 * 1024 * 1024 = 2,097,152 bytes) and keeps one size per
        // image. The disk cache in the app cache directory uses hash-code file names with a 50 MB,
        // 100-file setting.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this)
                .threadPoolSize(3)
                .threadPriority(Thread.NORM_PRIORITY - 2)
                .tasksProcessingOrder(QueueProcessingType.FIFO)
                .denyCacheImageMultipleSizesInMemory()
                .memoryCache(new LruMemoryCache(2 * 1024 * 1024))
                .memoryCacheSize(2 * 1024 * 1024)
                .memoryCacheSizePercentage(13)
                .diskCache(new UnlimitedDiscCache(cacheDir))
                .diskCacheSize(50 * 1024 * 1024)
                .diskCacheFileCount(100)
                .diskCacheFileNameGenerator(new HashCodeFileNameGenerator())
                .imageDownloader(new BaseImageDownloader(this))
                .imageDecoder(new BaseImageDecoder(false))
                .defaultDisplayImageOptions(options)
                .writeDebugLogs()
                .build();
        // init configures the process-wide ImageLoader singleton, so other screens that use it get
        // this setup.
        ImageLoader.getInstance().init(config);
    }

    /**
     * Builds, but does not queue, a token request to the base URL plus the security token
     * endpoint; success stores the token and an EXPIRY of now plus expired_in seconds, computed
     * the same way as in LoginActivity.
     */
    private Request getRequest() {
        String baseUrl = ApplicationInfoHelper.getInstance(this).getMetaString("com.zenbevex.charades.base.url", "");
        String endpoint = ApplicationInfoHelper.getInstance(this).getMetaString("com.zenbevex.charades.endpoints.security.token", "");
        String url = baseUrl + endpoint;


        Request<Token> request = new TokenRequest(this, url,
                new Response.Listener<Token>() {
                    @Override
                    public void onResponse(Token response) {
                        if (response != null) {

                            Calendar cal = Calendar.getInstance();
                            cal.add(Calendar.SECOND, Integer.valueOf(response.getExpired_in()));
                            String dateNew = DateFormat.format("yyyy-MM-dd'T'kk:mm:ssZ", cal.getTime()).toString();

                            SharedPreferencesHelper.getInstance().putString(MainActivity.this, "TOKEN", response.getToken());
                            SharedPreferencesHelper.getInstance().putString(MainActivity.this, "EXPIRY", dateNew);

                        }
                    }
                },
                new Response.ErrorListener() {

                    // Errors store nothing, so TOKEN and EXPIRY keep their previous values.
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        //TODO: Handle here for error.
                    }
                }
        );

        return request;
    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The loading dialog belongs to this screen: it closes with it, not when the query ends.
        mQueryTask.pd.dismiss();
    }


    @OnClick(R.id.download_btn)
    public void startDownload() {
        // These screens start without finishing the menu, so back returns here.
        Intent intent = new Intent(this, DownloadActivity.class);
        this.startActivity(intent);
    }

    @OnClick(R.id.input_btn)
    public void startCustomWord() {
        Intent intent = new Intent(this, EditDeckActivity.class);
        this.startActivity(intent);
    }

    @OnClick(R.id.start_btn)
    public void startGame() {

        Intent intent = new Intent(this, ChooseDeckActivity.class);
        this.startActivity(intent);
    }

    @OnClick(R.id.settings_btn)
    public void startSettings() {
        // Settings only reopens the language dialog, and the choice takes effect through its click
        // handler.
        showLocaleDialog();
        // Logs the stored user fields at error level; a missing value prints as an empty string.
        Log.e("userinfo", SharedPreferencesHelper.getInstance().getString(this, "USER_UUID", ""));
        Log.e("userinfo", SharedPreferencesHelper.getInstance().getString(this, "USER_EMAIL", ""));
        Log.e("userinfo", SharedPreferencesHelper.getInstance().getString(this, "DISPLAY_NAME", ""));
        Log.e("userinfo", SharedPreferencesHelper.getInstance().getString(this, "USERNAME", ""));
    }

    /**
     * Builds the random-user request from the base URL plus the users-random endpoint; success
     * saves the uuid, username and password, and only then checks the token.
     */
    private Request getUserRandomRequest() {
        String baseUrl = ApplicationInfoHelper.getInstance(this).getMetaString("com.zenbevex.charades.base.url", "");
        String endpoint = ApplicationInfoHelper.getInstance(this).getMetaString("com.zenbevex.charades.endpoints.users.random", "");
        String url = baseUrl + endpoint;


        Request<User> request = new UsersRandomRequest(url,
                new Response.Listener<User>() {
                    @Override
                    public void onResponse(User response) {

                        SharedPreferencesHelper.getInstance().putString(MainActivity.this, "USER_UUID", response.getUuid());
                        SharedPreferencesHelper.getInstance().putString(MainActivity.this, "USERNAME", response.getUsername());
                        SharedPreferencesHelper.getInstance().putString(MainActivity.this, "USER_PWD", response.getPassword());

                        // The expiry check runs again here, so a token request for a new user is
                        // queued only after its fields are written.
                        if (Token.isExpired(MainActivity.this)) {
                            WSManager.getInstance(MainActivity.this).addToRequestQueue(getRequest());
                        }
                    }
                },
                new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        //TODO: Handle here for error.
                    }
                }
        );

        return request;
    }

    // Query database
    public static class QueryAsyncTask extends AsyncTask<Void, Void, Void> {
        private Context mCtx;
        private ProgressDialog pd;

        public QueryAsyncTask(Context ctx) {
            mCtx = ctx.getApplicationContext();
            // ProgressDialog needs the activity context to attach to a window, so the
            // constructor's argument is used here rather than mCtx.
            pd = new ProgressDialog(ctx);
        }

        @Override
        protected void onCancelled() {
            // Dismissal on both cancel and completion closes the dialog whichever way the task
            // ends; onDestroy dismisses it as well.
            pd.dismiss();
        }

        @Override
        protected void onPostExecute(Void dummy) {
            pd.dismiss();
        }

        @Override
        protected void onPreExecute() {
            // Sets the title and message of the dialog and renders
            // the dialog.
            pd.setTitle(mCtx.getResources().getString(R.string.loading_title));
            // Runs on the main thread before doInBackground, so the dialog is visible before the
            // query starts; the user cannot cancel it, and it shows no progress amount.
            pd.setMessage(mCtx.getResources().getString(R.string.loading_msg));
            pd.setCancelable(false);
            pd.setIndeterminate(true);
            pd.show();
        }

        @Override
        protected Void doInBackground(Void... params) {
            // Runs a deck count query while the progress dialog is shown
            new DeckSelection().count(mCtx.getContentResolver());
            // A Void result type still needs a return value, so null is returned.
            return null;
        }
    }
}
