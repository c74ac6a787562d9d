/*
 * Parses each stops-file line into a record and stores it under its stop id; a later line with the
 * same id replaces the earlier record.
 */
package hu.draderex.transport.core;

import hu.draderex.transport.model.StopRecord;

class StopLineParser implements LineConsumer {
    final StopRepository repository;

    StopLineParser(StopRepository repository) {
        this.repository = repository;
    }

    @Override
    public void accept(String line) {
        StopRecord stop = StopRecord.parseLine(line);
        repository.stopsById.put(stop.stopId, stop);
    }
}
