/*
 * Serializable holder for an upload's server address, port, two identifiers and an integer status.
 */
package com.solralix.entity;

import java.io.Serializable;

public class UploadInfo  implements Serializable{
	/**
	 * The fixed UID keeps stored instances readable while the fields stay compatible.
	 */
	private static final long serialVersionUID = -9190653597578236310L;
	private String serverIP;
	private String port;
	private String upID ;
	private String netFID;
	private int status;
	
	public void setServerIP(String iP){
		this.serverIP = iP;
	}
	
	/**
	 * Each string getter replaces a null field with "" and stores it, so these getters never
	 * return null and later serialization writes the empty value.
	 */
	public String getServerIP(){
		if (this.serverIP == null) {
			this.serverIP = "";
		}
		return this.serverIP;
	}
	
	public void setPort(String port){
		this.port = port;
	}
	
	public String getPort(){
		if (this.port == null) {
			this.port = "";
		}
		return this.port;
	}
	
	public void setUpID(String upID){
		this.upID = upID;
	}
	
	public String getUpID(){
		if (this.upID == null) {
			this.upID = "";
		}
		return this.upID;
	}
	
	public void setNetFID(String nid){
		this.netFID = nid;
	}
	
	public String getNetFID(){
		if (this.netFID == null) {
			this.netFID = "";
		}
		return this.netFID;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}
}
