package functions;

/**
 * A function that is called with eight parameters.
 * @param <P1> the type of the first parameter of the function.
 * @param <P2> the type of the second parameter of the function.
 * @param <P3> the type of the third parameter of the function.
 * @param <P4> the type of the fourth parameter of the function.
 * @param <P5> the type of the fifth parameter of the function.
 * @param <P6> the type of the sixth parameter of the function.
 * @param <P7> the type of the seventh parameter of the function.
 * @param <P8> the type of the eighth parameter of the function.
 * @param <R> the return value of the function.
 */
public interface Function8<P1, P2, P3, P4, P5, P6, P7, P8, R> extends kotlin.Function<R> {
  /**
   * Eight positional arguments, typed P1 through P8. Swapping two parameters of the same type
   * still compiles, so callers must keep the declared order. The call returns R.
   */
  R invoke(P1 parameter1, P2 parameter2, P3 parameter3, P4 parameter4, P5 parameter5, P6 parameter6,
      P7 parameter7, P8 parameter8);
}
