/*
 * Once the background request finishes, it ignores the response and opens either the Play Store
 * page or a Facebook page, chosen by the id given at construction. Any other id does nothing.
 */
package com.velbedor.cashyourself;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

class BackgroundThreadOfferActivity extends FirstLineTask {
    private Context cxt;
    private String ID;

    /**
     * The context must be able to start activities, and id must not be null, because onPostExecute
     * calls equals on it.
     */
    public BackgroundThreadOfferActivity(Context _cxt, String id) {
        cxt = _cxt;
        ID = id;
    }

    @Override
    protected void onPostExecute(String result) {

        if (ID.equals("GooglePlay"))
            cxt.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.velbedor.cashyourself")));
        if (ID.equals("Facebook"))
            cxt.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.facebook.com/ExamplePage")));
    }

}
