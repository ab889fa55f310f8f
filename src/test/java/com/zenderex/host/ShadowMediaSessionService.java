/*
 * Robolectric shadow of MediaSessionManager that gives each created session a working in-process
 * service record. The session's ISession and ISessionController are dynamic proxies made by
 * binder(), and both reach the same SessionRecord. Calls from the owner store metadata, playback
 * state, extras, rating type and flags, and fan them out to the controller callbacks registered so
 * far. Controller calls either read the stored values back or are forwarded by name, through
 * reflection, to the session's ISessionCallback with the pid and uid added. Methods not handled
 * get the zero value of their return type.
 */
package com.zenderex.host;

import android.media.MediaMetadata;
import android.media.session.ISession;
import android.media.session.ISessionCallback;
import android.media.session.ISessionController;
import android.media.session.ISessionControllerCallback;
import android.media.session.MediaSession;
import android.media.session.MediaSessionManager;
import android.media.session.PlaybackState;
import android.os.Binder;
import android.os.Bundle;
import android.os.IInterface;
import android.os.Process;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaSessionManager;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The host's media session service, which Robolectric leaves out (its session manager hands
 * sessions a binder that does nothing): each session the app creates gets a record that relays,
 * as the system's service does, a controller's transport calls and commands to the session's
 * callback, and the session's metadata, playback state, extras, events and end to the callbacks
 * the controllers registered. Used with {@link ShadowRealMediaController}.
 */
@Implements(MediaSessionManager.class)
public class ShadowMediaSessionService extends ShadowMediaSessionManager {

    /**
     * Each createSession call makes a fresh record; the owner receives its ISession and reaches
     * the controller through getController.
     */
    @Implementation
    protected ISession createSession(MediaSession.CallbackStub callback, String tag, Bundle sessionInfo) {
        return new SessionRecord(callback).session;
    }

    /** One session as the service keeps it: what it published and who listens. */
    static final class SessionRecord {
        final ISessionCallback callback;
        /**
         * CopyOnWriteArrayList lets a listener register or unregister while a notification loop is
         * running over the list without a ConcurrentModificationException.
         */
        final List<ISessionControllerCallback> listeners = new CopyOnWriteArrayList<>();
        /**
         * Field initializers run in order after callback is set, so both proxies are bound to this
         * record's methods and state.
         */
        final ISessionController controller = binder(ISessionController.class, this::onController);
        final ISession session = binder(ISession.class, this::onSession);
        /**
         * The last published values are kept here so controller getters return them; each stays
         * null or 0 until first set.
         */
        MediaMetadata metadata;
        PlaybackState playbackState;
        Bundle extras;
        int ratingType;
        long flags;

        SessionRecord(ISessionCallback callback) {
            this.callback = callback;
        }

        /** Calls made by the session's owner. */
        private Object onSession(Method method, Object[] args) throws Exception {
            // Dispatch goes by method name only; overloads with the same name take the same
            // branch.
            switch (method.getName()) {
                case "getController":
                    return controller;
                case "setMetadata":
                    metadata = (MediaMetadata) args[0];
                    for (ISessionControllerCallback listener : listeners) {
                        // Listeners are told in registration order. A listener that registers
                        // later reads the current value through getMetadata instead.
                        listener.onMetadataChanged(metadata);
                    }
                    return null;
                case "setPlaybackState":
                    playbackState = (PlaybackState) args[0];
                    for (ISessionControllerCallback listener : listeners) {
                        listener.onPlaybackStateChanged(playbackState);
                    }
                    return null;
                case "setExtras":
                    extras = (Bundle) args[0];
                    for (ISessionControllerCallback listener : listeners) {
                        listener.onExtrasChanged(extras);
                    }
                    return null;
                case "sendEvent":
                    for (ISessionControllerCallback listener : listeners) {
                        listener.onEvent((String) args[0], (Bundle) args[1]);
                    }
                    return null;
                case "destroySession":
                    for (ISessionControllerCallback listener : listeners) {
                        listener.onSessionDestroyed();
                    }
                    // After the end is announced, later setters notify no one; the stored values
                    // stay readable.
                    listeners.clear();
                    return null;
                case "setRatingType":
                    // The argument arrives boxed as an Integer; for flags it is widened to the
                    // long field.
                    ratingType = (Integer) args[0];
                    return null;
                case "setFlags":
                    flags = (Integer) args[0];
                    return null;
                default:
                    return defaultValue(method);
            }
        }

