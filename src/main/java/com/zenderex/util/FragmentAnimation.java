/*
 * Turns off the standard transition on a fragment transaction by setting TRANSIT_NONE, and ignores
 * a null transaction.
 */
package com.zenderex.util;

import android.app.FragmentTransaction;

public class FragmentAnimation {
    public static void setDefaultFragmentAnimation(FragmentTransaction transaction) {
        if (transaction != null) {
            transaction.setTransition(FragmentTransaction.TRANSIT_NONE);
        }
    }
}
