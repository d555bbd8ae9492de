/*
 * Starts Tengai under the Korean locale and checks the two consent dialogs shown at start.
 * Confirming the second page and then the first makes both checkAgreed calls true and calls
 * nativeAgreedOkBtn. A decline on the second page reaches the caller as false, and back on the
 * first dialog finishes the activity. The locale is set before start and restored after each test.
 */
package com.tortenix.evvolia.tengai_gg;

import static org.junit.Assert.*;

import android.app.AlertDialog;
import android.app.Dialog;
import android.view.KeyEvent;
import android.widget.TextView;

import com.tortenix.evvolia.AppTest;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

public class KoreanConsentTest extends AppTest {
    /**
     * Captured when the class loads, before any test sets Korean, so restoreLocale puts back the
     * original default.
     */
    static final Locale before = Locale.getDefault();

    @Override
    protected void beforeStart() {
        Locale.setDefault(Locale.KOREAN);
        RuntimeEnvironment.setQualifiers("ko");
    }

    @After
    public void restoreLocale() {
        Locale.setDefault(before);
    }

    static AlertDialog top() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    static String text(Dialog d) {
        return ((TextView) d.findViewById(R.id.agreeText2)).getText().toString();
    }

    @Test
    public void confirmBothDialogsWritesTheFilesAndTellsNative() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        // Two dialogs are up at start, and the native side has already been told that agreement is
        // not yet given.
        assertEquals(2, shown.size());
        assertTrue(natives().contains("nativeAgreedCheck(false)"));
        // top() is the latest dialog shown, so its text tells which page is showing.
        assertEquals(activity.getString(R.string.agree_cotent), text(top()));
        top().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(activity.getString(R.string.agree_cotent2), text(top()));
        assertFalse(AgreedUseInfo.checkAgreed(activity));
        // Confirming the second page and then the first dialog completes agreement, and use info
        // stays unagreed until both are done.
        top().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ((AlertDialog) shown.get(0)).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(AgreedUseInfo.checkAgreed(activity));
        assertTrue(AgreedPersonInfo.checkAgreed(activity));
        assertTrue(natives().contains("nativeAgreedOkBtn()"));
        assertFalse(activity.isFinishing());
    }

    @Test
    public void theCallerHearsADeclineOnTheSecondPage() {
        List<Boolean> answers = new ArrayList<>();
        // Opens the use-info dialog directly, with a callback that collects each answer.
        AgreedUseInfo.openAgreedDialog(activity, answers::add);
        top().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        top().cancel();
        idle();
        assertEquals("[false]", answers.toString());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void backOnTheConsentDialogFinishes() {
        // Pressing back on the top dialog finishes the activity without recording agreement.
        top().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(activity.isFinishing());
        assertFalse(AgreedUseInfo.checkAgreed(activity));
    }
}
