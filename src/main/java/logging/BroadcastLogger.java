/*
 * Fan-out behind Logger's static info, debug and warn; each loop reads the snapshot once, so a
 * tree planted mid-loop is reached from the next call.
 */
package logging;

// Forwards every call to each tree in the current snapshot.
final class BroadcastLogger extends Logger.LogTree {

  @Override
  public void info(String message, Object... args) {
    for (Logger.LogTree tree : Logger.snapshot) {
      tree.info(message, args);
    }
  }

  @Override
  public void debug(String message, Object... args) {
    for (Logger.LogTree tree : Logger.snapshot) {
      tree.debug(message, args);
    }
  }

  @Override
  public void warn(String message, Object... args) {
    for (Logger.LogTree tree : Logger.snapshot) {
      tree.warn(message, args);
    }
  }
}
