package app.api;

import java.util.Map;

public interface StatisticsApi {

    /**
     * Credentials and filters go in the map.
     */
    @e5.e_2
    @e5.o_2("/{folderName}/getx_statistics.php")
    f5.d_2<String> getStatistics(
            @e5.s_2("folderName") String folderName,
            @e5.d_2 Map<String, String> map
    );
}
