package functions;

/**
 * A function that is called with three parameters.
 * @param <P1> the type of the first parameter of the function.
 * @param <P2> the type of the second parameter of the function.
 * @param <P3> the type of the third parameter of the function.
 * @param <R> the return value of the function.
 */
public interface Function3<P1, P2, P3, R> extends kotlin.Function<R> {
  /**
   * Arguments are positional: parameter1 through parameter3 bind to P1 through P3, in order.
   */
  R invoke(P1 parameter1, P2 parameter2, P3 parameter3);
}
