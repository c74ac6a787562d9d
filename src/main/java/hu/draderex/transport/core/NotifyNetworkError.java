/*
 * Main-thread runnable telling the listener that an I/O exception abandoned the arrivals requests.
 */
package hu.draderex.transport.core;

class NotifyNetworkError implements Runnable {
    final StopsController controller;

    NotifyNetworkError(StopsController controller) {
        this.controller = controller;
    }

    @Override
    public void run() {
        controller.listener.onNetworkError();
    }
}
