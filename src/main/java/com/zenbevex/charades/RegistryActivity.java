/*
 * Lets a user fill in a sign-up form and, once local checks pass, posts it as a new user to a URL
 * built from manifest metadata. create_account validates the fields and then calls
 * createAccountRequest, which copies the form into mUser through getInformation and queues the
 * request with WSManager. On success the returned user becomes a device account, its details go to
 * shared preferences and UserInfoActivity opens. On failure a toast is shown.
 */
package com.zenbevex.charades;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.zenbevex.charades.helper.ApplicationInfoHelper;
import com.zenbevex.charades.helper.SharedPreferencesHelper;
import com.zenbevex.charades.webservice.UsersNewRequest;
import com.zenbevex.charades.webservice.WSManager;
import com.zenbevex.charades.webservice.model.User;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.List;

public class RegistryActivity extends BaseActivity {

    private User mUser;
    private List<String> emailList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.registry_activity);
        ButterKnife.bind(this);

    }

    /**
     * Reads email, display name, user name and password (not the confirmation) into a new User and
     * stores it in mUser, replacing any earlier one. Both the outgoing request and the success
     * callback read this field.
     */
    private void getInformation(){
        TextView emailTextView = findViewById(R.id.registry_email);
        String email = emailTextView.getText().toString();
        TextView displayNameTextView = findViewById(R.id.registry_display_name);
        String displayName = displayNameTextView.getText().toString();
        TextView userNameTextView = findViewById(R.id.registry_user_name);
        String userName = userNameTextView.getText().toString();
        TextView passwordTextView = findViewById(R.id.registry_password);
        String password = passwordTextView.getText().toString();

        User user = new User();
        user.setEmail(email);
        user.setDisplayName(displayName);
        user.setUsername(userName);
        user.setPassword(password);

        mUser = user;

    }

    @OnClick(R.id.create_account)
    public void create_account() {
        TextView emailTextView = findViewById(R.id.registry_email);
        String email = emailTextView.getText().toString();
        TextView displayNameTextView = findViewById(R.id.registry_display_name);
        String displayName = displayNameTextView.getText().toString();
        TextView userNameTextView = findViewById(R.id.registry_user_name);
        CharSequence userName = userNameTextView.getText().toString();
        TextView passwordTextView = findViewById(R.id.registry_password);
        CharSequence password = passwordTextView.getText().toString();
        TextView confirmPasswordTextView = findViewById(R.id.registry_confirm_password);
        CharSequence confirmPassword = confirmPasswordTextView.getText().toString();

        // Checks run in order and only the first failure is reported. A user name "abcd" (4
        // characters) fails here even if the passwords also differ, and only 5 or more characters
        // pass.
        if(userName.length() < 5){
            Toast.makeText(this,"User Name is too short",Toast.LENGTH_SHORT).show();
        }
        else if(password.length() < 5){
            Toast.makeText(this,"password is too short",Toast.LENGTH_SHORT).show();
        }
        else if(!password.equals(confirmPassword)){
            // Both values hold Strings, so equals compares their contents: "secret1" against
            // "secret2" lands here.
            Toast.makeText(this,"Passwords don't match",Toast.LENGTH_SHORT).show();
        }else{

            createAccountRequest();
        }

    }

    public void createAccountRequest(){
        // Base URL and endpoint path each default to an empty string and are joined without a
        // separator, so any slash between them must be in one of the two values.
        String baseUrl = ApplicationInfoHelper.getInstance(this).getMetaString("com.zenbevex.charades.base.url", "");
        String usersNewUrl = ApplicationInfoHelper.getInstance(this).getMetaString("com.zenbevex.charades.endpoints.users.new", "");
        String requestUrl = baseUrl + usersNewUrl;
        Context context =getApplicationContext();
        // Must run before the request is built, since mUser is what gets sent.
        getInformation();
        UsersNewRequest q = new UsersNewRequest(context, requestUrl, mUser, new Response.Listener<User>() {
            @Override
            public void onResponse(User user) {
                Bundle bundle = new Bundle();
                bundle.putString("USER_UUID", user.getUuid());
                bundle.putString("USER_EMAIL", user.getEmail());
                bundle.putString("DISPLAY_NAME", user.getDisplayName());
                bundle.putString("USERNAME", user.getUsername());

                AccountManager accountManager = (AccountManager) getApplicationContext().getSystemService(Context.ACCOUNT_SERVICE);
                // The account is named with the server's username and stores the password from
                // mUser. If a later click has replaced mUser meanwhile, that newer password is the
                // one stored.
                Account account = new Account(user.getUsername(), getApplicationContext().getString(R.string.sync_account_type));
                accountManager.addAccountExplicitly(account, mUser.getPassword(), bundle);

                // The same four values go to shared preferences, and USER_PWD is set to an empty
                // string rather than the password.
                SharedPreferencesHelper.getInstance().putString(RegistryActivity.this, "USER_UUID", user.getUuid());
                SharedPreferencesHelper.getInstance().putString(RegistryActivity.this, "USER_EMAIL", user.getEmail());
                SharedPreferencesHelper.getInstance().putString(RegistryActivity.this, "DISPLAY_NAME", user.getDisplayName());
                SharedPreferencesHelper.getInstance().putString(RegistryActivity.this, "USERNAME", user.getUsername());
                SharedPreferencesHelper.getInstance().putString(RegistryActivity.this, "USER_PWD", "");
                Toast.makeText(RegistryActivity.this,"registry successfully",Toast.LENGTH_SHORT).show();
                Intent i = new Intent(RegistryActivity.this,UserInfoActivity.class);
                startActivity(i);
                // finish removes the form, so pressing back from UserInfoActivity does not return
                // to it.
                finish();
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // Every Volley error ends in this same toast, and the activity stays open with the
                // form still filled.
                registryFailed();
            }
        });

        WSManager.getInstance(this).addToRequestQueue(q);
    }

    private void registryFailed(){
        Toast.makeText(this,"Registry Failed.",Toast.LENGTH_SHORT).show();
    }


}
