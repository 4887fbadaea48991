package com.ralviria.pinganyun;

import java.util.Map;

import org.json.JSONObject;

/** A JSONObject made from a map, keeping the map's key order (Android's JSONObject is linked). */
public class LinkedJSONObject extends JSONObject {
	public LinkedJSONObject(Map<String, ?> map) {
		super(map);
	}
}
