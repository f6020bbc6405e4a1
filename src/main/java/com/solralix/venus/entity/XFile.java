/*
 * Describes one media file, combining local state (path, size, selection, progress, upload state)
 * with fields read from server JSON. parseJSON walks an attachment list and fills each XFile
 * through fillThis. fillThis reads the top-level fields and passes "mediaDetail" to fillAtom.
 * fillAtom stores mid, suffix, and one RPicture per format key in mediaInfoHashMap, and the
 * picture-URL getters look up that map by key. Several string getters return "" in place of null.
 */
package com.solralix.venus.entity;

import com.solralix.entity.RPicture;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

public class XFile implements Serializable, Comparable<XFile> {

	protected static final long serialVersionUID = -694449461217061108L;

	protected String title;
	protected String fullPath;
	protected long size;
	protected int localID;
	protected boolean selected;
	protected int type;
	protected String fileMD5;
	/**
	 * Starts at 0, and none of the parsing here sets it.
	 */
	protected long timeStamp = 0L;

	protected int progress;

	protected String suffix;

	/**
	 * isVideo treats the whole band from FILETYPE_VIDEO to FILETYPE_VIDEO_END inclusive as video,
	 * so FILETYPE_VIDEO_FLV (202) counts and FILETYPE_IMAGE (300) does not.
	 */
	public static final int FILETYPE_NORMAL = 0;

	public static final int FILETYPE_FOLDER = 100;

	public static final int FILETYPE_VIDEO = 200;
	public static final int FILETYPE_VIDEO_FLV = 202;
	public static final int FILETYPE_VIDEO_END = 299;

	public static final int FILETYPE_IMAGE = 300;
	public static final int FILETYPE_IMAGE_VOICE = 1300;

	public static final int FILETYPE_MUSIC = 400;

	public static final int FILETYPE_STICKER = 11000;

	protected int orientation;

	protected String filename;

	private int uploadState;

	private String mid;

	private boolean loaded = false;

	/**
	 * Keyed by the names under "mtypeFormat". fillAtom only adds to it, a repeated key replaces
	 * the earlier RPicture, and nothing here clears it.
	 */
	protected HashMap<String, RPicture> mediaInfoHashMap = new HashMap<String, RPicture>();

	/**
	 * Stores "" back into the field on first read of a null. getLocation, getName, getFullPath and
	 * getSuffix do the same, while getMid and getTitle return "" without storing it.
	 */
	public String getDomain() {
		if (domain == null) {
			domain = "";
		}
		return domain;
	}

	public void setDomain(String domain) {
		this.domain = domain;
	}

	private String domain;

	private int id;

	private int sid;

	private int mType;

	private int times;

	private long sdDate;

	private String location;

	private boolean like;

	private int width;
	private int height;

