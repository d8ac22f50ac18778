/*
 * One method call from the Dart side: the method name and its arguments, a Map of named values
 * or null.
 */
package channel;

import java.util.Map;

public final class ChannelCall {
    public final String method;
    public final Object arguments;

    public ChannelCall(String method, Object arguments) {
        this.method = method;
        this.arguments = arguments;
    }

    public Object argument(String key) {
        if (arguments == null) {
            return null;
        }
        return ((Map) arguments).get(key);
    }
}
