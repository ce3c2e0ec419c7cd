package com.jaltero.news.rednetopinion.jc;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
