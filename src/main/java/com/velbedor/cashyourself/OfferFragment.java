/*
 * Builds the offers screen, which has a row of three offer cells loaded through OfferProvider and
 * a native express ad that stays hidden until it loads. Creating the view starts a background task
 * that reads the device's advertising ID. When that task finishes, the ID and the signed-in
 * Firebase user's uid are passed to OfferProvider.getOffer. Its success callback fills
 * llSpecialOffer from offerProvider.offers, so that list is read only after the listener fires.
 * The ad is requested separately from the offer task, so the two can finish in either order.
 */
package com.velbedor.cashyourself;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velbedor.cashyourself.advertising.OfferProvider;
import com.velbedor.cashyourself.advertising.OnAdvertisingFinishListener;
import com.crashlytics.android.Crashlytics;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.NativeExpressAdView;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.firebase.auth.FirebaseAuth;
import com.squareup.picasso.Picasso;

import java.text.DecimalFormat;

public class OfferFragment extends Fragment {

    /**
     * Formats the "+value" label with the default locale's grouping, so a value of 1500 shows as
     * "1,500" in an English locale.
     */
    private DecimalFormat nf = new DecimalFormat();
    private LinearLayout llSpecialOffer;
    private View root;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        root = inflater.inflate(R.layout.offer, container, false);

        llSpecialOffer = (LinearLayout) root.findViewById(R.id.llSpecialOffer);

        // Fetching the advertising ID blocks, so it runs off the main thread and hands its string
        // to onPostExecute.
        AsyncTask<Void, Void, String> task = new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... params) {
                AdvertisingIdClient.Info adInfo = null;
                try {
                    adInfo = AdvertisingIdClient.getAdvertisingIdInfo(getContext());
                } catch (Exception e) {
                    Crashlytics.logException(e);
                    e.printStackTrace();
                }

                // If the lookup above threw, adInfo is still null and getId throws a
                // NullPointerException, which is caught here, so the task returns null as the ID.
                String id = null;
                try {
                    id = adInfo.getId();
                } catch (NullPointerException e) {
                    Crashlytics.logException(e);
                    e.printStackTrace();
                }

                return id;
            }

            @Override
            protected void onPostExecute(String s) {
                // A new OfferProvider is made for each load and captured by the listener, which
                // later reads its offers list.
                OfferProvider offerProvider = new OfferProvider();

                offerProvider.getOffer(getActivity(), FirebaseAuth.getInstance().getCurrentUser().getUid(), s, new OnAdvertisingFinishListener() {
                    @Override
                    public void onSuccess() {
                        // The view changes are posted with runOnUiThread so they happen on the
                        // main thread, whichever thread calls onSuccess.
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Clearing the row first stops cells from a repeated load from
                                // being added next to the old ones.
                                llSpecialOffer.removeAllViews();
                                // Shows the offers at indices 0, 1 and 2 of offerProvider.offers.
                                for(int i = 0; i < 3; i++) {
                                    // The loop counter is copied into a final local so the click
                                    // listener, which runs later, opens this cell's own offer
                                    // rather than a shared value.
                                    final int index = i;
                                    LayoutInflater inflater = getActivity().getLayoutInflater();
                                    // Inflating with attachToRoot set to false lets the cell be
                                    // filled first, then addView places it in the row.
                                    ViewGroup layout = (ViewGroup) inflater.inflate(R.layout.offer_cell, llSpecialOffer, false);

                                    // Picasso loads the icon asynchronously, so the cell can
                                    // appear before its image does.
                                    Picasso.with(getActivity()).load(offerProvider.offers.get(i).getIconUrl()).into((ImageView) layout.findViewById(R.id.ivOfferIcon));

                                    ((TextView) layout.findViewById(R.id.tvOfferTitle)).setText(offerProvider.offers.get(i).getTitle());
                                    ((TextView) layout.findViewById(R.id.tvOfferAction)).setText(offerProvider.offers.get(i).getShortAction());
                                    ((TextView) layout.findViewById(R.id.tvOfferValue)).setText("+" + nf.format(offerProvider.offers.get(i).getValue()));

                                    layout.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            // Opening the offer's click URL with ACTION_VIEW lets
                                            // the system choose the app that handles it.
                                            getActivity().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(offerProvider.offers.get(index).getClickUrl())));
                                        }
                                    });

                                    llSpecialOffer.addView(layout);
                                }
                            }
                        });
                    }
                });
            }
        };
        task.execute();

        final NativeExpressAdView adView = (NativeExpressAdView) root.findViewById(R.id.avOffer);
        // GONE takes up no layout space, so if the ad never loads, no empty slot is left;
        // onAdLoaded below is what shows the view.
        adView.setVisibility(View.GONE);

        // Video ads in this slot start muted.
        VideoOptions videoOptions = new VideoOptions.Builder()
                .setStartMuted(true)
                .build();

        adView.setVideoOptions(videoOptions);

        AdRequest adRequest = new AdRequest.Builder().
                build();
        adView.loadAd(adRequest);

        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                adView.setVisibility(View.VISIBLE);
            }
        });

        return root;
    }

}
