/*
 * Maps an integer list id to a display name, to optional four-entry sub list tables, and to the
 * server request that loads that list. Callers use the same id throughout: getSearchName for the
 * title, getSubList, getDefaultSubList and getDefaultSubIndex for ids 7 to 10, and load to fetch
 * the list. load picks one ChatApi call per id (SearchFragment.getApi() for id 0), passes the
 * folder name from PreferenceUtil, runs the request on the io scheduler and hands the String body
 * or the error to the caller's handlers on the Android main thread. The tables are static and
 * filled once at class load.
 */
package app.api;

import com.aldevex.app.PreferenceUtil;
import com.aldevex.app.restapis.ApiClient;

import registration.SearchFragment;
import rx.schedulers.Schedulers;

import java.util.HashMap;
import java.util.List;

public class ListLoader {

    /**
     * Position in this array is the searchId used across the class, so reordering or removing an
     * entry shifts every id after it; getSearchName(11) returns "Online users". Index 26 has a
     * name, but load throws for it.
     */
    public static final String[] SEARCH_NAMES = new String[]{
            "Advanced Search",          //0
            "Viewed Profiles",          //1
            "Recent visitors",          //2
            "Viewed contacts",          //3
            "Contact viewers",          //4
            "My shortlist",             //5
            "Shortlisted me",           //6
            "Express interest received",//7
            "Express interest sent",    //8
            "Photo password request sent",      //9
            "Photo password request received", //10
            "Online users",             //11
            "Featured from district",   //12
            "Location match",           //13
            "Career match",             //14
            "Education match",          //15
            "Location Search",          //16
            "Education Search",         //17
            "Occupational Search",      //18
            "Widow/ Divorcee Search",   //19
            "Religious Search",         //20
            "Social Search",            //21
            "Differently abled search", //22
            "Body type Search",         //23
            "Orphan Search",            //24
            "Your matches",             //25
            "Search All",               //26, no server list is loaded for this one
            "Suggested Matches"         //27
    };

    /**
     * Pairs a display label with an integer index. Both fields are public and mutable, and
     * getSubList hands out the same shared objects, so a change to one entry is seen by every
     * later caller.
     */
    public static class SubListTypeInfo {
        public String label;
        public int index;

        public SubListTypeInfo(String label, int index) {
            this.label = label;
            this.index = index;
        }

        @Override
        public String toString() {
            // Gives label, colon, index, e.g. "Pending list:0" for position 2 of id 7.
            return label + ":" + index;
        }
    }

    /**
     * Keyed by searchId 7, 8, 9 and 10 only. Every value is a four-entry array whose positions 0
     * to 2 are reached through getSubList and whose position 3 is reached through
     * getDefaultSubList. The index stored inside an entry is a separate number from its array
     * position.
     */
    public static final HashMap<Integer, SubListTypeInfo[]> SUB_LISTS = new HashMap<>();

    static {
        // For id 10, position 0 holds index 1 and position 2 holds index 0, so getSubList(10, 0)
        // yields "Accepted list" with index 1; position 3 repeats the Pending entry.
        SUB_LISTS.put(10, new SubListTypeInfo[]{
                new SubListTypeInfo("Accepted list", 1),
                new SubListTypeInfo("Rejected list", 2),
                new SubListTypeInfo("Pending list", 0),
                new SubListTypeInfo("Pending list", 0)
        });
        // Indexes here differ from ids 7, 8 and 10 (Accepted 0, Rejected 1, Pending 2), the
        // default entry's too.
        SUB_LISTS.put(9, new SubListTypeInfo[]{
                new SubListTypeInfo("Accepted list", 0),
                new SubListTypeInfo("Rejected list", 1),
                new SubListTypeInfo("Pending list", 2),
                new SubListTypeInfo("Accepted list", 0)
        });
        // Same layout as id 10: Accepted 1, Rejected 2, Pending 0, with Pending again at position
        // 3.
        SUB_LISTS.put(7, new SubListTypeInfo[]{
                new SubListTypeInfo("Accepted list", 1),
                new SubListTypeInfo("Rejected list", 2),
                new SubListTypeInfo("Pending list", 0),
                new SubListTypeInfo("Pending list", 0)
        });
        // Matches id 7 in positions 0 to 2, but its position 3 entry is Accepted with index 1, so
        // getDefaultSubList(8) returns a different label from getDefaultSubList(7).
        SUB_LISTS.put(8, new SubListTypeInfo[]{
                new SubListTypeInfo("Accepted list", 1),
                new SubListTypeInfo("Rejected list", 2),
                new SubListTypeInfo("Pending list", 0),
                new SubListTypeInfo("Accepted list", 1)
        });
    }

    /**
     * Maps the same four ids to array position 2, which is the Pending slot in every SUB_LISTS
     * array; an id missing here makes getDefaultSubIndex throw a NullPointerException when it
     * unboxes the lookup.
     */
    public static final HashMap<Integer, Integer> DEFAULT_SUB_INDEX = new HashMap<>();

