/*
 * Declares the Retrofit endpoints and builds a new Service for each base URL, with Gson parsing
 * and callbacks posted to the main looper. Provider calls share player_api.php and differ by the
 * action query plus credentials. Film database calls put the id in the path and add an api_key
 * query. postRequest and sendRequest take a full URL and extra headers. The class method
 * sendRequest retries once against altUrl when the first attempt fails or is not 2xx, reusing one
 * callback whose alt flag marks the retry.
 */
package api;

import android.os.Handler;
import android.os.Looper;

import callbacks.BackendCallback;

import com.google.gson.JsonObject;

import java.util.List;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import prilarix.player.models.CatchUpEpgResponse;
import prilarix.player.models.CreditsResponse;
import prilarix.player.models.CategoryModel;
import prilarix.player.models.DataRequestBody;
import prilarix.player.models.EPGChannel;
import prilarix.player.models.InfoSerie;
import prilarix.player.models.MovieInfoResponse;
import prilarix.player.models.MovieModel;
import prilarix.player.models.PersonModel;
import prilarix.player.models.SeriesModel;
import prilarix.player.models.TMDBVideoResponse;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.Url;

/**
 * Retrofit client for the provider portal (one player_api.php endpoint, an action per call; each
 * list's "Alt" form posts the same action as a form), for the film database (trailers, cast, people) and for the app's own backend (sendRequest).
 * Answers are delivered on the main thread, as Retrofit does on a device.
 */
public class ApiClient {

    public interface Service {
        @GET("player_api.php?action=get_live_streams")
        Call<List<EPGChannel>> getLiveStreams(@Query("username") String user, @Query("password") String pass);

        /**
         * The form variant carries the credentials in the POST body instead of the query string,
         * while the action stays in the query.
         */
        @FormUrlEncoded
        @POST("player_api.php?action=get_live_streams")
        Call<List<EPGChannel>> getLiveStreamsAlt(@Field("username") String user, @Field("password") String pass);

        @GET("player_api.php?action=get_vod_streams")
        Call<List<MovieModel>> getMovies(@Query("username") String user, @Query("password") String pass);

        @FormUrlEncoded
        @POST("player_api.php?action=get_vod_streams")
        Call<List<MovieModel>> getMoviesAlt(@Field("username") String user, @Field("password") String pass);

        @GET("player_api.php?action=get_series")
        Call<List<SeriesModel>> getSeries(@Query("username") String user, @Query("password") String pass);

        @FormUrlEncoded
        @POST("player_api.php?action=get_series")
        Call<List<SeriesModel>> getSeriesAlt(@Field("username") String user, @Field("password") String pass);

        @GET("player_api.php?action=get_live_categories")
        Call<List<CategoryModel>> getLiveCategories(@Query("username") String user, @Query("password") String pass);

        @GET("player_api.php?action=get_vod_categories")
        Call<List<CategoryModel>> getMovieCategories(@Query("username") String user, @Query("password") String pass);

        @GET("player_api.php?action=get_series_categories")
        Call<List<CategoryModel>> getSeriesCategories(@Query("username") String user, @Query("password") String pass);

        @GET("player_api.php?action=get_short_epg")
        Call<CatchUpEpgResponse> fetchEpg(@Query("username") String user, @Query("password") String pass, @Query("stream_id") String streamId);

        @GET("player_api.php?action=get_simple_data_table")
        Call<CatchUpEpgResponse> getCatchupEpg(@Query("username") String user, @Query("password") String pass, @Query("stream_id") String streamId);

        @GET("player_api.php?action=get_vod_info")
        Call<MovieInfoResponse> getVodInfo(@Query("username") String user, @Query("password") String pass, @Query("vod_id") String vodId);

        @GET("player_api.php?action=get_series_info")
        Call<InfoSerie> getSeriesInfo(@Query("username") String user, @Query("password") String pass, @Query("series_id") String seriesId);

