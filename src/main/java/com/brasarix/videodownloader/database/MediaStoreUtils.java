/*
 * Copies a downloaded image or video file into the shared MediaStore collections and shares saved
 * files with other apps. saveToGallery checks the storage permission and picks the image or video
 * route from the file name. Each route removes older entries with the same name, inserts a pending
 * row, streams the file's bytes into it, then clears the pending flag. Both copy routes use the
 * static ContentResolver, so setContentResolver must run before saveToGallery.
 */
package com.brasarix.videodownloader.database;

import android.Manifest;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.util.Log;

import androidx.core.content.ContextCompat;

import com.brasarix.videodownloader.model.CommonModel;

import media.share.uri.util.FileUriProvider;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Locale;

public class MediaStoreUtils {
    /**
     * Set only by setContentResolver and read by both copy methods; it stays null until that call.
     */
    private static ContentResolver contentResolver;

    public static void saveToGallery(CommonModel commonModel, Context context) {
        Log.d("MediaUtils", "adToGallery: ");
        // When the permission is denied, the method asks for it on API 23 and later and then
        // returns without saving, so the caller has to call again after a grant. In that case
        // context must be an Activity for the cast.
        if (ContextCompat.checkSelfPermission(context,
                Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_DENIED) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                ((Activity) context).requestPermissions(
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 0);
            }
            Log.e("MediaUtils", "adToGallery: " + "returning no permission");

            return;
        }
        Log.d("MediaUtils", "adToGallery: " + "after if");
        try {
            // A name ending in jpg or png takes the image route, and any other name takes the
            // video route. For example, photo.png goes to addImageToGallery and clip.mp4 to
            // addVideoToGallery. Images are read from getImagePath when it is set, else from
            // saved_video_path. A null name is caught below and only logged.
            if (commonModel.getSaved_video_name().endsWith("jpg") ||
                    commonModel.getSaved_video_name().endsWith("png")) {
                addImageToGallery((commonModel.getImagePath() == null ? commonModel.getSaved_video_path() : commonModel.getImagePath()) + "/" + commonModel.getSaved_video_name(),
                        commonModel.getSaved_video_name().replace(".jpg", ""));
            } else {
                addVideoToGallery(commonModel.getSaved_video_path() + "/" + commonModel.getSaved_video_name(),
                        commonModel.getSaved_video_name().replace(".mp4", ""));
            }
        } catch (Exception e) {
            Log.e("MediaUtils", "adToGallery: " + "Error while adding " + e.getMessage());
        }
    }

    /**
     * filename arrives with .jpg removed, so the MIME type depends on what follows the last dot.
     * photo.png splits into photo and png and gives image/png. photo, from photo.jpg, has no png
     * part and gives image/jpeg.
     */
    private static void addImageToGallery(String filePath, String filename) {
        Log.d("MediaUtils", "addImageToGallery: " + filePath + " | " + filename);
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, filename);
        values.put(MediaStore.Images.Media.TITLE, filename);
        values.put(
                MediaStore.Images.Media.DESCRIPTION, "the image is downloaded from web site using videoDownloader");
        String[] fileSplit = filename.split("\\.");
        Log.d("MediaUtils", "addImageToGallery: " + fileSplit[fileSplit.length - 1]);
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/" + (fileSplit[fileSplit.length - 1].equals("png") ? fileSplit[fileSplit.length - 1] : "jpeg"));
        // The hash of the lower-cased full path, so the same path always yields the same bucket
        // id.
        values.put(MediaStore.Images.Media.BUCKET_ID, new File(filePath).toString().toLowerCase(Locale.US).hashCode());
        values.put(MediaStore.Images.Media.BUCKET_DISPLAY_NAME, "Video Downloader");
        values.put(MediaStore.Images.Media.DATE_ADDED, System.currentTimeMillis());
        values.put(MediaStore.Images.Media.DATE_TAKEN, System.currentTimeMillis());
        // Pending while the bytes are copied in, so other apps do not see a partly written file.
        values.put(MediaStore.MediaColumns.IS_PENDING, 1);
        values.put("_data", filePath);
        try {

            // Removes earlier image entries whose display name equals the file's own name with its
            // extension, such as photo.jpg. A failed delete is only logged, and the insert still
            // goes ahead.
            int deleted = contentResolver.delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    MediaStore.Images.Media.DISPLAY_NAME + "=?",
                    new String[]{new File(filePath).getName()});
            Log.d("MediaUtils", "addImageToGallery: " + "images deleted " + deleted);
        } catch (Exception e) {
            Log.e("MediaUtils", "addImageToGallery: ", e);

        }
        // The returned URI names the new pending row that the bytes are written into and that is
        // deleted again if the copy fails.
        Uri uri = contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        // Closed again when the copy fails; on success the closes below come first.
        try (ParcelFileDescriptor fileDescriptor = contentResolver.openFileDescriptor(uri, "w");
             FileOutputStream fos = new FileOutputStream(fileDescriptor.getFileDescriptor());
             FileInputStream fis = new FileInputStream(new File(filePath))) {
            final byte[] b = new byte[1024 * 8];
            int bytesRead;
            while ((bytesRead = fis.read(b)) > 0) {
                fos.write(b, 0, bytesRead);
            }
            fos.close();
            fis.close();
            fileDescriptor.close();
            values.put(MediaStore.MediaColumns.IS_PENDING, 0);

            // Writes the values again, no longer pending, once the bytes are in place.
            contentResolver.update(uri, values, null, null);
            Log.d("MediaUtils", "addImageToGallery: " + "finally image added");
        } catch (Exception ex) {
            Log.e("MediaUtils", "addVideoToGallery: ", ex);
            // Drops the new row, which would otherwise stay in the gallery without its bytes.
            contentResolver.delete(uri, null, null);

            ex.printStackTrace();
        }
    }

    /**
     * Follows the same delete, pending insert, copy and publish steps as addImageToGallery, but
     * targets the video collection with the fixed type video/mp4; fileName arrives with .mp4
     * removed.
     */
    private static void addVideoToGallery(String filePath, String fileName) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Video.Media.DISPLAY_NAME, fileName);
        values.put(MediaStore.Video.Media.TITLE, fileName);
        values.put(
                MediaStore.Video.Media.DESCRIPTION, "the image is downloaded from web site using All videoDownloader");
        values.put(MediaStore.Video.Media.MIME_TYPE, "video/mp4");
        File f = new File(filePath);
        Log.d("MediaUtils", "addVideoToGallery: " + filePath + " | " + f);
        values.put(MediaStore.Video.Media.BUCKET_ID, f.toString().toLowerCase(Locale.US).hashCode());
        values.put(MediaStore.Video.Media.BUCKET_DISPLAY_NAME, "Video Downloader");
        values.put(MediaStore.Video.Media.DATE_ADDED, System.currentTimeMillis());
        values.put(MediaStore.Video.Media.DATE_TAKEN, System.currentTimeMillis());
        values.put(MediaStore.Video.Media.IS_PENDING, 1);
        values.put("_data", filePath);
        // The name matched here is the file's own name with each | replaced by _, so clip|1.mp4
        // matches an entry named clip_1.mp4. Failures are only logged.
        try {

            // remove an existing entry with the same display name before inserting
            int deleted = contentResolver.delete(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                    MediaStore.Video.Media.DISPLAY_NAME + "=?",
                    new String[]{f.getName().replace("|", "_")});
            Log.d("MediaUtils", "addVideoToGallery: " + "video deleted " + deleted + " " + fileName);
        } catch (Exception e) {
            Log.e("MediaUtils", "addVideoToGallery: ", e);
        }
        Uri uri = contentResolver.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
        try (ParcelFileDescriptor fileDescriptor = contentResolver.openFileDescriptor(uri, "w");
             FileOutputStream fos = new FileOutputStream(fileDescriptor.getFileDescriptor());
             FileInputStream fis = new FileInputStream(f)) {
            final byte[] b = new byte[1024 * 8];
            int bytesRead;
            while ((bytesRead = fis.read(b)) > 0) {
                fos.write(b, 0, bytesRead);
            }
            fos.close();
            fis.close();
            fileDescriptor.close();
            // The row is marked as no longer pending only after every byte has been written and
            // the streams are closed.
            values.put(MediaStore.Video.Media.IS_PENDING, 0);

            contentResolver.update(uri, values, null, null);
        } catch (Exception ex) {
            Log.e("MediaUtils", "addVideoToGallery: ", ex);
            contentResolver.delete(uri, null, null);

            ex.printStackTrace();
        }
    }

    /**
     * Must be called before saveToGallery; the resolver it stores is used by all later copies.
     */
    public static void setContentResolver(ContentResolver contentResolver) {
        MediaStoreUtils.contentResolver = contentResolver;
        new FileUriProvider();
    }

    /**
     * Chooses the folder the same way as the image route in saveToGallery, getImagePath when set
     * and otherwise saved_video_path, then joins it to saved_video_name with a slash.
     */
    public static void shareModel(Activity activity, CommonModel model) {
        String filePath = (model.getImagePath() == null ? model.getSaved_video_path() : model.getImagePath()) + "/" + model.getSaved_video_name();
        shareFile(activity, new File(
                filePath
        ));
    }

    public static void shareFile(Activity activity, File file) {
        // 1. Get file URI
        FileUriProvider fileUriProvider = new FileUriProvider();
        Uri uri = fileUriProvider.getFileUri(
                file.getAbsolutePath(),
                activity);

        // 2. Create share intent
        Intent shareIntent = new Intent(Intent.ACTION_SEND);

        // 3. check if the file is a video or not on the basis of it set the type for the intent.
        String type = file.getAbsolutePath().endsWith(".mp4") ? "video/*" : "image/*";
        shareIntent.setType(type);

        // 4. add the file uri to the intent.
        shareIntent.putExtra(Intent.EXTRA_STREAM, uri);

        // 5. set flag to give the receiving app temporary read permission on the uri
        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

        // 6. finally start the activity
        activity.startActivity(Intent.createChooser(shareIntent, "Share File..."));
    }
}
