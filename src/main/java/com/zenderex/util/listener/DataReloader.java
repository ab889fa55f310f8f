/*
 * Declares a single no-argument callback, reloadData, for objects whose data can be refreshed on
 * demand.
 */
package com.zenderex.util.listener;

public interface DataReloader {

    void reloadData();

}
