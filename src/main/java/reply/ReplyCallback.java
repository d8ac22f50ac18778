/*
 * Receives the reply to a message sent to or from the engine; null means no answer.
 */
package reply;

public interface ReplyCallback {
    void handleKeyEventReply(Object reply);
}
