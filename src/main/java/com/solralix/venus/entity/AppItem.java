/*
 * Serializable record of one app entry, read and written through getters and setters. getDescrp,
 * getPname, getName, getAppstoreUrl and getDownloadUrl replace a null field with "" and store it,
 * so the field stays non-null until a setter puts null back. The other getters return their fields
 * as they are.
 */
package com.solralix.venus.entity;

import java.io.Serializable;

public class AppItem implements Serializable{
	private static final long serialVersionUID = 4430485485739633884L;
	
	private String headface;

	public String getHeadface() {
		return headface;
	}
	public void setHeadface(String headface) {
		this.headface = headface;
	}
	public boolean isWeb() {
		return isWeb;
	}

	public int getFollowCount() {
		return followCount;
	}

	public void setFollowCount(int followCount) {
		this.followCount = followCount;
	}

	public void setWeb(boolean isWeb) {
		this.isWeb = isWeb;
	}

	public String getWebUrl() {
		return webUrl;
	}

	public void setWebUrl(String webUrl) {
		this.webUrl = webUrl;
	}

	private String packageName;
	public String getPackageName() {
		return packageName;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	private String descrp;
	private int id;
	/**
	 * pname and packageName are separate fields; setting one leaves the other unchanged.
	 */
	private String pname;
	private int install;
	private String name;
	private String appstoreUrl;
	private String downloadUrl;
	//网页
	private boolean isWeb;
	private String webUrl;
	private int followCount;
	
	public String getDescrp() {
		// Storing "" here also changes what toString prints for this field, from "null" to an
		// empty value.
		if(descrp==null){
			descrp="";
		}
		return descrp;
	}

	public void setDescrp(String descrp) {
		this.descrp = descrp;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getPname() {
		if(pname==null){
			pname="";
		}
		return pname;
	}

	public void setPname(String pname) {
		this.pname = pname;
	}

	public int getInstall() {
		return install;
	}

	public void setInstall(int install) {
		this.install = install;
	}

	
	public String getName() {
		if(name==null){
			name="";
		}
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getAppstoreUrl() {
		if(appstoreUrl==null){
			appstoreUrl="";
		}
		return appstoreUrl;
	}

	public void setAppstoreUrl(String appstoreUrl) {
		this.appstoreUrl = appstoreUrl;
	}

	public String getDownloadUrl() {
		if(downloadUrl==null){
			downloadUrl="";
		}
		return downloadUrl;
	}

	public void setDownloadUrl(String downloadUrl) {
		this.downloadUrl = downloadUrl;
	}

	

	@Override
	public String toString() {
		// Prints the raw fields, so a null that no getter has replaced yet shows as "null".
		return "AppItem [descrp=" + descrp + ", id=" + id + ", pname=" + pname
				+ ", install=" + install + ", name=" + name + ", appstoreUrl="
				+ appstoreUrl + ", downloadUrl=" + downloadUrl
				+ ", packageName=" + packageName + ", isWeb=" + isWeb
				+ ", webUrl=" + webUrl + ", followCount=" + followCount
				+ ", headface=" + headface + "]";
	}

}
