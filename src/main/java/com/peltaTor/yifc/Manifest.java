/*
 * Holds the C2D_MESSAGE permission name as a string constant.
 */
package com.peltaTor.yifc;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="com.peltaTor.yifc.permission.C2D_MESSAGE";
    }
}
