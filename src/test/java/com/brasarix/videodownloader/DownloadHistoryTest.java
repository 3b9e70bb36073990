/*
 * Exercises the download history through the repository that the application opened in onCreate,
 * reading results back only through getAllCommonModels. The tests never assume the table starts
 * empty: they compare positions, look rows up by the key an insert returned, and pick unused uids
 * as offsets from the newest key. A uid of 0 asks for a generated key; any other uid is inserted
 * as given.
 */
package com.brasarix.videodownloader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.database.sqlite.SQLiteConstraintException;

import com.brasarix.videodownloader.database.CommonRepository;
import com.brasarix.videodownloader.model.CommonModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** The download history, through the repository that the started application keeps. */
@RunWith(RobolectricTestRunner.class)
public class DownloadHistoryTest {
    private CommonRepository repository;

    @Before
    public void setUp() {
        // Robolectric has already run the application's onCreate, so the repository exists and is
        // the one the app itself uses.
        repository = ((VideoDownloaderApplication) RuntimeEnvironment.getApplication()).getRepository();
    }

    private static CommonModel download(long uid, String name) {
        CommonModel model = new CommonModel();
        model.setUid(uid);
        model.setSaved_video_name(name);
        return model;
    }

    private List<Long> uids() {
        List<Long> uids = new ArrayList<>();
        for (CommonModel model : repository.getAllCommonModels()) {
            uids.add(model.getUid());
        }
        return uids;
    }

    /**
     * Returns null when no listed row has the uid, so a caller that chains a getter fails with
     * NullPointerException when the row is missing.
     */
    private CommonModel find(long uid) {
        for (CommonModel model : repository.getAllCommonModels()) {
            if (model.getUid() == uid) {
                return model;
            }
        }
        return null;
    }

    @Test
    public void recordsADownload() {
        long uid = repository.insertCommonModel(download(0, "clip.mp4"));

        assertEquals("clip.mp4", find(uid).getSaved_video_name());
    }

    @Test
    public void listsDownloadsHighestUidFirst() {
        long first = repository.insertCommonModel(download(0, "first.mp4"));
        long second = repository.insertCommonModel(download(0, "second.mp4"));

        List<Long> uids = uids();
        assertTrue(uids.indexOf(second) < uids.indexOf(first));
        // Each adjacent pair must strictly decrease, so every listed row is checked, including
        // rows not inserted here, and two equal uids would fail.
        for (int i = 1; i < uids.size(); i++) {
            assertTrue(uids.get(i - 1) > uids.get(i));
        }
    }

    @Test
    public void deletesOnlyThatDownload() {
        long kept = repository.insertCommonModel(download(0, "kept.mp4"));
        long gone = repository.insertCommonModel(download(0, "gone.mp4"));

        repository.deleteCommonModel(gone);

        assertFalse(uids().contains(gone));
        assertTrue(uids().contains(kept));
    }

    @Test
    public void uidZeroGetsANewKeyAndAGivenUidIsKept() {
        // An insert just made has the highest key so far, so adding 1000 gives an unused uid; if
        // it got 7, the next model is inserted with 1007 and the insert must return 1007.
        long given = repository.insertCommonModel(download(0, "any.mp4")) + 1000;

        assertEquals(given, repository.insertCommonModel(download(given, "given.mp4")));
        // After that explicit uid, a uid-0 insert must still get a real key, not 0, and be
        // findable by it.
        long fresh = repository.insertCommonModel(download(0, "fresh.mp4"));
        assertNotEquals(0, fresh);
        assertEquals("fresh.mp4", find(fresh).getSaved_video_name());
    }

    @Test
    public void aRepeatedUidFailsTheInsertAndKeepsTheRow() {
        long uid = repository.insertCommonModel(download(0, "original.mp4"));

        // A repeated primary key must throw instead of replacing the row, and the first row must
        // keep its name.
        assertThrows(SQLiteConstraintException.class,
                () -> repository.insertCommonModel(download(uid, "copy.mp4")));
        assertEquals("original.mp4", find(uid).getSaved_video_name());
    }

    @Test
    public void everyColumnReadsBackAsStored() {
        CommonModel model = download(0, "name.jpg");
        model.setImgurl("https://example.com/thumb.jpg");
        model.setVideopath("https://example.com/video.mp4");
        model.setUpath("/storage/upath");
        model.setTitle("A title");
        model.setSaved_video_path("/storage/saved");
        model.setSaved_video_date("2026-12-16");
        model.setSaved_video_url("https://example.com/page");
        model.setReasonMessage("done");
        model.setFileSize(4096);

        CommonModel read = find(repository.insertCommonModel(model));

        assertEquals("https://example.com/thumb.jpg", read.getImgurl());
        assertEquals("https://example.com/video.mp4", read.getVideopath());
        assertEquals("/storage/upath", read.getUpath());
        assertEquals("A title", read.getTitle());
        assertEquals("/storage/saved", read.getSaved_video_path());
        assertEquals("name.jpg", read.getSaved_video_name());
        assertEquals("2026-12-16", read.getSaved_video_date());
        assertEquals("https://example.com/page", read.getSaved_video_url());
        assertEquals("done", read.getReasonMessage());
        assertEquals(4096, read.getFileSize());
        // A null string is stored as SQL NULL and reads back as null.
        assertNull(find(repository.insertCommonModel(download(0, null))).getSaved_video_name());
    }

    @Test
    public void deletingAnUnknownUidRaisesNothingAndRemovesNothing() {
        repository.insertCommonModel(download(0, "stays.mp4"));
        List<Long> before = uids();

        // The first uid listed is the highest, as listsDownloadsHighestUidFirst requires, so
        // adding 1000 names a uid with no row.
        repository.deleteCommonModel(before.get(0) + 1000);

        // Equal lists mean the same rows in the same order.
        assertEquals(before, uids());
    }
}
