/*
 * Keeps the errors of one error answer in the device's order. Only code in this package can add to
 * it; others read it by index, size or iteration.
 */
package jp.co.velralio.ssdk.sample.wrapper.common;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The errors of an error answer, in the order the device gave them.
 */
public class ErrorList implements Iterable<ErrorResponseBody.ErrorInfo> {
    private final List<ErrorResponseBody.ErrorInfo> errors = new ArrayList<>();

    void add(ErrorResponseBody.ErrorInfo error) {
        errors.add(error);
    }

    public int size() {
        return errors.size();
    }

    public ErrorResponseBody.ErrorInfo getError(int index) {
        // Throws IndexOutOfBoundsException for an index outside 0 to size()-1.
        return errors.get(index);
    }

    @Override
    public Iterator<ErrorResponseBody.ErrorInfo> iterator() {
        return errors.iterator();
    }
}
