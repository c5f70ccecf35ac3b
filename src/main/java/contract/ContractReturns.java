/*
 * Effect subtype declaring returns(boolean), which yields a ReturnsEffect; both context interfaces
 * extend it.
 */
package contract;

import kotlin.h0_2;

import annotations.l_2;

@h0_2(version = "1.3")
@kotlin.internal.b_2
@ContractMarker
public interface ContractReturns extends Effect {
    @kotlin.internal.b_2
    @ContractMarker
    @l_2
    ReturnsEffect returns(boolean value);
}
