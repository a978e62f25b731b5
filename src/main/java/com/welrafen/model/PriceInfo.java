package com.welrafen.model;

public final class PriceInfo {

	private String maxPrice = null;
	private String minPrice = null;

	public final String getMaxPrice() {
		return maxPrice;
	}

	public final void setMaxPrice(String maxPrice) {
		this.maxPrice = maxPrice;
	}

	public final String getMinPrice() {
		return minPrice;
	}

	public final void setMinPrice(String minPrice) {
		this.minPrice = minPrice;
	}
}
