/*
 * Declares the Retrofit endpoints that the profile lists, the themed searches and the chat screens
 * post to, each under the folderName path segment that Retrofit puts into the URL. Every method
 * returns an rx Observable of the raw reply text, so no request is sent until a caller subscribes,
 * and each new subscription sends it again. Parsing the JSON is left to the callers. Map entries
 * become form-encoded body fields, and Retrofit rejects a null key or value in a FieldMap with an
 * IllegalArgumentException.
 */
package app.api;

import java.util.List;
import java.util.Map;

/**
 * The profile lists of ListLoader, the themed searches and the chat calls. Every list call replies
 * with a JSON array of profiles, or an "errors" object.
 */
public interface ChatApi {

    /**
     * The list calls take the credentials (and "page" while paging) in the map.
     */
    @retrofit2.http.FormUrlEncoded
    @retrofit2.http.POST("/{folderName}/getx_viewed_profiles.php")
    rx.Observable<String> viewedProfiles(
            @retrofit2.http.Path("folderName") String folderName,
            @retrofit2.http.FieldMap Map<String, String> map
    );

    /**
     * Same single map as viewedProfiles, posted to getx_recent_visitors.php; nothing here marks it
     * as a paged call, so "page" is up to the caller.
     */
    @retrofit2.http.FormUrlEncoded
    @retrofit2.http.POST("/{folderName}/getx_recent_visitors.php")
    rx.Observable<String> recentVisitors(
            @retrofit2.http.Path("folderName") String folderName,
            @retrofit2.http.FieldMap Map<String, String> map
    );

    /**
     * Posts to getx_viewed_contacts.php with the same signature as contactViewers below, so one
     * request map fits either call.
     */
    @retrofit2.http.FormUrlEncoded
    @retrofit2.http.POST("/{folderName}/getx_viewed_contacts.php")
    rx.Observable<String> viewedContacts(
            @retrofit2.http.Path("folderName") String folderName,
            @retrofit2.http.FieldMap Map<String, String> map
    );

    /**
     * Counterpart script to viewedContacts; only the script name differs, so the callers and the
     * reply parsing can be shared.
     */
    @retrofit2.http.FormUrlEncoded
    @retrofit2.http.POST("/{folderName}/getx_contact_viewers.php")
    rx.Observable<String> contactViewers(
            @retrofit2.http.Path("folderName") String folderName,
            @retrofit2.http.FieldMap Map<String, String> map
    );

    /**
     * Posts the credentials map to getx_my_shortlist.php; the reply is the raw string, so an empty
     * list arrives as whatever the script sends.
     */
    @retrofit2.http.FormUrlEncoded
    @retrofit2.http.POST("/{folderName}/getx_my_shortlist.php")
    rx.Observable<String> myShortlist(
            @retrofit2.http.Path("folderName") String folderName,
            @retrofit2.http.FieldMap Map<String, String> map
    );

    /**
     * Same request as myShortlist, sent to getx_shortlisted_me.php instead.
     */
    @retrofit2.http.FormUrlEncoded
    @retrofit2.http.POST("/{folderName}/getx_shortlisted_me.php")
    rx.Observable<String> shortlistedMe(
            @retrofit2.http.Path("folderName") String folderName,
            @retrofit2.http.FieldMap Map<String, String> map
    );

    /**
     * Posts to getx_exp_int_received.php; takes the same single map as the other list calls, so
     * paging works the same way.
     */
    @retrofit2.http.FormUrlEncoded
    @retrofit2.http.POST("/{folderName}/getx_exp_int_received.php")
    rx.Observable<String> expressInterestReceived(
            @retrofit2.http.Path("folderName") String folderName,
            @retrofit2.http.FieldMap Map<String, String> map
    );

    /**
     * Same request shape as expressInterestReceived, sent to getx_exp_int_sent.php.
     */
    @retrofit2.http.FormUrlEncoded
    @retrofit2.http.POST("/{folderName}/getx_exp_int_sent.php")
    rx.Observable<String> expressInterestSent(
            @retrofit2.http.Path("folderName") String folderName,
            @retrofit2.http.FieldMap Map<String, String> map
    );

    /**
     * Posts to getx_photo_pwd_request_sent.php with the shared list-call map.
     */
    @retrofit2.http.FormUrlEncoded
    @retrofit2.http.POST("/{folderName}/getx_photo_pwd_request_sent.php")
    rx.Observable<String> photoPasswordRequestSent(
            @retrofit2.http.Path("folderName") String folderName,
            @retrofit2.http.FieldMap Map<String, String> map
    );

