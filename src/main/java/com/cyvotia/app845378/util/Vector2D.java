package com.cyvotia.app845378.util;

/**
 * Simple integer 2D vector
 */
public final class Vector2D {
    /**
     * Plain mutable pair; both fields start at zero.
     */
    public int x;
    public int y;
}
