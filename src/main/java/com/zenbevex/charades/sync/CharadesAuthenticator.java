/*
 * Answers the system's account requests for the app's account type. addAccount does not create an
 * account itself: it returns a Bundle holding an Intent for LoginActivity, which AccountManager
 * starts or hands back to its caller, together with the caller's response object.
 * confirmCredentials returns null and every other operation throws UnsupportedOperationException,
 * so adding an account is the only request that leads to a screen.
 */
package com.zenbevex.charades.sync;

import android.accounts.AbstractAccountAuthenticator;
import android.accounts.Account;
import android.accounts.AccountAuthenticatorResponse;
import android.accounts.AccountManager;
import android.accounts.NetworkErrorException;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.zenbevex.charades.LoginActivity;

/**
 * The authenticator of the Charades account type. Adding an account from the system settings
 * opens LoginActivity; the other operations are not supported.
 */
public class CharadesAuthenticator extends AbstractAccountAuthenticator {

    /**
     * Kept so that addAccount can build the LoginActivity intent.
     */
    private final Context mContext;

    public CharadesAuthenticator(Context context) {
        super(context);
        mContext = context;
    }

    @Override
    public Bundle addAccount(AccountAuthenticatorResponse response, String accountType, String authTokenType,
                             String[] requiredFeatures, Bundle options) throws NetworkErrorException {
        Intent intent = new Intent(mContext, LoginActivity.class);
        // Carrying the response lets the started screen send its outcome back to the waiting
        // caller.
        intent.putExtra(AccountManager.KEY_ACCOUNT_AUTHENTICATOR_RESPONSE, response);
        Bundle bundle = new Bundle();
        // Under KEY_INTENT the bundle is read as a screen to show, not as a finished result.
        bundle.putParcelable(AccountManager.KEY_INTENT, intent);
        return bundle;
    }

    @Override
    public Bundle editProperties(AccountAuthenticatorResponse response, String accountType) {
        throw new UnsupportedOperationException();
    }

    @Override
    public Bundle confirmCredentials(AccountAuthenticatorResponse response, Account account, Bundle options)
            throws NetworkErrorException {
        // Null tells AccountManager that the result will arrive later through the response.
        return null;
    }

    @Override
    public Bundle getAuthToken(AccountAuthenticatorResponse response, Account account, String authTokenType,
                               Bundle options) throws NetworkErrorException {
        throw new UnsupportedOperationException();
    }

    @Override
    public String getAuthTokenLabel(String authTokenType) {
        throw new UnsupportedOperationException();
    }

    @Override
    public Bundle updateCredentials(AccountAuthenticatorResponse response, Account account, String authTokenType,
                                    Bundle options) throws NetworkErrorException {
        throw new UnsupportedOperationException();
    }

    @Override
    public Bundle hasFeatures(AccountAuthenticatorResponse response, Account account, String[] features)
            throws NetworkErrorException {
        throw new UnsupportedOperationException();
    }
}
