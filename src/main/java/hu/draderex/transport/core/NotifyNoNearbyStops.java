/*
 * Main-thread runnable telling the listener that no usable stop lies within 3000 metres.
 */
package hu.draderex.transport.core;

class NotifyNoNearbyStops implements Runnable {
    final StopsController controller;

    NotifyNoNearbyStops(StopsController controller) {
        this.controller = controller;
    }

    @Override
    public void run() {
        controller.listener.onNoNearbyStops();
    }
}
