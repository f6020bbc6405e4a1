/*
 * Holds one picture post parsed from a server JSON object, with counts, author, publish time, a
 * sized image URL and its detail entries. The two fill methods read the same keys; they differ
 * only in the width and height passed to Constants.getPictureUrl. Each element of "venusDetails"
 * becomes a VenusInfo that gets the post id, media id and author id. It is then sorted by its type
 * into addressInfo, styleInfos, starInfos or venusInfos.
 */
package com.solralix.venus.entity;

import com.solralix.venus.SolralixFtuanApp;
import com.solralix.venus.http.Constants;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class VenusPicture implements Serializable {
	private static final long serialVersionUID = -7722668016040462208L;

	private int id;
	private String venusPicture;
	private SimpleUser author;
	private long time;
	private String intro;
	private int upCount;
	private int comment;
	private int status;
	private boolean isUp;
	/**
	 * The fill methods only append to these lists and never clear them, so filling one object
	 * twice keeps the first response's entries ahead of the second's.
	 */
	private List<VenusInfo> venusInfos = new ArrayList<VenusInfo>();
	private List<VenusInfo> styleInfos = new ArrayList<VenusInfo>();
	private List<VenusInfo> starInfos = new ArrayList<VenusInfo>();

	/**
	 * Holds a single entry, so if several details have type 3 the last one parsed wins.
	 */
	private VenusInfo addressInfo;

	private boolean showTitle;

	private boolean containCommodity;

	private boolean hadOneMinute;

	public boolean isHadOneMinute() {
		return hadOneMinute;
	}

	public void setHadOneMinute(boolean hadOneMinute) {
		this.hadOneMinute = hadOneMinute;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public List<VenusInfo> getStyleInfos() {
		return styleInfos;
	}

	public void setStyleInfos(List<VenusInfo> styleInfos) {
		this.styleInfos = styleInfos;
	}

	public List<VenusInfo> getStarInfos() {
		return starInfos;
	}

	public void setStarInfos(List<VenusInfo> starInfos) {
		this.starInfos = starInfos;
	}

	public boolean isContainCommodity() {
		return containCommodity;
	}

	public void setContainCommodity(boolean containCommodity) {
		this.containCommodity = containCommodity;
	}

	public boolean isShowTitle() {
		return showTitle;
	}

	public void setShowTitle(boolean showTitle) {
		this.showTitle = showTitle;
	}

	public VenusInfo getAddressInfo() {
		return addressInfo;
	}

	public void setAddressInfo(VenusInfo addressInfo) {
		this.addressInfo = addressInfo;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getVenusPicture() {
		return venusPicture;
	}

	public void setVenusPicture(String venusPicture) {
		this.venusPicture = venusPicture;
	}

	public SimpleUser getAuthor() {
		return author;
	}

	public void setAuthor(SimpleUser author) {
		this.author = author;
	}

	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}

	public String getIntro() {
		return intro;
	}

	public void setIntro(String intro) {
		this.intro = intro;
	}

	public List<VenusInfo> getVenusInfos() {
		return venusInfos;
	}

	public void setVenusInfos(List<VenusInfo> venusInfos) {
		this.venusInfos = venusInfos;
	}

	public int getUpCount() {
		return upCount;
	}

	public void setUpCount(int upCount) {
		this.upCount = upCount;
	}

	public int getComment() {
		return comment;
	}

	public void setComment(int comment) {
		this.comment = comment;
	}

	public boolean isUp() {
		return isUp;
	}

	public void setUp(boolean isUp) {
		this.isUp = isUp;
	}

	/**
	 * Missing numeric keys read as 0 and a missing "descrp" reads as an empty string, following
	 * org.json's opt getters.
	 */
	public void fillThis(JSONObject json) {
		id = json.optInt("id");
		comment = json.optInt("commentCount");
		intro = json.optString("descrp");
		upCount = json.optInt("laudCount");
		status = json.optInt("status");
		home = json.optInt("home");
		time = json.optLong("pubTime");
		// Only a nonzero "lauded" changes isUp; zero or absent leaves the earlier value instead of
		// resetting it to false.
		int lauded = json.optInt("lauded");
		if (lauded != 0) {
			isUp = true;
		}
		// The author is parsed before the detail loop because each detail copies the author's id;
		// without "user", details get no authorId.
		JSONObject userJson = json.optJSONObject("user");
		if (userJson != null) {
			author = new SimpleUser();
			author.parseSampleUserInfo(author, userJson);
		}

		int mid = json.optInt("mid");
		// Multiplying before dividing keeps precision: a width of 720 gives 2880 / 3 = 960, and
		// 1000 gives 4000 / 3 = 1333 after truncation.
		venusPicture = Constants.getPictureUrl(mid,
				SolralixFtuanApp.screenwidth,
				SolralixFtuanApp.screenwidth * 4 / 3, 1, 60, "jpg");
		JSONArray array = json.optJSONArray("venusDetails");
		if (array != null) {
			for (int i = 0; i < array.length(); i++) {
				VenusInfo vi = new VenusInfo();
				vi.fillThis(array.optJSONObject(i));
				vi.pid = id;
				vi.pMid = mid;
				if (author != null) {
					vi.authorId = author.getId();
				}
				// The second type test is independent, but its types (50, 2, 60, 61, 62) share
				// none with 3, 4, 5 or 1, so each entry lands in at most one place; any other type
				// is dropped.
				if (vi.type == 3) {
					addressInfo = vi;
				} else if (vi.type == 4 || vi.type == 5) {
					styleInfos.add(vi);
				} else if (vi.type == 1) {
					starInfos.add(vi);
				}

				if (vi.type == 50 || vi.type == 2 || vi.type == 62
						|| vi.type == 61 || vi.type == 60) {
					venusInfos.add(vi);
				}
			}
		}
	}

	/**
	 * Parses exactly as fillThis does, but with a caller-chosen image size; key names and type
	 * routing must be kept the same in both methods.
	 */
	public void fillThisByWidthAndHeight(JSONObject json,int width,int height) {
		id = json.optInt("id");
		comment = json.optInt("commentCount");
		intro = json.optString("descrp");
		upCount = json.optInt("laudCount");
		status = json.optInt("status");
		home = json.optInt("home");
		time = json.optLong("pubTime");
		int lauded = json.optInt("lauded");
		if (lauded != 0) {
			isUp = true;
		}
		JSONObject userJson = json.optJSONObject("user");
		if (userJson != null) {
			author = new SimpleUser();
			author.parseSampleUserInfo(author, userJson);
		}

		int mid = json.optInt("mid");
		venusPicture = Constants.getPictureUrl(mid,width,height, 1, 60, "jpg");
		JSONArray array = json.optJSONArray("venusDetails");
		if (array != null) {
			for (int i = 0; i < array.length(); i++) {
				VenusInfo vi = new VenusInfo();
				vi.fillThis(array.optJSONObject(i));
				vi.pid = id;
				if (author != null) {
					vi.authorId = author.getId();
				}
				vi.pMid = mid;
				if (vi.type == 3) {
					addressInfo = vi;
				} else if (vi.type == 4 || vi.type == 5) {
					styleInfos.add(vi);
				} else if (vi.type == 1) {
					starInfos.add(vi);
				}

				if (vi.type == 50 || vi.type == 2 || vi.type == 62
						|| vi.type == 61 || vi.type == 60) {
					venusInfos.add(vi);
				}
			}
		}
	}

	public int getHome() {
		return home;
	}

	public void setHome(int home) {
		this.home = home;
	}

	private int home;

}
