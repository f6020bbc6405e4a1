/*
 * Holds one troop record and fills it from server JSON. The fillThis overloads use a numeric type
 * to choose which id key, extra fields and nested arrays to read. They then overwrite the fields
 * that every troop shares. Nested arrays become lightweight child Troop objects through the static
 * list helpers, which append to a caller-supplied list. The icon arrives as a number and is turned
 * into a picture URL through Constants.getPictureUrl, except in the flat parsers, which store the
 * icon string as given.
 */
package com.solralix.venus.entity;

import com.solralix.venus.http.Constants;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class Troop implements Serializable {

	/**
	 * 兵团类，包含兵团所有属性的实体类 就近殖民，明星兵团，品牌兵团，样式兵团
	 */
	private static final long serialVersionUID = 3524461036371998985L;
	private int id;
	private String name;
	private String intro;
	private String troopIcon;
	private String address;
	private float distance;
	/**
	 * Set to latitude, with y set to longitude, only when either type-aware fillThis runs with
	 * type 3; every other path leaves both unchanged.
	 */
	private double x;
	private double y;

	private int venusCount;
	private int followedCount;
	/**
	 * The two-argument fillThis sets this to its type argument for types 1 to 5 only. The other
	 * fill methods read it from the JSON classType key.
	 */
	private int classType;

	private boolean follow;
	/**
	 * The three child lists start empty, and the fill methods only append to them. Filling the
	 * same object twice therefore repeats every child.
	 */
	private List<Troop> starTroopList = new ArrayList<Troop>();
	private List<Troop> brandTroopList = new ArrayList<Troop>();
	private List<Troop> addressTroopList = new ArrayList<Troop>();
	
	private String troopUrl;

	public int getVenusCount() {
		return venusCount;
	}

	public void setVenusCount(int venusCount) {
		this.venusCount = venusCount;
	}

	public int getClassType() {
		return classType;
	}

	public void setClassType(int classType) {
		this.classType = classType;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getIntro() {
		// Replaces a null intro with the empty string and keeps it, so this getter never returns
		// null, unlike the other String getters.
		if (intro == null) {
			intro = "";
		}
		return intro;
	}

	public void setIntro(String intro) {
		this.intro = intro;
	}

	public String getTroopIcon() {
		return troopIcon;
	}

	public void setTroopIcon(String troopIcon) {
		this.troopIcon = troopIcon;
	}

	public int getFollowedCount() {
		return followedCount;
	}

	public void setFollowedCount(int followedCount) {
		this.followedCount = followedCount;
	}

	public boolean isFollow() {
		return follow;
	}

	public void setFollow(boolean follow) {
		this.follow = follow;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public float getDistance() {
		return distance;
	}

	public void setDistance(float distance) {
		this.distance = distance;
	}

	public double getX() {
		return x;
	}

	public void setX(double x) {
		this.x = x;
	}

	public double getY() {
		return y;
	}

	public void setY(double y) {
		this.y = y;
	}

	public List<Troop> getBrandTroopList() {
		return brandTroopList;
	}

	public void setBrandTroopList(List<Troop> brandTroopList) {
		this.brandTroopList = brandTroopList;
	}

	public List<Troop> getStarTroopList() {
		return starTroopList;
	}

	public void setStarTroopList(List<Troop> starTroopList) {
		this.starTroopList = starTroopList;
	}

	public List<Troop> getAddressTroopList() {
		return addressTroopList;
	}

	public void setAddressTroopList(List<Troop> addressTroopList) {
		this.addressTroopList = addressTroopList;
	}

	public String getTroopUrl() {
		return troopUrl;
	}

	public void setTroopUrl(String troopUrl) {
		this.troopUrl = troopUrl;
	}

	/**
	 * Builds a 150x150 icon URL from the numeric icon id, then branches on type. Type 1 reads
	 * starId and appends brands and places to the brand and address lists. Types 2 to 5 read their
	 * own id key (brandId, placeId, styleId or lemurId) plus descrp, and append stars to
	 * starTroopList. For example, type 2 with brandId 7 gives id 7 and classType 2. Any other type
	 * leaves id, intro and classType unchanged, but the shared fields below are still overwritten.
	 */
	public void fillThis(JSONObject json, int type) {
		int mid = json.optInt("icon");
		troopIcon = Constants.getPictureUrl(mid, 150, 150, 1, 80, "jpg");
		switch (type) {
		case 1:
			id = json.optInt("starId");
			// 明星所属品牌兵团
			JSONArray brandArray = json.optJSONArray("brands");
			// optJSONArray gives null for a missing or non-array key, and the target list is then
			// left as it was.
			if (null != brandArray) {
				fillListTroopData(brandTroopList, brandArray, type);
			}
			// 明星就近兵团
			JSONArray placeArray = json.optJSONArray("places");
			if (null != placeArray) {
				fillListTroopData(addressTroopList, placeArray, type);
			}
			classType = 1;
			break;
		case 2:
			id = json.optInt("brandId");
			intro = json.optString("descrp");
			// 明星成员列表
			JSONArray starBrandArray = json.optJSONArray("stars");
			if (null != starBrandArray) {
				fillListTroopData(starTroopList, starBrandArray, type);
			}
			classType = 2;
			break;
		case 3:
			intro = json.optString("descrp");
			id = json.optInt("placeId");
			x = json.optDouble("latitude");
			y = json.optDouble("longitude");
			// 明星成员列表
			JSONArray starAddressArray = json.optJSONArray("stars");
			if (null != starAddressArray) {
				fillListTroopData(starTroopList, starAddressArray, type);
			}
			classType = 3;
			break;
		case 4:
			intro = json.optString("descrp");
			id = json.optInt("styleId");
			// 明星成员列表
			JSONArray starStyleArray = json.optJSONArray("stars");
			if (null != starStyleArray) {
				fillListTroopData(starTroopList, starStyleArray, type);
			}
			classType = 4;
			break;
		case 5:
			id = json.optInt("lemurId");
			intro = json.optString("descrp");
			// 狐猴兵团成员列表
			JSONArray starStyleExArray = json.optJSONArray("stars");
			if (null != starStyleExArray) {
				fillListTroopData(starTroopList, starStyleExArray, type);
			}
			classType = 5;
			break;
		}
		// 所有兵团共有字段
		name = json.optString("name");
		// 是否已经关注了该兵团
		follow = json.optBoolean("isFollow");
		// 关注人数
		followedCount = json.optInt("followCount");
		troopUrl = json.optString("url");
	}

	/**
	 * Works like the two-argument form but takes the icon size from the caller. It reads classType
	 * from the JSON instead of copying type. It has no case 5, so type 5 fills only the icon and
	 * the shared fields.
	 */
	public void fillThis(JSONObject json, int type, int width, int height) {
		int mid = json.optInt("icon");
		troopIcon = Constants.getPictureUrl(mid, width, height, 1, 80, "jpg");
		switch (type) {
		case 1:
			id = json.optInt("starId");
			// 明星所属品牌兵团
			JSONArray brandArray = json.optJSONArray("brands");
			if (null != brandArray) {
				fillListTroopData(brandTroopList, brandArray, type);
			}
			// 明星就近兵团
			JSONArray placeArray = json.optJSONArray("places");
			if (null != placeArray) {
				fillListTroopData(addressTroopList, placeArray, type);
			}
			break;
		case 2:
			id = json.optInt("brandId");
			intro = json.optString("descrp");
			// 明星成员列表
			JSONArray starBrandArray = json.optJSONArray("stars");
			if (null != starBrandArray) {
				fillListTroopData(starTroopList, starBrandArray, type);
			}
			break;
		case 3:
			intro = json.optString("descrp");
			id = json.optInt("placeId");
			x = json.optDouble("latitude");
			y = json.optDouble("longitude");
			// 明星成员列表
			JSONArray starAddressArray = json.optJSONArray("stars");
			if (null != starAddressArray) {
				fillListTroopData(starTroopList, starAddressArray, type);
			}
			break;
		case 4:
			intro = json.optString("descrp");
			id = json.optInt("styleId");
			// 明星成员列表
			JSONArray starStyleArray = json.optJSONArray("stars");
			if (null != starStyleArray) {
				fillListTroopData(starTroopList, starStyleArray, type);
			}
			break;
		}
		// 所有兵团共有字段
		name = json.optString("name");
		// 是否已经关注了该兵团
		follow = json.optBoolean("isFollow");
		// 关注人数
		followedCount = json.optInt("followCount");
		troopUrl = json.optString("url");
		// Read last and regardless of type, so a response without classType sets it to 0 whichever
		// case ran.
		classType = json.optInt("classType");
	}

	/**
	 * Flat parse that keeps the icon as the raw JSON string. It leaves intro, url, follow and the
	 * child lists untouched.
	 */
	public void fillThis(JSONObject object) {
		id = object.optInt("id");
		name = object.optString("name");
		classType = object.optInt("classType");
		troopIcon = object.optString("icon");
		followedCount = object.optInt("followCount");
	}

	/**
	 * Same as fillThis(JSONObject), except the name comes from nick and followCount is not read.
	 */
	public void fillThisForNews(JSONObject object) {
		id = object.optInt("id");
		troopIcon = object.optString("icon");
		name = object.optString("nick");
		classType = object.optInt("classType");
	}

	/**
	 * Appends one new child per element. Each child reads its id from tpid, its classType from the
	 * element itself, and gets a 150x150 icon with 50 as the fifth getPictureUrl argument, where
	 * fillThis passes 80. Every element must be a JSON object, because optJSONObject returns null
	 * otherwise and the next read throws NullPointerException. An empty array adds nothing.
	 */
	public static void fillListTroopData(List<Troop> troops, JSONArray array,
			int type) {
		for (int i = 0; i < array.length(); i++) {
			Troop tp = new Troop();
			JSONObject one = array.optJSONObject(i);
			tp.id = one.optInt("tpid");
			tp.classType = one.optInt("classType");
			int mid = one.optInt("icon");
			tp.troopIcon = Constants.getPictureUrl(mid, 150, 150, 1, 50, "jpg");
			tp.name = one.optString("name");
			tp.venusCount = one.optInt("venusCount");
			troops.add(tp);
		}
	}

	/**
	 * Reads each element's own classType before delegating, so the children's types come from the
	 * data rather than from a parameter.
	 */
	public static void fillListTroopNoType(List<Troop> troops, JSONArray array,
			int width, int height) {
		for (int i = 0; i < array.length(); i++) {
			Troop troop = new Troop();
			JSONObject object = array.optJSONObject(i);
			int type = object.optInt("classType");
			troop.classType = type;
			fillListNoType(troop, object, width, height);
			troops.add(troop);
		}
	}

	/**
	 * The icon uses the caller's width and height and passes 2 as the fourth getPictureUrl
	 * argument, where fillListTroopData uses a fixed 150x150 and 1.
	 */
	private static void fillListNoType(Troop troop, JSONObject json, int width,
			int height) {
		troop.id = json.optInt("tpid");
		int mid = json.optInt("icon");
		troop.troopIcon = Constants.getPictureUrl(mid, width, height, 2, 50,
				"jpg");
		troop.name = json.optString("name");
		troop.venusCount = json.optInt("venusCount");
	}
}