    static {
        DEFAULT_SUB_INDEX.put(7, 2);
        DEFAULT_SUB_INDEX.put(8, 2);
        DEFAULT_SUB_INDEX.put(10, 2);
        DEFAULT_SUB_INDEX.put(9, 2);
    }

    /**
     * Looks up the array for searchId and returns the entry at position subSearchId, the same
     * shared object on each call. An id other than 7 to 10 gives a null array and a
     * NullPointerException; a subSearchId outside 0 to 3 throws ArrayIndexOutOfBoundsException.
     */
    public static SubListTypeInfo getSubList(int searchId, int subSearchId) {
        return SUB_LISTS.get(searchId)[subSearchId];
    }

    // The fourth entry of each sub list array is the default one
    public static SubListTypeInfo getDefaultSubList(int searchId) {
        // For id 7 this returns Pending with index 0, the same entry that getSubList(7,
        // getDefaultSubIndex(7)) returns; for id 9 it returns Accepted with index 0, while
        // position 2 of id 9 is Pending with index 2.
        return SUB_LISTS.get(searchId)[3];
    }

    public static int getDefaultSubIndex(int searchId) {
        // Unboxes the stored Integer, so only ids 7, 8, 9 and 10 are valid, and each of them
        // returns 2.
        return DEFAULT_SUB_INDEX.get(searchId).intValue();
    }

    public static String getSearchName(int id) {
        // Plain array read: ids 0 to 27 return a name, and any other value throws
        // ArrayIndexOutOfBoundsException.
        return SEARCH_NAMES[id];
    }

    private static ChatApi getApi() {
        // Asks the Retrofit instance from ApiClient.getRetrofitCached() for a ChatApi proxy on
        // every call; each id except 0 goes through it.
        return ApiClient.getRetrofitCached().create(ChatApi.class);
    }

