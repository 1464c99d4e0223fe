/*
 * Declares the lookups the service layer offers and returns each reply as a json-simple
 * JSONObject. Each lookup takes a licence key plus query values, except oauth, which takes client
 * credentials and a grant type.
 */
package com.weldazo.api.service;

import org.json.simple.JSONObject;

public interface APIService {

	public JSONObject autoSuggest(String licence_key,String address,String reflocation);

	public JSONObject nearBy(String licence_key,String keyword,String refLocation);

	public JSONObject geoCode(String licence_key,String address);

	public JSONObject revGeoCode(String licence_key, String latitude, String longitude);

	public JSONObject eLoc(String licence_key,String place_id);

	/**
	 * The implementation joins source and secondary_locations with ';', so secondary_locations may
	 * itself hold several ';'-separated points.
	 */
	public JSONObject distance(String licence_key,String source, String secondary_locations);

	public JSONObject route(String licence_key,String coordinates);

	public JSONObject oauth(String client_id,String client_secret,String grant_type);
}
