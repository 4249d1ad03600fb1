package com.fenvatia.game;

import static org.robolectric.Shadows.shadowOf;

import android.accounts.AccountManager;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.calvonia.mars.MarsSDK;
import com.calvonia.netlibrary.okhttp.CommonOkHttpClient;
import com.sydatec.core.SafeAreaHelper;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import okhttp3.OkHttpClient;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import standin.AmsServer;
import standin.StandIns;

/**
 * The start: runs the game shell under Robolectric, the host. It starts the account/payment server
 * stand-in, launches UnityPlayerActivity as the launcher would, points the SDK at the server, then
 * takes one line at a time and prints what happened. A line is one of:
 * <ul>
 * <li>a Unity call: a public method of UnityPlayerActivity by name, with its one string argument
 * after a space where it takes one (or SafeAreaHelper.updateCutoutRect); a returned value is
 * printed after "=";</li>
 * <li>the user: "tap ID", "type ID TEXT", "pick ID TEXT" (ID is a view's id name; pick chooses the
 * spinner's item that shows TEXT), "back";</li>
 * <li>Android: "grant" / "deny" the pending permission request, "result VALUE" / "result none"
 * answers the activity the app started for a result (a sign-in account, or a picked image's
 * file).</li>
 * </ul>
 * The activities the app starts are followed as a device would: its own are opened in front, and
 * each one that finishes is closed.
 */
public class Host {
    private static final long QUIET_MS = 250;

    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    private final List<String> out = new ArrayList<>();
    private final List<ShadowActivity.PermissionsRequest> asked = new ArrayList<>();
    private final AmsServer server;
    private ShadowActivity.PermissionsRequest pendingPermission;
    private Activity permissionActivity;
    private ShadowActivity.IntentForResult pendingResult;
    private Activity resultActivity;
    /** The activity that the last line acted on: it is the one that hears a result it asked for. */
    private Activity actor;
    private int toastsSeen;
    private String lastScreen = "";
    private String lastGame = "";

    public Host() {
        this(new AmsServer());
    }

