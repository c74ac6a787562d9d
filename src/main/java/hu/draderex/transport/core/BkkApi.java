package hu.draderex.transport.core;

import d.Call;

import hu.draderex.transport.data.futar.FutarResponse;
import hu.draderex.transport.data.futar.StopsEntry;

/**
 * includeReferences requests the routes, trips and stops maps that buildStop reads.
 */
public interface BkkApi {
    @d.a.d_2("api/query/v1/ws/otp/api/where/arrivals-and-departures-for-stop.json")
    Call<FutarResponse<StopsEntry>>
    fetchArrivals(@d.a.o("stopId") String stopId,
                  @d.a.o("minutesBefore") int minutesBefore,
                  @d.a.o("minutesAfter") int minutesAfter,
                  @d.a.o("includeReferences") String references);
}
