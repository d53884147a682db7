/*
 * Serializable carrier for a photo's name and image URL. Both start null, and the URL string is
 * stored without any check on its form.
 */
package cn.mr.qrcode.model;

import java.io.Serializable;

/**
 * 拍照图片
 */
public class ImageDto implements Serializable {

	private static final long serialVersionUID = 1L;

	private String name;
	private String imageUrl;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

}
