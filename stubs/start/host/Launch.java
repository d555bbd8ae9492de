/*
 * The start: stands in for the device and the native game. It starts Tengai in Robolectric
 * (onCreate, onStart, onResume) and plays the script named by -Dscript=path line by line,
 * printing after each line what reached the native stand-in (tag NativeGame) and what the screen
 * shows (toast, dialog shown or closed, started activity with its full address), an alarm newly set
 * and a killed process. Run with: mvn -q test -Dtest=Launch -Dscript=path
 *
 * Script lines (# starts a comment):
 *   locale xx                      before the first other line: the device language
 *   account NAME                   add a Google account to the device
 *   call Class.method args...      a call of the native game; Class is Tengai, JniTengai,
 *                                  JniMethods, PluginManager or CommonDL (whose methods run on
 *                                  More_GetInstance(activity)); a method with one parameter takes
 *                                  the rest of the line; "quoted words" stay together
 *   ok [key=value ...]             answer the last activity started for a result with RESULT_OK
 *   cancel                         answer it with RESULT_CANCELED
 *   result CODE [key=value ...]    answer it with that result code
 *   press positive|negative|neutral|back   a button that the dialog on top shows
 *   grant | deny                   answer the last permission request
 *   broadcast ACTION [key=value ...]
 *   set NAME VALUE                 a system property, e.g. commondl.host 127.0.0.1
 *   peer ID NAME                   another player, in every game room made from now on
 *   message ID TEXT                a message from that player to the room (hex:0203... for bytes)
 *   invite ID INVITER NAME         an invitation from that player; answer the inbox with
 *                                  "ok invitation=@ID"
 *   uninvite ID                    the invitation is withdrawn
 *   background | foreground        the player leaves the game (pause, stop) or comes back
 *   wait MS                        let time pass (the main looper's clock, and real time for
 *                                  background threads)
 */
package host;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Looper;
import android.os.Process;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.brirotro.pluginmgr.PluginManager;
import com.evvolia.door.CommonDL;
import com.google.android.gms.games.Peers;
import com.google.android.gms.games.multiplayer.Invitation;
import com.tortenix.evvolia.JniMethods;
import com.tortenix.evvolia.JniTengai;
import com.tortenix.evvolia.tengai_gg.Tengai;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

@RunWith(org.robolectric.RobolectricTestRunner.class)
public class Launch {
    static final String PERMISSION_SCREEN = "android.content.pm.action.REQUEST_PERMISSIONS";
    static final Class<?>[] CLASSES = { Tengai.class, JniTengai.class, JniMethods.class, PluginManager.class, CommonDL.class };

    ActivityController<Tengai> controller;
    Tengai activity;
    ShadowActivity.IntentForResult lastForResult, permissionScreen;
    int nativeSeen, toastsSeen, sentSeen;
    long lineStartedAt;
    Dialog dialogSeen;
    String dialogSeenText;
    Map<String, Invitation> invitations = new HashMap<>();

