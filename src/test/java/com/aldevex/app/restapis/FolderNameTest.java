package com.aldevex.app.restapis;

import static org.junit.Assert.assertEquals;

import com.aldevex.app.PreferenceUtil;

import org.junit.Test;

import java.util.Arrays;
import java.util.HashMap;

import push.PushRegistrar;
import testsupport.AppTest;

/** The folder name that start-up stores is the first path segment of the API calls. */
public class FolderNameTest extends AppTest {

    @Test
    public void folderStoredAtStartIsThePathOfApiCalls() {
        // As MainActivity stores the folder_name of the bootstrap reply.
        PreferenceUtil.getInstance().setFolderName(backend.folder());

        // Only the path matters here, so a reply the stand-in may not have is let through.
        PushRegistrar.getApi()
                .registerDevice(PreferenceUtil.getInstance().getRegFormDataFolderName(), new HashMap<String, String>())
                .onErrorReturn(throwable -> null)
                .toBlocking().first();

        assertEquals(Arrays.asList(backend.folder() + "/pst_add_app_device.php"), backend.calls());
    }
}
