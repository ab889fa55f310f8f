package com.zenderex.host;

import org.robolectric.annotation.ClassName;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/**
 * Material's snackbar queue holds a snackbar that waits for the one on screen to leave only weakly.
 * The test JVM collects garbage so often that a message was dropped in that wait, unshown; here the
 * newest snackbar is held until the next one.
 */
@Implements(className = ShadowSnackbarQueue.MANAGER, isInAndroidSdk = false)
public class ShadowSnackbarQueue {

    static final String MANAGER = "com.google.android.material.snackbar.SnackbarManager";
    static final String CALLBACK = MANAGER + "$Callback";

    private static Object newest;

    @RealObject
    private Object manager;

    @Implementation
    protected void show(int duration, @ClassName(CALLBACK) Object callback) throws ClassNotFoundException {
        newest = callback;
        Class<?> type = Class.forName(CALLBACK, false, manager.getClass().getClassLoader());
        Shadow.directlyOn(manager, MANAGER, "show",
                ClassParameter.from(int.class, duration), ClassParameter.from(type, callback));
    }
}
