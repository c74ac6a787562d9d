package hu.draderex.transport.core;

import retrofit.Call;

import hu.draderex.transport.data.futar.FutarResponse;
import hu.draderex.transport.data.futar.StopsEntry;

/**
 * includeReferences requests the routes, trips and stops maps that buildStop reads.
 */
public interface BkkApi {
    @retrofit.http.GET("api/query/v1/ws/otp/api/where/arrivals-and-departures-for-stop.json")
    Call<FutarResponse<StopsEntry>>
    fetchArrivals(@retrofit.http.Query("stopId") String stopId,
                  @retrofit.http.Query("minutesBefore") int minutesBefore,
                  @retrofit.http.Query("minutesAfter") int minutesAfter,
                  @retrofit.http.Query("includeReferences") String references);
}
