/*
 * A callback that takes two arguments; the bubble calls f(dx, dy) for each drag step.
 */
package k1;

public interface p_2 {
    Object f(Object first, Object second);
}
