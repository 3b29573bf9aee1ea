// Stand-in for the app's web server (its PHP scripts), for tests and the local start only.
// It is not the real server: a small in-memory replacement that answers in the shapes the app reads.
package backend;

/**
 * One script of the stand-in server. The returned text is the reply body (JSON unless the
 * request was switched to HTML with {@link Req#html()}).
 */
public interface Endpoint {
    String handle(Req r) throws Exception;
}
