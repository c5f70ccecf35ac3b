/*
 * Empty Effect subtype; ContractBuilder.callsIn returns it.
 */
package contract;

import kotlin.h0_2;

@h0_2(version = "1.3")
@kotlin.internal.b_2
@ContractMarker
public interface ConditionalEffect extends Effect {
}
