package com.zenderex.host;

import android.media.session.MediaController;

import org.robolectric.annotation.Implements;

/**
 * Puts the framework's own MediaController back in place of Robolectric's stand-in, which keeps
 * its callbacks and state to itself: with {@link ShadowMediaSessionService} the real controller
 * reaches its session through the session's binder, as on a device.
 */
@Implements(MediaController.class)
public class ShadowRealMediaController {
}
