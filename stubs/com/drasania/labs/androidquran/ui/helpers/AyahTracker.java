// Stands in for the Quran reader's verse tracker type; only AyahSelectedListener names it.
package com.drasania.labs.androidquran.ui.helpers;

public interface AyahTracker {
}
