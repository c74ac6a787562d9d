/*
 * Main-thread runnable telling the listener that no location was obtained within the waits.
 */
package hu.draderex.transport.core;

class NotifyNoLocation implements Runnable {
    final StopsController controller;

    NotifyNoLocation(StopsController controller) {
        this.controller = controller;
    }

    @Override
    public void run() {
        controller.listener.onNoLocation();
    }
}
