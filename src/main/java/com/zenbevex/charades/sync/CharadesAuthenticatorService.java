/*
 * Creates one CharadesAuthenticator when the service starts and returns that same authenticator's
 * binder to every client that binds.
 */
package com.zenbevex.charades.sync;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class CharadesAuthenticatorService extends Service {

    private CharadesAuthenticator mAuthenticator;

    @Override
    public void onCreate() {
        mAuthenticator = new CharadesAuthenticator(this);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mAuthenticator.getIBinder();
    }
}
