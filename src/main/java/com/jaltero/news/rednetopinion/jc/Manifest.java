/*
 * Holds the custom MIPUSH_RECEIVE permission name, scoped to this app's package.
 */
package com.jaltero.news.rednetopinion.jc;

public final class Manifest {
    public static final class permission {
        public static final String MIPUSH_RECEIVE="com.jaltero.news.rednetopinion.jc.permission.MIPUSH_RECEIVE";
    }
}
