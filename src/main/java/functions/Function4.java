package functions;

/**
 * A function that is called with four parameters.
 * @param <P1> the type of the first parameter of the function.
 * @param <P2> the type of the second parameter of the function.
 * @param <P3> the type of the third parameter of the function.
 * @param <P4> the type of the fourth parameter of the function.
 * @param <R> the return value of the function.
 */
public interface Function4<P1, P2, P3, P4, R> extends kotlin.Function<R> {
  /**
   * Arguments are positional: parameter1 through parameter4 bind to P1 through P4, and the result
   * is R.
   */
  R invoke(P1 parameter1, P2 parameter2, P3 parameter3, P4 parameter4);
}
