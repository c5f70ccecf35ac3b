/*
 * Checked exception whose detail string serves both as its message and as a separately readable
 * field.
 */
package sdk.attribute;

public final class ErrorDetailException extends BaseException {

    private String detail;

    public ErrorDetailException(String detail) {
        super(detail);
        this.detail = detail;
    }

    public String getDetail() {
        return this.detail;
    }
}