    @Test
    public void run() throws Exception {
        String script = System.getProperty("script");
        if (script == null || script.isEmpty())
            throw new IllegalArgumentException("give the script with -Dscript=path");
        for (String line : Files.readAllLines(Paths.get(script))) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#"))
                continue;
            System.out.println("> " + line);
            lineStartedAt = System.currentTimeMillis();
            String[] w = line.split("\\s+", 2);
            String rest = w.length > 1 ? w[1] : "";
            if (w[0].equals("locale") && activity == null) {
                Locale.setDefault(new Locale(rest));
                RuntimeEnvironment.setQualifiers(rest);
                continue;
            }
            if (activity == null && !w[0].equals("account") && !w[0].equals("set"))
                start();
            step(w[0], rest);
            if (activity != null)
                report();
        }
    }

    void start() {
        PackageInfo info = Shadows.shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName());
        // Each run gives the app one fixed signing signature and a fixed ANDROID_ID, where a
        // device reports its own. Anything the game derives from them comes out the same on every
        // run.
        info.signatures = new Signature[] { new Signature("0102030405060708") };
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
        controller = Robolectric.buildActivity(Tengai.class).setup();
        activity = controller.get();
        System.out.println("Tengai started");
        report();
    }

    void step(String cmd, String rest) throws Exception {
        List<String> args = words(rest);
        switch (cmd) {
            case "account":
                Shadows.shadowOf(AccountManager.get(RuntimeEnvironment.getApplication()))
                        .addAccount(new Account(rest, "com.google"));
                break;
            case "set":
                System.setProperty(args.get(0), args.get(1));
                break;
            case "call":
                call(rest);
                break;
            case "ok":
                answer(Activity.RESULT_OK, args);
                break;
            case "cancel":
                answer(Activity.RESULT_CANCELED, args);
                break;
            case "result":
                answer(Integer.parseInt(args.get(0)), args.subList(1, args.size()));
                break;
            case "press":
                press(rest);
                break;
            case "grant":
            case "deny":
                permissions(cmd.equals("grant"));
                break;
            case "broadcast":
                activity.sendBroadcast(extras(new Intent(args.get(0)), args.subList(1, args.size())));
                break;
            case "peer":
                Peers.addParticipant(args.get(0), args.get(1));
                break;
            case "message":
                String text = rest.split("\\s+", 2)[1];
                Peers.deliverMessage(args.get(0), text.startsWith("hex:") ? hex(text.substring(4)) : text.getBytes());
                break;
            case "invite":
                invitations.put(args.get(0), Peers.deliverInvitation(args.get(0), args.get(1), args.get(2)));
                break;
            case "uninvite":
                Peers.removeInvitation(args.get(0));
                break;
            case "background":
                controller.pause().stop();
                break;
            case "foreground":
                controller.restart().start().resume();
                break;
            case "wait":
                pass(Long.parseLong(rest));
                break;
            default:
                throw new IllegalArgumentException("unknown command " + cmd);
        }
        idle();
    }

    void call(String rest) throws Exception {
        String[] w = rest.split("\\s+", 2);
        String[] name = w[0].split("\\.");
        String text = w.length > 1 ? w[1] : "";
        Class<?> c = null;
        for (Class<?> k : CLASSES)
            if (k.getSimpleName().equals(name[0]))
                c = k;
        if (c == null)
            throw new IllegalArgumentException("unknown class " + name[0]);
        List<String> args = words(text);
        for (Method m : c.getMethods()) {
            int n = m.getParameterCount();
            if (!m.getName().equals(name[1]) || !(n == args.size() || n == 1 && !text.isEmpty()))
                continue;
            Object[] values = new Object[n];
            for (int i = 0; i < n; i++)
                values[i] = convert(m.getParameterTypes()[i], n == 1 ? unquote(text) : args.get(i));
            Object target = Modifier.isStatic(m.getModifiers()) ? null : CommonDL.More_GetInstance(activity);
            Object r = m.invoke(target, values);
            if (m.getReturnType() != void.class)
                System.out.println("returned " + show(r));
            return;
        }
        throw new IllegalArgumentException("no method " + w[0] + " with " + args.size() + " arguments");
    }

    Object convert(Class<?> type, String s) throws Exception {
        if (type == int.class) return Integer.parseInt(s);
        if (type == long.class) return Long.parseLong(s);
        if (type == boolean.class) return Boolean.parseBoolean(s);
        if (type == String.class) return s;
        if (type == byte[].class) return s.getBytes();
        return type.getField(s).get(null);
    }

    String show(Object r) throws Exception {
        if (r instanceof Object[]) {
            StringBuilder b = new StringBuilder("[");
            for (Object o : (Object[]) r) {
                b.append(b.length() > 1 ? ", " : "");
                if (o == null) { b.append("null"); continue; }
                for (Field f : o.getClass().getDeclaredFields()) {
                    f.setAccessible(true);
                    b.append(f.getName()).append('=').append(f.get(o)).append(' ');
                }
            }
            return b.append(']').toString();
        }
        return String.valueOf(r);
    }

    void answer(int code, List<String> args) {
        if (lastForResult == null)
            throw new IllegalStateException("no activity was started for a result");
        // The result reaches the activity at once, with no screen ever shown as on a device. Words
        // of the form key=@ID, key=[a,b] and key=value become an invitation, a string list and a
        // string extra.
        Shadows.shadowOf(activity).receiveResult(lastForResult.intent, code, extras(new Intent(), args));
        lastForResult = null;
    }

    Intent extras(Intent intent, List<String> args) {
        for (String a : args) {
            String[] kv = a.split("=", 2);
            if (kv[1].startsWith("@"))
                intent.putExtra(kv[0], invitations.get(kv[1].substring(1)));
            else if (kv[1].startsWith("[") && kv[1].endsWith("]"))
                intent.putStringArrayListExtra(kv[0], new ArrayList<>(Arrays.asList(kv[1].substring(1, kv[1].length() - 1).split(","))));
            else
                intent.putExtra(kv[0], kv[1]);
        }
        return intent;
    }

    void press(String which) {
        Dialog d = top();
        if (d == null)
            throw new IllegalStateException("no dialog is showing");
        if (which.equals("back")) {
            d.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            d.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
            return;
        }
        int button = which.equals("positive") ? AlertDialog.BUTTON_POSITIVE
                : which.equals("negative") ? AlertDialog.BUTTON_NEGATIVE : AlertDialog.BUTTON_NEUTRAL;
        Button b = d instanceof AlertDialog ? ((AlertDialog) d).getButton(button) : null;
        if (b == null || b.getVisibility() != View.VISIBLE)
            throw new IllegalStateException("the dialog on top shows no " + which + " button");
        b.performClick();
    }

    /** The texts that a dialog shows, buttons aside. */
    static void texts(View v, List<String> out) {
        if (v instanceof TextView && !(v instanceof android.widget.Button) && v.getVisibility() == View.VISIBLE
                && ((TextView) v).getText().length() > 0)
            out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
                texts(((ViewGroup) v).getChildAt(i), out);
    }

    /** The dialog on top: the newest one still showing. */
    static Dialog top() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--)
            if (shown.get(i).isShowing())
                return shown.get(i);
        return null;
    }

    /** Answers the platform's permission screen, which hands the answer to the activity. */
    void permissions(boolean grant) {
        if (permissionScreen == null)
            throw new IllegalStateException("no permission was requested");
        String[] names = permissionScreen.intent.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES");
        int[] results = new int[names.length];
        // Every permission in the request gets the same answer, while the platform screen lets the
        // player grant some and deny others.
        Arrays.fill(results, grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
        if (grant)
            Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(names);
        Shadows.shadowOf(activity).receiveResult(permissionScreen.intent, Activity.RESULT_OK, new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", names)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", results));
        permissionScreen = null;
    }

    /**
     * Background threads sleep in real time and post to the main looper, whose clock is Robolectric's.
     */
    void pass(long ms) throws InterruptedException {
        // Each 500 ms step sleeps only 250 ms of real time while the looper clock advances the
        // whole step, so background threads get half the time the looper does. For example, wait
        // 1200 idles the looper for 500, 500 and 200 ms and sleeps 750 ms in all.
        for (long t = 0; t < ms; t += 500) {
            Thread.sleep(250);
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.min(500, ms - t)));
        }
    }

    void idle() {
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    void report() {
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("NativeGame");
        for (; nativeSeen < logs.size(); nativeSeen++)
            System.out.println("  native: " + logs.get(nativeSeen).msg);
        for (; sentSeen < Peers.getSentMessages().size(); sentSeen++)
            System.out.println("  sent to " + Peers.getSentMessages().get(sentSeen).getRecipientParticipantId()
                    + ": " + new String(Peers.getSentMessages().get(sentSeen).getData()));
        if (ShadowToast.shownToastCount() != toastsSeen) {
            toastsSeen = ShadowToast.shownToastCount();
            System.out.println("  toast: " + ShadowToast.getTextOfLatestToast());
        }
        if (dialogSeen != null && !dialogSeen.isShowing()) {
            System.out.println("  dialog closed: " + dialogSeenText);
            dialogSeen = null;
        }
        Dialog d = top();
        if (d != null && d != dialogSeen) {
            dialogSeen = d;
            List<String> texts = new ArrayList<>();
            texts(d.getWindow().getDecorView(), texts);
            dialogSeenText = texts.isEmpty() ? d.getClass().getSimpleName() : String.join(" / ", texts);
            System.out.println("  dialog: " + dialogSeenText);
        }
        ShadowActivity.IntentForResult forResult;
        while ((forResult = Shadows.shadowOf(activity).getNextStartedActivityForResult()) != null) {
            if (forResult.requestCode < 0)
                continue; // a plain startActivity, reported below
            if (PERMISSION_SCREEN.equals(forResult.intent.getAction())) {
                permissionScreen = forResult;
                System.out.println("  permission request " + forResult.requestCode + ": "
                        + Arrays.toString(forResult.intent.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES")));
                continue;
            }
            lastForResult = forResult;
            System.out.println("  started for result " + forResult.requestCode + ": " + forResult.intent);
        }
        Intent started;
        while ((started = Shadows.shadowOf(activity).getNextStartedActivity()) != null)
            if ((lastForResult == null || started != lastForResult.intent) && !PERMISSION_SCREEN.equals(started.getAction()))
                System.out.println("  started: " + started + (started.getDataString() != null ? " " + started.getDataString() : "")
                        + (started.getExtras() != null ? " " + started.getExtras() : ""));
        ShadowAlarmManager alarms = Shadows.shadowOf((AlarmManager) activity.getSystemService(Activity.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm alarm;
        // Alarms are only read off and printed; nothing here starts their intents when they come
        // due, as a device would.
        while ((alarm = alarms.getNextScheduledAlarm()) != null) // the game sets RTC (wall-clock) alarms
            System.out.println("  alarm set for " + (alarm.triggerAtTime - lineStartedAt) + " ms from now, starts: "
                    + Shadows.shadowOf(alarm.operation).getSavedIntent());
        // Robolectric only records the kill, so after printing it the activity and the script go
        // on, where a device would end the app's process.
        if (ShadowProcess.wasKilled(Process.myPid())) {
            System.out.println("  process killed");
            ShadowProcess.clearKilledProcesses();
        }
        if (activity.isFinishing())
            System.out.println("  activity finishing");
    }

    static final Pattern WORD = Pattern.compile("\"([^\"]*)\"|(\\S+)");

    static List<String> words(String s) {
        List<String> out = new ArrayList<>();
        Matcher m = WORD.matcher(s);
        while (m.find())
            out.add(m.group(1) != null ? m.group(1) : m.group(2));
        return out;
    }

    static byte[] hex(String s) {
        byte[] b = new byte[s.length() / 2];
        for (int i = 0; i < b.length; i++)
            b[i] = (byte) Integer.parseInt(s.substring(2 * i, 2 * i + 2), 16);
        return b;
    }

    static String unquote(String s) {
        return s.length() > 1 && s.startsWith("\"") && s.endsWith("\"") ? s.substring(1, s.length() - 1) : s;
    }
}
