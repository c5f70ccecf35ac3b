package functions;

/**
 * A function that is called with two parameters.
 * @param <P1> the type of the first parameter of the function.
 * @param <P2> the type of the second parameter of the function.
 * @param <R> the return value of the function.
 */
public interface Function2<P1, P2, R> extends kotlin.Function<R> {
  /**
   * Arguments arrive in declared order: parameter1 is P1, parameter2 is P2.
   */
  R invoke(P1 parameter1, P2 parameter2);
}
