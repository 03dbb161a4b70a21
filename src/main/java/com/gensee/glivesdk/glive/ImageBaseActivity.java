/*
 * Lets a subclass ask for a photo from the camera or the album. When the result comes back, the
 * chosen image is shrunk on a worker thread and saved in the cache directory under the name given
 * to takePhoto or fromAlbums. The saved path, or an empty string on failure, is then reported
 * through onPhotoCopy. That name lives in tmpPhotoName and is kept across activity recreation
 * through the saved instance state.
 */
package com.gensee.glivesdk.glive;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import com.gensee.glivesdk.imgse.AvatarUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public abstract class ImageBaseActivity extends NetStatusActivity {

    /**
     * File name for the next copied photo; it is set before AvatarUtil opens the picker and read
     * when the result returns.
     */
    private String tmpPhotoName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores the name saved in onSaveInstanceState, because the activity may be recreated
        // while the camera or album is in front.
        if (savedInstanceState != null) {
            tmpPhotoName = savedInstanceState.getString("tmpPhotoName");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results return here, so no copy starts and onPhotoCopy is not
        // called.
        switch (resultCode) {
            case Activity.RESULT_OK:
                break;
            default:
                return;
        }

        // 3: picked from albums, 2: taken with the camera
        switch (requestCode) {
            case 3:
                // Album picks are addressed by the content Uri in the result intent, while camera
                // shots are read from the fixed AvatarUtil.filePath.
                Uri selectedImage = data.getData();
                copyPhoto(selectedImage.toString(), tmpPhotoName, requestCode);
                try {
                    // This opens a stream that is never read and is closed at once; its only
                    // visible effect is logging a FileNotFoundException.
                    InputStream checkStream = getContentResolver().openInputStream(selectedImage);
                    if (checkStream != null) {
                        checkStream.close();
                    }
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                break;
            case 2:
                copyPhoto(AvatarUtil.filePath, tmpPhotoName, requestCode);
                break;
            default:
                break;
        }
    }

    /**
     * Runs on a new thread, so onPhotoCopy is called off the main thread and overrides must post
     * any UI work themselves. Camera photos (fromType 2) are decoded as files and every other type
     * as a content Uri.
     */
    private void copyPhoto(final String photoPath, final String fileName, final int fromType) {
        new Thread(new Runnable() {

            @Override
            public void run() {
                String newPhotoPath = getCacheDir() + File.separator + fileName;
                int width = 0;
                int height = 0;
                if (2 == fromType) {
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    // First pass reads only the image dimensions, without allocating pixels.
                    options.inJustDecodeBounds = true;
                    BitmapFactory.decodeFile(photoPath, options);
                    width = options.outWidth;
                    height = options.outHeight;
                } else {
                    try {
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        options.inJustDecodeBounds = true;
                        InputStream inputStream = getContentResolver()
                                .openInputStream(Uri.parse(photoPath));
                        BitmapFactory.decodeStream(inputStream, null, options);
                        inputStream.close();
                        width = options.outWidth;
                        height = options.outHeight;
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

                // A width or height that is not positive means the bounds could not be read, and
                // the copy reports an empty path.
                if (width > 0 && height > 0) {
                    int num = width * height;
                    float scale = 1.0f;
                    if (num > 512000) {
                        // scale is the side ratio that brings the pixel count down to 512000; for
                        // example, 1600x1200 is 1920000 pixels, so scale = sqrt(3.75) ≈ 1.94.
                        scale = (float) Math.sqrt(num / 512000.0f);
                    }
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inJustDecodeBounds = false;
                    // The sample size is scale plus one, truncated, so it is at least 2 even for
                    // small images; the 1600x1200 example gives 2, which decodes to about 800x600.
                    options.inSampleSize = (int) (scale + 1);

                    Bitmap bitmap = null;
                    if (2 == fromType) {
                        bitmap = BitmapFactory.decodeFile(photoPath, options);
                    } else {
                        try {
                            InputStream inputStream = getContentResolver().openInputStream(
                                    Uri.parse(photoPath));
                            bitmap = BitmapFactory.decodeStream(inputStream, null, options);
                            inputStream.close();
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }

                    // A failed full decode also reports an empty path.
                    if (bitmap == null) {
                        onPhotoCopy("");
                    } else {
                        // The bitmap is recycled once saved, so only the file at newPhotoPath
                        // outlives this run.
                        AvatarUtil.saveBitmap(bitmap, newPhotoPath);
                        bitmap.recycle();
                        onPhotoCopy(newPhotoPath);
                    }

                } else {
                    onPhotoCopy("");
                }
            }
        }).start();

    }

    /**
     * Reads the image's file path from the media store's DATA column and returns the file name up
     * to its first dot; for example, img.large.jpg gives img.
     */
    protected String getFileName(Uri uri) {
        Cursor cursor = managedQuery(uri, new String[]{MediaStore.Images.Media.DATA}, null, null,
                null);
        int column = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
        cursor.moveToFirst();

        String imgPath = cursor.getString(column);

        File file = new File(imgPath);
        String fileName = file.getName();
        if (fileName != null) {
            String n[] = fileName.split("\\.");
            if (n != null && n.length > 0) {
                fileName = n[0];
            }
        }

        return fileName;
    }

    public void takePhoto(String fileName) {
        this.tmpPhotoName = fileName;
        AvatarUtil.takePhoto(this);
    }

    public void fromAlbums(String fileName) {
        this.tmpPhotoName = fileName;
        AvatarUtil.fromAlbums(this);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Saves the pending file name so a recreated activity can still name the copy.
        outState.putString("tmpPhotoName", tmpPhotoName);
        super.onSaveInstanceState(outState);
    }

    protected boolean onTakaPhoto(String fileName) {
        return true;
    }

    protected boolean onAlbums(String fileName) {
        return true;
    }

    /**
     * Hook for subclasses, called on the worker thread with the cached file's path, or with an
     * empty string when reading or decoding failed.
     */
    protected void onPhotoCopy(String photoFilePath) {

    }

}
