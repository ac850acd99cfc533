/*
 * Holds the package's C2D_MESSAGE permission name as a string constant.
 */
package com.jaldavio.ohmovies;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.jaldavio.ohmovies.permission.C2D_MESSAGE";
    }
}
