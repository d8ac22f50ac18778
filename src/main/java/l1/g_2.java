/*
 * Base of the actions bound to a receiver. The arity, owner, name, signature and flags describe the
 * bound function; only the receiver, kept in g, is read by the actions.
 */
package l1;

public abstract class g_2 {
    public final Object g;

    public g_2(int arity, Object receiver, Class owner, String name, String signature, int flags) {
        this.g = receiver;
    }
}
