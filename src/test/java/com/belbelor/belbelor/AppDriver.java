/*
 * Drives the app under Robolectric as one simulated device. A stack of Screen records stands in
 * for the task. open builds activities, and settle repeatedly drains the start requests
 * Robolectric records, closes finished screens, returns their results to the screen that asked,
 * and restarts the process when the app killed it. Every public step ends by passing time through
 * waitMs, which idles the main looper in 10 ms slices and settles after each one. The view helpers
 * search only shown views, top window first, and report gathers what changed since the last
 * report.
 */
package com.belbelor.belbelor;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.DownloadManager;
import android.bluetooth.BluetoothAdapter;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.Parcelable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.NumberPicker;
import android.widget.SeekBar;
import android.widget.TextView;

import com.belbelor.belbelor.activity.SplashActivity;
import com.belbelor.belbelor.service.BleService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Plays the part of Android's activity manager and of a user for the launcher and the tests: it
 * starts the app at SplashActivity, starts each activity the app asks for (results and singleTask
 * included), binds BleService, lets time pass, clicks, types and goes back, and tells what the
 * screen shows.
 */
public class AppDriver {

    /**
     * One activity on the simulated back stack, together with the screen that started it and the
     * request code it used. A requestCode of -1 means no result goes back.
     */
    private static class Screen {
        final ActivityController<? extends Activity> controller;
        final Screen caller;
        final int requestCode;

        Screen(ActivityController<? extends Activity> controller, Screen caller, int requestCode) {
            this.controller = controller;
            this.caller = caller;
            this.requestCode = requestCode;
        }
    }

    /**
     * The back stack, bottom first. The last element is the screen that current returns.
     */
    private final List<Screen> stack = new ArrayList<>();
    /**
     * Holds the path plus modification time of every file already seen, so a file appears in
     * report again only when it is new or has a new time.
     */
    private final Set<String> seenFiles = new HashSet<>();
    /**
     * Lines describing intents handed outside the app since the last report. report empties this
     * list.
     */
    private final List<String> shared = new ArrayList<>();
    /**
     * How many entries of toasts report has already printed.
     */
    private int toastsSeen;
    /**
     * The shown-toast count that settle last copied from Robolectric.
     */
    private int toastCount;
    private BleService service;
    private ServiceController<BleService> serviceController;
    /**
     * The last URL reported for each WebView. Weak keys let destroyed views drop out.
     */
    private final java.util.Map<android.webkit.WebView, String> webShown = new java.util.WeakHashMap<>();
    /**
     * How many download requests report has already printed.
     */
    private int downloadsShown;
    public final Application app = RuntimeEnvironment.getApplication();

    /** Grants the manifest's permissions, turns Bluetooth on, binds BleService, opens Splash. */
    public AppDriver start() {
        // Grants everything the manifest requests, so no permission prompt blocks the flow.
        try {
            PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(),
                    PackageManager.GET_PERMISSIONS);
            shadowOf(app).grantPermissions(info.requestedPermissions);
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        // Bound before the first screen opens, so the app's bind to BleService is answered with
        // this instance's binder.
        bindService();
        // Marks the files already on disk as seen, so report lists only what the app writes from
        // now on.
        snapshotFiles();
        open(new Intent(app, SplashActivity.class), null, -1);
        settle();
        return this;
    }

