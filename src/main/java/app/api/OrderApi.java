package app.api;

import java.util.Map;

public interface OrderApi {

    /**
     * Every order field travels in the map.
     */
    @e5.e_2
    @e5.o_2("/{folderName}/pst_order.php")
    f5.d_2<String> placeOrder(
            @e5.s_2("folderName") String folderName,
            @e5.d_2 Map<String, String> map
    );
}
