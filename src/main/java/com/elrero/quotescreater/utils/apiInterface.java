package com.elrero.quotescreater.utils;

import com.elrero.quotescreater.response.backgroundresponse;
import com.elrero.quotescreater.response.homecatresponse;

import retrofit2.Call;
import retrofit2.http.GET;

/**
 * The app's server: background images for the editor and image categories for the home grid.
 */
public interface apiInterface {
    @GET("getBackgrounds")
    Call<backgroundresponse> getBackgroundResponse();

    @GET("getHomeCategory")
    Call<homecatresponse> getHomeCategoryResponse();
}
