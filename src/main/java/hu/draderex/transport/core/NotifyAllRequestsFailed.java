/*
 * Main-thread runnable telling the listener that a request failed and no stop with arrivals was
 * collected.
 */
package hu.draderex.transport.core;

class NotifyAllRequestsFailed implements Runnable {
    final StopsController controller;

    NotifyAllRequestsFailed(StopsController controller) {
        this.controller = controller;
    }

    @Override
    public void run() {
        controller.listener.onAllRequestsFailed();
    }
}