        /** Calls made by a controller of the session. */
        private Object onController(Method method, Object[] args) throws Exception {
            switch (method.getName()) {
                case "registerCallback":
                    // The callback is the call's second argument and is added even if it is
                    // already present, in which case it would be notified twice.
                    listeners.add((ISessionControllerCallback) args[1]);
                    return null;
                case "unregisterCallback":
                    listeners.remove(args[0]);
                    return null;
                case "getMetadata":
                    return metadata;
                case "getPlaybackState":
                    return playbackState;
                case "getExtras":
                    return extras;
                case "getRatingType":
                    return ratingType;
                case "getFlags":
                    return flags;
                case "getPackageName":
                    return RuntimeEnvironment.getApplication().getPackageName();
                case "sendCommand":
                    // Commands and custom actions reach the callback with the caller's pid and uid
                    // inserted after the package.
                    return toSession("onCommand", args);
                case "sendCustomAction":
                    return toSession("onCustomAction", args);
                default:
                    // The transport calls: play(pkg) reaches onPlay(pkg, pid, uid), and so on.
                    toSession("on" + Character.toUpperCase(method.getName().charAt(0)) + method.getName().substring(1), args);
                    // Whatever the callback did, the controller gets the zero value of the
                    // method's return type, for example false for a boolean transport call.
                    return defaultValue(method);
            }
        }

        /**
         * Calls the session's callback method of that name, if it has one for these arguments, as
         * the service does: the caller's package, pid and uid first.
         */
        private Object toSession(String name, Object[] args) throws Exception {
            // Every forwarded call needs at least one argument, the caller's package. For example,
            // play("pkg") has args of length 1 and becomes ["pkg", pid, uid] of length 3, with any
            // further arguments copied from index 3 on.
            Object[] full = new Object[args.length + 2];
            full[0] = args[0];
            full[1] = Process.myPid();
            full[2] = Process.myUid();
            System.arraycopy(args, 1, full, 3, args.length - 1);
            // Every ISessionCallback method with that name and argument count is invoked. If none
            // matches, nothing is called and null comes back.
            for (Method target : ISessionCallback.class.getMethods()) {
                if (target.getName().equals(name) && target.getParameterCount() == full.length) {
                    // An exception from the callback arrives wrapped in InvocationTargetException
                    // and is unwrapped by the proxy handler.
                    target.invoke(callback, full);
                }
            }
            return null;
        }
    }

    /**
     * A handler for the record's method references, which may throw checked exceptions.
     */
    private interface Handler {
        Object call(Method method, Object[] args) throws Exception;
    }

    /** A local binder of the given interface whose calls go to the handler. */
    private static <T extends IInterface> T binder(Class<T> type, Handler handler) {
        // attachInterface, called below, makes this Binder's queryLocalInterface return the proxy,
        // so code that turns the binder back into the interface gets the same proxy instead of a
        // remote stub.
        Binder binder = new Binder();
        T proxy = type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (p, method, args) -> {
            if (method.getName().equals("asBinder")) {
                return binder;
            }
            // Object methods are answered here by identity. Passed to the handler, they would fall
            // to defaultValue, so equals would be false even for the proxy itself.
            if (method.getName().equals("equals")) {
                return p == args[0];
            }
            if (method.getName().equals("hashCode")) {
                return System.identityHashCode(p);
            }
            if (method.getName().equals("toString")) {
                return type.getSimpleName() + "@" + Integer.toHexString(System.identityHashCode(p));
            }
            try {
                // A proxied call without parameters arrives with null args; an empty array lets
                // handlers read args.length.
                return handler.call(method, args == null ? new Object[0] : args);
            } catch (InvocationTargetException e) {
                // The cause is rethrown so the caller sees the callback's own exception and not
                // the reflection wrapper.
                throw e.getCause();
            }
        }));
        binder.attachInterface(proxy, type.getName());
        return proxy;
    }

    /**
     * A proxy whose handler returns null for a primitive return type throws NullPointerException,
     * so the common primitive types get a zero of their own type; object types get null.
     */
    private static Object defaultValue(Method method) {
        Class<?> type = method.getReturnType();
        if (type == boolean.class) {
            return false;
        }
        if (type == int.class) {
            return 0;
        }
        if (type == long.class) {
            return 0L;
        }
        if (type == float.class) {
            return 0f;
        }
        return null;
    }
}
