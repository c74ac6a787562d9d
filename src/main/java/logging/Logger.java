/*
 * Static logging facade: plant registers trees, and info, debug and warn pass each message and its
 * arguments to a broadcaster that forwards them to every planted tree. plant adds under a lock and
 * publishes a fresh array, so logging reads a fixed set of trees without locking; with none
 * planted, calls do nothing.
 */
package logging;

import java.util.ArrayList;
import java.util.List;

public final class Logger
{
  private static final LogTree[] EMPTY = new LogTree[0];
  private static final List<LogTree> trees = new ArrayList<>();
  /**
   * Volatile so each logging thread sees the latest array published by plant.
   */
  static volatile LogTree[] snapshot = EMPTY;
  private static final LogTree broadcaster = new BroadcastLogger();

  /**
   * Adds the tree and publishes a new snapshot that holds every planted tree.
   */
  public static void plant(LogTree tree) {
    synchronized (trees) {
      trees.add(tree);
      snapshot = trees.toArray(new LogTree[0]);
    }
  }

  public static void info(String message, Object... args) {
    broadcaster.info(message, args);
  }

  public static void debug(String message, Object... args) {
    broadcaster.debug(message, args);
  }

  public static void warn(String message, Object... args) {
    broadcaster.warn(message, args);
  }

  public static abstract class LogTree{

    final ThreadLocal<String> tag = new ThreadLocal<>();

    public abstract void info(String message, Object... args);

    public abstract void debug(String message, Object... args);

    public abstract void warn(String message, Object... args);
  }
}
