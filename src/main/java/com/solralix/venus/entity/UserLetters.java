/*
 * Pairs private-message letters with the user shown beside them and turns server JSON into lists
 * of these pairs. fillThis keeps all letters in one object. The static parsers create one
 * UserLetters per letter, so each list element carries a single Letter and its sender info.
 * parseJson chooses the sender by each letter's me flag, using the app-wide SolralixFtuanApp.user
 * for letters the current user sent.
 */
package com.solralix.venus.entity;

import com.solralix.request.GetLetterHistoryRequest;
import com.solralix.venus.SolralixFtuanApp;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 私信实体类
 */
public class UserLetters implements Serializable {

	private static final long serialVersionUID = 34769278347L;
	public static final int STATE_FAIL = 1;
	public static final int STATE_SUCCESS = 0;
	public static final int STATE_SEND = 2;
	/**
	 * Starts as STATE_SUCCESS (0) and changes only through setSendState, to STATE_SEND (2) or
	 * STATE_FAIL (1).
	 */
	private int sendState = STATE_SUCCESS;
	private int total;// 私信总条数
	private SimpleUser info;
	private ArrayList<Letter> letters;

	public int getTotal() {
		return total;
	}

	public SimpleUser getInfo() {
		// Returns a new empty SimpleUser when none is set but does not store it, so changes made
		// to that returned object are lost.
		return info == null?new SimpleUser():info;
	}

	public void setInfo(SimpleUser info) {
		this.info = info;
	}

	public ArrayList<Letter> getLetters() {
		// Unlike getInfo, the lazily created list is stored, so letters added to the result stay
		// in this object.
		if (letters == null) {
			letters = new ArrayList<Letter>();
		}
		return letters;
	}

	public void setLetters(ArrayList<Letter> letters) {
		this.letters = letters;
	}

	public void fillThis(JSONObject jsonObject) {
		SimpleUser userInfo = new SimpleUser();
		SimpleUser.parseSampleUserInfo(userInfo, jsonObject.optJSONObject("user"));
		setInfo(userInfo);
		setLetters(Letter.fillList(jsonObject.optJSONArray("letters")));
	}

	public static ArrayList<UserLetters> fillList(JSONObject jsonObject) {
		SimpleUser userInfo = new SimpleUser();
		SimpleUser.parseSampleUserInfo(userInfo, jsonObject.optJSONObject("user"));
		ArrayList<UserLetters> userLetters = new ArrayList<UserLetters>();
		ArrayList<Letter> letters = Letter.fillList(jsonObject.optJSONArray("letters"));
		if (letters.size() != 0) {
			for (Letter letter : letters) {
				UserLetters userLetter = new UserLetters();
				// Every item receives the same SimpleUser instance, so changing one item's info
				// changes it for all of them.
				userLetter.setInfo(userInfo);
				ArrayList<Letter> list = new ArrayList<Letter>();
				list.add(letter);
				userLetter.setLetters(list);
				userLetters.add(userLetter);
			}
		}
		return userLetters;
	}

	public static ArrayList<UserLetters> parseJson(JSONObject jsonObject, SimpleUser userInfo) {
		JSONArray jsonArray = jsonObject.optJSONArray("letters");
		ArrayList<UserLetters> userLetters = new ArrayList<UserLetters>();
		// The letters key must hold an array; if it is missing, optJSONArray returns null and
		// length() throws NullPointerException.
		for (int i = 0; i < jsonArray.length(); i++) {
			ArrayList<Letter> letters = new ArrayList<Letter>();
			JSONObject object = jsonArray.optJSONObject(i);
			UserLetters userLetter = new UserLetters();
			Letter letter = new Letter();
			letter.fillOne(object);
			// A me value of 1 marks a letter sent by the current user and attaches
			// SolralixFtuanApp.user. Any other value attaches the userInfo argument.
			if (letter.getMe() == 1) {
				userLetter.setInfo(SolralixFtuanApp.user);
			}else{
				userLetter.setInfo(userInfo);
			}
			letters.add(letter);
			userLetter.setLetters(letters);
			userLetters.add(userLetter);
		}
		return userLetters;
	}
	
	public static ArrayList<UserLetters> parseJson(JSONObject jsonObject, SimpleUser userInfo, GetLetterHistoryRequest requeset) {
		JSONArray jsonArray = jsonObject.optJSONArray("letters");
		ArrayList<UserLetters> userLetters = new ArrayList<UserLetters>();
		// Stores the server's total on the request before the letters are parsed, so the total is
		// set even when the array is empty.
		requeset.setTotal(jsonObject.optInt("total"));
		for (int i = 0; i < jsonArray.length(); i++) {
			ArrayList<Letter> letters = new ArrayList<Letter>();
			JSONObject object = jsonArray.optJSONObject(i);
			UserLetters userLetter = new UserLetters();
			Letter letter = new Letter();
			letter.fillOne(object);
			if (letter.getMe() == 1) {
				userLetter.setInfo(SolralixFtuanApp.user);
			}else{
				userLetter.setInfo(userInfo);
			}
			letters.add(letter);
			userLetter.setLetters(letters);
			userLetters.add(userLetter);
		}
		return userLetters;
	}

	@Override
	public String toString() {
		return "UserLetters [info=" + info + ", letters=" + letters + "]";
	}

	public void setSendState(int sendState) {
		this.sendState = sendState;
	}

	public int getSendState() {
		return sendState;
	}

}
