/*
 * Receives ANR reports from ANRWatchDog, prints each stack trace and records it in Crashlytics
 * wrapped in a RuntimeException.
 */
package com.zenderex.exceptions

import com.github.anrwatchdog.ANRError
import com.github.anrwatchdog.ANRWatchDog
import com.google.firebase.crashlytics.FirebaseCrashlytics

object AnrListener : ANRWatchDog.ANRListener {
    override fun onAppNotResponding(error: ANRError?) {
        error?.printStackTrace()
        FirebaseCrashlytics.getInstance().recordException(RuntimeException(error))
    }
}
