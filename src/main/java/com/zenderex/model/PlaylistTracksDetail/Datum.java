/*
 * Declares an empty serializable class with no fields or methods.
 */
package com.zenderex.model.PlaylistTracksDetail;

import java.io.Serializable;

public class Datum implements Serializable {
}
