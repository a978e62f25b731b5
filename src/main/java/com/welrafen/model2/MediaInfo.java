/*
 * Serializable holder for one media item's text fields and its tag, image and video arrays, so it
 * can travel whole as an Intent or Bundle extra. The arrays are stored and returned by reference:
 * editing an element of an array a getter returns edits this object too, and a setter keeps the
 * caller's array rather than a copy.
 */
package com.welrafen.model2;

import java.io.Serializable;

public final class MediaInfo implements Serializable {

	/**
	 * Fixed at 1, so compatible changes to the class do not alter the identifier checked when a
	 * serialized copy is read back.
	 */
	private static final long serialVersionUID = 1L;

	private String title = null;
	private String description = null;
	private String author = null;
	private String thumbnail = null;
	private String url = null;
	private String[] tags = null;
	private String[] images = null;
	private String[] videos = null;

	public final String getTitle() {
		return title;
	}

	public final void setTitle(String title) {
		this.title = title;
	}

	public final String getDescription() {
		return description;
	}

	public final void setDescription(String description) {
		this.description = description;
	}

	public final String getAuthor() {
		return author;
	}

	public final void setAuthor(String author) {
		this.author = author;
	}

	public final String getThumbnail() {
		return thumbnail;
	}

	public final void setThumbnail(String thumbnail) {
		this.thumbnail = thumbnail;
	}

	public final String getUrl() {
		return url;
	}

	public final void setUrl(String url) {
		this.url = url;
	}

	public final String[] getTags() {
		return tags;
	}

	public final void setTags(String[] tags) {
		this.tags = tags;
	}

	public final String[] getImages() {
		return images;
	}

	public final void setImages(String[] images) {
		this.images = images;
	}

	public final String[] getVideos() {
		return videos;
	}

	public final void setVideos(String[] videos) {
		this.videos = videos;
	}
}
