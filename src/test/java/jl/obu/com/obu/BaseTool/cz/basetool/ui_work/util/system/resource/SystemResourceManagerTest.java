/*
 * Checks that getResourceId resolves a name to its android.R.id value.
 */
package jl.obu.com.obu.BaseTool.cz.basetool.ui_work.util.system.resource;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SystemResourceManagerTest {

    @Test
    public void findsFrameworkIdsAndReportsMissingOnes() {
        assertEquals(android.R.id.title, SystemResourceManager.getResourceId("title"));
        // An unknown name gives -1.
        assertEquals(-1, SystemResourceManager.getResourceId("no_such_id_here"));
    }
}
