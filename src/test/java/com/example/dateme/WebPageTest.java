/*
 * Builds activity_date with and without a saved link and checks what its WebView loads. It then
 * steps the back key through a faked history: the first press goes back within the page and the
 * second closes the activity.
 */
package com.example.dateme;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.KeyEvent;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WebPageTest
{
    @Test
    public void loadsTheSavedLinkAndBackWalksItsHistory()
    {
        // Built before any link is saved, so nothing should be loaded.
        activity_date empty = Robolectric.buildActivity(activity_date.class).setup().get();
        shadowOf(getMainLooper()).idle();
        assertNull(shadowOf((WebView) empty.findViewById(R.id.webview)).getLastLoadedUrl());

        // commit() writes at once, so the next activity finds the link when it is created.
        RuntimeEnvironment.getApplication().getSharedPreferences("prefs", 0).edit().putString("link", "https://example.com/").commit();
        activity_date page = Robolectric.buildActivity(activity_date.class).setup().get();
        shadowOf(getMainLooper()).idle();
        WebView webView = page.findViewById(R.id.webview);
        assertEquals("https://example.com/", shadowOf(webView).getLastLoadedUrl());
        assertTrue(webView.getSettings().getJavaScriptEnabled());

        // Two pushed entries make one step back possible.
        shadowOf(webView).pushEntryToHistory("https://example.com/");
        shadowOf(webView).pushEntryToHistory("https://example.com/next");
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // The first press is consumed by goBack, counted once, and leaves the activity open.
        assertTrue(page.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        assertEquals(1, shadowOf(webView).getGoBackInvocations());
        assertFalse(page.isFinishing());
        // With nothing left to go back to, the same key now finishes the activity, and the handler
        // still reports it as consumed.
        assertTrue(page.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        assertTrue(page.isFinishing());
    }
}
