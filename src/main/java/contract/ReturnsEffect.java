/*
 * Empty Effect subtype produced by ContractReturns.returns.
 */
package contract;

import kotlin.h0_2;

@h0_2(version = "1.3")
@kotlin.internal.b_2
@ContractMarker
public interface ReturnsEffect extends Effect {
}
