package com.nortazo;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start command (README). Android is the host and Robolectric stands in for it: this
 * starts the manifest's launcher activity, follows the screens it starts so that the one on top is
 * the one the user sees, and carries out commands, one a line from standard input, or from
 * -Dapp.commands="cmd;cmd;..." (as Maven's exec passes no input on):
 * <pre>
 *   dump              the view tree of the top screen, or of its open dialog: ids, texts, visibility
 *   click ID|TEXT     clicks the view with that id, or else the shown view with that text
 *   type ID TEXT      puts the text into a text field
 *   back              presses Back (on the open dialog, if there is one)
 *   wait [MS]         lets the app run until the server has answered (1 s without news; MS at most, default 20000)
 *   shot FILE.png     draws the top screen into a PNG file
 * </pre>
 * Screens started, toasts shown and intents the app sends outside itself are printed as they come.
 * The server replacement is started first, by its own README command; the base URLs point at it
 * through the system property stub.server. The name keeps the class out of the test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RunApp {

    public static void main(String[] args) {
        Result result = new JUnitCore().run(RunApp.class);
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    /** The open screens, the top one first. */
    private final LinkedList<ActivityController<? extends Activity>> screens = new LinkedList<>();
    private Application app;
    private int toasts;

    @Test
    public void run() throws Exception {
        app = RuntimeEnvironment.getApplication();
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        List<ResolveInfo> launchers = app.getPackageManager().queryIntentActivities(launch, 0);
        if (launchers.isEmpty()) {
            throw new IllegalStateException("the manifest names no launcher activity");
        }
        launch.setClassName(app, launchers.get(0).activityInfo.name);
        open(launch);
        settle();

        String commands = System.getProperty("app.commands");
        if (commands != null) {
            for (String line : commands.split(";")) {
                if (!command(line.trim())) {
                    break;
                }
            }
        } else {
            BufferedReader in = new BufferedReader(new InputStreamReader(System.in, "UTF-8"));
            String line;
            while ((line = in.readLine()) != null && command(line.trim())) {
                // one command a line
            }
        }
    }

    /** Carries out one command; false once the app has no screen left. */
    private boolean command(String line) throws Exception {
        if (line.isEmpty()) {
            return !screens.isEmpty();
        }
        System.out.println("> " + line);
        String[] parts = line.split("\\s+", 3);
        switch (parts[0]) {
            case "dump":
                dump(window(), "");
                break;
            case "click":
                View target = find(line.substring(line.indexOf(' ') + 1).trim());
                while (target != null && !target.isClickable() && target.getParent() instanceof View) {
                    target = (View) target.getParent();
                }
                if (target == null) {
                    System.out.println("no such view");
                } else {
                    target.performClick();
                }
                break;
            case "type":
                View field = parts.length > 1 ? find(parts[1]) : null;
                if (field instanceof TextView) {
                    ((TextView) field).setText(parts.length > 2 ? parts[2] : "");
                } else {
                    System.out.println("no such text field");
                }
                break;
            case "back":
                Dialog dialog = dialog();
                if (dialog != null) {
                    dialog.onBackPressed();
                } else {
                    top().onBackPressed();
                }
                break;
            case "wait":
                waitForServer(parts.length > 1 ? Long.parseLong(parts[1]) : 20000);
                break;
            case "shot":
                shot(parts.length > 1 ? line.substring(line.indexOf(' ') + 1).trim() : "screen.png");
                break;
            default:
                System.out.println("commands: dump, click ID|TEXT, type ID TEXT, back, wait [MS], shot FILE.png");
        }
        settle();
        if (screens.isEmpty()) {
            System.out.println("the app has no screen left");
            return false;
        }
        return true;
    }

    private Activity top() {
        return screens.getFirst().get();
    }

    private void open(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        if (!screens.isEmpty() && !top().isFinishing()) {
            screens.getFirst().pause().stop();
        }
        screens.addFirst(Robolectric.buildActivity(type, intent).setup());
        System.out.println("screen: " + type.getSimpleName() + extras(intent));
    }

    /**
     * Runs what is due on the main thread, opens the screens the app started, closes the finished
     * ones and brings back the one below; prints new toasts.
     */
    private void settle() throws ClassNotFoundException {
        boolean changed = true;
        while (changed && !screens.isEmpty()) {
            shadowOf(Looper.getMainLooper()).idle();
            changed = false;
            Intent next;
            while ((next = shadowOf(top()).getNextStartedActivity()) != null) {
                changed = true;
                if (next.getComponent() != null && app.getPackageName().equals(next.getComponent().getPackageName())) {
                    open(next);
                } else {
                    System.out.println("sent outside the app: " + next.getAction()
                            + (next.getCategories() != null ? " " + next.getCategories() : "")
                            + (next.getData() != null ? " " + next.getData() : "") + extras(next));
                }
            }
            boolean topFinished = top().isFinishing();
            for (Iterator<ActivityController<? extends Activity>> it = screens.iterator(); it.hasNext(); ) {
                ActivityController<? extends Activity> screen = it.next();
                if (screen.get().isFinishing()) {
                    it.remove();
                    screen.pause().stop().destroy();
                    changed = true;
                }
            }
            if (topFinished && !screens.isEmpty()) {
                screens.getFirst().restart().resume();
                System.out.println("screen: " + top().getClass().getSimpleName());
            }
        }
        if (ShadowToast.shownToastCount() > toasts) {
            toasts = ShadowToast.shownToastCount();
            System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
        }
    }

    /** Lets the app run until no answer or screen change has come for a second, or max ms passed. */
    private void waitForServer(long max) throws Exception {
        long end = System.currentTimeMillis() + max;
        long quietSince = System.currentTimeMillis();
        while (System.currentTimeMillis() < end && System.currentTimeMillis() - quietSince < 1000) {
            if (!shadowOf(Looper.getMainLooper()).isIdle()) {
                quietSince = System.currentTimeMillis();
            }
            int before = screens.size();
            Activity shown = screens.isEmpty() ? null : top();
            settle();
            if (screens.isEmpty()) {
                return;
            }
            if (screens.size() != before || top() != shown) {
                quietSince = System.currentTimeMillis();
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
    }

    private static String extras(Intent intent) {
        if (intent.getExtras() == null || intent.getExtras().isEmpty()) {
            return "";
        }
        List<String> list = new ArrayList<>();
        for (String key : intent.getExtras().keySet()) {
            list.add(key + "=" + intent.getExtras().get(key));
        }
        return " " + list;
    }

    private Dialog dialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    /** The open dialog's views, or else the top screen's. */
    private View window() {
        Dialog dialog = dialog();
        return dialog != null ? dialog.getWindow().getDecorView() : top().getWindow().getDecorView();
    }

    private View find(String idOrText) {
        View root = window();
        for (String pkg : Arrays.asList(app.getPackageName(), "android")) {
            int id = app.getResources().getIdentifier(idOrText, "id", pkg);
            View view = id != 0 ? root.findViewById(id) : null;
            if (view != null) {
                return view;
            }
        }
        return findText(root, idOrText);
    }

    private static View findText(View view, String text) {
        if (!view.isShown()) {
            return null;
        }
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = findText(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private void dump(View view, String indent) {
        StringBuilder line = new StringBuilder(indent).append(view.getClass().getSimpleName());
        if (view.getId() != View.NO_ID) {
            // an id set in code (not a resource id) has no name
            line.append(" #").append(view.getId() > 0xFFFFFF
                    ? view.getResources().getResourceEntryName(view.getId()) : String.valueOf(view.getId()));
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            line.append(" \"").append(text.getText()).append('"');
            if (text.getText().length() == 0 && text.getHint() != null) {
                line.append(" hint \"").append(text.getHint()).append('"');
            }
        }
        if (view.getVisibility() != View.VISIBLE) {
            line.append(view.getVisibility() == View.GONE ? " (gone)" : " (invisible)");
        } else if (!view.isEnabled()) {
            line.append(" (disabled)");
        }
        System.out.println(line);
        if (view instanceof ViewGroup && view.getVisibility() == View.VISIBLE) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                dump(group.getChildAt(i), indent + "  ");
            }
        }
    }

    /** Draws the top screen, and the open dialog over it, into a PNG file. */
    private void shot(String file) throws Exception {
        View screen = top().getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, screen.getWidth()), Math.max(1, screen.getHeight()), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        screen.draw(canvas);
        Dialog dialog = dialog();
        if (dialog != null) {
            View view = dialog.getWindow().getDecorView();
            canvas.save();
            canvas.translate((bitmap.getWidth() - view.getWidth()) / 2f, (bitmap.getHeight() - view.getHeight()) / 2f);
            view.draw(canvas);
            canvas.restore();
        }
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("saved " + file + " (" + bitmap.getWidth() + "x" + bitmap.getHeight() + ")");
    }
}
