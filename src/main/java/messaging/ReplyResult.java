/*
 * The channel result that the engine passes with each call. A success replies with a one-element
 * list holding the result, so that a null result still differs from notImplemented, which replies
 * with no answer at all.
 */
package messaging;

import channel.ChannelResult;

import java.util.Collections;

import reply.ReplyCallback;

public final class ReplyResult implements ChannelResult {
    public final ReplyCallback reply;

    public ReplyResult(ReplyCallback reply) {
        this.reply = reply;
    }

    @Override
    public void success(Object result) {
        reply.handleKeyEventReply(Collections.singletonList(result));
    }

    @Override
    public void notImplemented() {
        reply.handleKeyEventReply(null);
    }
}
