/*
 * Checks under Robolectric that the manifest's application class is FileManagerApplication and
 * that its activityCallback is set once it has started.
 */
package com.app.filemanager;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FileManagerApplicationTest {

    @Test
    public void manifestApplicationRunsEngineStartUp() {
        // Robolectric creates the application named in the manifest before the test runs.
        Object app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof FileManagerApplication);
        assertNotNull(((FileManagerApplication) app).activityCallback);
    }
}
