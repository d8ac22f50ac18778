/*
 * The one "no value" result that the callbacks return.
 */
package Z0;

public final class i_2 {
    public static final i_2 a = new i_2();

    private i_2() {
    }
}
