/*
 * Loads the stops file the app ships once for the whole class, then checks StopRepository's nearby
 * search at four points and the parsing of rows by LineParser and StopRecord. The repository is
 * static and filled in @BeforeClass, so every test reads the same data, and the file path is
 * relative to the working directory.
 */
package hu.draderex.transport.core;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import hu.draderex.transport.model.LineParser;
import hu.draderex.transport.model.StopRecord;

import org.junit.BeforeClass;
import org.junit.Test;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;

public class StopRepositoryTest {
    private static final StopRepository repository = new StopRepository();

    @BeforeClass
    public static void loadShippedStops() throws IOException {
        try (InputStream in = new FileInputStream("src/main/assets/stops.txt")) {
            repository.load(in);
        }
    }

    @Test
    public void nearbyStopsAreTheFiveNearestPlusAllWithin200Metres() {
        // Deák Ferenc tér: seven stops within 200 m, nearest first; F01099 has a route name.
        assertEquals(Arrays.asList("F01001", "F01002", "F01005", "F01003", "F01006", "F01007", "F01004"),
                repository.findNearbyStopIds(47.4979, 19.0544));
        // Kálvin tér: two within 200 m, so the five nearest.
        assertEquals(Arrays.asList("F01016", "F01017", "F01018", "F01014", "F01012"),
                repository.findNearbyStopIds(47.4894, 19.0616));
        // Örs vezér tere: every other stop is beyond 3000 m.
        assertEquals(Arrays.asList("F01020"), repository.findNearbyStopIds(47.5028, 19.1374));
        // Empty here, though five nearest are given at Kálvin tér: as at Örs vezér tere, a
        // distance bound still cuts off far stops.
        assertTrue(repository.findNearbyStopIds(47.0, 18.0).isEmpty());
    }

    @Test
    public void lineParserKeepsQuotedCommasQuotesAndEmptyFields() {
        // The line ends in two commas, giving two empty fields after the quoted ones, and the
        // doubled quotes give say "hi".
        assertArrayEquals(new String[]{"F1", "Deák, tér", "say \"hi\"", "", ""},
                LineParser.split("F1,\"Deák, tér\",\"say \"\"hi\"\"\",,"));
        assertEquals("Deák Ferenc tér M, Károly körút", StopRecord.parseLine(
                "F01007,\"Deák Ferenc tér M, Károly körút\",47.49660,19.05530,0,").stopName);
    }

    @Test
    public void shortRowThrows() {
        // A four-field row, where the shipped rows have six, must throw rather than give a partial
        // record.
        assertThrows(RuntimeException.class, () -> StopRecord.parseLine("F1,Deák Ferenc tér,47.5,19.05"));
    }
}
