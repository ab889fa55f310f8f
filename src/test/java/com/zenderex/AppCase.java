package com.zenderex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.net.ConnectivityManager;
import android.os.IBinder;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.media.MediaBrowserServiceCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.example.android.uamp.common.MediaSessionConnection;
import com.example.android.uamp.media.MusicService;
import com.zenderex.activity.HomeActivity;
import com.zenderex.activity.LoginActivity;
import com.zenderex.fragment.WalkThroughFragment;
import com.zenderex.apiserver.ApiServer;
import com.zenderex.database.FeisDatabase;
import com.zenderex.host.ShadowAudioOutput;
import com.zenderex.host.ShadowMediaPlayerOutput;
import com.zenderex.host.ShadowMediaSessionService;
import com.zenderex.host.ShadowPdfRenderer;
import com.zenderex.host.ShadowRealMediaController;
import com.zenderex.host.ShadowSnackbarQueue;
import com.zenderex.util.Preference;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import nl.psdcompany.duonavigationdrawer.views.DuoDrawerLayout;
import nl.psdcompany.duonavigationdrawer.views.DuoOptionView;

/**
 * Base of the tests that run the app: the backend replacement is started before the app's
 * classes load, and the app's own singletons, which outlive the Application Robolectric makes for
 * each test, start empty. The host's parts (com.zenderex.host) join the app's media
 * controllers to its MusicService session, play audio on the test's clock and stand in for the
 * PDF renderer; ExoPlayer is instrumented so that its clocks are the test's clock too. The
 * helpers below are the ways the tests reach the app's screens, lists, dialogs, drawer and
 * messages, as a user would.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowMediaSessionService.class, ShadowRealMediaController.class, ShadowAudioOutput.class,
        ShadowMediaPlayerOutput.class, ShadowPdfRenderer.class, ShadowPdfRenderer.ShadowPage.class,
        ShadowSnackbarQueue.class},
        instrumentedPackages = {"com.google.android.exoplayer2", "com.google.android.material.snackbar"})
public abstract class AppCase {

    static {
        ApiServer.start();
        onDevicePlatform();
    }

    /**
     * On a device Retrofit hands its replies to the main looper; it tells a device by the VM's
     * name, which the host's JVM does not carry. So its platform is chosen here as on a device.
     */
    private static void onDevicePlatform() {
        String vm = System.getProperty("java.vm.name");
        System.setProperty("java.vm.name", "Dalvik");
        try {
            Class.forName("retrofit2.Platform", true, AppCase.class.getClassLoader());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        } finally {
            System.setProperty("java.vm.name", vm);
        }
    }

    @Before
    public void freshApp() throws Exception {
        ApiServer.reset();
        setStatic(Preference.class, "preference", null);
        setStatic(FeisDatabase.class, "INSTANCE", null);
        setStatic(MediaSessionConnection.class, "instance", null);
        FeisApp.isPlaying = false;
        // Material's snackbar queue outlives each test's app: a snackbar left showing by the test
        // before would hold back every later one.
        setStatic(Class.forName("com.google.android.material.snackbar.SnackbarManager"), "snackbarManager", null);
        startProviders();
        ShadowMediaPlayerOutput.install();
        bindMusicService();
    }

    /** Ends the test's MusicService, and with it its player and session. */
    @After
    public void endMusicService() {
        musicService.destroy();
    }

    private static ServiceController<MusicService> musicService;

    /** What the system does when the app binds its media browser service: it creates the service
     * and hands back its binder. */
    public static void bindMusicService() {
        Application app = RuntimeEnvironment.getApplication();
        musicService = Robolectric.buildService(MusicService.class).create();
        MusicService service = musicService.get();
        IBinder binder = service.onBind(new Intent(MediaBrowserServiceCompat.SERVICE_INTERFACE));
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, MusicService.class), binder);
    }

    /** What the system does when the app's process starts: it creates the manifest's providers. */
    @SuppressWarnings("unchecked")
    public static void startProviders() throws Exception {
        PackageInfo info = RuntimeEnvironment.getApplication().getPackageManager()
                .getPackageInfo(RuntimeEnvironment.getApplication().getPackageName(), PackageManager.GET_PROVIDERS);
        for (ProviderInfo provider : info.providers) {
            Robolectric.setupContentProvider((Class<ContentProvider>) Class.forName(provider.name), provider.authority);
        }
    }

    /** Runs the main looper until the condition holds: the app's network replies arrive on it. */
    public static void waitUntil(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("Timed out waiting for " + what);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        idle();
    }

    /** Runs what is due on the main looper. */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps a view as a user does, after the app's one-second tap guards have passed. */
    public static void tap(View view) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        assertNotNull(view);
        view.performClick();
        idle();
    }

    /** Types into a text field of the activity. */
    public static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    /** Launches the app as its launcher icon does. */
    public static LoginActivity launchApp() {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        idle();
        return activity;
    }

    /** Launches the app and, where the first-run walkthrough shows, skips it to the sign-in screen. */
    public static LoginActivity launch() {
        LoginActivity activity = launchApp();
        if (top(activity) instanceof WalkThroughFragment) {
            tap(activity.findViewById(R.id.row_walk_through_btnSkipe));
        }
        return activity;
    }

    /** Starts the activity the given one started last, as the system would. */
    @SuppressWarnings("unchecked")
    public static <A extends Activity> A follow(Activity from, Class<A> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("no activity started", intent);
        A next = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        return next;
    }

    /** Signs in through the login screen as a user does and opens the home screen it leads to. */
    public static HomeActivity signIn(String email, String password) {
        LoginActivity login = launch();
        type(login, R.id.fragment_login_edtEmail, email);
        type(login, R.id.fragment_login_edtPassword, password);
        tap(login.findViewById(R.id.fragment_login_btnSignIn));
        waitUntil("the home screen", () -> shadowOf(login).peekNextStartedActivity() != null);
        return follow(login, HomeActivity.class);
    }


    // ---- the screens ----

    /** The fragment on top of the activity's container. */
    public static Fragment top(FragmentActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    /** The fragment the user sees in the activity's container, once the main looper has run. */
    public static Fragment shown(FragmentActivity activity) {
        idle();
        return top(activity);
    }

    /** The view of the fragment on top of the activity's container. */
    public static View screen(FragmentActivity activity) {
        return top(activity).getView();
    }

    /** A view of a fragment. */
    public static <V extends View> V view(Fragment fragment, int id) {
        return fragment.requireView().findViewById(id);
    }

    /** The text of a TextView under root. */
    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The text of a TextView of the activity. */
    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The views of a type in a view tree, depth first. */
    public static <V extends View> List<V> views(View root, Class<V> type) {
        List<V> found = new ArrayList<>();
        if (type.isInstance(root)) {
            found.add(type.cast(root));
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            found.addAll(views(((ViewGroup) root).getChildAt(i), type));
        }
        return found;
    }

    /** The device loses its network connection. */
    @SuppressWarnings("deprecation")
    public static void goOffline(Activity activity) {
        ConnectivityManager manager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(manager).setActiveNetworkInfo(null);
    }

    // ---- lists ----

    /** Lays a view out as a tall screen would, so that lists and pagers make their rows and pages. */
    public static void layOut(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 4000);
    }

    /** The list with this id under root, laid out. */
    public static RecyclerView list(View root, int id) {
        RecyclerView list = root.findViewById(id);
        layOut(list);
        return list;
    }

    /** A row as shown on screen (the list is laid out first). */
    public static View row(RecyclerView list, int position) {
        layOut(list);
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        assertNotNull("row " + position, holder);
        return holder.itemView;
    }

    /** A row of the list with this id under root. */
    public static View row(View root, int listId, int position) {
        return row((RecyclerView) root.findViewById(listId), position);
    }

    /** Taps a view of a row. */
    public static void tapRow(RecyclerView list, int position, int id) {
        tap(row(list, position).findViewById(id));
    }

    /** The texts of one view in every row of a list, top to bottom. */
    public static List<String> column(RecyclerView list, int id) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            texts.add(text(row(list, i), id));
        }
        return texts;
    }

    /** The texts of one view in every row of the list with this id under root. */
    public static List<String> column(View root, int listId, int id) {
        return column((RecyclerView) root.findViewById(listId), id);
    }

    // ---- dialogs ----

    /** The dialog on screen: the last one shown. */
    public static Dialog dialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull("no dialog", dialog);
        return dialog;
    }

    /** A view of the dialog on screen. */
    public static View inDialog(int id) {
        return dialog().findViewById(id);
    }

    /** The text of a TextView of the dialog on screen. */
    public static String dialogText(int id) {
        return ((TextView) inDialog(id)).getText().toString();
    }

    // ---- the drawer ----

    /** Taps the toolbar's navigation icon, as a user opens the drawer; returns the drawer's menu. */
    public static View openDrawer(HomeActivity home) {
        Toolbar toolbar = home.findViewById(R.id.toolbar);
        ArrayList<View> icon = new ArrayList<>();
        toolbar.findViewsWithText(icon, toolbar.getNavigationContentDescription(), View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        tap(icon.get(0));
        View menu = ((DuoDrawerLayout) home.findViewById(R.id.drawer)).getMenuView();
        assertEquals("drawer open", View.VISIBLE, menu.getVisibility());
        return menu;
    }

    /** The drawer option with this title under root. */
    public static View option(View root, String title) {
        for (DuoOptionView option : views(root, DuoOptionView.class)) {
            if (title.equals(text(option, R.id.duo_view_option_text))) {
                return option;
            }
        }
        throw new AssertionError("no drawer option " + title);
    }

    /** Opens the drawer with the toolbar's menu button and taps one of its options. */
    public static void openMenu(HomeActivity home, String title) {
        tap(option(openDrawer(home), title));
    }

    /** Taps a drawer option as the drawer stands, open or not (its options are laid out either way). */
    public static void drawer(HomeActivity home, String title) {
        tap(option(home.getWindow().getDecorView(), title));
    }

    // ---- messages ----

    /** The texts of the snackbars in a window (an activity's or a dialog's), oldest first. */
    public static List<String> snackbars(Window window) {
        List<String> texts = new ArrayList<>();
        for (TextView text : views(window.getDecorView(), TextView.class)) {
            if (text.getId() == com.google.android.material.R.id.snackbar_text) {
                texts.add(text.getText().toString());
            }
        }
        return texts;
    }

    /** The text of the newest snackbar on the activity's screen, or null. */
    public static String snackbar(Activity activity) {
        List<String> texts = snackbars(activity.getWindow());
        return texts.isEmpty() ? null : texts.get(texts.size() - 1);
    }

    /** Waits for the snackbar with this text to be the newest one. */
    public static void assertMessage(Activity activity, String text) {
        try {
            waitUntil("the message \"" + text + "\"", () -> text.equals(snackbar(activity)));
        } catch (AssertionError e) {
            assertEquals(text, snackbar(activity));
        }
    }

    /** Sets a static field, private ones too. */
    public static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }
}
