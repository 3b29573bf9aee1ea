package app.api;

import java.util.Map;

public interface BuzzerApi {

    /**
     * The buzzer calls all take a single field map. Credentials must be put in it.
     */
    @e5.e_2
    @e5.o_2("/{folderName}/getx_buzzer.php")
    f5.d_2<String> getBuzzers(
            @e5.s_2("folderName") String folderName,
            @e5.d_2 Map<String, String> map
    );

    @e5.e_2
    @e5.o_2("/{folderName}/pst_buzzer.php")
    f5.d_2<String> sendBuzzer(
            @e5.s_2("folderName") String folderName,
            @e5.d_2 Map<String, String> map
    );

    /**
     * A separate path from sendBuzzer, even though the parameter shape is identical.
     */
    @e5.e_2
    @e5.o_2("/{folderName}/pst_mobile_opt_buzzer.php")
    f5.d_2<String> optInBuzzer(
            @e5.s_2("folderName") String folderName,
            @e5.d_2 Map<String, String> map
    );
}
