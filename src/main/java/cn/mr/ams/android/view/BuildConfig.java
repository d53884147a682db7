package cn.mr.ams.android.view;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
