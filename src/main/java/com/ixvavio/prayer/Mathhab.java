/*
 * Closed set of two constants compared by identity, with no other instances possible.
 */
package com.ixvavio.prayer;

public class Mathhab {
    public static final Mathhab SHAAFI = new Mathhab();
    public static final Mathhab HANAFI = new Mathhab();

    private Mathhab() {
    }
}
