/*
 * Builds the profile screen for the user in MainActivity.act.uid. It shows that uid as the invite
 * code, reads the connected e-mail and the invitations from Firebase, and wires buttons for the
 * policy pages, e-mail linking, switching account by secret key and sharing an invite. Both
 * Firebase reads use one-shot listeners, so the screen shows the data as it was at creation, and
 * refConnectedEmail is read again after a successful connect request. The invitation count is also
 * saved to SharedPrefs under INVITED_FRIENDS, where RedeemGridAdapter reads it to lock the $1
 * redeem method. Server calls go through ServerRequest.callURL, and each success and error path
 * shown dismisses its progress dialog.
 */
package com.velbedor.cashyourself;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.velbedor.cashyourself.server.OnServerFinishListener;
import com.velbedor.cashyourself.server.ServerRequest;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.ValueEventListener;

import java.util.Locale;

public class ProfileFragment extends Fragment {

    private View root;
    /**
     * Both references point under /users/<uid>. refConnectedEmail is kept in a field because the
     * connect button reads it again after the server call.
     */
    private DatabaseReference refConnectedEmail, refInvitations;

    private static final String TAG = "ProfileFragment";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        root = inflater.inflate(R.layout.profile, container, false);

        ((TextView) root.findViewById(R.id.tvProfileInviteId)).setText(MainActivity.act.uid);

        refConnectedEmail = MainActivity.act.database.getReference("/users/" + MainActivity.act.uid + "/connected_email");

        refInvitations = MainActivity.act.database.getReference("/users/" + MainActivity.act.uid + "/invitations");