    /**
     * Same map as photoPasswordRequestSent; only the script, getx_photo_pwd_request_received.php,
     * differs.
     */
    @retrofit2.http.FormUrlEncoded
    @retrofit2.http.POST("/{folderName}/getx_photo_pwd_request_received.php")
    rx.Observable<String> photoPasswordRequestReceived(
            @retrofit2.http.Path("folderName") String folderName,
            @retrofit2.http.FieldMap Map<String, String> map
    );

    /**
     * Posts the credentials map to getx_online_users.php, the same shape as every single-map list
     * call here.
     */
    @retrofit2.http.FormUrlEncoded
    @retrofit2.http.POST("/{folderName}/getx_online_users.php")
    rx.Observable<String> onlineUsers(
            @retrofit2.http.Path("folderName") String folderName,
            @retrofit2.http.FieldMap Map<String, String> map
    );

    /**
     * Posts to getx_featured_district.php; it takes no separate field for a district, so anything
     * beyond credentials and page must go in the map.
     */
    @retrofit2.http.FormUrlEncoded
    @retrofit2.http.POST("/{folderName}/getx_featured_district.php")
    rx.Observable<String> featuredFromDistrict(
            @retrofit2.http.Path("folderName") String folderName,
            @retrofit2.http.FieldMap Map<String, String> map
    );

    /**
     * Single-map call to getx_location_match.php, unlike locationSearch, which adds the second map
     * of multi-valued fields.
     */
    @retrofit2.http.FormUrlEncoded
    @retrofit2.http.POST("/{folderName}/getx_location_match.php")
    rx.Observable<String> locationMatch(
            @retrofit2.http.Path("folderName") String folderName,
            @retrofit2.http.FieldMap Map<String, String> map
    );

    /**
     * Single-map call to getx_career_match.php; the occupational search further down is the
     * two-map variant.
     */
    @retrofit2.http.FormUrlEncoded
    @retrofit2.http.POST("/{folderName}/getx_career_match.php")
    rx.Observable<String> careerMatch(
            @retrofit2.http.Path("folderName") String folderName,
            @retrofit2.http.FieldMap Map<String, String> map
    );

    /**
     * Single-map call to getx_education_match.php; educationSearch is the two-map variant.
     */
    @retrofit2.http.FormUrlEncoded
    @retrofit2.http.POST("/{folderName}/getx_education_match.php")
    rx.Observable<String> educationMatch(
            @retrofit2.http.Path("folderName") String folderName,
            @retrofit2.http.FieldMap Map<String, String> map
    );

    /**
     * Posts the shared list-call map to getx_your_matches.php.
     */
    @retrofit2.http.FormUrlEncoded
    @retrofit2.http.POST("/{folderName}/getx_your_matches.php")
    rx.Observable<String> yourMatches(
            @retrofit2.http.Path("folderName") String folderName,
            @retrofit2.http.FieldMap Map<String, String> map
    );

    /**
     * The searches carry the multi-valued fields in a second map, like InterestApi.search.
     */
    @retrofit2.http.FormUrlEncoded
    @retrofit2.http.POST("/{folderName}/getx_location_search.php")
    rx.Observable<String> locationSearch(
            @retrofit2.http.Path("folderName") String folderName,
            @retrofit2.http.FieldMap Map<String, String> map,
            @retrofit2.http.FieldMap Map<String, List<String>> listFields
    );

    /**
     * Retrofit writes both maps into one form body, so a key present in both is sent twice rather
     * than replaced.
     */
    @retrofit2.http.FormUrlEncoded
    @retrofit2.http.POST("/{folderName}/getx_education_search.php")
    rx.Observable<String> educationSearch(
            @retrofit2.http.Path("folderName") String folderName,
            @retrofit2.http.FieldMap Map<String, String> map,
            @retrofit2.http.FieldMap Map<String, List<String>> listFields
    );

    /**
     * Two-map search posted to getx_occupational_search.php; the same duplicate-key rule as
     * educationSearch applies.
     */
    @retrofit2.http.FormUrlEncoded
    @retrofit2.http.POST("/{folderName}/getx_occupational_search.php")
    rx.Observable<String> occupationalSearch(
            @retrofit2.http.Path("folderName") String folderName,
            @retrofit2.http.FieldMap Map<String, String> map,
            @retrofit2.http.FieldMap Map<String, List<String>> listFields
    );

