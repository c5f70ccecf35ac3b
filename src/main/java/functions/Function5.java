package functions;

/**
 * A function that is called with five parameters.
 * @param <P1> the type of the first parameter of the function.
 * @param <P2> the type of the second parameter of the function.
 * @param <P3> the type of the third parameter of the function.
 * @param <P4> the type of the fourth parameter of the function.
 * @param <P5> the type of the fifth parameter of the function.
 * @param <R> the return value of the function.
 */
public interface Function5<P1, P2, P3, P4, P5, R> extends kotlin.Function<R> {
  /**
   * Each argument is matched by position to P1 through P5. Implementations return an R, which may
   * be any reference type.
   */
  R invoke(P1 parameter1, P2 parameter2, P3 parameter3, P4 parameter4, P5 parameter5);
}
