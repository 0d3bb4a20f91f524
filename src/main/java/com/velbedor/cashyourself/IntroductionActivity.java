/*
 * Shows a four-slide welcome introduction and then hands off to LoginActivity. The INTRO flag in
 * SharedPrefs records that the intro has ended. StartMainApp sets it whether the user skips or
 * finishes the slides. init checks it so that later launches go straight to login.
 */
package com.velbedor.cashyourself;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Bundle;

import com.github.paolorotolo.appintro.AppIntro;
import com.github.paolorotolo.appintro.AppIntroFragment;

public class IntroductionActivity extends AppIntro {

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Requests a 32-bit RGBA format for the window once it is attached.
        getWindow().setFormat(PixelFormat.RGBA_8888);
    }

    @Override
    public void init(Bundle savedInstanceState) {
        // A returning user skips the slides, because StartMainApp starts login and finishes this
        // activity right away.
        if (SharedPrefs.getBoolean(this, "INTRO")) {
            StartMainApp();
        }

        addSlide(AppIntroFragment.newInstance("Cash Yourself", "Welcome to Cash Yourself !", R.drawable.logo_blue, Color.parseColor("#0080ff")));
        addSlide(AppIntroFragment.newInstance("Earn Coins", "You can easily earn Coins by downloading apps, watch videos or complete surveys.", R.drawable.offer, Color.parseColor("#0080ff")));
        addSlide(AppIntroFragment.newInstance("Redeem Coins", "Your earned Coins can be redeemed for paypal cash or amazon gift cards.", R.drawable.rewards, Color.parseColor("#0080ff")));
        addSlide(AppIntroFragment.newInstance("Invite Friends", "You can earn extra Coins by inviting friends over your link.", R.drawable.profile, Color.parseColor("#0080ff")));

        // Enables both the Skip button and the Next/Done button, so onSkipPressed and
        // onDonePressed are the two exits from the intro.
        showSkipButton(true);
        setProgressButtonEnabled(true);
    }

    @Override
    public void onSkipPressed() {
        StartMainApp();
    }

    @Override
    public void onDonePressed() {
        StartMainApp();
    }

    @Override
    public void onSlideChanged() {

    }

    @Override
    public void onNextPressed() {

    }


    private void StartMainApp() {
        SharedPrefs.setBoolean(this, "INTRO", true);
        Intent mIntent = new Intent(IntroductionActivity.this, LoginActivity.class);
        mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(mIntent);
        finish();
    }
}