    /**
     * Dispatches on searchId. Both handlers are passed straight to the request, so the caller sees
     * every result and error. listFields is sent only for ids 0, 16 to 24 and 27; the other ids
     * ignore it.
     */
    public static void load(int searchId, HashMap<String, String> fields,
                            HashMap<String, List<String>> listFields,
                            rx.functions.Action1<String> successHandler,
                            rx.functions.Action1<Throwable> errorHandler
    ) {
        // Id 0 uses the interface from SearchFragment.getApi() instead of ChatApi. Here and in
        // every branch below, the folder name is read from PreferenceUtil anew on each call and
        // passed as the first argument. subscribeOn moves the request to the io scheduler, and
        // observeOn delivers the String body or the Throwable to the handlers on the Android main
        // thread.
        if (searchId == 0) {
            SearchFragment.getApi().search(
                    PreferenceUtil.getInstance().getRegFormDataFolderName(),fields, listFields
            ).subscribeOn(Schedulers.io())
                    .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(successHandler, errorHandler);
        } else if (searchId == 1) {
            // load returns right after subscribing and yields nothing itself; the list text
            // arrives later through successHandler.
            getApi().viewedProfiles(
                    PreferenceUtil.getInstance().getRegFormDataFolderName(),fields
            ).subscribeOn(Schedulers.io())
                    .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(successHandler, errorHandler);
        } else if (searchId == 2) {
            getApi().recentVisitors(
                    PreferenceUtil.getInstance().getRegFormDataFolderName(),fields
            ).subscribeOn(Schedulers.io())
                    .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(successHandler, errorHandler);
        } else if (searchId == 3) {
            getApi().viewedContacts(
                    PreferenceUtil.getInstance().getRegFormDataFolderName(),fields
            ).subscribeOn(Schedulers.io())
                    .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(successHandler, errorHandler);
        } else if (searchId == 4) {
            getApi().contactViewers(
                    PreferenceUtil.getInstance().getRegFormDataFolderName(),fields
            ).subscribeOn(Schedulers.io())
                    .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(successHandler, errorHandler);
        } else if (searchId == 5) {
            getApi().myShortlist(
                    PreferenceUtil.getInstance().getRegFormDataFolderName(),fields
            ).subscribeOn(Schedulers.io())
                    .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(successHandler, errorHandler);
        } else if (searchId == 6) {
            getApi().shortlistedMe(
                    PreferenceUtil.getInstance().getRegFormDataFolderName(),fields
            ).subscribeOn(Schedulers.io())
                    .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(successHandler, errorHandler);
        } else if (searchId == 7) {
            // load never reads SUB_LISTS or DEFAULT_SUB_INDEX; for ids 7 to 10, as for the rest,
            // fields is sent exactly as the caller built it.
            getApi().expressInterestReceived(
                    PreferenceUtil.getInstance().getRegFormDataFolderName(),fields
            ).subscribeOn(Schedulers.io())
                    .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(successHandler, errorHandler);
        } else if (searchId == 8) {
            getApi().expressInterestSent(
                    PreferenceUtil.getInstance().getRegFormDataFolderName(),fields
            ).subscribeOn(Schedulers.io())
                    .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(successHandler, errorHandler);
        } else if (searchId == 10) {
            // Id 10 is tested before id 9; the ids are distinct, so the order of these two
            // branches does not change which call runs.
            getApi().photoPasswordRequestReceived(
                    PreferenceUtil.getInstance().getRegFormDataFolderName(),fields
            ).subscribeOn(Schedulers.io())
                    .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(successHandler, errorHandler);
        } else if (searchId == 9) {
            getApi().photoPasswordRequestSent(
                    PreferenceUtil.getInstance().getRegFormDataFolderName(),fields
            ).subscribeOn(Schedulers.io())
                    .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(successHandler, errorHandler);
        } else if (searchId == 11) {
            getApi().onlineUsers(
                    PreferenceUtil.getInstance().getRegFormDataFolderName(),fields
            ).subscribeOn(Schedulers.io())
                    .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(successHandler, errorHandler);
        } else if (searchId == 12) {
            getApi().featuredFromDistrict(
                    PreferenceUtil.getInstance().getRegFormDataFolderName(),fields
            ).subscribeOn(Schedulers.io())
                    .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(successHandler, errorHandler);
        } else if (searchId == 13) {
            getApi().locationMatch(
                    PreferenceUtil.getInstance().getRegFormDataFolderName(),fields
            ).subscribeOn(Schedulers.io())
                    .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(successHandler, errorHandler);
        } else if (searchId == 14) {
            getApi().careerMatch(
                    PreferenceUtil.getInstance().getRegFormDataFolderName(),fields
            ).subscribeOn(Schedulers.io())
                    .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(successHandler, errorHandler);
        } else if (searchId == 15) {
            getApi().educationMatch(
                    PreferenceUtil.getInstance().getRegFormDataFolderName(),fields
            ).subscribeOn(Schedulers.io())
                    .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(successHandler, errorHandler);
        } else if (searchId == 25) {
            // Id 25 sits between 15 and 16 in the chain but, unlike ids 16 to 24, sends no list
            // map.
            getApi().yourMatches(
                    PreferenceUtil.getInstance().getRegFormDataFolderName(),fields
            ).subscribeOn(Schedulers.io())
                    .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(successHandler, errorHandler);
        } else if (searchId == 16) {
            // First of the branches that also forward listFields, passed as the third argument
            // after fields.
            getApi().locationSearch(
                    PreferenceUtil.getInstance().getRegFormDataFolderName(),fields, listFields
            ).subscribeOn(Schedulers.io())
                    .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(successHandler, errorHandler);
        } else if (searchId == 17) {
            getApi().educationSearch(
                    PreferenceUtil.getInstance().getRegFormDataFolderName(),fields, listFields
            ).subscribeOn(Schedulers.io())
                    .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(successHandler, errorHandler);
        } else if (searchId == 18) {
            getApi().occupationalSearch(
                    PreferenceUtil.getInstance().getRegFormDataFolderName(),fields, listFields
            ).subscribeOn(Schedulers.io())
                    .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(successHandler, errorHandler);
        } else if (searchId == 19) {
            getApi().widowDivorceeSearch(
                    PreferenceUtil.getInstance().getRegFormDataFolderName(),fields, listFields
            ).subscribeOn(Schedulers.io())
                    .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(successHandler, errorHandler);
        } else if (searchId == 20) {
            getApi().religiousSearch(
                    PreferenceUtil.getInstance().getRegFormDataFolderName(),fields,
                    listFields
            ).subscribeOn(Schedulers.io())
                    .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(successHandler, errorHandler);
        } else if (searchId == 21) {
            getApi().socialSearch(
                    PreferenceUtil.getInstance().getRegFormDataFolderName(),fields,
                    listFields
            ).subscribeOn(Schedulers.io())
                    .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(successHandler, errorHandler);
        } else if (searchId == 22) {
            getApi().differentlyAbledSearch(
                    PreferenceUtil.getInstance().getRegFormDataFolderName(), fields,
                    listFields
            ).subscribeOn(Schedulers.io())
                    .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(successHandler, errorHandler);
        } else if (searchId == 23) {
            getApi().bodyTypeSearch(
                    PreferenceUtil.getInstance().getRegFormDataFolderName(), fields,
                    listFields
            ).subscribeOn(Schedulers.io())
                    .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(successHandler, errorHandler);
        } else if (searchId == 24) {
            getApi().orphanSearch(
                    PreferenceUtil.getInstance().getRegFormDataFolderName(),fields,
                    listFields
            ).subscribeOn(Schedulers.io())
                    .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(successHandler, errorHandler);
        } else if (searchId == 27) {
            // Id 27 is the last id handled; id 26 falls through to the exception below.
            getApi().suggestedMatches(
                    PreferenceUtil.getInstance().getRegFormDataFolderName(),fields,
                    listFields
            ).subscribeOn(Schedulers.io())
                    .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(successHandler, errorHandler);
        } else {
            // Reached for id 26 and for any id outside 0 to 27. The exception is thrown on the
            // caller's thread before any request is made, so errorHandler is not called and the
            // exception propagates to whoever called load.
            throw new RuntimeException("ListLoader: not implemented ");
        }

    }
}