    private void bindService() {
        Intent bind = new Intent(app, BleService.class);
        // create() runs the service's onCreate. The binder from onBind is then registered, so
        // every bindService with this intent connects to this one instance.
        serviceController = Robolectric.buildService(BleService.class, bind).create();
        service = serviceController.get();
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind,
                new ComponentName(app, BleService.class), service.onBind(bind));
    }

    /**
     * The app killed its own process after asking for its launch screen: every screen and the
     * service go, the process's singletons are cleared and the application is created anew, then
     * the launch screen opens in the new process.
     */
    private void restartProcess() {
        // Cleared first, so the killed-process check in settle does not fire again for the new
        // process.
        ShadowProcess.clearKilledProcesses();
        List<Intent> starts = new ArrayList<>();
        ShadowActivity.IntentForResult next;
        // These starts must be taken from the top screen before it is destroyed. They hold the
        // launch screen the app asked for.
        while ((next = shadowOf(current()).getNextStartedActivityForResult()) != null) {
            starts.add(next.intent);
        }
        while (!stack.isEmpty()) {
            // Screens are torn down top first until the stack is empty.
            stack.remove(stack.size() - 1).controller.pause().stop().destroy();
        }
        serviceController.destroy();
        try {
            Hosts.endProcess();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        // Resets two values the app keeps on its application singleton, which the same JVM would
        // otherwise carry into the new process.
        FlApplication.sInstance.setVin(null);
        FlApplication.sInstance.setSupportedPids(null);
        // Application.onCreate runs again on the same object to stand for the new process. A fresh
        // BleService is then bound.
        app.onCreate();
        bindService();
        // Opened with no caller, so no result flows back to a screen of the old process.
        for (Intent intent : starts) {
            open(intent, null, -1);
        }
    }

    public BleService service() {
        return service;
    }

    public Activity current() {
        // Returns null when the stack is empty, for example after the last screen has finished.
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).controller.get();
    }

    @SuppressWarnings("unchecked")
    public <T extends Activity> T current(Class<T> type) {
        Activity a = current();
        // Fails with the whole screen description, so a failing test shows where the app ended up.
        if (!type.isInstance(a)) {
            throw new AssertionError("expected " + type.getSimpleName() + " but the screen is "
                    + (a == null ? "none" : a.getClass().getSimpleName()) + "\n" + describe());
        }
        return (T) a;
    }

    /** Lets ms of app time pass, in small steps, so that threads and the main looper both run. */
    public AppDriver waitMs(long ms) {
        // Time moves in 10 ms slices, so waitMs(25) runs three slices, or 30 ms of app time. After
        // each slice, settle picks up the starts, finishes and toasts it caused.
        long step = 10;
        for (long t = 0; t < ms; t += step) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(step));
            try {
                // The 1 ms real sleep lets background threads post back to the main looper before
                // the next slice.
                Thread.sleep(1);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            settle();
        }
        return this;
    }

    /** Waits up to maxMs of app time until the condition holds; fails with the screen if not. */
    public AppDriver waitUntil(String what, long maxMs, java.util.function.BooleanSupplier done) {
        // The condition is checked before each 100 ms wait, at 0, 100 and so on up to maxMs of app
        // time.
        for (long t = 0; t <= maxMs; t += 100) {
            if (done.getAsBoolean()) {
                return this;
            }
            waitMs(100);
        }
        throw new AssertionError("timed out waiting for " + what + "\n" + describe());
    }

    public AppDriver waitForScreen(Class<? extends Activity> type, long maxMs) {
        return waitUntil(type.getSimpleName(), maxMs, () -> type.isInstance(current()));
    }

    public AppDriver waitForText(String text, long maxMs) {
        return waitUntil("text '" + text + "'", maxMs, () -> findByText(text) != null);
    }

    /** Clicks the view with this id name (R.id.name), in the top dialog first. */
    public AppDriver click(String idName) {
        // findById searches dialogs before the activity, so an id present in both is clicked in
        // the dialog.
        View v = findById(idName);
        if (v == null) {
            throw new AssertionError("no view with id " + idName + "\n" + describe());
        }
        // The 100 ms that follows lets handlers posted by the click run and any started screen
        // open.
        v.performClick();
        return waitMs(100);
    }

    /** Clicks the shown view whose text is this text (or its clickable parent). */
    public AppDriver clickText(String text) {
        View v = findByText(text);
        if (v == null) {
            throw new AssertionError("no view shows '" + text + "'\n" + describe());
        }
        View target = v;
        // Climbs to the nearest clickable ancestor, but stops below an AdapterView, because a list
        // row must be clicked through the list's item click.
        while (!target.isClickable() && target.getParent() instanceof View
                && !(target.getParent() instanceof AdapterView)) {
            target = (View) target.getParent();
        }
        if (target.isClickable()) {
            target.performClick();
        } else {
            // No clickable view was found on the way up, so the text is taken to sit in a list
            // row.
            clickInList(v);
        }
        return waitMs(100);
    }

    /** Clicks item n of the first shown list or grid (groups and children of expanded lists count). */
    public AppDriver clickItem(int n) {
        AdapterView<?> list = firstShown(AdapterView.class);
        if (list == null) {
            throw new AssertionError("no list on the screen\n" + describe());
        }
        // getChildAt takes an index among the laid-out children, so the adapter position is
        // shifted by the first visible position. With rows 5 to 9 on screen, item 7 is child 2.
        View item = list.getChildAt(n - list.getFirstVisiblePosition());
        list.performItemClick(item, n, list.getItemIdAtPosition(n));
        return waitMs(100);
    }

    /** Swipes the first shown pager to its next page. */
    public AppDriver swipe() {
        androidx.viewpager.widget.ViewPager pager = firstShown(androidx.viewpager.widget.ViewPager.class);
        if (pager == null) {
            throw new AssertionError("nothing to swipe\n" + describe());
        }
        // Moves on by one page. The longer wait lets the page change settle.
        pager.setCurrentItem(pager.getCurrentItem() + 1);
        return waitMs(300);
    }

    /**
     * Types the text into a field; turns a picker or wheel to the shown value (or number), or
     * slides a seek bar to the progress, as a user does.
     */
    public AppDriver type(String idName, String text) {
        View v = findById(idName);
        if (v instanceof EditText) {
            ((EditText) v).setText(text);
        } else if (v instanceof NumberPicker) {
            turn((NumberPicker) v, text);
        } else if (v instanceof SeekBar) {
            SeekBar bar = (SeekBar) v;
            // The track is the width between the paddings, and progress maps linearly onto it.
            // With padding 10 on each side, width 220, min 0 and max 100, the text 25 gives a
            // track of 200 and a tap at x = 10 + 200 * 25 / 100 = 60.
            int track = bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight();
            float x = bar.getPaddingLeft() + track * (Integer.parseInt(text) - bar.getMin())
                    / (float) (bar.getMax() - bar.getMin());
            // The tap goes through touch events, so the bar's own handling sets the progress and
            // tells its listener.
            tapAt(bar, x, bar.getHeight() / 2f);
        } else {
            throw new AssertionError("no field, picker or seek bar with id " + idName + "\n" + describe());
        }
        return waitMs(100);
    }

    /** Turns the wheel one step at a time to the value, each step told to its listener. */
    private void turn(NumberPicker picker, String value) {
        // A displayed label becomes a value by its index counted from the minimum, so labels Low,
        // Mid and High with minimum 1 make High equal 3. Text that is not a label is parsed as the
        // number itself.
        String[] shown = picker.getDisplayedValues();
        int at = shown == null ? -1 : java.util.Arrays.asList(shown).indexOf(value);
        int target = at >= 0 ? picker.getMinValue() + at : Integer.parseInt(value);
        if (target < picker.getMinValue() || target > picker.getMaxValue()) {
            throw new AssertionError("the picker has no value " + value + "\n" + describe());
        }
        try {
            // This is NumberPicker's private setter. With true as its second argument it notifies
            // the value-change listener.
            java.lang.reflect.Method step = NumberPicker.class.getDeclaredMethod("setValueInternal",
                    int.class, boolean.class);
            step.setAccessible(true);
            // Moves one step per call, up or down, so the listener sees every value in between, as
            // when a user turns the wheel.
            while (picker.getValue() != target) {
                step.invoke(picker, picker.getValue() + (picker.getValue() < target ? 1 : -1), true);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Taps the middle of the topmost shown window, as a user taps a tip away. */
    public AppDriver tap() {
        // roots lists the top window first, so a showing dialog gets the tap before the activity.
        View top = roots().get(0);
        tapAt(top, top.getWidth() / 2f, top.getHeight() / 2f);
        return waitMs(100);
    }

    /** A finger put down and lifted at (x, y) of the view. */
    private static void tapAt(View v, float x, float y) {
        // Both events share one time, which makes a tap with no movement and no hold.
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, y, 0));
    }

    /**
     * Drags item from of the first shown grid or list onto item to, through its own touch
     * handling: a long press, a move and a lift.
     */
    public AppDriver drag(int from, int to) {
        AdapterView<?> grid = firstShown(AdapterView.class);
        if (grid == null) {
            throw new AssertionError("no grid on the screen\n" + describe());
        }
        // Children are found by position minus the first visible position, as in clickItem.
        View a = grid.getChildAt(from - grid.getFirstVisiblePosition());
        View b = grid.getChildAt(to - grid.getFirstVisiblePosition());
        long t = SystemClock.uptimeMillis();
        grid.dispatchTouchEvent(touch(t, MotionEvent.ACTION_DOWN, a));
        // 800 ms of app time between down and move lets the grid's long press fire before the
        // finger moves.
        waitMs(800);
        // The move and the lift keep the down time t, so the grid sees them as one gesture.
        grid.dispatchTouchEvent(touch(t, MotionEvent.ACTION_MOVE, b));
        grid.dispatchTouchEvent(touch(t, MotionEvent.ACTION_UP, b));
        return waitMs(200);
    }

    private static MotionEvent touch(long downTime, int action, View at) {
        // Touches land at the centre of the view. left and top are relative to the parent, so
        // these are the grid's coordinates.
        float x = at.getLeft() + at.getWidth() / 2f;
        float y = at.getTop() + at.getHeight() / 2f;
        return MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, x, y, 0);
    }

    public AppDriver back() {
        Dialog d = topDialog();
        // A showing dialog takes back first. Only without one does the activity get it.
        if (d != null && d.isShowing()) {
            d.onBackPressed();
        } else {
            current().onBackPressed();
        }
        return waitMs(100);
    }

    /** Finds a shown view by its id name, dialogs first. */
    public View findById(String idName) {
        // An id name that is not among the app's resources gives 0, and therefore no view.
        int id = app.getResources().getIdentifier(idName, "id", app.getPackageName());
        if (id == 0) {
            return null;
        }
        for (View root : roots()) {
            View v = findShown(root, id);
            if (v != null) {
                return v;
            }
        }
        return null;
    }

    private View findShown(View v, int id) {
        // A hidden view is skipped along with its whole subtree. isShown also requires every
        // ancestor to be visible.
        if (!v.isShown()) {
            return null;
        }
        if (v.getId() == id) {
            return v;
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                View f = findShown(g.getChildAt(i), id);
                if (f != null) {
                    return f;
                }
            }
        }
        return null;
    }

    /** The text of the shown view with this id name, or "" when none shows. */
    public String text(String idName) {
        View v = findById(idName);
        // The found view must be a TextView or a subclass of it.
        return v == null ? "" : String.valueOf(((TextView) v).getText());
    }

    public View findByText(String text) {
        for (View root : roots()) {
            View v = findText(root, text);
            if (v != null) {
                return v;
            }
        }
        return null;
    }

    /** The visible texts of the top window, in layout order. */
    public List<String> texts() {
        List<String> out = new ArrayList<>();
        List<View> roots = roots();
        if (!roots.isEmpty()) {
            // Reads only the top window, so the activity's texts are left out while a dialog
            // shows.
            collect(roots.get(0), out);
        }
        return out;
    }

    public String describe() {
        StringBuilder sb = new StringBuilder();
        Activity a = current();
        sb.append("screen: ").append(a == null ? "none" : a.getClass().getName()).append('\n');
        Dialog d = topDialog();
        if (d != null && d.isShowing()) {
            sb.append("dialog: ").append(d.getClass().getSimpleName()).append('\n');
        }
        sb.append("texts: ").append(texts()).append('\n');
        // Lists only the toasts that report has not printed yet.
        for (int i = toastsSeen; i < toasts.size(); i++) {
            sb.append("toast: ").append(toasts.get(i)).append('\n');
        }
        return sb.toString();
    }

    /** Prints the screen once: new toasts are printed only once. */
    public String report() {
        String s = describe();
        // Marks all current toasts as printed, so the next report shows only newer ones.
        toastsSeen = toasts.size();
        for (String f : newFiles()) {
            s += "file: " + f + "\n";
        }
        for (String f : shared) {
            s += "shared: " + f + "\n";
        }
        // Emptied so that each outgoing intent is reported once.
        shared.clear();
        for (android.webkit.WebView web : shown(android.webkit.WebView.class)) {
            String url = shadowOf(web).getLastLoadedUrl();
            // Map.put returns the URL last reported for this WebView, so a URL is printed only
            // when it changes. The first load is printed because put returns null.
            if (url != null && !url.equals(webShown.put(web, url))) {
                s += "web: " + url + "\n";
            }
        }
        DownloadManager dm = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
        List<DownloadManager.Request> requests = new ArrayList<>();
        // Requests are looked up by id. Ids are probed from 0 until as many requests are found as
        // were made.
        for (long id = 0; requests.size() < shadowOf(dm).getRequestCount(); id++) {
            DownloadManager.Request request = shadowOf(dm).getRequest(id);
            if (request != null) {
                requests.add(request);
            }
        }
        // Continues from the count already printed, so each download appears once.
        for (; downloadsShown < requests.size(); downloadsShown++) {
            s += "download: " + shadowOf(requests.get(downloadsShown)).getUri() + "\n";
        }
        return s;
    }

    /** Every toast shown so far, in order. */
    public final List<String> toasts = new ArrayList<>();

    /** The intents the app handed to other apps (share, view, mail, store), in order. */
    public final List<Intent> outside = new ArrayList<>();

    public void screenshot(File png) throws Exception {
        List<View> roots = roots();
        // The last root is the activity window, drawn first at full size. Each side is at least 1
        // pixel because a bitmap cannot be empty.
        View root = roots.get(roots.size() - 1);
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()),
                Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // Dialogs are drawn over it from the lowest to the topmost, each moved to its place on
        // screen.
        for (int i = roots.size() - 2; i >= 0; i--) {
            View top = roots.get(i);
            int[] at = new int[2];
            top.getLocationOnScreen(at);
            Canvas c = new Canvas(bitmap);
            c.translate(at[0], at[1]);
            top.draw(c);
        }
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    // --- activity manager part ---

    private void open(Intent intent, Screen caller, int requestCode) {
        // An intent with no class of this package leaves the app. It is recorded for the test and
        // reported as a share.
        Class<? extends Activity> cls = activityClass(intent);
        if (cls == null) {
            outside.add(intent);
            // When a wrapper carries the real intent in EXTRA_INTENT, that inner intent's stream
            // is preferred over the outer one.
            Parcelable stream = intent.getParcelableExtra(Intent.EXTRA_STREAM);
            Intent inner = intent.getParcelableExtra(Intent.EXTRA_INTENT);
            if (inner != null && inner.getParcelableExtra(Intent.EXTRA_STREAM) != null) {
                stream = inner.getParcelableExtra(Intent.EXTRA_STREAM);
            }
            // Reported as the action plus the shared stream, or the data URI when there is no
            // stream.
            shared.add(intent.getAction() + " " + (stream != null ? stream : intent.getData()));
            return;
        }
        // A screen on the stack whose launch mode is singleTask or singleTop is reused. Every
        // screen above it is destroyed, and it gets the intent through newIntent and then resumes.
        for (int i = 0; i < stack.size(); i++) {
            Screen s = stack.get(i);
            if (s.controller.get().getClass() == cls && singleTask(cls)) {
                while (stack.size() > i + 1) {
                    Screen top = stack.remove(stack.size() - 1);
                    top.controller.pause().stop().destroy();
                }
                s.controller.newIntent(intent).resume();
                return;
            }
        }
        Activity prev = current();
        if (prev != null) {
            // The old top is paused before the new screen is created.
            stack.get(stack.size() - 1).controller.pause();
        }
        ActivityController<? extends Activity> c = Robolectric.buildActivity(cls, intent);
        Screen s = new Screen(c, caller, requestCode);
        stack.add(s);
        // setup runs create, start, post-create, resume and visible, so the screen is laid out
        // before its own starts are drained.
        c.setup();
        // The old top is stopped only after the new screen shows. If it finished itself in the
        // meantime, it is left for settle to destroy.
        if (prev != null && !prev.isFinishing()) {
            stack.get(stack.indexOf(s) - 1).controller.stop();
        }
        // Starts asked for during creation belong to the new screen, so it becomes their caller.
        drainStarts(s);
    }

    private boolean singleTask(Class<?> cls) {
        try {
            ActivityInfo info = app.getPackageManager().getActivityInfo(new ComponentName(app, cls), 0);
            // Both launch modes count here as reusing a screen already on the stack.
            return info.launchMode == ActivityInfo.LAUNCH_SINGLE_TASK
                    || info.launchMode == ActivityInfo.LAUNCH_SINGLE_TOP;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    @SuppressWarnings("unchecked")
    private Class<? extends Activity> activityClass(Intent intent) {
        ComponentName cn = intent.getComponent();
        // Only components in this app's package become screens. Anything else is treated as going
        // outside.
        if (cn == null || !cn.getPackageName().equals(app.getPackageName())) {
            return null;
        }
        try {
            // A class that cannot be loaded is also handled as going outside the app.
            return (Class<? extends Activity>) Class.forName(cn.getClassName());
        } catch (ClassNotFoundException e) {
            return null;
        }
    }

    /**
     * Opens the screens that the caller asked for. Robolectric keeps one list of started
     * screens, so what was asked for during a screen's creation is taken as that screen's, and
     * what was asked for during a step as the top screen's.
     */
    private boolean drainStarts(Screen caller) {
        boolean any = false;
        ShadowActivity.IntentForResult next;
        // open can push more screens and drain their starts in turn, so nested starts open depth
        // first.
        while ((next = shadowOf(caller.controller.get()).getNextStartedActivityForResult()) != null) {
            open(next.intent, caller, next.requestCode);
            any = true;
        }
        return any;
    }

    /** Starts what was asked for, closes what finished, delivers results and services. */
    private void settle() {
        // When the shown-toast count has grown, the latest toast's text is recorded and the count
        // catches up.
        while (ShadowToast.shownToastCount() > toastCount) {
            toastCount = ShadowToast.shownToastCount();
            toasts.add(ShadowToast.getTextOfLatestToast());
        }
        boolean changed = true;
        // Passes repeat until one changes nothing, since closing one screen can start or finish
        // another.
        while (changed) {
            changed = false;
            // A process kill is handled before any pending starts are opened.
            if (ShadowProcess.wasKilled(android.os.Process.myPid()) && !stack.isEmpty()) {
                restartProcess();
            }
            if (!stack.isEmpty()) {
                changed |= drainStarts(stack.get(stack.size() - 1));
            }
            // Robolectric lists each start twice (with and without its request code): the list
            // read above has them all, this one is only emptied.
            while (shadowOf(app).getNextStartedActivity() != null) {
                continue;
            }
            // Walks from the top down, so removing index i leaves the lower indexes valid.
            for (int i = stack.size() - 1; i >= 0; i--) {
                Screen s = stack.get(i);
                if (s.controller.get().isFinishing()) {
                    stack.remove(i);
                    // After the removal, i equals the new size only when the removed screen was
                    // the top.
                    boolean top = i == stack.size();
                    s.controller.pause().stop().destroy();
                    // A result goes back only when this screen was started with a request code and
                    // its caller is still on the stack. Plain starts carry -1.
                    if (s.caller != null && s.requestCode >= 0 && stack.contains(s.caller)) {
                        ShadowActivity sa = shadowOf(s.controller.get());
                        shadowOf(s.caller.controller.get()).receiveResult(
                                new Intent(app, s.controller.get().getClass()),
                                sa.getResultCode(), sa.getResultIntent());
                    }
                    if (top && !stack.isEmpty()) {
                        ActivityController<? extends Activity> under = stack.get(stack.size() - 1).controller;
                        // The uncovered screen goes through restart and resume, as after coming
                        // back from another screen.
                        under.restart().resume();
                    }
                    changed = true;
                }
            }
            Intent svc;
            while ((svc = shadowOf(app).getNextStartedService()) != null) {
                // Each started service is handed to startService, which runs it unless it is
                // BleService.
                startService(svc);
            }
        }
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private void startService(Intent intent) {
        ComponentName cn = intent.getComponent();
        // BleService is already running as the one bound instance, so a start for it is dropped. A
        // start with no component is dropped too.
        if (cn == null || cn.getClassName().equals(BleService.class.getName())) {
            return;
        }
        try {
            Class cls = Class.forName(cn.getClassName());
            // A new instance is built for every start. startCommand(0, 1) runs onStartCommand with
            // no flags and start id 1.
            Robolectric.buildService(cls, intent).create().startCommand(0, 1);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    // --- views ---

    private Dialog topDialog() {
        // Scans from the newest dialog backwards. The first one still showing is the top.
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            if (dialogs.get(i).isShowing()) {
                return dialogs.get(i);
            }
        }
        return null;
    }

    /** Shown windows, top first: showing dialogs, then the activity. */
    private List<View> roots() {
        List<View> out = new ArrayList<>();
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            Dialog d = dialogs.get(i);
            // Dismissed dialogs and dialogs with no window are left out.
            if (d.isShowing() && d.getWindow() != null) {
                out.add(d.getWindow().getDecorView());
            }
        }
        Activity a = current();
        if (a != null) {
            out.add(a.getWindow().getDecorView());
        }
        return out;
    }

    private View findText(View v, String text) {
        if (!v.isShown()) {
            return null;
        }
        // Matches the whole text after trimming, so " OK " matches "OK" but "OK!" does not.
        if (v instanceof TextView && text.equals(String.valueOf(((TextView) v).getText()).trim())) {
            return v;
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                View f = findText(g.getChildAt(i), text);
                if (f != null) {
                    return f;
                }
            }
        }
        return null;
    }

    private void clickInList(View v) {
        View child = v;
        // Climbs to the row, which is the ancestor whose parent is the AdapterView.
        while (child.getParent() instanceof View && !(child.getParent() instanceof AdapterView)) {
            child = (View) child.getParent();
        }
        if (child.getParent() instanceof AdapterView) {
            AdapterView<?> list = (AdapterView<?>) child.getParent();
            // Maps the row view to its adapter position. In an expandable list, groups and
            // expanded children are counted alike.
            int pos = list.getPositionForView(child);
            // ExpandableListView's performItemClick resolves the position to a group or a child,
            // and expands or collapses groups.
            if (list instanceof ExpandableListView) {
                ((ExpandableListView) list).performItemClick(child, pos, list.getItemIdAtPosition(pos));
            } else {
                list.performItemClick(child, pos, list.getItemIdAtPosition(pos));
            }
        } else {
            // Reached when the text sits neither in a clickable view nor in a list row.
            throw new AssertionError("'" + ((TextView) v).getText() + "' is not clickable\n" + describe());
        }
    }

    /** The shown views of the type in the shown windows. */
    private <T> List<T> shown(Class<T> type) {
        List<T> out = new ArrayList<>();
        for (View root : roots()) {
            // Takes only the first match in each window, so the result holds at most one view per
            // window, top window first.
            T f = first(root, type);
            if (f != null) {
                out.add(f);
            }
        }
        return out;
    }

    private <T> T firstShown(Class<T> type) {
        List<T> all = shown(type);
        return all.isEmpty() ? null : all.get(0);
    }

    @SuppressWarnings("unchecked")
    private <T> T first(View v, Class<T> type) {
        if (!v.isShown()) {
            return null;
        }
        if (type.isInstance(v)) {
            return (T) v;
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                T f = first(g.getChildAt(i), type);
                if (f != null) {
                    return f;
                }
            }
        }
        return null;
    }

    private void collect(View v, List<String> out) {
        if (!v.isShown()) {
            return;
        }
        if (v instanceof TextView) {
            // Texts are trimmed, and blank ones are dropped.
            String t = String.valueOf(((TextView) v).getText()).trim();
            if (!t.isEmpty()) {
                out.add(t);
            }
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                collect(g.getChildAt(i), out);
            }
        }
    }

    // --- files the app writes ---

    private List<File> watched() {
        List<File> dirs = new ArrayList<>();
        // Shared storage and both app folders are walked for files the app writes.
        dirs.add(android.os.Environment.getExternalStorageDirectory());
        dirs.add(app.getFilesDir());
        dirs.add(app.getExternalFilesDir(null));
        return dirs;
    }

    private void snapshotFiles() {
        // The result is thrown away; the walk only fills seenFiles.
        newFiles();
    }

    private List<String> newFiles() {
        List<String> out = new ArrayList<>();
        for (File d : watched()) {
            walk(d, out);
        }
        return out;
    }

    private void walk(File f, List<String> out) {
        // getExternalFilesDir can return null, and such entries are skipped here.
        if (f == null || !f.exists()) {
            return;
        }
        if (f.isDirectory()) {
            // listFiles returns null for a folder it cannot read.
            File[] kids = f.listFiles();
            if (kids != null) {
                for (File k : kids) {
                    walk(k, out);
                }
            }
        } else if (seenFiles.add(f.getAbsolutePath() + ":" + f.lastModified())) {
            out.add(f.getAbsolutePath());
        }
    }
}