        refConnectedEmail.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // A non-null value means an e-mail is already linked, so the description turns
                // green and the input row and warning are hidden. With no value, the layout stays
                // as it was inflated.
                if(dataSnapshot.getValue() != null) {
                    ((TextView) root.findViewById(R.id.tvProfileConnectDescription)).setText("Connected to: " + dataSnapshot.getValue().toString());
                    ((TextView) root.findViewById(R.id.tvProfileConnectDescription)).setTextColor(ContextCompat.getColor(MainActivity.act, R.color.green));
                    root.findViewById(R.id.llProfileConnectInput).setVisibility(View.GONE);
                    root.findViewById(R.id.tvProfileConnectWarning).setVisibility(View.GONE);
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                Log.e(TAG, "Firebase Error: " + databaseError.getMessage());
            }
        });

        refInvitations.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // The child count is stored before the coins are summed, so the redeem grid's
                // five-invite check sees the latest number. For example, 3 children give
                // "3\nInputs".
                SharedPrefs.setLong(getActivity(), "INVITED_FRIENDS", dataSnapshot.getChildrenCount());
                ((TextView) root.findViewById(R.id.tvProfileReferralInstalls)).setText(dataSnapshot.getChildrenCount() + "\nInputs");

                // Every invitation marked true is worth 100 coins
                int points = 0;
                for (final DataSnapshot postSnapshot: dataSnapshot.getChildren()) {
                    // Only children whose value equals Boolean true add coins. Three children with
                    // two of them true give 200.
                    if (postSnapshot.getValue().equals(true)) points += 100;
                }

                ((TextView) root.findViewById(R.id.tvProfileReferralPoints)).setText(points + "\nCoins");
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                Log.e(TAG, "Firebase Error: " + databaseError.getMessage());
            }
        });

        root.findViewById(R.id.tvPP).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://backend.example/privacypolicy/")));
            }
        });

        root.findViewById(R.id.tvToU).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Devices with German as the default language get the German terms page, and all
                // other languages get the English one.
                if (Locale.getDefault().getLanguage().equals("de")) startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://backend.example/nutzungsbedingungen/")));
                else startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://backend.example/termsofuse/")));
            }
        });

        root.findViewById(R.id.bProfileConnectToEmail).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is indeterminate with an empty title, and every callback below
                // dismisses it.
                final ProgressDialog progressDialog = ProgressDialog.show(MainActivity.act, "", "Loading. Please wait..", true);
                progressDialog.show();

                // The entered e-mail is URL-encoded so characters such as + or & do not split the
                // query, while the uid is appended unchanged.
                new ServerRequest().callURL(MainActivity.act, "https://backend.example/connectAccount.php?uid=" + MainActivity.act.uid + "&email=" + Uri.encode(((EditText) root.findViewById(R.id.etProfileConnectToEmail)).getText().toString()), new OnServerFinishListener() {
                    @Override
                    public void onSuccess(String result) {
                        // The server's result text is not read. Success only triggers a fresh read
                        // of connected_email, and the UI changes only if that node now holds a
                        // value.
                        refConnectedEmail.addListenerForSingleValueEvent(new ValueEventListener() {
                            @Override
                            public void onDataChange(DataSnapshot dataSnapshot) {
                                if(dataSnapshot.getValue() != null) {
                                    ((TextView) root.findViewById(R.id.tvProfileConnectDescription)).setText("Connected to: " + dataSnapshot.getValue().toString());
                                    ((TextView) root.findViewById(R.id.tvProfileConnectDescription)).setTextColor(ContextCompat.getColor(MainActivity.act, R.color.green));
                                    root.findViewById(R.id.llProfileConnectInput).setVisibility(View.GONE);
                                    root.findViewById(R.id.tvProfileConnectWarning).setVisibility(View.GONE);
                                }

                                // The dialog is dismissed whether or not a value came back, so an
                                // empty node still ends the loading state.
                                progressDialog.dismiss();
                            }

                            @Override
                            public void onCancelled(DatabaseError databaseError) {
                                progressDialog.dismiss();
                                Log.e(TAG, "Firebase Error: " + databaseError.getMessage());
                            }
                        });
                    }

                    @Override
                    public void onError(String result) {
                        progressDialog.dismiss();
                        // The server's error text is not shown; the user only sees a generic
                        // "Error".
                        BetterToast.show(MainActivity.act, MainActivity.act.findViewById(android.R.id.content), "Error", Snackbar.LENGTH_LONG, false);
                    }
                });

            }
        });

        root.findViewById(R.id.bProfileConnectToSK).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final ProgressDialog progressDialog = ProgressDialog.show(MainActivity.act, "", "Loading. Please wait...", true);
                progressDialog.show();

                // The secret key is URL-encoded before it is put in the query string.
                new ServerRequest().callURL(MainActivity.act, "https://backend.example/getAccount.php?key=" + Uri.encode(((EditText) root.findViewById(R.id.etProfileConnectToSK)).getText().toString()), new OnServerFinishListener() {
                    @Override
                    public void onSuccess(String result) {
                        progressDialog.dismiss();
                        // Every "SUCCESS" substring is removed from the response and the rest is
                        // stored as USER_UID, so "SUCCESSabc123" becomes "abc123".
                        SharedPrefs.setString(MainActivity.act, "USER_UID", result.replace("SUCCESS", ""));

                        Intent mIntent = new Intent(MainActivity.act, LoginActivity.class);
                        // LoginActivity is started in a new task and MainActivity is finished, so
                        // the user leaves the current account's screens.
                        mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        MainActivity.act.startActivity(mIntent);
                        MainActivity.act.finish();
                    }

                    @Override
                    public void onError(String result) {
                        progressDialog.dismiss();
                        // The failure message repeats the entered key as it was typed.
                        BetterToast.show(MainActivity.act, MainActivity.act.findViewById(android.R.id.content), "There is no account with the Secret-Key: " + ((EditText) root.findViewById(R.id.etProfileConnectToSK)).getText().toString(), Snackbar.LENGTH_LONG, false);
                    }
                });
            }
        });

        root.findViewById(R.id.bProfileInvite).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                // The uid follows "Invite-Code:" with no space between them.
                sendIntent.putExtra(Intent.EXTRA_TEXT, "Try out Cash Yourself and earn real money by completing little tasks. Get app here: https://invite.example/try-out ~ Use my Invite-Code:" + MainActivity.act.uid);
                sendIntent.setType("text/plain");
                startActivity(sendIntent);
            }
        });

        return root;
    }

}
