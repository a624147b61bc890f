package unnamed;

/**
 * Answers the requests that reach a session notifier ah. Each int result is sent as the response
 * code, e.g. 160 (0xA0) for OK.
 */
public abstract class q {

    /** CONNECT */
    public abstract int a_2();

    /** PUT: the operation holds the headers and body received */
    public abstract int a(s operation);

    /** DISCONNECT */
    public abstract void a_3();

    /**
     * GET: the response carries the headers given with operation.a(ae) and the body written to
     * the operation's output stream.
     */
    public abstract int b(s operation);
}
