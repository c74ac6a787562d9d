package hu.draderex.transport.core;

/**
 * Used when requests succeeded but no stop had arrivals; the listener gets onEmptyResult.
 */
class NotifyEmptyResult implements Runnable {
    final StopsController controller;

    NotifyEmptyResult(StopsController controller) {
        this.controller = controller;
    }

    @Override
    public void run() {
        controller.listener.onEmptyResult();
    }
}
