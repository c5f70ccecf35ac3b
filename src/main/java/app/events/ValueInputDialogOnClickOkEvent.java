/*
 * Dialog-confirm event that keeps its view model both in the inherited data field and in its own
 * field, and overrides getData and getViewModel to return its own field; both hold the same
 * reference, so every getter agrees. The result is always 0, and the one-argument constructor also
 * passes type 0.
 */
package app.events;

/**
 * Posted when a value-input dialog is confirmed; carries the dialog's view model (for example a
 * ValueInputViewModel holding the typed host name or address).
 */
public class ValueInputDialogOnClickOkEvent extends DataEvent {

    private final Object viewModel;

    public ValueInputDialogOnClickOkEvent(Object viewModel) {
        this(0, viewModel);
    }

    /** @param eventType the confirmed dialog's title id, by which a subscriber tells its dialogs apart */
    public ValueInputDialogOnClickOkEvent(int eventType, Object viewModel) {
        super(eventType, 0, viewModel);
        this.viewModel = viewModel;
    }

    /** The confirmed dialog's view model. */
    public Object getViewModel() {
        return viewModel;
    }

    /** The confirmed dialog's view model, under the name some subscribers read it by. */
    public Object getData() {
        return viewModel;
    }
}
