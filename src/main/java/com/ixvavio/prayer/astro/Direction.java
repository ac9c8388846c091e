package com.ixvavio.prayer.astro;

/**
 * The reference a Dms value is read against.
 */
public enum Direction {
    NORTH
}