        @GET("movie/{id}/videos")
        Call<TMDBVideoResponse> getMovieVideos(@Path("id") String tmdbId, @Query("api_key") String key);

        @GET("tv/{id}/videos")
        Call<TMDBVideoResponse> getSeriesVideos(@Path("id") String tmdbId, @Query("api_key") String key);

        @GET("movie/{id}/credits")
        Call<CreditsResponse> getMovieCredits(@Path("id") String tmdbId, @Query("api_key") String key);

        /**
         * append_to_response is part of the path template, so the person's movie credits come back
         * inside the same PersonModel.
         */
        @GET("person/{id}?append_to_response=movie_credits")
        Call<PersonModel> getPerson(@Path("id") int personId, @Query("api_key") String key);

        /**
         * Without an action parameter the portal answers the login itself, and the JsonObject is
         * handed back unparsed for the caller to read.
         */
        @GET("player_api.php")
        Call<JsonObject> authenticate(@Query("username") String user, @Query("password") String pass);

        /**
         * The raw body is returned with no conversion, so only reachability and status matter to
         * the caller.
         */
        @GET
        Call<ResponseBody> checkServer(@Url String url);

        @POST
        Call<JsonObject> postRequest(@Url String url, @Body RequestBody body, @Header("Api-Key") String client, @Header("User-Agent") String userAgent);

        @POST
        Call<DataRequestBody> sendRequest(@Url String url, @Body DataRequestBody body, @Header("X-Timestamp") String timestamp, @Header("X-Account") String account,
                                          @Header("X-Session") String session, @Header("X-Time") String time, @Header("X-Device") String device, @Header("X-Digest") String digest);
    }

    public static Service create(String url) {
        // Using main::post as the callback executor runs onResponse and onFailure on the UI
        // thread, so callbacks may touch views directly.
        Handler main = new Handler(Looper.getMainLooper());
        return new Retrofit.Builder().baseUrl(url.endsWith("/") ? url : url + "/").addConverterFactory(GsonConverterFactory.create())
                .callbackExecutor(main::post).build().create(Service.class);
    }

    /**
     * Same as create, so each call also builds a new client.
     */
    public static Service getService(String url) {
        return create(url);
    }

    /**
     * Posts body to the backend at url, or at altUrl when url cannot be reached or refuses, and
     * hands the answer (null if neither gave one) to owner with requestCode.
     */
    public void sendRequest(BackendCallback owner, int requestCode, DataRequestBody body, String url, String altUrl, String timestamp, String account,
                            String session, String time, String device, String digest) {
        // url serves both as the base and as the absolute @Url, so the request goes to url
        // exactly.
        create(url).sendRequest(url, body, timestamp, account, session, time, device, digest).enqueue(new Callback<DataRequestBody>() {
            // False during the first attempt and set before the retry. Both attempts share this
            // one callback object, so the flag is what tells them apart.
            boolean alt;

            @Override
            public void onResponse(Call<DataRequestBody> call, Response<DataRequestBody> response) {
                // A second answer is passed on even when it is not 2xx, with a null body. For
                // example, a 500 then a 404 gives owner null.
                if (response.isSuccessful() || alt) {
                    owner.onResponse(response.body(), requestCode);
                } else {
                    // A non-2xx first answer takes the failure path with a null Throwable, so it
                    // triggers the same single retry as a network error.
                    onFailure(call, null);
                }
            }

            @Override
            public void onFailure(Call<DataRequestBody> call, Throwable error) {
                // After the retry fails the owner is told with null, so every sendRequest ends in
                // exactly one owner.onResponse.
                if (alt) {
                    owner.onResponse(null, requestCode);
                    return;
                }
                alt = true;
                // enqueue(this) reuses the callback with alt already true, so at most two requests
                // are ever made.
                create(altUrl).sendRequest(altUrl, body, timestamp, account, session, time, device, digest).enqueue(this);
            }
        });
    }
}
