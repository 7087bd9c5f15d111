/*
 * Holds one disk-space warning as strings: available and total sizes for internal and external
 * storage plus an install location. Every field is marked @Expose, so a Gson instance limited to
 * exposed fields writes all five. The fixed serialVersionUID of 1 keeps Java serialization of
 * stored instances stable while the fields stay unchanged.
 */
package com.raldavik.statistics.data;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class DiskWarnLogInfo implements Serializable{

	private static final long serialVersionUID = 1L;

	@Expose
	private String interAvailSize;
	@Expose
	private String interTotalSize;
	@Expose
	private String exterAvailSize;
	@Expose
	private String exterTotalSize;
	@Expose
	private String installLoc;

	public String getInterAvailSize() {
		return interAvailSize;
	}

	public void setInterAvailSize(String interAvailSize) {
		this.interAvailSize = interAvailSize;
	}

	public String getInterTotalSize() {
		return interTotalSize;
	}

	public void setInterTotalSize(String interTotalSize) {
		this.interTotalSize = interTotalSize;
	}

	public String getExterAvailSize() {
		return exterAvailSize;
	}

	public void setExterAvailSize(String exterAvailSize) {
		this.exterAvailSize = exterAvailSize;
	}

	public String getExterTotalSize() {
		return exterTotalSize;
	}

	public void setExterTotalSize(String exterTotalSize) {
		this.exterTotalSize = exterTotalSize;
	}

	public String getInstallLoc() {
		return installLoc;
	}

	public void setInstallLoc(String installLoc) {
		this.installLoc = installLoc;
	}

}
