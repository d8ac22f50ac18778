/*
 * Work to run once an operation completes.
 */
package compat;

public interface CompletionTask {
    void run();
}