	public int getWidth() {
		return width;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public int getHeight() {
		return height;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	public boolean isLike() {
		return like;
	}

	public void setLike(boolean like) {
		this.like = like;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getOrientation() {
		return orientation;
	}

	public void setOrientation(int orientation) {
		this.orientation = orientation;
	}

	public long getSdDate() {
		return sdDate;
	}

	public void setSdDate(long sdDate) {
		this.sdDate = sdDate;
	}

	public String getLocation() {
		if (location == null) {
			location = "";
		}
		return location;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	public int getTimes() {
		return times;
	}

	public void setTimes(int times) {
		this.times = times;
	}

	public int getSid() {
		return sid;
	}

	public void setSid(int sid) {
		this.sid = sid;
	}

	public int getmType() {
		return mType;
	}

	public void setmType(int mType) {
		this.mType = mType;
	}

	public int getUploadState() {
		return uploadState;
	}

	public void setUploadState(int uploadState) {
		this.uploadState = uploadState;
	}

	public HashMap<String, RPicture> getMediaInfoHashMap() {
		return mediaInfoHashMap;
	}

	public void setMediaInfoHashMap(HashMap<String, RPicture> mediaInfoHashMap) {
		this.mediaInfoHashMap = mediaInfoHashMap;
	}

	public String getMid() {
		return mid == null ? "" : mid;
	}

	public void setMid(String mid) {
		this.mid = mid;
	}

	public long getTimeStamp() {
		return timeStamp;
	}

	public void setTimeStamp(long timeStamp) {

		this.timeStamp = timeStamp;
	}

	public String getName() {
		if (name == null) {

			name = "";

		}
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public boolean isVideo() {

		return type >= FILETYPE_VIDEO && type <= FILETYPE_VIDEO_END;

	}

	/**
	 * Because getSuffix turns null into "", a file with no suffix gives false. Case is ignored, so
	 * "GIF" matches.
	 */
	public boolean isGif() {

		return getSuffix().equalsIgnoreCase("gif");

	}

	private String name;

	public void setTitle(String name) {
		title = name;
	}

	public String getTitle() {
		return title == null ? "" : title;
	}

	public void setLocalID(int localID) {
		this.localID = localID;
	}

	public int getLocalID() {
		return localID;
	}

	public void setFullPath(String fullPath) {
		this.fullPath = fullPath;
	}

	public String getFullPath() {
		if (fullPath == null)
			fullPath = "";
		return fullPath;
	}

	public void setSize(long size) {
		this.size = size;
	}

	public long getSize() {
		return size;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getType() {
		return type;
	}

	public void setFingerprint(String fileMD5) {
		this.fileMD5 = fileMD5;
	}

	public String getFingerprint() {
		return fileMD5;
	}

	public String getSuffix() {
		if (suffix == null) {
			suffix = "";
		}
		return suffix;
	}

	public void setSuffix(String suffix) {
		this.suffix = suffix;
	}

	public int getProgress() {
		return progress;
	}

	public void setProgress(int progress) {
		this.progress = progress;
	}

	/**
	 * Calls getUrl directly on the entry under "300-550". getPicUrl does the same kind of lookup
	 * but returns "" when the entry or its URL is absent.
	 */
	public String getMobliePic() {

		return getMediaInfoHashMap().get("300-550").getUrl();

	}

	/**
	 * Same direct lookup, under the key "300-150".
	 */
	public String getBigPic() {
		return getMediaInfoHashMap().get("300-150").getUrl();
	}

	public String getNetFolderID() {
		return "-1";
	}

	public String getFileName() {
		return filename;
	}

	public void setFileName(String filename) {
		this.filename = filename;
	}

	public boolean isLoaded() {
		return loaded;
	}

	public void setLoaded(boolean loaded) {
		this.loaded = loaded;
	}

	/*
	 * Returns the URL of the picture stored under the given format key, or ""
	 * when there is none.
	 */
	public String getPicUrl(String PicType) {

		// Each test guards the next lookup: the map is null only after setMediaInfoHashMap(null),
		// and a key never put by fillAtom yields null.
		if (getMediaInfoHashMap() != null
				&& getMediaInfoHashMap().get(PicType) != null
				&& getMediaInfoHashMap().get(PicType).getUrl() != null)
			return getMediaInfoHashMap().get(PicType).getUrl();
		return "";
	}

	/**
	 * Returns the whole RPicture rather than its URL, and null rather than "" when the map or the
	 * entry is missing.
	 */
	public RPicture getRPicture(String PicType) {

		if (getMediaInfoHashMap() != null
				&& getMediaInfoHashMap().get(PicType) != null)
			return getMediaInfoHashMap().get(PicType);
		return null;
	}

	/**
	 * Missing keys give 0 or "" through the opt getters. When "mediaDetail" is absent, mid, suffix
	 * and the map keep whatever they held before.
	 */
	public void fillThis(JSONObject json) {
		title = json.optString("title");
		id = json.optInt("id");
		sid = json.optInt("sid");

		mType = json.optInt("mtype");
		times = json.optInt("times");
		location = json.optString("location");
		sdDate = json.optLong("sdDate");
		domain = json.optString("domain");

		JSONObject mediaDetail = json.optJSONObject("mediaDetail");

		if (mediaDetail != null) {
			fillAtom(mediaDetail);
		}

	}

	/**
	 * Only keys whose value is an object produce an entry. For {"300-550": {...}, "300-150":
	 * {...}} the map gains two RPictures under those exact keys.
	 */
	public void fillAtom(JSONObject jsonObject) {

		setMid(jsonObject.optString("mid"));
		setSuffix(jsonObject.optString("suffix"));
		JSONObject typesObject = jsonObject.optJSONObject("mtypeFormat");
		if (typesObject != null) {
			Iterator<String> iterator = typesObject.keys();
			while (iterator.hasNext()) {

				String key = iterator.next();
				JSONObject formatObject = typesObject.optJSONObject(key);

				if (formatObject != null) {
					RPicture temp = new RPicture();
					temp.fillThis(formatObject);
					mediaInfoHashMap.put(key, temp);

				}
			}
		}
	}

	/**
	 * Elements are added in array order, one XFile each. A null argument or a missing "attachment"
	 * or "slms" gives an empty list, never null.
	 */
	public static ArrayList<XFile> parseJSON(JSONObject json) {
		ArrayList<XFile> some = new ArrayList<XFile>();
		JSONObject attachment = null;
		if (json != null) {
			attachment = json.optJSONObject("attachment");
		}
		if (attachment != null) {
			JSONArray jsonArray = attachment.optJSONArray("slms");

			if (jsonArray != null) {

				int len = jsonArray.length();
				for (int i = 0; i < len; i++) {
					JSONObject oneObject = jsonArray.optJSONObject(i);
					XFile one = new XFile();
					one.fillThis(oneObject);
					some.add(one);
				}
			}
		}
		return some;
	}

	@Override
	public String toString() {
		return "XFile [title=" + title + ", fullPath=" + fullPath + ", size="
				+ size + ", localID=" + localID + ", selected=" + selected
				+ ", type=" + type + ", fileMD5=" + fileMD5 + ", timeStamp="
				+ ", suffix=" + suffix + ", progress=" + progress
				+ ", orientation=" + orientation + ", filename=" + filename
				+ ", locked=" + ", localThreadID="
				+ ", latitude=" + ", longitude=" + ", uploadState="
				+ uploadState + ", mid=" + mid + ", loaded=" + loaded
				+ ", mediaInfoHashMap=" + mediaInfoHashMap + ", id=" + id
				+ ", sid=" + sid + ", mType=" + mType + ", times=" + times
				+ ", sdDate=" + sdDate + ", location=" + location + "]";
	}

	@Override
	public int compareTo(XFile another) {
		return 0;
	}

}
