// Stand-in for Google Sign-In (play-services-auth): makes the sign-in screen's Intent and signs out.
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.tasks.Task;

import standin.StandIns;

public class GoogleSignInClient {
    private final Activity activity;

    GoogleSignInClient(Activity activity) {
        this.activity = activity;
    }

    public Intent getSignInIntent() {
        StandIns.log("google-signin", "sign-in intent");
        Intent intent = new Intent(GoogleSignIn.ACTION_SIGN_IN);
        intent.setPackage(activity.getPackageName());
        return intent;
    }

    /**
     * Only notes the call and clears no account, unlike the real signOut.
     */
    public Task<Void> signOut() {
        StandIns.log("google-signin", "sign out");
        return Task.forResult(null);
    }
}
