/*
 * Runnable that loads the stops file through the controller; it is posted to the worker thread.
 */
package hu.draderex.transport.core;

class LoadStopsTask implements Runnable {
    final StopsController controller;

    LoadStopsTask(StopsController controller) {
        this.controller = controller;
    }

    @Override
    public void run() {
        controller.loadStopsFile();
    }
}
