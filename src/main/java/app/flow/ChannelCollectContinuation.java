/*
 * Suspension frame for BroadcastFlow.collect: its fields keep the channel, the collector, the
 * source flow and the last value across suspension, and invokeSuspend re-enters collect with the
 * frame itself.
 */
package app.flow;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlinx.coroutines.channels.ReceiveChannel;

public final class ChannelCollectContinuation extends ContinuationImpl {
    public Object first;
    public ReferenceBox holder;
    public final BroadcastFlow flow;
    /**
     * State number of the resumable collect.
     */
    public int label;
    public ReceiveChannel channel;
    public Object value;
    public BroadcastFlow source;
    public FlowCollector collector;

    public ChannelCollectContinuation(BroadcastFlow flow, Continuation completion) {
        super(completion);
        this.flow = flow;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.value = obj;
        // Sets only the sign bit, leaving the lower bits that hold the state number unchanged.
        this.label |= Integer.MIN_VALUE;
        return this.flow.collect(null, this);
    }
}
