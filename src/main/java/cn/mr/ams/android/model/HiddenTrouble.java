package cn.mr.ams.android.model;

/**
 * 隐患
 */
public class HiddenTrouble {
}
