package com.callavex.changevoice.api;

import com.callavex.changevoice.entity.Titlelistentity;
import com.callavex.changevoice.entity.Voiceentity;

import retrofit2.http.GET;
import retrofit2.http.Query;
import rx.Observable;

/**
 * The content server: the categories, and the clips of one category.
 */
public interface ApiService {
    @GET("titlelist")
    Observable<Titlelistentity> getTitleList(@Query("joinType") String joinType);

    @GET("voicelist")
    Observable<Voiceentity> getvoicelist(@Query("joinType") String joinType, @Query("type") String type);
}
