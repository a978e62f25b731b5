/*
 * Carries what is shared: a title, content text, url, image url and source as strings, plus arrays
 * of tags, images and links. It is Serializable, so the arrays serialize with it. Every field
 * starts as null.
 */
package com.welrafen.data2;

import java.io.Serializable;

/**
 * 
 * Shareinfo结构类定义
 * 
 */
public final class ShareInfo implements Serializable {
	private String title = null; // 标题
	private String content = null; // 分享内容
	private String url = null; // URL
	private String imageUrl = null; // 图片地址
	private String source = null; // 分享来源
	private String[] tags = null; // 标签列表[]
	private String[] images = null; // 图片列表[]
	private String[] links = null; // 链接列表[]

	public final String getTitle() {
		return title;
	}

	public final void setTitle(String title) {
		this.title = title;
	}

	/**
	 * Stores the caller's array itself, so later writes to that array change the tags held here;
	 * images and links work the same way.
	 */
	public final void setTags(String[] tags) {
		this.tags = tags;
	}

	public final String getContent() {
		return content;
	}

	public final void setContent(String content) {
		this.content = content;
	}

	public final void setImages(String[] images) {
		this.images = images;
	}

	public final String getUrl() {
		return url;
	}

	public final void setUrl(String url) {
		this.url = url;
	}

	public final void setLinks(String[] links) {
		this.links = links;
	}

	public final String getImageUrl() {
		return imageUrl;
	}

	public final void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public final String getSource() {
		return source;
	}

	public final void setSource(String source) {
		this.source = source;
	}

	/**
	 * Returns the held array, not a copy, and returns null if setTags was never called.
	 */
	public final String[] getTags() {
		return tags;
	}

	public final String[] getImages() {
		return images;
	}

	public final String[] getLinks() {
		return links;
	}

}
