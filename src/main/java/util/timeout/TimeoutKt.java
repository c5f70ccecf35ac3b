/*
 * Converts java.time.Duration arguments into whole milliseconds and forwards them, together with
 * the remaining arguments, to millisecond-based coroutine helpers, returning their results
 * unchanged except in delayFor. Every public method passes its duration through toTimeoutMillis,
 * so that conversion's rounding and clamping apply to every timeout and delay given here. The
 * methods share no state and can be called in any order.
 */
package util.timeout;

import java.time.Duration;
import java.time.temporal.ChronoUnit;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;

import kotlinx.coroutines.C0_2;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.DelayKt;
import kotlinx.coroutines.flow.Flow;
import kotlinx.coroutines.flow.FlowKt;
import kotlinx.coroutines.selects.b_2;
import kotlinx.coroutines.selects.c_2;

import q2.l_2;
import q2.m_2;

import w1.p_2;

public final class TimeoutKt {
    // Whole milliseconds: non-positive gives 0, up to one millisecond gives 1,
    // and anything at or beyond Long.MAX_VALUE milliseconds is clamped to it.
    private static final long toTimeoutMillis(Duration value) {
        if (value.compareTo(Duration.ZERO) <= 0) {
            return 0L;
        }
        if (value.compareTo(ChronoUnit.MILLIS.getDuration()) <= 0) {
            return 1L;
        }
        // 9223372036854775 seconds plus 807000000 nanoseconds is exactly Long.MAX_VALUE
        // milliseconds, so any duration strictly below it converts with toMillis without
        // overflowing.
        if (value.getSeconds() < 9223372036854775L || (value.getSeconds() == 9223372036854775L && value.getNano() < 807000000)) {
            // toMillis truncates, so 2.9 ms gives 2, while 0.9 ms has already been turned into 1
            // above.
            return value.toMillis();
        }
        return Long.MAX_VALUE;
    }

    @l_2
    @C0_2
    public static final <T> Flow<T> timeoutFlow(@l_2 Flow<? extends T> flow, @l_2 Duration timeout) {
        return FlowKt.a0(flow, toTimeoutMillis(timeout));
    }

    @m_2
    public static final Object delayFor(@l_2 Duration duration, @l_2 Continuation<? super Unit> continuation) {
        Object result = DelayKt.b(toTimeoutMillis(duration), continuation);
        // A COROUTINE_SUSPENDED marker is passed up so that the caller suspends too. Any other
        // result means the call completed without suspending, and Unit is returned in its place.
        return result == IntrinsicsKt.getCOROUTINE_SUSPENDED() ? result : Unit.INSTANCE;
    }

    public static final <R> void selectOnTimeout(@l_2 c_2<? super R> select, @l_2 Duration timeout, @l_2 w1.l_2<? super Continuation<? super R>, ? extends Object> block) {
        b_2.a(select, toTimeoutMillis(timeout), block);
    }

    @l_2
    @C0_2
    public static final <T> Flow<T> sampleFlow(@l_2 Flow<? extends T> flow, @l_2 Duration timeout) {
        return FlowKt.B1(flow, toTimeoutMillis(timeout));
    }

    @m_2
    public static final <T> Object runWithTimeout(@l_2 Duration duration, @l_2 p_2<? super CoroutineScope, ? super Continuation<? super T>, ? extends Object> block, @l_2 Continuation<? super T> continuation) {
        // The converted milliseconds, the block and the continuation are forwarded in that order,
        // and a duration of zero or less arrives as 0.
        return kotlinx.coroutines.TimeoutKt.c(toTimeoutMillis(duration), block, continuation);
    }

    @m_2
    public static final <T> Object runWithTimeoutOrNull(@l_2 Duration duration, @l_2 p_2<? super CoroutineScope, ? super Continuation<? super T>, ? extends Object> block, @l_2 Continuation<? super T> continuation) {
        // This takes the same conversion and argument order as runWithTimeout, differing only in
        // which helper receives them.
        return kotlinx.coroutines.TimeoutKt.e(toTimeoutMillis(duration), block, continuation);
    }
}
