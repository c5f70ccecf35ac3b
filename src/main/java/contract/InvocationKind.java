/*
 * Enum of four invocation kinds; UNKNOWN is the kind CallsInDefaults substitutes when its mask
 * selects the default.
 */
package contract;

import kotlin.h0_2;

import annotations.l_2;

@h0_2(version = "1.3")
@kotlin.internal.b_2
@ContractMarker
public enum InvocationKind {
    @kotlin.internal.b_2
    AT_MOST_ONCE,
    @kotlin.internal.b_2
    AT_LEAST_ONCE,
    @kotlin.internal.b_2
    EXACTLY_ONCE,
    @kotlin.internal.b_2
    UNKNOWN;

    /**
     * Built once from values() during class initialisation and handed to every getEntries caller.
     */
    private static final kotlin.enums.a_2<InvocationKind> entries = kotlin.enums.c_2.c(values());

    @l_2
    public static kotlin.enums.a_2<InvocationKind> getEntries() {
        return entries;
    }
}
