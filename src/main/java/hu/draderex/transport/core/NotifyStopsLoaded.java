/*
 * Main-thread runnable that hands the listener the controller's stops list, read when it runs, not
 * when it was posted.
 */
package hu.draderex.transport.core;

class NotifyStopsLoaded implements Runnable {
    final StopsController controller;

    NotifyStopsLoaded(StopsController controller) {
        this.controller = controller;
    }

    @Override
    public void run() {
        controller.listener.onStopsLoaded(controller.stops);
    }
}
