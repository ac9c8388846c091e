/*
 * Four fixed constants compared by identity; the private constructor blocks new ones.
 */
package com.ixvavio.prayer;

public class Rounding {
    public static final Rounding NONE = new Rounding();
    public static final Rounding NORMAL = new Rounding();
    public static final Rounding SPECIAL = new Rounding();
    public static final Rounding AGRESSIVE = new Rounding();

    private Rounding() {
    }
}
