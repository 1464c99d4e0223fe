package com.weldazo.api.util;

public class AppConstant {
	
	// OUTPOST oAuth Api
		public static final String outpost_oauth_api = "https://outpost.mapmyindia.com/api/security/oauth/token";
		
		
		// ATLAS End Points
			public static final String atlas_autosuggest_api = "https://atlas.mapmyindia.com/api/places/search/json?";
			/**
			 * Atlas base URLs end in "?" so the first query parameter is appended without a
			 * separator.
			 */
			public static final String atlas_nearby_api = "https://atlas.mapmyindia.com/api/places/nearby/json?";
			public static final String atlas_geocode_api = "https://atlas.mapmyindia.com/api/places/geocode?";
		
		// ADVANCE End Points
				public static final String advance_distance_api = "https://apis.mapmyindia.com/advancedmaps/v1/";
				/**
				 * Joined after the licence key; the coordinate list follows directly after this
				 * path.
				 */
				public static final String advance_distance_endpoint = "/distance_matrix/driving/";

				/**
				 * Route, reverse geocode, place detail and distance share one base URL, and the
				 * licence key is appended to it.
				 */
				public static final String advance_route_api = "https://apis.mapmyindia.com/advancedmaps/v1/";
				
				public static final String advance_revgeocode_api = "https://apis.mapmyindia.com/advancedmaps/v1/";
				
				public static final String advance_eLoc_api = "https://apis.mapmyindia.com/advancedmaps/v1/";


}
