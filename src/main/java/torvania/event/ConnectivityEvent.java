package torvania.event;

/**
 * Posted on the app's bus by NetworkUtils whenever connectivity changes.
 */
public class ConnectivityEvent {
    public final boolean connected;

    public ConnectivityEvent(boolean connected) {
        this.connected = connected;
    }
}
