package functions;

/**
 * A function that is called with no parameters.
 * @param <R> the return value of the function.
 */
public interface Function0<R> extends kotlin.Function<R> {
 /**
  * Takes no arguments; callers receive only the returned value of type R.
  */
 R invoke();
}