    /** A host whose server stand-in is the given one (for its settings). */
    public Host(AmsServer server) {
        this.server = server;
    }

    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(Program.class);
        result.getFailures().forEach(f -> System.err.println(f.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    /** The program: Robolectric's runner sets up the device, then the host runs standard input. */
    @RunWith(RobolectricTestRunner.class)
    public static class Program {
        @Test
        public void run() throws Exception {
            new Host().runInput();
        }
    }

    private void runInput() throws Exception {
        print(start());
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line; (line = in.readLine()) != null; ) {
            if (!line.isBlank() && !line.startsWith("#")) {
                System.out.println("> " + line);
                try {
                    print(step(line.trim()));
                } catch (Exception e) {
                    Throwable cause = e.getCause() != null ? e.getCause() : e;
                    System.out.println("error: " + cause);
                }
            }
        }
        print(stop());
    }

    /** Starts the server stand-in and the game, as the launcher does; returns what happened. */
    public List<String> start() throws InterruptedException {
        String root = server.start();
        Application app = RuntimeEnvironment.getApplication();
        Intent battery = new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 80).putExtra(BatteryManager.EXTRA_SCALE, 100)
                .putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_CHARGING);
        app.sendStickyBroadcast(battery);
        open(Robolectric.buildActivity(UnityPlayerActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)));
        MarsSDK.setAmsRoot(root);
        settle();
        return report();
    }

    /** Closes every activity, the front one first, and stops the server; returns what happened. */
    public List<String> stop() {
        stack.get(stack.size() - 1).pause();
        for (int i = stack.size() - 1; i >= 0; i--) {
            stack.remove(i).stop().destroy();
        }
        server.stop();
        return StandIns.drain();
    }

    public UnityPlayerActivity game() {
        return (UnityPlayerActivity) stack.get(0).get();
    }

    /** The activity in front. */
    public Activity front() {
        return stack.get(stack.size() - 1).get();
    }

    /** Runs the lines one after the other and returns all that happened, one line each. */
    public String run(String... lines) throws Exception {
        StringBuilder all = new StringBuilder();
        for (String line : lines) {
            step(line).forEach(l -> all.append(l).append('\n'));
        }
        return all.toString();
    }

    /** Runs one line and returns what happened. */
    public List<String> step(String line) throws Exception {
        // A person takes a moment between two actions.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        String[] word = line.split(" ", 3);
        actor = word[0].equals("grant") || word[0].equals("deny") ? permissionActivity
                : word[0].equals("result") ? resultActivity
                : word[0].equals("tap") || word[0].equals("type") || word[0].equals("pick") || word[0].equals("back") ? front() : game();
        switch (word[0]) {
            case "tap":
                view(word[1]).performClick();
                break;
            case "type":
                ((TextView) view(word[1])).setText(word.length > 2 ? word[2] : "");
                break;
            case "pick":
                pick(word[1], word.length > 2 ? word[2] : "");
                break;
            case "back":
                front().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
                front().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
                break;
            case "grant":
            case "deny":
                answerPermission(word[0].equals("grant"));
                break;
            case "result":
                answerResult(line.substring("result ".length()));
                break;
            default:
                unityCall(line);
        }
        settle();
        return report();
    }

    private void unityCall(String line) throws Exception {
        int space = line.indexOf(' ');
        String name = space < 0 ? line : line.substring(0, space);
        String arg = space < 0 ? null : line.substring(space + 1);
        Object value;
        if (name.equals("SafeAreaHelper.updateCutoutRect")) {
            value = SafeAreaHelper.updateCutoutRect();
        } else {
            Method method = null;
            for (Method m : UnityPlayerActivity.class.getMethods()) {
                if (m.getName().equals(name) && m.getParameterCount() == (arg == null ? 0 : 1)) {
                    method = m;
                }
            }
            if (method == null) {
                throw new IllegalArgumentException("no Unity call " + name + (arg == null ? "()" : "(String)"));
            }
            value = arg == null ? method.invoke(game()) : method.invoke(game(), arg);
            if (method.getReturnType() == void.class) {
                return;
            }
        }
        out.add("= " + (value instanceof byte[] ? ((byte[]) value).length + " bytes" : value));
    }

    private View view(String idName) {
        int id = front().getResources().getIdentifier(idName, "id", front().getPackageName());
        View view = id == 0 ? null : front().findViewById(id);
        if (view == null) {
            throw new IllegalArgumentException("no view " + idName + " on " + name(front()));
        }
        return view;
    }

    /** Chooses the spinner's item that shows the text, as a person's choice in its drop-down does. */
    private void pick(String idName, String text) {
        Spinner spinner = (Spinner) view(idName);
        for (int i = 0; i < spinner.getCount(); i++) {
            if (itemText(spinner, i).equals(text)) {
                spinner.setSelection(i);
                return;
            }
        }
        throw new IllegalArgumentException("no item " + text + " in " + idName);
    }

    private void answerPermission(boolean grant) {
        if (pendingPermission == null) {
            throw new IllegalStateException("no permission request is pending");
        }
        String[] permissions = pendingPermission.requestedPermissions;
        int[] results = new int[permissions.length];
        if (grant) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permissions);
        } else {
            shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(permissions);
            Arrays.fill(results, PackageManager.PERMISSION_DENIED);
        }
        ShadowActivity.PermissionsRequest request = pendingPermission;
        pendingPermission = null;
        permissionActivity.onRequestPermissionsResult(request.requestCode, permissions, results);
    }

    private void answerResult(String value) {
        if (pendingResult == null) {
            throw new IllegalStateException("no activity is waiting for a result");
        }
        Intent data = null;
        int code = Activity.RESULT_CANCELED;
        if (!value.equals("none")) {
            code = Activity.RESULT_OK;
            data = Intent.ACTION_PICK.equals(pendingResult.intent.getAction())
                    ? new Intent().setData(Uri.fromFile(new File(value)))
                    : new Intent().putExtra(AccountManager.KEY_ACCOUNT_NAME, value);
        }
        ShadowActivity.IntentForResult request = pendingResult;
        pendingResult = null;
        shadowOf(resultActivity).callOnActivityResult(request.requestCode, code, data);
    }

    /** Runs the main looper until nothing is left to do: no task, request or timer pending. */
    public void settle() throws InterruptedException {
        long quietSince = System.currentTimeMillis();
        while (System.currentTimeMillis() - quietSince < QUIET_MS) {
            shadowOf(Looper.getMainLooper()).idle();
            if (follow() || busy()) {
                quietSince = System.currentTimeMillis();
            }
            Thread.sleep(10);
        }
    }

    private boolean busy() {
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread.getName().startsWith("Timer-") && thread.getState() == Thread.State.TIMED_WAITING) {
                return true;
            }
        }
        try {
            Field field = CommonOkHttpClient.class.getDeclaredField("mOkHttpClient");
            field.setAccessible(true);
            return ((OkHttpClient) field.get(null)).dispatcher().runningCallsCount() > 0;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Plays the device's part for the activities started and finished since the last look. */
    private boolean follow() {
        boolean changed = false;
        Application app = RuntimeEnvironment.getApplication();
        List<Intent> started = new ArrayList<>();
        for (Intent intent; (intent = shadowOf(app).getNextStartedActivity()) != null; ) {
            started.add(intent);
        }
        Collections.reverse(started);
        for (ShadowActivity.IntentForResult r; (r = shadowOf(front()).getNextStartedActivityForResult()) != null; ) {
            if (r.requestCode >= 0 && !PackageManager.ACTION_REQUEST_PERMISSIONS.equals(r.intent.getAction())) {
                pendingResult = r;
                resultActivity = actor;
                out.add("waiting for a result from " + describe(r.intent));
            }
        }
        for (Intent intent : started) {
            changed = true;
            String target = intent.getComponent() == null ? null : intent.getComponent().getClassName();
            if (target != null && intent.getComponent().getPackageName().equals(app.getPackageName())) {
                try {
                    @SuppressWarnings("unchecked")
                    Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(target);
                    stack.get(stack.size() - 1).pause();
                    open(Robolectric.buildActivity(cls, intent));
                    screen(out);
                } catch (ClassNotFoundException e) {
                    throw new IllegalStateException(e);
                }
            } else if ((pendingResult == null || pendingResult.intent != intent)
                    && !PackageManager.ACTION_REQUEST_PERMISSIONS.equals(intent.getAction())) {
                out.add("intent out: " + describe(intent));
            }
        }
        for (int i = stack.size() - 1; i > 0; i--) {
            ActivityController<? extends Activity> c = stack.get(i);
            if (c.get().isFinishing()) {
                changed = true;
                stack.remove(i);
                if (i == stack.size()) {
                    c.pause();
                    stack.get(i - 1).resume();
                }
                c.stop().destroy();
            }
        }
        for (ActivityController<? extends Activity> c : stack) {
            ShadowActivity.PermissionsRequest request = shadowOf(c.get()).getLastRequestedPermission();
            if (request != null && !asked.contains(request)) {
                asked.add(request);
                pendingPermission = request;
                permissionActivity = c.get();
                out.add("permission asked by " + name(c.get()) + ": " + String.join(", ", request.requestedPermissions));
                changed = true;
            }
        }
        return changed;
    }

    private void open(ActivityController<? extends Activity> controller) {
        stack.add(controller);
        controller.setup();
    }

    private List<String> report() {
        List<String> lines = new ArrayList<>(out);
        out.clear();
        lines.addAll(StandIns.drain());
        List<Toast> toasts = shadowOf(RuntimeEnvironment.getApplication()).getShownToasts();
        for (; toastsSeen < toasts.size(); toastsSeen++) {
            lines.add("toast: " + toastText(toasts.get(toastsSeen)));
        }
        screen(lines);
        return lines;
    }

    /**
     * Adds the screen in front with its visible texts, unless it is the one last shown, and the
     * game's own view when it changed behind an SDK screen.
     */
    private void screen(List<String> lines) {
        String game = texts(game().getWindow().getDecorView());
        if (front() != game() && !game.equals(lastGame)) {
            lines.add("screen UnityPlayerActivity (behind):" + (game.isEmpty() ? " (empty)" : game));
        }
        lastGame = game;
        String screen = "screen " + name(front()) + ":" + texts(front().getWindow().getDecorView());
        if (!screen.equals(lastScreen)) {
            lastScreen = screen;
            lines.add(screen);
        }
    }

    private static String toastText(Toast toast) {
        try {
            Field text = ShadowToast.class.getDeclaredField("text");
            text.setAccessible(true);
            return (String) text.get(shadowOf(toast));
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String texts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return "";
        }
        String id = view.getId() > 0 && view.getResources() != null ? idName(view) : "";
        if (view instanceof Spinner) {
            Spinner spinner = (Spinner) view;
            StringBuilder items = new StringBuilder();
            for (int i = 0; i < spinner.getCount(); i++) {
                items.append(i == spinner.getSelectedItemPosition() ? " *" : " ").append(itemText(spinner, i));
            }
            return " [" + id + ":" + items + "]";
        }
        if (view instanceof EditText) {
            EditText field = (EditText) view;
            // What the field shows: a password field shows dots until its text is made visible.
            CharSequence shown = field.getTransformationMethod() == null ? field.getText()
                    : field.getTransformationMethod().getTransformation(field.getText(), field);
            return " [" + id + " '" + shown + "']";
        }
        if (view instanceof CheckBox) {
            return " [" + id + " " + (((CheckBox) view).isChecked() ? "(x) " : "( ) ") + ((CheckBox) view).getText() + "]";
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            return text.length() == 0 ? "" : " [" + (id.isEmpty() ? "" : id + ": ") + text + "]";
        }
        if (view instanceof ImageView && view.getContentDescription() != null) {
            return " [" + (id.isEmpty() ? "" : id + ": ") + "image " + view.getContentDescription() + "]";
        }
        StringBuilder all = new StringBuilder();
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                all.append(texts(group.getChildAt(i)));
            }
        }
        return all.toString();
    }

    /** The text that the spinner's item shows. */
    private static String itemText(Spinner spinner, int position) {
        View item = spinner.getAdapter().getView(position, null, spinner);
        return ((TextView) item.findViewById(item.getResources().getIdentifier("txt_p007_username", "id",
                item.getContext().getPackageName()))).getText().toString();
    }

    private static String idName(View view) {
        try {
            return view.getResources().getResourceEntryName(view.getId());
        } catch (RuntimeException e) {
            return "";
        }
    }

    private static String name(Activity activity) {
        return activity.getClass().getSimpleName();
    }

    private static String describe(Intent intent) {
        StringBuilder s = new StringBuilder(String.valueOf(intent.getAction()));
        if (intent.getData() != null) {
            s.append(" ").append(intent.getData());
        }
        if (intent.getType() != null) {
            s.append(" type=").append(intent.getType());
        }
        if (intent.getComponent() != null) {
            s.append(" to ").append(intent.getComponent().flattenToShortString());
        } else if (intent.getPackage() != null) {
            s.append(" to ").append(intent.getPackage());
        }
        return s.toString();
    }

    private static void print(List<String> lines) {
        lines.forEach(System.out::println);
    }
}
