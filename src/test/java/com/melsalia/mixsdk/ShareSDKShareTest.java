/*
 * Checks that ShareSDKShare.share starts a system chooser wrapping an ACTION_SEND intent whose
 * text is the params' text and link joined by one space.
 */
package com.melsalia.mixsdk;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.melsalia.mixsdk.model.ShareParams;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ShareSDKShareTest {

    /** the params' text and link go to the system share sheet. */
    @Test
    public void shareOpensTheShareSheetWithTextAndLink() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ShareSDKShare share = new ShareSDKShare(activity);
        ShareParams params = new ShareParams();
        params.setText("Join my guild");
        params.setLink("https://game.example/invite/42");
        share.share(params);

        // The started intent is the chooser, and the send intent it offers travels in its
        // EXTRA_INTENT.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("Join my guild https://game.example/invite/42", send.getStringExtra(Intent.EXTRA_TEXT));
    }
}
