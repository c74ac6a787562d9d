/*
 * Declares a single Retrofit call that fetches arrivals and departures for one stop within a
 * window of minutes before and after. The last parameter is a comma-separated list of reference
 * tables to include in the response.
 */
package hu.draderex.transport.core;

import retrofit.Call;
import retrofit.http.GET;
import retrofit.http.Query;

import hu.draderex.transport.data.futar.FutarResponse;
import hu.draderex.transport.data.futar.StopsEntry;

public interface BkkApi {
    @GET("api/query/v1/ws/otp/api/where/arrivals-and-departures-for-stop.json")
    Call<FutarResponse<StopsEntry>>
    fetchArrivals(@Query("stopId") String stopId,
                  @Query("minutesBefore") int minutesBefore,
                  @Query("minutesAfter") int minutesAfter,
                  @Query("includeReferences") String references);
}
