/*
 * Callback receiving one text line at a time from a line-reading loop.
 */
package hu.draderex.transport.core;

public interface LineConsumer {
    void accept(String line);
}
