/*
 * Menu entry set once through its constructor from a permission code, name, specialty value,
 * context and image resource id, and exposed through getters only.
 */
package cn.mr.ams.android.model;

import android.content.Context;

/**
 * 权限(菜单项): 权限编码, 名称, 专业, 对应界面, 图标
 */
public class Permission {

	private String id;
	private String name;
	/**
	 * Plain int specialty code; the class does not check it against any set of values.
	 */
	private int specifity;
	/** 只用于取界面类, 不参与序列化 */
	private transient Context context;
	private int img;

	public Permission(String id, String name, int specifity, Context context, int img) {
		super();
		this.id = id;
		this.name = name;
		this.specifity = specifity;
		this.context = context;
		this.img = img;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public int getSpecifity() {
		return specifity;
	}

	public Context getContext() {
		return context;
	}

	public int getImg() {
		return img;
	}
}
