package app.events;

/**
 * This event carries no data.
 */
public class ShutdownEvent {
}
