package unnamed;

/**
 * Answers the requests that reach a SessionNotifier. Each int result is sent as the response
 * code, e.g. 160 (0xA0) for OK.
 */
public abstract class ServerRequestHandler {

    public abstract int onConnect();

    /** PUT: the operation holds the headers and body received */
    public abstract int onPut(Operation operation);

    public abstract void onDisconnect();

    /**
     * GET: the response carries the headers given with operation.sendHeaders(HeaderSet) and the
     * body written to the operation's output stream.
     */
    public abstract int onGet(Operation operation);
}
