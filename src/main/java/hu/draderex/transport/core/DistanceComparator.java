/*
 * Orders stop records by their precomputed distance field, nearest first, so distances must be
 * written onto the records before sorting.
 */
package hu.draderex.transport.core;

import hu.draderex.transport.model.StopRecord;

import java.util.Comparator;

class DistanceComparator implements Comparator<StopRecord> {
    final StopRepository repository;

    DistanceComparator(StopRepository repository) {
        this.repository = repository;
    }

    @Override
    public int compare(StopRecord o1, StopRecord o2) {
        // Double.compare gives a consistent total order, which keeps Collections.sort's contract.
        return Double.compare(o1.distance, o2.distance);
    }
}
