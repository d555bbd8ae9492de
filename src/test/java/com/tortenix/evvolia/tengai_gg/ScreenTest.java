/*
 * Drives Tengai's static entry points for toasts, the loading dialog, the AdMob banner, half and
 * full-screen ads, and Facebook login and posting. Each test then checks what Android holds
 * afterwards: toast text, dialog state, view gravity and visibility, the pending activity
 * transition, and the strings recorded for native callbacks. Each call is followed by idle()
 * before its asserts, and all tests share the activity and helpers that AppTest provides.
 */
package com.tortenix.evvolia.tengai_gg;

import static org.junit.Assert.*;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.facebook.widget.WebDialog;
import com.google.android.gms.ads.AdSize;
import com.tortenix.evvolia.AppTest;
import com.tortenix.evvolia.JniMethods;

import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class ScreenTest extends AppTest {

    @Test
    public void toastsAndLoadingDialog() {
        Tengai.ShowToastBuyRuby("Ruby +10");
        idle();
        assertEquals("Ruby +10", ShadowToast.getTextOfLatestToast());
        Tengai.ShowToastBuyGold("Gold +100");
        idle();
        assertEquals("Gold +100", ShadowToast.getTextOfLatestToast());
        Tengai.JniShowLoading();
        idle();
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        // The loading dialog must be non-cancelable; the test then closes it through
        // JniHideLoading and checks that it is no longer showing.
        assertFalse(Shadows.shadowOf(loading).isCancelable());
        Tengai.JniHideLoading();
        idle();
        assertFalse(loading.isShowing());
    }

    /**
     * Casts to FrameLayout.LayoutParams, so it throws ClassCastException for a view whose layout
     * params are of another type.
     */
    static int gravity(View v) {
        return ((FrameLayout.LayoutParams) v.getLayoutParams()).gravity;
    }

    @Test
    public void adMobThroughTengaiAndJniMethods() {
        Tengai.JniShowAdMobFull();
        idle();
        View banner = JniMethods.adView, half = JniMethods.adHalfView;
        assertNotNull(banner.getParent());
        assertNotNull(half.getParent());
        // Creating the ads attaches both views, but the half view starts out GONE.
        assertEquals(View.GONE, half.getVisibility());
        assertTrue(JniMethods.interstitialAd.isLoaded());
        Tengai.ShowAdmobBanner();
        idle();
        assertEquals(Gravity.TOP | Gravity.LEFT, gravity(banner));
        // Only the state after the second call is asserted: the banner has bottom-left gravity and
        // the half view is visible.
        Tengai.ShowAdmobBanner2(1, 0);
        Tengai.ShowAdmobBanner2(1, 1);
        idle();
        assertEquals(Gravity.BOTTOM | Gravity.LEFT, gravity(banner));
        assertEquals(View.VISIBLE, half.getVisibility());
        Tengai.HideAdmobBanner();
        idle();
        assertEquals(View.GONE, banner.getVisibility());
        assertEquals(View.GONE, half.getVisibility());
        Tengai.ShowAdmobFull();
        idle();
        // The full-screen ad is expected to start with the slide_in_right enter animation.
        assertEquals(R.anim.slide_in_right, Shadows.shadowOf(activity).getPendingTransitionEnterAnimationResourceId());
        // Closing the shown ad requests the next one.
        assertTrue(JniMethods.interstitialAd.isLoaded());
        JniMethods.showHalfAd();
        assertEquals(View.VISIBLE, half.getVisibility());
        JniMethods.hideHalfAd();
        assertEquals(View.GONE, half.getVisibility());
        // createAd2 puts a new view in adView, and its failed load shows the listener's error as a
        // toast.
        JniMethods.createAd2(0, AdSize.BANNER);
        idle();
        assertNotSame(banner, JniMethods.adView);
        assertEquals("onAdFailedToLoad(Invalid request)", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Logs in with JniFacebookLogin(1), expects a started-for-result intent with the
     * com.facebook.LOGIN action, and answers it with the given result code and no data.
     */
    void facebookLogin(int result) {
        Tengai.JniFacebookLogin(1);
        idle();
        IntentForResult login = startedForResult();
        assertEquals("com.facebook.LOGIN", login.intent.getAction());
        answer(login, result, null);
    }

    /**
     * Returns the newest recorded native call; throws IndexOutOfBoundsException when none was
     * recorded.
     */
    String lastNative() {
        return natives().get(natives().size() - 1);
    }

    @Test
    public void facebookLoginLogoutAndPosting() {
        facebookLogin(Activity.RESULT_CANCELED);
        // In this test the first argument is 0 for login, 2 for posting and 1 for
        // JniFacebookLogin(0), and the second is 1 on success and 0 on cancel.
        assertEquals("nativeFacebookResult(0, 0)", lastNative());
        assertEquals(0, Tengai.JniIsFacebookLoggedin());
        facebookLogin(Activity.RESULT_OK);
        assertEquals("nativeFacebookResult(0, 1)", lastNative());
        assertEquals(1, Tengai.JniIsFacebookLoggedin());
        Tengai.JniFacebookPosting();
        idle();
        // The feed dialog must be a WebDialog; its positive button posts and its negative button
        // cancels.
        AlertDialog feed = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(feed instanceof WebDialog);
        feed.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("nativeFacebookResult(2, 1)", lastNative());
        assertEquals("Posted Successfully.", ShadowToast.getTextOfLatestToast());
        Tengai.JniFacebookPosting();
        idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        assertEquals("nativeFacebookResult(2, 0)", lastNative());
        // JniFacebookLogin(0) logs out: it reports (1, 1) and the logged-in check drops to 0.
        Tengai.JniFacebookLogin(0);
        idle();
        assertEquals("nativeFacebookResult(1, 1)", lastNative());
        assertEquals(0, Tengai.JniIsFacebookLoggedin());
    }
}
