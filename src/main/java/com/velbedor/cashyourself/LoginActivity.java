/*
 * Signs the user in before the main screen opens. It signs in anonymously with Firebase Auth, then
 * asks the login server to log in or register the stored user id. On success it opens MainActivity
 * and finishes. USER_UID in SharedPrefs is read at start and replaced when the server reply
 * reports a registration. With no network it shows a blocking dialog whose button restarts this
 * activity. A failed sign-in or server call shows a Snackbar whose Retry recreates the activity.
 */
package com.velbedor.cashyourself;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import com.velbedor.cashyourself.server.OnServerFinishListener;
import com.velbedor.cashyourself.server.ServerRequest;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;

public class LoginActivity extends AppCompatActivity {

    private static final String TAG = "Login Activity";
    private FirebaseAuth mAuth = null;
    private String uid;
    /**
     * Set while a server login request is running and cleared in both its success and error
     * callbacks, so repeated sign-in callbacks do not start a second request.
     */
    private boolean isLoginIn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login);

        // A first launch has no stored id, so the placeholder new_user is sent to the server.
        uid = SharedPrefs.getString(this, "USER_UID", "new_user");
        mAuth= FirebaseAuth.getInstance();

        if (isOnline()) {
            // Sign in Anonymously
            mAuth.signInAnonymously().addOnCompleteListener(this, new OnCompleteListener<AuthResult>() {
                @Override
                public void onComplete(@NonNull Task<AuthResult> task) {
                    Log.e(TAG, "signInAnonymously:onComplete: " + task.isSuccessful());
                    if (!task.isSuccessful()) {
                        Log.e(TAG, "signInAnonymously:onError: ", task.getException());
                        loginFailed();
                    } else {
                        if(!isLoginIn){
                            isLoginIn = true;
                            new ServerRequest().callURL(LoginActivity.this, "https://api.example/ClientUserLogin.php?uid=" + uid, new OnServerFinishListener() {
                                @Override
                                public void onSuccess(String result) {
                                    // A reply containing register carries the new id after the
                                    // SUCCESS register prefix. For example, SUCCESS register42
                                    // stores 42 as USER_UID for the next launch.
                                    if(result.contains("register")) {
                                        SharedPrefs.setString(LoginActivity.this, "USER_UID", result.replace("SUCCESS register", ""));
                                    }
                                    Intent mIntent = new Intent(LoginActivity.this, MainActivity.class);
                                    // finish() removes this screen, so pressing Back in
                                    // MainActivity does not return to login.
                                    mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    startActivity(mIntent);
                                    finish();
                                    isLoginIn = false;
                                }

                                @Override
                                public void onError(String result) {
                                    isLoginIn = false;
                                    Log.e(TAG, "Login Failed: " + result);
                                    loginFailed();
                                }
                            });
                        }
                    }
                }
            });


            Log.e(TAG, "UID: " + uid );
        } else {
            final Dialog dialog = new Dialog(LoginActivity.this, R.style.DialogTheme);
            dialog.setContentView(R.layout.no_connection);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // Back cannot dismiss the dialog, so its button is the only way forward.
            dialog.setCancelable(false);
            dialog.show();

            Button button = (Button) dialog.findViewById(R.id.bNoConnectionOk);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Starting a fresh LoginActivity and finishing this one runs onCreate again,
                    // which checks the connection anew.
                    Intent mIntent = new Intent(LoginActivity.this, LoginActivity.class);
                    mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(mIntent);
                    finish();
                }
            });
        }

    }

    /** Tells the user that the login failed; Retry starts the login again. */
    private void loginFailed() {
        Snackbar.make(findViewById(android.R.id.content), "Login failed", Snackbar.LENGTH_INDEFINITE).setAction("Retry", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // recreate() runs onCreate again, repeating the connection check, the anonymous
                // sign-in and the server login.
                recreate();
            }
        }).show();
    }

    public boolean isOnline() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        // When there is no active network the result is null, which counts as offline. A network
        // that is still connecting counts as online.
        return netInfo != null && netInfo.isConnectedOrConnecting();
    }
}
