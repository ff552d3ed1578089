/*
 * Signs a user in through two chained requests and then moves on to the user info screen. A click
 * on the login button reads the typed username and password into mUser, writes them to preferences
 * and queues a token request. When that succeeds, it stores the token and an expiry time and
 * queues a request for the current user's profile. That profile is saved as a system account and
 * in preferences, then UserInfoActivity starts and this screen finishes. A failure at either step
 * clears the saved password and shows a short toast.
 */
package com.zenbevex.charades;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.zenbevex.charades.helper.ApplicationInfoHelper;
import com.zenbevex.charades.helper.SharedPreferencesHelper;
import com.zenbevex.charades.webservice.TokenRequest;
import com.zenbevex.charades.webservice.UserMeRequest;
import com.zenbevex.charades.webservice.WSManager;
import com.zenbevex.charades.webservice.model.Token;
import com.zenbevex.charades.webservice.model.User;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.Calendar;
import java.util.List;

public class LoginActivity extends BaseActivity {

    /**
     * Set by getInformation on each login click; the profile response reads the password from
     * here, which works because loginRequest is only queued from the token success path, after
     * getInformation has run.
     */
    private User mUser;
    private List<String> emailList;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_activity);


        ButterKnife.bind(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_login, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        // The settings item is consumed here without any action, so it never reaches the
        // superclass handler.
        if (id == R.id.action_settings) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Reads both fields at click time; an empty field gives an empty string, which is stored as
     * is.
     */
    private void getInformation() {
        TextView userNameTextView = findViewById(R.id.account_user_name);
        String userName = userNameTextView.getText().toString();
        TextView passwordTextView = findViewById(R.id.account_password);
        String password = passwordTextView.getText().toString();

        User user = new User();
        user.setUsername(userName);
        user.setPassword(password);

        mUser = user;
    }


    @OnClick(R.id.registry_account)
    public void registryAccount() {
        Intent intent = new Intent(this, RegistryActivity.class);
        this.startActivity(intent);
        // Finishing here means back from registration does not return to the login screen.
        finish();
    }


    private void loginRequest() {
        // The URL is the base-url manifest meta value followed by the users-me endpoint value,
        // with an empty string passed as the fallback for each.
        String baseUrl = ApplicationInfoHelper.getInstance(this).getMetaString("com.zenbevex.charades.base.url", "");
        String endpoint = ApplicationInfoHelper.getInstance(this).getMetaString("com.zenbevex.charades.endpoints.users.me", "");
        String url = baseUrl + endpoint;

        Context context = getApplicationContext();
        Request<User> request = new UserMeRequest(context, url,
                new Response.Listener<User>() {

                    @Override
                    public void onResponse(User response) {

                        //Here we store the account information into account manager
                        Bundle userData = new Bundle();
                        // The same four profile fields go into the account's user-data bundle here
                        // and into preferences below.
                        userData.putString("USER_UUID", response.getUuid());
                        userData.putString("USER_EMAIL", response.getEmail());
                        userData.putString("DISPLAY_NAME", response.getDisplayName());
                        userData.putString("USERNAME", response.getUsername());

                        AccountManager am = (AccountManager) getApplicationContext().getSystemService(Context.ACCOUNT_SERVICE);
                        // The account is named after the returned username and typed with the
                        // app's sync account type; its password is the one typed on this screen
                        // and kept in mUser.
                        Account account = new Account(response.getUsername(), getApplicationContext().getString(R.string.sync_account_type));
                        am.addAccountExplicitly(account, mUser.getPassword(), userData);

                        //Here store the account information for later use
                        SharedPreferencesHelper.getInstance().putString(LoginActivity.this, "USER_UUID", response.getUuid());
                        SharedPreferencesHelper.getInstance().putString(LoginActivity.this, "USER_EMAIL", response.getEmail());
                        SharedPreferencesHelper.getInstance().putString(LoginActivity.this, "DISPLAY_NAME", response.getDisplayName());
                        SharedPreferencesHelper.getInstance().putString(LoginActivity.this, "USERNAME", response.getUsername());
                        // The typed password is blanked in preferences once the profile is saved,
                        // while the account manager keeps its copy.
                        SharedPreferencesHelper.getInstance().putString(LoginActivity.this, "USER_PWD", "");


                        Toast.makeText(LoginActivity.this, "login successfully", Toast.LENGTH_SHORT).show();
                        // UserInfoActivity starts only after the account and preferences are
                        // written, and finish removes the login screen from the back stack.
                        Intent intent = new Intent(LoginActivity.this, UserInfoActivity.class);
                        startActivity(intent);
                        finish();
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // The password was kept only for the token request.
                        SharedPreferencesHelper.getInstance().putString(LoginActivity.this, "USER_PWD", "");
                        // The token stored by the first step stays in place; only the password is
                        // cleared.
                        loginFailed();
                    }
                }
        );

        WSManager.getInstance(this).addToRequestQueue(request);
    }

    @OnClick(R.id.account_login)
    public void getTokenRequest() {
        String baseUrl = ApplicationInfoHelper.getInstance(this).getMetaString("com.zenbevex.charades.base.url", "");
        String endpoint = ApplicationInfoHelper.getInstance(this).getMetaString("com.zenbevex.charades.endpoints.security.token", "");
        String url = baseUrl + endpoint;

        // getInformation must run first, because the preference writes below and the later profile
        // step read mUser.
        getInformation();

        //Here store the account information for later use
        SharedPreferencesHelper.getInstance().putString(LoginActivity.this, "USERNAME", mUser.getUsername());
        SharedPreferencesHelper.getInstance().putString(LoginActivity.this, "USER_PWD", mUser.getPassword());


        Request<Token> request = new TokenRequest(this, url,
                new Response.Listener<Token>() {

                    @Override
                    public void onResponse(Token response) {
                        if (response != null) {

                            Calendar cal = Calendar.getInstance();
                            // Expiry is now plus the server's expired_in seconds. For example,
                            // "3600" gives a time one hour ahead, formatted as year-month-day, T,
                            // hour:minute:second and zone offset, with kk as the 1 to 24 hour
                            // field. A non-numeric value makes Integer.valueOf throw
                            // NumberFormatException.
                            cal.add(Calendar.SECOND, Integer.valueOf(response.getExpired_in()));
                            String dateNew = DateFormat.format("yyyy-MM-dd'T'kk:mm:ssZ", cal.getTime()).toString();

                            SharedPreferencesHelper.getInstance().putString(LoginActivity.this, "TOKEN", response.getToken());
                            SharedPreferencesHelper.getInstance().putString(LoginActivity.this, "EXPIRY", dateNew);

                            // The profile request is chained only after a token is stored, so it
                            // never runs when the token step fails.
                            loginRequest();
                        } else {
                            // A null token clears only the password and shows no failure toast;
                            // the username stays saved.
                            SharedPreferencesHelper.getInstance().putString(LoginActivity.this, "USER_PWD", "");
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // A network or server error clears both stored credentials before the
                        // failure toast.
                        SharedPreferencesHelper.getInstance().putString(LoginActivity.this, "USERNAME", "");
                        SharedPreferencesHelper.getInstance().putString(LoginActivity.this, "USER_PWD", "");

                        loginFailed();
                    }
                }
        );

        WSManager.getInstance(this).addToRequestQueue(request);
    }

    private void loginFailed() {
        Toast.makeText(LoginActivity.this, "login failed", Toast.LENGTH_SHORT).show();
    }
}
