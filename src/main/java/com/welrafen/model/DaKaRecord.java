/*
 * Serializable holder of one bigka id; the fixed serialVersionUID keeps earlier serialized forms
 * readable while the fields stay compatible.
 */
package com.welrafen.model;

import java.io.Serializable;

public final class DaKaRecord implements Serializable {

	private static final long serialVersionUID = 1L;

	private String bigkaId = null;

	public final String getBigkaId() {
		return bigkaId;
	}

	public final void setBigkaId(String bigkaId) {
		this.bigkaId = bigkaId;
	}
}
