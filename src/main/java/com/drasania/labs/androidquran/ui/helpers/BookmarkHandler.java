/*
 * Exposes a bookmarks database adapter to whoever holds this handler.
 */
package com.drasania.labs.androidquran.ui.helpers;

import com.drasania.labs.androidquran.database.BookmarksDBAdapter;

public interface BookmarkHandler {
  BookmarksDBAdapter getBookmarksAdapter();
}
