/*
 * Declares an empty class with no fields or methods.
 */
package com.zenderex.model.SearchListModel;

public class AlbumListModel {
}
