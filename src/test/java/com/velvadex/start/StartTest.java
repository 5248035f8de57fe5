package com.velvadex.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTabHost;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.velvadex.App;
import com.velvadex.R;
import com.velvadex.TestSupport;
import com.velvadex.activity.MainActivity;
import com.velvadex.activity.NavigationActivity;
import com.velvadex.activity.WelcomeActivity;
import com.velvadex.fragment.HomeFragment;
import com.velvadex.fragment.MeFragment;
import com.velvadex.fragment.SearchFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The start, as a phone runs it: App, the launcher WelcomeActivity (guide on first install, the server's ad
 * after), MainActivity with the home tab filled from the stand-in server, tab switches and the two-press exit.
 * It prints what the first screens show; the README's start command runs it.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void launcherToMainWithHomeFromTheServer() {
        TestSupport.server();
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertTrue(app instanceof App);

        // first install: the guide, then the main screen
        WelcomeActivity first = Robolectric.buildActivity(WelcomeActivity.class, launch).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Intent guide = shadowOf(first).getNextStartedActivity();
        assertEquals(NavigationActivity.class.getName(), guide.getComponent().getClassName());
        NavigationActivity nav = Robolectric.buildActivity(NavigationActivity.class, guide).setup().get();
        nav.findViewById(R.id.btn_navigation_enter).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(nav).getNextStartedActivity().getComponent().getClassName());

        while (shadowOf(app).getNextStartedActivity() != null) ; // forget the intents seen so far
        // later starts: the server's ad with its countdown (the picture is fetched and kept; when the first fetch
        // is slower than the 2 s splash, the app goes on to the main screen and plays the kept picture next time)
        WelcomeActivity welcome = splash(launch);
        if (!adShown(welcome)) {
            welcome = splash(launch);
            assertTrue(adShown(welcome));
        }
        TextView time = welcome.findViewById(R.id.tv_time);
        System.out.println("[splash] ad shown, countdown " + time.getText() + " s, \"" + ((TextView) welcome.findViewById(R.id.tv_enter)).getText() + "\"");
        welcome.findViewById(R.id.tv_enter).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent toMain = shadowOf(welcome).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), toMain.getComponent().getClassName());

        MainActivity main = Robolectric.buildActivity(MainActivity.class, toMain).setup().get();
        FragmentTabHost tabs = main.findViewById(android.R.id.tabhost);
        HomeFragment home = (HomeFragment) current(main, tabs);
        GridView categories = home.getView().findViewById(R.id.category_view);
        TestSupport.waitFor(() -> categories.getAdapter() != null && categories.getAdapter().getCount() > 1);
        List<String> tabNames = new ArrayList<>();
        for (int id : new int[] {R.id.tab_home, R.id.tab_search, R.id.tab_car_model, R.id.tab_cart, R.id.tab_me}) {
            tabNames.addAll(texts(main.findViewById(id)));
        }
        System.out.println("[main] tabs: " + String.join(" | ", tabNames));
        System.out.println("[home] " + String.join(" | ", texts(home.getView())));

        main.findViewById(R.id.tab_search).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(current(main, tabs) instanceof SearchFragment);
        assertTrue(main.findViewById(R.id.tab_search).isSelected());
        assertTrue(!main.findViewById(R.id.tab_home).isSelected());

        main.sendBroadcast(new Intent(MainActivity.ACTION_CHANGE_VIEW).putExtra("vid", R.id.tab_me));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(current(main, tabs) instanceof MeFragment);

        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertTrue(!main.isFinishing());
        main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertTrue(main.isFinishing());
    }

    /**
     * The splash, started. Its 2 s fade-in is cleared first: Robolectric plays a view animation through at once,
     * moving its clock 2 s on, and with it the splash's 2 s fallback, before any reply could come.
     */
    private static WelcomeActivity splash(Intent launch) {
        ActivityController<WelcomeActivity> c = Robolectric.buildActivity(WelcomeActivity.class, launch).create();
        c.get().getWindow().getDecorView().findViewById(android.R.id.content).clearAnimation();
        return c.start().resume().visible().get();
    }

    /** Runs the splash in step with real time until its ad plays (true) or it goes on to the main screen. */
    private static boolean adShown(WelcomeActivity w) {
        for (int i = 0; i < 1000; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            if (w.findViewById(R.id.tv_enter).getVisibility() == View.VISIBLE) return true;
            if (shadowOf(w).peekNextStartedActivity() != null) {
                shadowOf(w).getNextStartedActivity();
                return false;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        return false;
    }

    private static Fragment current(MainActivity main, FragmentTabHost tabs) {
        main.getSupportFragmentManager().executePendingTransactions();
        return main.getSupportFragmentManager().findFragmentByTag(tabs.getCurrentTabTag());
    }

    /** The texts a user sees in a view tree, in order. */
    private static List<String> texts(View v) {
        List<String> out = new ArrayList<>();
        if (v.getVisibility() != View.VISIBLE) return out;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            out.add(((TextView) v).getText().toString().replace('\n', ' '));
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) out.addAll(texts(g.getChildAt(i)));
        }
        if (v instanceof AdapterView && ((ViewGroup) v).getChildCount() == 0) { // not laid out: its adapter's rows
            Adapter a = ((AdapterView<?>) v).getAdapter();
            for (int i = 0; a != null && i < a.getCount(); i++) out.addAll(texts(a.getView(i, null, (ViewGroup) v)));
        }
        return out;
    }
}
