// Stand-in for Google Sign-In (play-services-auth): makes the client and reads the sign-in screen's answer.
package com.google.android.gms.auth.api.signin;

import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;

import standin.StandIns;

public final class GoogleSignIn {
    /** Action of the Intent that getSignInIntent() returns; the host answers it. */
    public static final String ACTION_SIGN_IN = "com.google.android.gms.auth.GOOGLE_SIGN_IN";
    /** Status code of a cancelled sign-in. */
    public static final int SIGN_IN_CANCELLED = 12501;

    private GoogleSignIn() {
    }

    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        StandIns.log("google-signin", "client (email " + options.isEmailRequested() + ")");
        return new GoogleSignInClient(activity);
    }

    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        String email = data == null ? null : data.getStringExtra(AccountManager.KEY_ACCOUNT_NAME);
        if (email == null) {
            StandIns.log("google-signin", "result: cancelled " + SIGN_IN_CANCELLED);
            return Task.forException(new ApiException(SIGN_IN_CANCELLED, "sign-in cancelled"));
        }
        StandIns.log("google-signin", "result: signed in " + email);
        return Task.forResult(new GoogleSignInAccount(email, "idtoken-" + email));
    }
}
