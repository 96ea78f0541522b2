/*
 * Holds permission name strings as constants, nested in a permission class for lookup by code.
 */
package com.torretix.ucoddriver;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.torretix.ucoddriver.permission.C2D_MESSAGE";
        public static final String permission = "my.permission";
    }
}
