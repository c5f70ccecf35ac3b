package jp.co.velralio.ssdk.sample.function.fax.attribute.standard;

/**
 * A fax destination given by its number and the line it is sent on.
 */
public abstract class FaxNumber {
    private String number;
    private FaxNumberSetting.Line line;

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public FaxNumberSetting.Line getLine() {
        return line;
    }

    public void setLine(FaxNumberSetting.Line line) {
        this.line = line;
    }

    @Override
    public String toString() {
        // Unset fields print as "null". Number "100" on G3 gives "100/g3".
        return number + "/" + line;
    }
}
