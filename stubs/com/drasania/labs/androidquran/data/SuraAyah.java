// Stands in for the Quran reader's verse position type; only AyahSelectedListener names it.
package com.drasania.labs.androidquran.data;

public class SuraAyah {
}
