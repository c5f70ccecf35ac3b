package functions;

/**
 * A function that is called with twelve parameters.
 * @param <P1> the type of the first parameter of the function.
 * @param <P2> the type of the second parameter of the function.
 * @param <P3> the type of the third parameter of the function.
 * @param <P4> the type of the fourth parameter of the function.
 * @param <P5> the type of the fifth parameter of the function.
 * @param <P6> the type of the sixth parameter of the function.
 * @param <P7> the type of the seventh parameter of the function.
 * @param <P8> the type of the eighth parameter of the function.
 * @param <P9> the type of the ninth parameter of the function.
 * @param <P10> the type of the tenth parameter of the function.
 * @param <P11> the type of the eleventh parameter of the function.
 * @param <P12> the type of the twelfth parameter of the function.
 * @param <R> the return value of the function.
 */
public interface Function12<P1, P2, P3, P4, P5, P6, P7, P8, P9, P10, P11, P12, R> extends kotlin.Function<R> {
  /**
   * Twelve positional arguments, parameter1 through parameter12, typed P1 through P12; the result
   * is R. Primitives must be boxed, since type parameters take only reference types.
   * Implementations can be used wherever kotlin.Function<R> is accepted.
   */
  R invoke(P1 parameter1, P2 parameter2, P3 parameter3, P4 parameter4, P5 parameter5, P6 parameter6,
      P7 parameter7, P8 parameter8, P9 parameter9, P10 parameter10, P11 parameter11,
      P12 parameter12);
}
