// Stand-in for the app's web server (its PHP scripts), for tests and the local start only.
// It is not the real server: a small in-memory replacement that answers in the shapes the app reads.
package backend;

import com.google.gson.JsonObject;

/**
 * A script of the stand-in server for a logged-in member, added with {@link Backend#onMember}:
 * it is called only with the member named by user_id and user_password ({@link Req#member()}).
 */
public interface MemberEndpoint {
    String handle(Req r, JsonObject me) throws Exception;

    /** A member's script about another member, the one named by to_user_id. */
    interface WithOther {
        String handle(Req r, JsonObject me, JsonObject other) throws Exception;
    }
}
