/*
 * Receives the method calls that the Dart side sends over the channel.
 */
package channel;

import org.json.JSONException;

public interface CallHandler {
    void onMethodCall(ChannelCall call, ChannelResult result) throws JSONException;
}