    /**
     * Two-map search posted to getx_widow_divorcee_search.php.
     */
    @retrofit2.http.FormUrlEncoded
    @retrofit2.http.POST("/{folderName}/getx_widow_divorcee_search.php")
    rx.Observable<String> widowDivorceeSearch(
            @retrofit2.http.Path("folderName") String folderName,
            @retrofit2.http.FieldMap Map<String, String> map,
            @retrofit2.http.FieldMap Map<String, List<String>> listFields
    );

    /**
     * Two-map search posted to getx_religious_search.php.
     */
    @retrofit2.http.FormUrlEncoded
    @retrofit2.http.POST("/{folderName}/getx_religious_search.php")
    rx.Observable<String> religiousSearch(
            @retrofit2.http.Path("folderName") String folderName,
            @retrofit2.http.FieldMap Map<String, String> map,
            @retrofit2.http.FieldMap Map<String, List<String>> listFields
    );

    /**
     * Two-map search posted to getx_social_search.php.
     */
    @retrofit2.http.FormUrlEncoded
    @retrofit2.http.POST("/{folderName}/getx_social_search.php")
    rx.Observable<String> socialSearch(
            @retrofit2.http.Path("folderName") String folderName,
            @retrofit2.http.FieldMap Map<String, String> map,
            @retrofit2.http.FieldMap Map<String, List<String>> listFields
    );

    /**
     * Two-map search posted to getx_differently_abled_search.php.
     */
    @retrofit2.http.FormUrlEncoded
    @retrofit2.http.POST("/{folderName}/getx_differently_abled_search.php")
    rx.Observable<String> differentlyAbledSearch(
            @retrofit2.http.Path("folderName") String folderName,
            @retrofit2.http.FieldMap Map<String, String> map,
            @retrofit2.http.FieldMap Map<String, List<String>> listFields
    );

    /**
     * Two-map search posted to getx_body_type_search.php.
     */
    @retrofit2.http.FormUrlEncoded
    @retrofit2.http.POST("/{folderName}/getx_body_type_search.php")
    rx.Observable<String> bodyTypeSearch(
            @retrofit2.http.Path("folderName") String folderName,
            @retrofit2.http.FieldMap Map<String, String> map,
            @retrofit2.http.FieldMap Map<String, List<String>> listFields
    );

    /**
     * Two-map search posted to getx_orphan_search.php.
     */
    @retrofit2.http.FormUrlEncoded
    @retrofit2.http.POST("/{folderName}/getx_orphan_search.php")
    rx.Observable<String> orphanSearch(
            @retrofit2.http.Path("folderName") String folderName,
            @retrofit2.http.FieldMap Map<String, String> map,
            @retrofit2.http.FieldMap Map<String, List<String>> listFields
    );

    /**
     * The only two-map call named as matches rather than a search; it posts to
     * getx_suggested_matches.php and takes the same two maps as the searches.
     */
    @retrofit2.http.FormUrlEncoded
    @retrofit2.http.POST("/{folderName}/getx_suggested_matches.php")
    rx.Observable<String> suggestedMatches(
            @retrofit2.http.Path("folderName") String folderName,
            @retrofit2.http.FieldMap Map<String, String> map,
            @retrofit2.http.FieldMap Map<String, List<String>> listFields
    );

    /**
     * Credentials and page. With no chats the reply is {"errors":"No Messages"}.
     */
    @retrofit2.http.FormUrlEncoded
    @retrofit2.http.POST("/{folderName}/getx_chats.php")
    rx.Observable<String> getChats(
            @retrofit2.http.Path("folderName") String folderName,
            @retrofit2.http.FieldMap Map<String, String> map
    );

    /**
     * Credentials only. Replies with the items of the about-chat dialog.
     */
    @retrofit2.http.FormUrlEncoded
    @retrofit2.http.POST("/{folderName}/getx_about_chat.php")
    rx.Observable<String> getAboutChat(
            @retrofit2.http.Path("folderName") String folderName,
            @retrofit2.http.FieldMap Map<String, String> map
    );

    /**
     * Credentials and to_user_id. Replies with the conversation and the remaining message count.
     */
    @retrofit2.http.FormUrlEncoded
    @retrofit2.http.POST("/{folderName}/getx_chat_messages.php")
    rx.Observable<String> getMessages(
            @retrofit2.http.Path("folderName") String folderName,
            @retrofit2.http.FieldMap Map<String, String> map
    );

    /**
     * Credentials, to_user_id, submit and message.
     */
    @retrofit2.http.FormUrlEncoded
    @retrofit2.http.POST("/{folderName}/pst_chat_message.php")
    rx.Observable<String> sendMessage(
            @retrofit2.http.Path("folderName") String folderName,
            @retrofit2.http.FieldMap Map<String, String> map
    );
}
