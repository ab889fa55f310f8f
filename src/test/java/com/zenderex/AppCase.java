package com.zenderex;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.os.IBinder;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.media.MediaBrowserServiceCompat;

import com.example.android.uamp.common.MediaSessionConnection;
import com.example.android.uamp.media.MusicService;
import com.zenderex.activity.HomeActivity;
import com.zenderex.activity.LoginActivity;
import com.zenderex.apiserver.ApiServer;
import com.zenderex.database.FeisDatabase;
import com.zenderex.host.ShadowAudioOutput;
import com.zenderex.host.ShadowMediaPlayerOutput;
import com.zenderex.host.ShadowMediaSessionService;
import com.zenderex.host.ShadowRealMediaController;
import com.zenderex.util.Preference;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * Base of the tests that run the app: the backend replacement is started before the app's
 * classes load, and the app's own singletons, which outlive the Application Robolectric makes for
 * each test, start empty. The host's media parts (com.zenderex.host) join the app's media
 * controllers to its MusicService session and play audio on the test's clock; ExoPlayer is
 * instrumented so that its clocks are the test's clock too.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowMediaSessionService.class, ShadowRealMediaController.class, ShadowAudioOutput.class,
        ShadowMediaPlayerOutput.class}, instrumentedPackages = "com.google.android.exoplayer2")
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

    public static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    /** Launches the app as its launcher icon does. */
    public static LoginActivity launch() {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        idle();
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

    public static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }
}
