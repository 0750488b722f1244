/*
 * Response body for the country-code lookup: one Gson-mapped field that starts as an empty string.
 */
package com.norrara.sdk.geo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CountryCode
{

	@Expose
	@SerializedName( "countryCode" )
	public String countryCode = "";

}
