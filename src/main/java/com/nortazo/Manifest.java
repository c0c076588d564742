/*
 * Declares the app's C2D_MESSAGE permission name as a string constant.
 */
package com.nortazo;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="com.nortazo.rcc.permission.C2D_MESSAGE";
    }
}
