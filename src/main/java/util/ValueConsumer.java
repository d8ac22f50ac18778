/*
 * Receives each value that a source produces.
 */
package util;

public interface ValueConsumer {
    void accept(Object value);
}
