/*
 * Plain data holder with only getters and setters, every field starting null. Accessors under
 * different names often share one field, so a write through one name is read through the other:
 * after setKaName("A"), getName() returns "A". No accessor copies or checks its value.
 */
package com.welrafen.model;

public final class DakaInfo {
	// One field per value: the list/details names (ka_name, show_flag …) and the apply names
	// (name, visibleRange …) read and write the same field; the industry step is the label.

	private String id = null;
	/**
	 * userId and dakaId are separate from id; nothing here links or derives one from another.
	 */
	private String userId = null;
	private String dakaId = null;
	/**
	 * Written by setName and setKaName; the later call wins.
	 */
	private String name = null;
	private String country = null;
	private String province = null;
	private String city = null;
	/**
	 * Shared by the occup and ka company accessors.
	 */
	private String occupCompany = null;
	/**
	 * Shared by the occup and ka position accessors.
	 */
	private String occupPosition = null;
	/**
	 * Shared by the photo file name and ka photo accessors.
	 */
	private String photoFileName = null;
	/**
	 * Shared by the photo type and photo source accessors; there is no separate source field.
	 */
	private String photoType = null;
	/**
	 * Written by setLabel and setIntroduceMyself and read by getLabel, getIndustry and
	 * getIntroduceMyself, so an introduction and a label cannot be held at once.
	 */
	private String label = null;
	/**
	 * Shared with the enterprise specialized resource accessors.
	 */
	private String resource = null;
	/**
	 * Shared with the personal connection resource accessors.
	 */
	private String connections = null;
	/**
	 * Shared with the want personal connection accessors.
	 */
	private String connectionsWant = null;
	/**
	 * Shared with the show flag accessors.
	 */
	private String visibleRange = null;
	private String email = null;
	private String phone = null;
	private String weChat = null;
	private String status = null;
	private String type = null;
	/**
	 * Status, type and refusedReason each have a single accessor pair and no alias.
	 */
	private String refusedReason = null;

	public final String getId() {
		return id;
	}

	public final void setId(String id) {
		this.id = id;
	}

	public final String getUserId() {
		return userId;
	}

	public final void setUserId(String userId) {
		this.userId = userId;
	}

	public final String getDakaId() {
		return dakaId;
	}

	public final void setDakaId(String dakaId) {
		this.dakaId = dakaId;
	}

	public final String getName() {
		return name;
	}

	public final void setName(String name) {
		this.name = name;
	}

	public final String getCountry() {
		return country;
	}

	public final void setCountry(String country) {
		this.country = country;
	}

	public final String getProvince() {
		return province;
	}

	public final void setProvince(String province) {
		this.province = province;
	}

	public final String getCity() {
		return city;
	}

	public final void setCity(String city) {
		this.city = city;
	}

	public final String getOccupCompany() {
		return occupCompany;
	}

	public final void setOccupCompany(String occupCompany) {
		this.occupCompany = occupCompany;
	}

	public final String getOccupPosition() {
		return occupPosition;
	}

	public final void setOccupPosition(String occupPosition) {
		this.occupPosition = occupPosition;
	}

	/**
	 * Has no setter of its own; it returns whatever setLabel or setIntroduceMyself stored last.
	 */
	public final String getIndustry() {
		return label;
	}

	public final String getPhotoFileName() {
		return photoFileName;
	}

	public final void setPhotoFileName(String photoFileName) {
		this.photoFileName = photoFileName;
	}

	public final String getPhotoType() {
		return photoType;
	}

	public final void setPhotoType(String photoType) {
		this.photoType = photoType;
	}

	public final String getPhotoSource() {
		return photoType;
	}

	/**
	 * Overwrites the photo type: setPhotoType("a") then setPhotoSource("b") leaves getPhotoType()
	 * returning "b".
	 */
	public final void setPhotoSource(String photoSource) {
		this.photoType = photoSource;
	}

	public final String getLabel() {
		return label;
	}

	public final void setLabel(String label) {
		this.label = label;
	}

	public final String getResource() {
		return resource;
	}

	public final void setResource(String resource) {
		this.resource = resource;
	}

	public final String getConnections() {
		return connections;
	}

	public final void setConnections(String connections) {
		this.connections = connections;
	}

	public final String getConnectionsWant() {
		return connectionsWant;
	}

	public final void setConnectionsWant(String connectionsWant) {
		this.connectionsWant = connectionsWant;
	}

	public final String getVisibleRange() {
		return visibleRange;
	}

	public final void setVisibleRange(String visibleRange) {
		this.visibleRange = visibleRange;
	}

	public final String getEmail() {
		return email;
	}

	public final void setEmail(String email) {
		this.email = email;
	}

	public final String getPhone() {
		return phone;
	}

	public final void setPhone(String phone) {
		this.phone = phone;
	}

	public final String getWeChat() {
		return weChat;
	}

	public final void setWeChat(String weChat) {
		this.weChat = weChat;
	}

	public final String getIntroduceMyself() {
		return label;
	}

	/**
	 * Replaces the label, so calling this after setLabel discards the label value.
	 */
	public final void setIntroduceMyself(String introduceMyself) {
		this.label = introduceMyself;
	}

	public final String getKaName() {
		return name;
	}

	public final void setKaName(String kaName) {
		this.name = kaName;
	}

	public final String getKaCompany() {
		return occupCompany;
	}

	public final void setKaCompany(String kaCompany) {
		this.occupCompany = kaCompany;
	}

	public final String getKaPosition() {
		return occupPosition;
	}

	public final void setKaPosition(String kaPosition) {
		this.occupPosition = kaPosition;
	}

	public final String getKaPhoto() {
		return photoFileName;
	}

	public final void setKaPhoto(String kaPhoto) {
		this.photoFileName = kaPhoto;
	}

	/**
	 * Returns the visible range value, whichever of its two setters wrote it.
	 */
	public final String getShowFlag() {
		return visibleRange;
	}

	public final void setShowFlag(String showFlag) {
		this.visibleRange = showFlag;
	}

	public final String getPersonalConnectionResource() {
		return connections;
	}

	public final void setPersonalConnectionResource(String personalConnectionResource) {
		this.connections = personalConnectionResource;
	}

	public final String getWantPersonalConnection() {
		return connectionsWant;
	}

	public final void setWantPersonalConnection(String wantPersonalConnection) {
		this.connectionsWant = wantPersonalConnection;
	}

	/**
	 * Reads the resource field, the same value getResource returns.
	 */
	public final String getEnterpriseSpecializedResource() {
		return resource;
	}

	public final void setEnterpriseSpecializedResource(String enterpriseSpecializedResource) {
		this.resource = enterpriseSpecializedResource;
	}

	public final String getStatus() {
		return status;
	}

	public final void setStatus(String status) {
		this.status = status;
	}

	public final String getType() {
		return type;
	}

	public final void setType(String type) {
		this.type = type;
	}

	public final String getRefusedReason() {
		return refusedReason;
	}

	public final void setRefusedReason(String refusedReason) {
		this.refusedReason = refusedReason;
	}
}
