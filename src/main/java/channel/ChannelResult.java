/*
 * The answer to one channel call, given exactly once.
 */
package channel;

public interface ChannelResult {
    void success(Object result);

    void notImplemented();
}
