/*
 * The start: runs the app under Robolectric as a device would. It opens the manifest's launcher
 * activity, follows every activity the app starts, and after each step prints the screen and
 * writes a PNG of it (target/screens). Then it reads commands, one a line, from the file named by
 * -Dstart.commands or from standard input:
 *   open ACTIVITY   start an activity of the manifest, as the system would
 *   tap ID [N]      tap the Nth visible view with that id (dialogs and pop windows first)
 *   type ID TEXT    type TEXT into the view with that id
 *   back            press Back
 *   wait SECONDS    let time pass on the app's clocks while network replies arrive
 *   clip TEXT       put TEXT on the clipboard
 *   allow | deny    answer the app's permission request
 *   pick FILE       answer the app's request to pick a picture or video with FILE
 * Not part of the test run (the name ends in neither Test nor Tests).
 */
package com.talbebex.testar.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * The qualifiers fix a 360x640 dp screen at xhdpi (2x), so the PNGs are 720x1280 px. NATIVE
 * graphics mode makes View.draw put real pixels on the bitmap.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
    /**
     * Controllers of the app's activities, in the order they were launched, with the top one last.
     * launch pushes onto it and follow removes finishing activities.
     */
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    /**
     * asked, askers and answeredBy are parallel lists: one index holds the started intent, the
     * activity that started it, and who answers it. Every add and remove touches all three, so the
     * indices stay aligned.
     */
    private final List<ShadowActivity.IntentForResult> asked = new ArrayList<>();
    private final List<Activity> askers = new ArrayList<>();
    /** For each request, the activity of the app that answers it, or null when the device does. */
    private final List<Activity> answeredBy = new ArrayList<>();
    /**
     * Counts the steps that after has printed. It also forms the PNG file name prefix.
     */
    private int step = 0;
    /**
     * The number of toasts already reported, so after reports only the ones shown since the last
     * step.
     */
    private int toastsShown = 0;
    private Application app;

    @Test
    public void run() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // listFiles gives null when the folder does not exist yet, and the loop condition covers
        // that case.
        File[] old = new File("target/screens").listFiles();
        for (int i = 0; old != null && i < old.length; i++) {
            old[i].delete();
        }
        // The backend is started before the launcher activity, so the first requests reach it.
        Device.startBackend();
        ShadowContentResolver.registerProviderInternal("media", new Picked());
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        launch(launcher);
        after("start");
        // An empty or unset property means commands are read from standard input.
        String file = System.getProperty("start.commands", "");
        InputStream in = file.isEmpty() ? System.in : new FileInputStream(file);
        BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
        String line;
        while ((line = reader.readLine()) != null) {
            line = line.trim();
            // Blank lines and lines starting with # are skipped and do not count as steps.
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            try {
                command(line);
            } catch (Exception | AssertionError e) {
                System.out.println("! " + line + ": " + e);
            }
            after(line);
        }
    }

    private void command(String line) throws Exception {
        // A limit of 3 keeps spaces in the last part. For example, "type et_msg hello world" gives
        // ["type", "et_msg", "hello world"].
        String[] w = line.split("\\s+", 3);
        switch (w[0]) {
            case "open":
                // A name without a dot is taken relative to the app's package. For example, "open
                // MainActivity" becomes the package name followed by ".MainActivity".
                String name = w[1].contains(".") ? w[1] : app.getPackageName() + "." + w[1];
                ActivityInfo info = findActivity(name);
                launch(new Intent().setClassName(app, info.name));
                break;
            case "tap":
                // N counts from 1, so "tap ok" means the first visible view named ok.
                View named = find(w[1], w.length > 2 ? Integer.parseInt(w[2]) : 1);
                View view = named;
                // Climbs to the nearest clickable ancestor, because the named view is often a text
                // or image inside a clickable row.
                while (!view.isClickable() && view.getParent() instanceof View) {
                    view = (View) view.getParent();
                }
                // A view with no clickable parent, such as a banner, takes the tap on the
                // clickable view it shows.
                View shown = view.isClickable() ? view : clickableInside(named);
                (shown != null ? shown : view).performClick();
                break;
            case "type":
                ((TextView) find(w[1], 1)).setText(w.length > 2 ? w[2] : "");
                break;
            case "back":
                back();
                break;
            case "wait":
                Device.advance(Integer.parseInt(w[1]));
                break;
            case "clip":
                // Takes the trimmed line after "clip ". A bare "clip" has only 4 characters, so
                // substring(5) throws and the command is reported as failed.
                String text = line.substring(5);
                ((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE))
                        .setPrimaryClip(ClipData.newPlainText("text", text));
                break;
            case "allow":
            case "deny":
                Activity top = top();
                // When the app has asked for no permission this is null, and the next line fails
                // as a reported command.
                ShadowActivity.PermissionsRequest request = shadowOf(top).getLastRequestedPermission();
                int result = w[0].equals("allow") ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED;
                // Only allow grants the permissions in the shadow application, so later permission
                // checks by the app see them as granted.
                if (result == PackageManager.PERMISSION_GRANTED) {
                    shadowOf(app).grantPermissions(request.requestedPermissions);
                }
                int[] results = new int[request.requestedPermissions.length];
                java.util.Arrays.fill(results, result);
                // The permission request also appears among the started intents, as
                // ACTION_REQUEST_PERMISSIONS. Removing those entries keeps back and pick from
                // answering it as an activity result. The loop walks downward so removals do not
                // shift indices not yet visited.
                for (int i = asked.size() - 1; i >= 0; i--) {
                    if (PackageManager.ACTION_REQUEST_PERMISSIONS.equals(asked.get(i).intent.getAction())) {
                        asked.remove(i);
                        askers.remove(i);
                        answeredBy.remove(i);
                    }
                }
                // The result goes straight to the top activity, without a check that it was the
                // one that asked.
                top.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
                break;
            case "pick":
                answer(Activity.RESULT_OK, new Intent().setData(Picked.add(new File(line.substring(5)).getAbsolutePath())));
                break;
            default:
                System.out.println("! unknown command: " + line);
        }
    }

    private ActivityInfo findActivity(String name) throws Exception {
        // GET_ACTIVITIES fills in the activities declared in the manifest. Any other name ends in
        // the exception below.
        for (ActivityInfo info : app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_ACTIVITIES).activities) {
            if (info.name.equals(name)) {
                return info;
            }
        }
        throw new IllegalArgumentException("no such activity in the manifest: " + name);
    }

    @SuppressWarnings("unchecked")
    private void launch(Intent intent) throws Exception {
        // The class is loaded by the intent's component name. Both callers pass intents whose
        // component is set.
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        // Follows Android's order: the old top is paused before the new activity is created, and
        // stopped only after the new one has been set up and resumed.
        if (!stack.isEmpty()) {
            stack.get(stack.size() - 1).pause();
        }
        System.out.println("  -> " + cls.getSimpleName());
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent).setup();
        if (stack.size() > 0) {
            stack.get(stack.size() - 1).stop();
        }
        stack.add(controller);
    }

    private Activity top() {
        return stack.get(stack.size() - 1).get();
    }

    private void back() {
        // Back is tried in this order: an open pop window, then the newest dialog, then a pending
        // request to the device (cancelled), then the top activity.
        List<Dialog> dialogs = shownDialogs();
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        if (popup != null && popup.isShowing()) {
            popup.dismiss();
        } else if (!dialogs.isEmpty()) {
            dialogs.get(dialogs.size() - 1).onBackPressed();
        } else if (answeredBy.contains(null)) {
            answer(Activity.RESULT_CANCELED, null);
        } else if (!stack.isEmpty()) {
            top().onBackPressed();
        }
    }

    /** Hands the device's answer to the oldest request the app made outside itself. */
    private void answer(int resultCode, Intent data) {
        // indexOf finds the first null, which is the oldest request the device still has to
        // answer.
        int request = answeredBy.indexOf(null);
        if (request < 0) {
            throw new IllegalStateException("the app asked the device for nothing");
        }
        answer(request, resultCode, data);
    }

    private void answer(int request, int resultCode, Intent data) {
        // Removes the same index from all three lists, then delivers onActivityResult to the
        // activity that asked, matched by the intent it started.
        ShadowActivity.IntentForResult asking = asked.remove(request);
        Activity asker = askers.remove(request);
        answeredBy.remove(request);
        shadowOf(asker).receiveResult(asking.intent, resultCode, data);
    }

    /** Follows what the app started and finished in the last step. */
    private void follow() throws Exception {
        // At most 10 rounds bound chains such as an activity that starts another and then
        // finishes. Each round first handles newly started intents, then removes finishing
        // activities.
        for (int round = 0; round < 10 && !stack.isEmpty(); round++) {
            boolean changed = false;
            ShadowActivity.IntentForResult started;
            // getNextStartedActivityForResult hands out each intent once. top() is read again each
            // time, because launch changes it.
            while (!stack.isEmpty() && (started = shadowOf(top()).getNextStartedActivityForResult()) != null) {
                Activity asker = top();
                Intent intent = started.intent;
                // Only an explicit component in the app's own package opens inside the app.
                // Implicit intents, such as a gallery pick, go to the device.
                boolean inApp = intent.getComponent() != null && intent.getComponent().getPackageName().equals(app.getPackageName());
                if (inApp) {
                    launch(intent);
                } else {
                    System.out.println("  (asks the device: " + intent + ")");
                }
                // A request code below 0 means a plain startActivity with no result expected, so
                // it is not recorded.
                if (started.requestCode >= 0) {
                    asked.add(started);
                    askers.add(asker);
                    // After launch, top() is the activity just opened, so its finish will answer
                    // this request.
                    answeredBy.add(inApp ? top() : null);
                }
                changed = true;
            }
            // Walks from the top down, so removals do not shift entries still to be checked.
            for (int i = stack.size() - 1; i >= 0; i--) {
                ActivityController<? extends Activity> controller = stack.get(i);
                Activity activity = controller.get();
                if (!activity.isFinishing()) {
                    continue;
                }
                boolean wasTop = i == stack.size() - 1;
                stack.remove(i);
                controller.pause().stop().destroy();
                // If the finishing activity was answering a request, its result code and data go
                // back to the activity that asked, as on a real finish.
                int request = answeredBy.indexOf(activity);
                if (request >= 0) {
                    answer(request, shadowOf(activity).getResultCode(), shadowOf(activity).getResultIntent());
                }
                // Only when the top activity finished does the one below it restart and resume.
                if (wasTop && !stack.isEmpty()) {
                    stack.get(stack.size() - 1).restart().resume();
                }
                changed = true;
            }
            // Lets requests started by these changes get their replies. A round with no change
            // ends the loop early.
            Device.settle();
            if (!changed) {
                return;
            }
        }
    }

    private void after(String what) throws Exception {
        Device.settle();
        follow();
        Device.settle();
        // A real 150 ms pause lets work started off the loopers get under way. The second settle
        // and follow then catch what that work starts.
        Thread.sleep(150);
        Device.settle();
        follow();
        step++;
        System.out.println("== " + step + ". " + what);
        if (ShadowToast.shownToastCount() > toastsShown) {
            // Counts the new toasts besides the latest one. For example, with 2 already reported
            // and 5 shown, it prints the latest toast "(after 2 more)".
            int more = ShadowToast.shownToastCount() - toastsShown - 1;
            System.out.println("toast: " + ShadowToast.getTextOfLatestToast() + (more > 0 ? " (after " + more + " more)" : ""));
            toastsShown = ShadowToast.shownToastCount();
        }
        if (stack.isEmpty()) {
            System.out.println("(the app is closed)");
            return;
        }
        Activity top = top();
        System.out.println("activity: " + top.getClass().getSimpleName());
        if (top instanceof FragmentActivity) {
            StringBuilder fragments = new StringBuilder();
            // Lists added, unhidden fragments, and child fragments appear as "Parent>Child".
            listFragments(((FragmentActivity) top).getSupportFragmentManager().getFragments(), "", fragments);
            if (fragments.length() > 0) {
                System.out.println("fragments:" + fragments);
            }
        }
        View screen = top.getWindow().getDecorView();
        print(screen, "  ");
        // createBitmap rejects a width or height of 0, which a decor view has before layout, so
        // each is raised to at least 1.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, screen.getWidth()), Math.max(1, screen.getHeight()), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        screen.draw(canvas);
        // Each dialog is printed and then drawn over the screen, each with its own dimming layer.
        for (Dialog dialog : shownDialogs()) {
            System.out.println("dialog:");
            View view = dialog.getWindow().getDecorView();
            print(view, "  ");
            overlay(canvas, view);
        }
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        if (popup != null && popup.isShowing()) {
            System.out.println("pop window:");
            print(popup.getContentView(), "  ");
            overlay(canvas, popup.getContentView());
        }
        File dir = new File("target/screens");
        dir.mkdirs();
        // For example, step 3 on MainActivity writes 03-MainActivity.png.
        File png = new File(dir, String.format("%02d-%s.png", step, top.getClass().getSimpleName()));
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("png: " + png.getPath());
    }

    private void listFragments(List<Fragment> fragments, String prefix, StringBuilder out) {
        for (Fragment fragment : fragments) {
            // A hidden or unadded fragment is left out together with all its children.
            if (fragment.isAdded() && !fragment.isHidden()) {
                out.append(" ").append(prefix).append(fragment.getClass().getSimpleName());
                listFragments(fragment.getChildFragmentManager().getFragments(), fragment.getClass().getSimpleName() + ">", out);
            }
        }
    }

    private static void overlay(Canvas canvas, View view) {
        // A view that was never laid out is measured to at most 90% of the canvas, for example
        // 648x1152 px on a 720x1280 canvas.
        if (view.getWidth() == 0) {
            view.measure(View.MeasureSpec.makeMeasureSpec(canvas.getWidth() * 9 / 10, View.MeasureSpec.AT_MOST),
                    View.MeasureSpec.makeMeasureSpec(canvas.getHeight() * 9 / 10, View.MeasureSpec.AT_MOST));
            view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        }
        // Dims the whole picture with black at alpha 90 of 255 before the view is drawn.
        canvas.drawColor(Color.argb(90, 0, 0, 0));
        canvas.save();
        // Centres the view. For example, a 600 px wide view on a 720 px canvas is shifted 60 px to
        // the right.
        canvas.translate((canvas.getWidth() - view.getWidth()) / 2f, (canvas.getHeight() - view.getHeight()) / 2f);
        canvas.drawColor(Color.TRANSPARENT);
        view.draw(canvas);
        canvas.restore();
    }

    private static List<Dialog> shownDialogs() {
        List<Dialog> dialogs = new ArrayList<>();
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            // Leaves out dismissed dialogs and repeated entries, and keeps the order in which they
            // were listed.
            if (dialog.isShowing() && !dialogs.contains(dialog)) {
                dialogs.add(dialog);
            }
        }
        return dialogs;
    }

    private static void print(View view, String indent) {
        // An INVISIBLE or GONE view is skipped together with its whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Only named views print a line, and children keep the same indent. The output is a flat
        // list in tree order.
        if (hasName(view)) {
            StringBuilder texts = new StringBuilder();
            if (view instanceof TextView) {
                texts.append(" \"").append(((TextView) view).getText()).append("\"");
            } else {
                // A named view that is not a text shows the texts of its unnamed descendants, such
                // as the labels of a clickable row.
                unnamedTexts(view, texts);
            }
            System.out.println(indent + name(view) + " " + view.getClass().getSimpleName() + texts);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i), indent);
            }
        }
    }

    /** The texts shown inside a named view, down to the next named views. */
    private static void unnamedTexts(View view, StringBuilder out) {
        if (!(view instanceof ViewGroup)) {
            return;
        }
        ViewGroup group = (ViewGroup) view;
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            // Stops at named children, because print gives each of them its own line.
            if (child.getVisibility() != View.VISIBLE || hasName(child)) {
                continue;
            }
            if (child instanceof TextView && ((TextView) child).getText().length() > 0) {
                out.append(" \"").append(((TextView) child).getText()).append("\"");
            }
            unnamedTexts(child, out);
        }
    }

    private static boolean hasName(View view) {
        // Resource ids have a package in the top byte. Ids from View.generateViewId stay below
        // that range, so views with them count as unnamed.
        return view.getId() != View.NO_ID && (view.getId() & 0xff000000) != 0;
    }

    private static String name(View view) {
        try {
            // Gives the entry name without its package, such as "tv_skip". Ids that no resource
            // names fall back to "#" and the number.
            return view.getResources().getResourceEntryName(view.getId());
        } catch (RuntimeException e) {
            return "#" + view.getId();
        }
    }

    /** The Nth visible view named id: pop window first, then dialogs (newest first), then the screen. */
    private View find(String id, int n) {
        // The order of roots sets the priority, and N counts across all of them. "tap ok 2" can
        // therefore reach a view behind a dialog that holds only one ok.
        List<View> roots = new ArrayList<>();
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        if (popup != null && popup.isShowing()) {
            roots.add(popup.getContentView());
        }
        List<Dialog> dialogs = shownDialogs();
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            roots.add(dialogs.get(i).getWindow().getDecorView());
        }
        roots.add(top().getWindow().getDecorView());
        List<View> found = new ArrayList<>();
        for (View root : roots) {
            collect(root, id, found);
        }
        // A count of 0 or less passes this check and then fails in get.
        if (found.size() < n) {
            throw new IllegalArgumentException("no visible view " + id + " #" + n);
        }
        return found.get(n - 1);
    }

    private static View clickableInside(View view) {
        // Returns the first visible clickable view found depth first, or null when there is none.
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view.isClickable()) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View inside = clickableInside(((ViewGroup) view).getChildAt(i));
            if (inside != null) {
                return inside;
            }
        }
        return null;
    }

    private static void collect(View view, String id, List<View> found) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Matches by entry name only, so the app's ids and the platform's ids with the same name
        // both match.
        if (hasName(view) && name(view).equals(id)) {
            found.add(view);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), id, found);
            }
        }
    }

    /** The device's media store: each picked file gets a content Uri whose DATA column names it. */
    public static class Picked extends ContentProvider {
        /**
         * Static, so every instance shares it. The last segment of each Uri is an index into this
         * list.
         */
        private static final List<String> paths = new ArrayList<>();

        static Uri add(String path) {
            paths.add(path);
            return Uri.parse("content://media/external/file/" + (paths.size() - 1));
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // Returns one row with _id and _data whatever projection, selection or sort is asked
            // for.
            MatrixCursor cursor = new MatrixCursor(new String[]{"_id", "_data"});
            // A last segment that is not a number, or an index never handed out, throws instead of
            // returning an empty cursor.
            int index = Integer.parseInt(uri.getLastPathSegment());
            cursor.addRow(new Object[]{index, paths.get(index)});
            return cursor;
        }

        @Override
        public android.os.ParcelFileDescriptor openFile(Uri uri, String mode) throws java.io.FileNotFoundException {
            // The file is opened read-only, whatever mode the caller asks for.
            return android.os.ParcelFileDescriptor.open(new File(paths.get(Integer.parseInt(uri.getLastPathSegment()))),
                    android.os.ParcelFileDescriptor.MODE_READ_ONLY);
        }

        @Override
        public boolean onCreate() {
            // Returning true marks the provider as loaded.
            return true;
        }

        @Override
        public String getType(Uri uri) {
            // The provider gives no MIME type, and the methods below neither insert, delete nor
            // update anything.
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
