/*
 * Every wait goes through settle, which moves the main looper's clock along with real time so that
 * work from other threads can post back. findInDialogs and click answer whatever first-start
 * dialogs are showing. The add-city screen is rebuilt from the intent the main activity recorded,
 * and pickCity lays out and taps a row in it. The run then polls hasWeather before write captures
 * the screen and dump renders the view tree.
 */
package com.prisario.weather;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import accurate.local.weather.forecast.channel.R;
import app.data.CityManager;

import com.prisario.weather.entity.City;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.time.Duration;
import java.util.List;

import stub.weather.WeatherServer;

/**
 * Not a test: starts the app under Robolectric as its host would. Run with  mvn -q test -Dtest=StartApp
 * (the name matches none of surefire's test patterns, so plain "mvn test" skips it).
 * Starts the weather service stand-in, launches the LAUNCHER activity of the manifest, and, when the
 * app asks for a city on this first start, answers as a user would (OK on the units, "add" on the
 * tip, the first popular city, or the one named by -Dstart.city). Writes target/start/screen.png and
 * target/start/views.txt of the main screen once the city's weather is shown.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    @Test
    @SuppressWarnings("unchecked")
    public void start() throws Exception {
        // server stays null when the port is taken, so the finally block never stops a service
        // this run did not start.
        WeatherServer server = null;
        try {
            server = WeatherServer.start(WeatherServer.DEFAULT_PORT, null);
        } catch (java.net.BindException e) {
            System.out.println("port " + WeatherServer.DEFAULT_PORT + " in use: using the weather service already running there");
        }
        try {
            // setPackage limits the query to this app's own activities.
            Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                    .setPackage(RuntimeEnvironment.getApplication().getPackageName());
            List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0);
            if (found.isEmpty()) throw new AssertionError("no LAUNCHER activity in the manifest");
            // If the manifest declares several launcher activities, the first one returned is
            // used.
            String name = found.get(0).activityInfo.name;
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(name);
            System.out.println("launched " + name);
            // setClassName pins the launcher intent to the resolved class, so the activity
            // receives the same action and category a launcher would send.
            Activity activity = Robolectric.buildActivity(cls, main.setClassName(RuntimeEnvironment.getApplication(), name)).setup().get();
            settle(2000);

            // First start: the unit dialog on top, the add-city tip under it.
            click(findInDialogs(R.id.ok), "units dialog: OK");
            // A null result means no tip is showing, and the whole add-city branch is skipped.
            View add = findInDialogs(R.id.dialog_button_ok);
            if (add != null) {
                click(add, "add-city tip: add");
                // Robolectric only records started activities, so the recorded intent is replayed
                // into a separate controller to build the add-city screen.
                Intent next = shadowOf(activity).getNextStartedActivity();
                ActivityController<? extends Activity> addCity = Robolectric.buildActivity(
                        (Class<? extends Activity>) Class.forName(next.getComponent().getClassName()), next).setup();
                System.out.println("opened " + next.getComponent().getClassName());
                RecyclerView list = addCity.get().findViewById(R.id.item_recycler);
                // This waits up to 100 × 100 ms, about ten seconds, for rows to appear. The null
                // check on the adapter comes first, so getItemCount is never called on null.
                for (int i = 0; i < 100 && (list.getAdapter() == null || list.getAdapter().getItemCount() == 0); i++) {
                    settle(100);
                }
                pickCity(list, System.getProperty("start.city"));
                settle(1000);
            }
            // The shown page loads its city's weather from the stand-in.
            for (int i = 0; i < 150 && !hasWeather(); i++) {
                settle(100);
            }
            settle(1000);
            write(activity, name);
        } finally {
            if (server != null) server.stop();
        }
    }

    /**
     * All four parts must be present; a city that has weather but no alert list yet still counts
     * as loading.
     */
    private static boolean hasWeather() {
        City city = CityManager.getInstance().getSelectedCity();
        return city != null && city.getCurrentWeather() != null && city.getM10DayWeather() != null && city.getAlerts() != null;
    }

    /** Runs the main looper, its clock along with real time, for about millis (background loads post their results). */
    private static void settle(long millis) throws InterruptedException {
        // Each pass sleeps 20 ms of real time and then advances the looper by the same 20 ms. The
        // do-while makes even settle(0) run one pass.
        long end = System.currentTimeMillis() + millis;
        do {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        } while (System.currentTimeMillis() < end);
    }

    private static View findInDialogs(int id) {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            // Dialogs shown earlier may have been dismissed since, so only those still showing
            // with a window are searched.
            if (dialog.isShowing() && dialog.getWindow() != null) {
                View view = dialog.getWindow().getDecorView().findViewById(id);
                if (view != null) return view;
            }
        }
        return null;
    }

    private static void click(View view, String what) throws InterruptedException {
        // A missing view is skipped quietly, so findInDialogs results can be passed straight in
        // when a dialog never appeared.
        if (view == null) return;
        System.out.println(what);
        view.performClick();
        settle(300);
    }

    /** The row of the wanted city, searched through the whole list; the first row when none is wanted. */
    private static void pickCity(RecyclerView list, String wanted) throws InterruptedException {
        View row = null;
        // Rows exist only near the scroll position, so each position is scrolled to and laid out
        // at 720x1280 before its holder is looked up. The loop stops at the first match, and when
        // wanted is null that is position 0.
        for (int i = 0; row == null && i < list.getAdapter().getItemCount(); i++) {
            list.scrollToPosition(i);
            list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 720, 1280);
            RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(i);
            if (holder != null && (wanted == null || text(holder.itemView).contains(wanted))) {
                row = holder.itemView;
            }
        }
        if (row == null) {
            throw new AssertionError(wanted == null ? "no city offered" : "no city named \"" + wanted + "\" in the list");
        }
        View clickable = row;
        // The search walks down the first-child chain to the first view with a click listener. If
        // none has one, the deepest first child is clicked.
        while (!clickable.hasOnClickListeners() && clickable instanceof ViewGroup && ((ViewGroup) clickable).getChildCount() > 0) {
            clickable = ((ViewGroup) clickable).getChildAt(0);
        }
        click(clickable, "city: " + text(row).trim());
    }

    /**
     * Text from every TextView is joined depth-first, each part followed by a space. Because of
     * this, contains() can also match a name that spans two adjacent text views.
     */
    private static String text(View v) {
        if (v instanceof TextView) return ((TextView) v).getText() + " ";
        StringBuilder sb = new StringBuilder();
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) sb.append(text(((ViewGroup) v).getChildAt(i)));
        }
        return sb.toString();
    }

    private static void write(Activity activity, String name) throws Exception {
        View decor = activity.getWindow().getDecorView();
        File dir = new File(System.getProperty("start.out", "target/start"));
        dir.mkdirs();
        // The bitmap takes the decor's laid-out size; at 360x640 dp with the xhdpi factor of 2,
        // that is 720x1280 pixels.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File png = new File(dir, "screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        StringBuilder tree = new StringBuilder();
        // The tree starts at the content frame, so the window decor appears in the screenshot but
        // not in views.txt.
        dump(activity.findViewById(android.R.id.content), 0, tree);
        File txt = new File(dir, "views.txt");
        try (PrintWriter w = new PrintWriter(txt, "UTF-8")) {
            w.print(tree);
        }
        System.out.println("screen of " + name + "\n" + tree + "screenshot: " + png.getAbsolutePath()
                + "\nview tree:  " + txt.getAbsolutePath());
    }

    static void dump(View v, int depth, StringBuilder sb) {
        sb.append("  ".repeat(depth)).append(v.getClass().getSimpleName());
        if (v.getId() != View.NO_ID) {
            // getResourceEntryName throws for ids that have no resource entry; such views are
            // listed without a name.
            try { sb.append(" #").append(v.getResources().getResourceEntryName(v.getId())); } catch (RuntimeException ignored) { }
        }
        int[] xy = new int[2];
        v.getLocationInWindow(xy);
        sb.append(" [").append(xy[0]).append(',').append(xy[1]).append(' ')
          .append(v.getWidth()).append('x').append(v.getHeight()).append(']');
        if (v.getVisibility() != View.VISIBLE) sb.append(v.getVisibility() == View.GONE ? " GONE" : " INVISIBLE");
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            sb.append(" \"").append(((TextView) v).getText()).append('"');
        }
        sb.append('\n');
        // Children of a GONE group are left out, but the children of an INVISIBLE group are still
        // listed.
        if (v instanceof ViewGroup && v.getVisibility() != View.GONE) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) dump(g.getChildAt(i), depth + 1, sb);
        }
    }
}
