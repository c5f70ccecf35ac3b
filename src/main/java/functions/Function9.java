package functions;

/**
 * A function that is called with nine parameters.
 * @param <P1> the type of the first parameter of the function.
 * @param <P2> the type of the second parameter of the function.
 * @param <P3> the type of the third parameter of the function.
 * @param <P4> the type of the fourth parameter of the function.
 * @param <P5> the type of the fifth parameter of the function.
 * @param <P6> the type of the sixth parameter of the function.
 * @param <P7> the type of the seventh parameter of the function.
 * @param <P8> the type of the eighth parameter of the function.
 * @param <P9> the type of the ninth parameter of the function.
 * @param <R> the return value of the function.
 */
public interface Function9<P1, P2, P3, P4, P5, P6, P7, P8, P9, R> extends kotlin.Function<R> {
  /**
   * Nine arguments, matched by position to P1 through P9. Primitive values are boxed because type
   * parameters accept only reference types. This single abstract method lets a lambda implement
   * the interface.
   */
  R invoke(P1 parameter1, P2 parameter2, P3 parameter3, P4 parameter4, P5 parameter5, P6 parameter6,
      P7 parameter7, P8 parameter8, P9 parameter9);
}
