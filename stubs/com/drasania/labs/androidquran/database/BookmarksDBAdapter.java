// Stands in for the Quran reader's bookmarks database adapter; only BookmarkHandler names it.
package com.drasania.labs.androidquran.database;

public class BookmarksDBAdapter {
}
