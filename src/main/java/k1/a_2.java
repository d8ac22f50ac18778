/*
 * A callback that takes no argument; the floating views call a() for a tap or a dismissal.
 */
package k1;

public interface a_2 {
    Object a();
}
