/*
 * Worker-thread task that runs one blocking refresh, then marks the controller active so that
 * location changes are acted on.
 */
package hu.draderex.transport.core;

class StartLocationUpdates implements Runnable {
    final StopsController controller;

    StartLocationUpdates(StopsController controller) {
        this.controller = controller;
    }

    @Override
    public void run() {
        controller.refreshStops();
        controller.active = true;
    }
}
