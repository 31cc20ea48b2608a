package com.melrerex.ldlc.entity;

import android.graphics.Bitmap;

/**
 * Holds one advertisement: its id, title, picture URL and link, and the loaded picture.
 */
public class AdInfo {

	private int id;

	private String title;

	private String img_url;

	private String link_url;

	/**
	 * Stays null until setImage, so whoever shows the ad must allow for a picture not loaded yet.
	 */
	private Bitmap image;

	public void setId(int id) {
		this.id = id;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getImg_url() {
		return img_url;
	}

	public void setImg_url(String img_url) {
		this.img_url = img_url;
	}

	public void setLink_url(String link_url) {
		this.link_url = link_url;
	}

	public Bitmap getImage() {
		return image;
	}

	public void setImage(Bitmap image) {
		this.image = image;
	}

}
