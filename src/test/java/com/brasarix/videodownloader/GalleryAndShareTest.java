/*
 * Runs MediaStoreUtils against MediaProviderStandIn, registered under the media authority, then
 * reads the resulting gallery back through the application's content resolver. Each test writes a
 * download file into filesDir/downloads, points a CommonModel at it, and then either saves or
 * shares it. Saving stores only once storage permission is granted. Sharing is checked on the
 * chooser intent that the activity records. Gallery entries are compared as name|type|bytes
 * strings in insertion order.
 */
package com.brasarix.videodownloader;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.brasarix.videodownloader.database.MediaStoreUtils;
import com.brasarix.videodownloader.model.CommonModel;

import media.provider.standin.MediaProviderStandIn;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/** Saving downloads to the gallery and sharing them, as the started application sets them up. */
@RunWith(RobolectricTestRunner.class)
public class GalleryAndShareTest {
    private static final Uri IMAGES = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
    private static final Uri VIDEOS = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;

    private VideoDownloaderApplication application;
    private Activity activity;
    private File folder;

    @Before
    public void setUp() {
        application = (VideoDownloaderApplication) RuntimeEnvironment.getApplication();
        // Registered anew in each test, so both collections start empty; it must be in place
        // before saveToGallery, or the MediaStore Uris would have no provider.
        Robolectric.setupContentProvider(MediaProviderStandIn.class, "media");
        // A started activity lets shadowOf report the permission it was asked for and the intents
        // it started.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        folder = new File(application.getFilesDir(), "downloads");
        // Files.write in download() fails if the folder is missing; mkdirs does nothing when the
        // folder already exists.
        folder.mkdirs();
    }

    private void grant() {
        // Without this grant, saveToGallery only requests the permission and stores nothing.
        shadowOf(application).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * Writes the bytes to folder/name and fills the two fields that saveToGallery and shareModel
     * take the file from.
     */
    private CommonModel download(String name, String bytes) throws Exception {
        Files.write(new File(folder, name).toPath(), bytes.getBytes());
        CommonModel model = new CommonModel();
        model.setSaved_video_path(folder.getPath());
        model.setSaved_video_name(name);
        return model;
    }

    /** Each entry of a collection as "display name|mime type|bytes". */
    private List<String> gallery(Uri collection) throws Exception {
        ContentResolver resolver = application.getContentResolver();
        List<String> entries = new ArrayList<>();
        // There is no selection or sort order, so rows come in MediaProviderStandIn's insertion
        // order. Each row's bytes are read by appending its _id to the collection Uri, which the
        // provider's openFile serves.
        try (Cursor cursor = resolver.query(collection, new String[]{"_id", "_display_name", "mime_type"}, null, null, null)) {
            while (cursor.moveToNext()) {
                try (InputStream in = resolver.openInputStream(ContentUris.withAppendedId(collection, cursor.getLong(0)))) {
                    entries.add(cursor.getString(1) + "|" + cursor.getString(2) + "|" + new String(in.readAllBytes()));
                }
            }
        }
        return entries;
    }

    @Test
    public void savesAVideoToTheGallery() throws Exception {
        grant();

        MediaStoreUtils.saveToGallery(download("clip.mp4", "video bytes"), activity);

        // The display name loses the .mp4 ending, the MIME type is taken from that ending, and the
        // image collection stays empty.
        assertEquals(List.of("clip|video/mp4|video bytes"), gallery(VIDEOS));
        assertEquals(List.of(), gallery(IMAGES));
    }

    @Test
    public void withoutPermissionItAsksAndStoresNothing() throws Exception {
        MediaStoreUtils.saveToGallery(download("clip.mp4", "video bytes"), activity);

        assertArrayEquals(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                shadowOf(activity).getLastRequestedPermission().requestedPermissions);
        assertEquals(List.of(), gallery(VIDEOS));
    }

    @Test
    public void imagesGoToTheImageCollectionByTheirEnding() throws Exception {
        grant();

        MediaStoreUtils.saveToGallery(download("photo.png", "png bytes"), activity);
        MediaStoreUtils.saveToGallery(download("photo.jpg", "jpg bytes"), activity);

        // A .jpg ending gives image/jpeg, and entries appear in the order they were saved.
        assertEquals(List.of("photo.png|image/png|png bytes", "photo|image/jpeg|jpg bytes"), gallery(IMAGES));
        assertEquals(List.of(), gallery(VIDEOS));
    }

    @Test
    public void savingAgainReplacesTheEntryOfThatName() throws Exception {
        grant();
        MediaStoreUtils.saveToGallery(download("photo.png", "old"), activity);

        MediaStoreUtils.saveToGallery(download("photo.png", "new"), activity);

        // One entry with the new bytes: the earlier entry of the same name is gone, not kept
        // beside it.
        assertEquals(List.of("photo.png|image/png|new"), gallery(IMAGES));
    }

    @Test
    public void anImageIsReadFromImagePathWhenSet() throws Exception {
        grant();
        CommonModel model = download("photo.png", "from image path");
        model.setImagePath(folder.getPath());
        // This folder does not exist, so the expected bytes can only come from the imagePath
        // folder.
        model.setSaved_video_path(new File(folder, "elsewhere").getPath());

        MediaStoreUtils.saveToGallery(model, activity);

        assertEquals(List.of("photo.png|image/png|from image path"), gallery(IMAGES));
    }

    @Test
    public void aModelWithNoNameStoresNothing() throws Exception {
        grant();

        // A model with no fields set must store nothing in either collection and must throw
        // nothing.
        MediaStoreUtils.saveToGallery(new CommonModel(), activity);

        assertEquals(List.of(), gallery(IMAGES));
        assertEquals(List.of(), gallery(VIDEOS));
    }

    private Intent sharedIntent() {
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The two-argument getParcelableExtra exists from API 33, so the Robolectric SDK under
        // test must be at least that.
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent.class);
    }

    @Test
    public void sharesAVideo() throws Exception {
        // No permission is granted, because sharing needs none.
        CommonModel model = download("clip.mp4", "video bytes");

        MediaStoreUtils.shareModel(activity, model);

        Intent send = sharedIntent();
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("video/*", send.getType());
        // The stream is the plain file Uri of folder/name, which FileUriProvider returns.
        assertEquals(Uri.fromFile(new File(folder, "clip.mp4")), send.getParcelableExtra(Intent.EXTRA_STREAM, Uri.class));
        assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }

    @Test
    public void anImageIsSharedAsAnImage() throws Exception {
        // photo.png is never written in this test, so the type follows from the .png ending alone.
        MediaStoreUtils.shareFile(activity, new File(folder, "photo.png"));

        assertEquals("image/*", sharedIntent().getType());
    }
}
