/*
 * Checks FileObjectStore's static save, load and delete calls under Robolectric on paths inside a
 * JUnit temporary folder, expecting success as true or the stored object, and failure as false or
 * null.
 */
package com.zalrerex.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.ArrayList;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FileObjectStoreTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void savesLoadsAndDeletesAPath() throws Exception {
        String uri = new File(tmp.getRoot(), "cache/dir/list.obj").getPath();
        ArrayList<String> list = new ArrayList<>();
        list.add("a");
        // The cache/dir parents do not exist yet, so this expects saveObject to create them.
        assertTrue(FileObjectStore.saveObject(uri, list));
        list.add("b");
        // Saving again to the same path must replace the first save, since the load below expects
        // both elements.
        assertTrue(FileObjectStore.saveObject(uri, list));
        assertEquals(list, FileObjectStore.loadObject(uri));

        // Deleting the parent folder must also remove the file inside it, so the next load gives
        // null.
        assertTrue(FileObjectStore.deletePath(new File(tmp.getRoot(), "cache").getPath()));
        assertNull(FileObjectStore.loadObject(uri));
        // deletePath is expected to return true even though this path is already gone.
        assertTrue(FileObjectStore.deletePath(uri));
    }

    @Test
    public void failuresGiveFalseOrNull() throws Exception {
        String uri = new File(tmp.getRoot(), "x/obj").getPath();
        // A plain Object is not Serializable, and the test expects saveObject to report that as
        // false.
        assertFalse(FileObjectStore.saveObject(uri, new Object()));

        File broken = tmp.newFile("broken");
        // newFile creates an empty file that holds no stored object, and loading it must give null
        // rather than throw.
        assertNull(FileObjectStore.loadObject(broken.getPath()));
    }
}
