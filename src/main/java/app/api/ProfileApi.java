package app.api;

import java.util.List;
import java.util.Map;

public interface ProfileApi {

    /**
     * Unlike the other endpoints, this path has no folder segment, so it is fixed at the server
     * root.
     */
    @e5.f_2("/get_appfldx.php")
    f5.d_2<String> getAppFields();

    /**
     * pathName and folderName are both caller-supplied, so one declaration serves every page under
     * any folder.
     */
    @e5.e_2
    @e5.o_2("/{folderName}/{pathName}")
    f5.d_2<String> postPage(
            @e5.s_2("pathName") String pathName,
            @e5.s_2("folderName") String folderName,
            @e5.d_2 Map<String, String> fields
    );
    /**
     * Same path as postPage, with an extra map of list values for fields that take several
     * entries.
     */
    @e5.e_2
    @e5.o_2("/{folderName}/{pathName}")
    f5.d_2<String> postPageWithLists(
            @e5.s_2("pathName") String pathName,
            @e5.s_2("folderName") String folderName,
            @e5.d_2 Map<String, String> fields,
            @e5.d_2 Map<String, List<String>> lists
    );

    /**
     * The parameter order is folderName then pathName, unlike postPage. Callers must not swap
     * them.
     */
    @e5.f_2("/{folderName}/{pathName}")
    f5.d_2<String> getPage(
            @e5.s_2("folderName") String folderName,
            @e5.s_2("pathName") String pathName,
            @e5.u_2 Map<String, String> map
    );


    /**
     * The folder is variable, but the page name is fixed.
     */
    @e5.f_2("/{folderName}/getx_myprofile.php")
    f5.d_2<String> getMyProfile(
            @e5.s_2("folderName") String folderName,
            @e5.u_2 Map<String, String> map
    );
}
