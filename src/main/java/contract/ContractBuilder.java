/*
 * Builder interface whose methods yield the contract types: returnsValue and returnsEffect give a
 * ReturnsContext, callsIn a ConditionalEffect and getCallsInEffect a CallsInContext.
 * CallsInDefaults routes calls that omit the invocation kind to callsIn.
 */
package contract;

import kotlin.h0_2;
import kotlin.v_2;

import annotations.l_2;
import annotations.m_2;

@h0_2(version = "1.3")
@kotlin.internal.b_2
@ContractMarker
public interface ContractBuilder {
    @kotlin.internal.b_2
    @l_2
    ReturnsContext returnsValue(@m_2 Object value);

    @kotlin.internal.b_2
    @l_2
    ReturnsContext returnsEffect();

    @kotlin.internal.b_2
    @l_2
    <R> ConditionalEffect callsIn(@l_2 v_2<? extends R> block, @l_2 InvocationKind kind);

    @kotlin.internal.b_2
    @l_2
    CallsInContext getCallsInEffect();

    final class CallsInDefaults {
        // bit 1 of the mask selects the default invocation kind
        public static ConditionalEffect callsInWithDefaults(ContractBuilder contractBuilder, v_2 block, InvocationKind invocationKind, int mask, Object obj) {
            if (obj != null) {
                // A non-null obj always throws here, so callsIn is never reached in that case.
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: callsInPlace");
            }
            // Example: mask 2 or 3 passes InvocationKind.UNKNOWN whatever invocationKind holds,
            // while mask 0 or 1 passes invocationKind unchanged.
            return contractBuilder.callsIn(block, (mask & 2) != 0 ? InvocationKind.UNKNOWN : invocationKind);
        }
    }
}
