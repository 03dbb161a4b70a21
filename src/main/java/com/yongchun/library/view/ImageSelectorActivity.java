/*
 * Shows the phone's media in a grid and returns the chosen file paths to the caller, or takes a
 * single picture with the camera. onCreate reads the extras and wires the grid and done button,
 * then either launches the camera at once or loads media asynchronously into medias. Taps go
 * through choose, which keeps selected and the done button in step and redraws the grid. Both the
 * done button and the camera result end through done, which sets the result and finishes.
 */
package com.yongchun.library.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.yongchun.library.R;
import com.yongchun.library.model.LocalMedia;
import com.yongchun.library.model.LocalMediaFolder;
import com.yongchun.library.utils.FileUtils;
import com.yongchun.library.utils.LocalMediaLoader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;

/**
 * Chooses pictures (type 1) or pictures and videos (type 2) from the phone, or takes a picture.
 * Mode 1 chooses up to the maximum and ends on done; mode 2 ends on the first choice. The camera
 * flag takes a picture at once; showCamera puts a camera tile first. The answer is RESULT_OK with
 * the chosen paths in "outputList".
 */
public class ImageSelectorActivity extends FragmentActivity {
    public static final String EXTRA_RESULT = "outputList";
    public static final int MODE_MULTIPLE = 1;
    public static final int MODE_SINGLE = 2;
    private static final String EXTRA_MAX_SELECT_NUM = "MaxSelectNum";
    private static final String EXTRA_SELECT_MODE = "SelectMode";
    private static final String EXTRA_SHOW_CAMERA = "ShowCamera";
    private static final String EXTRA_ENABLE_PREVIEW = "EnablePreview";
    private static final String EXTRA_ENABLE_CROP = "EnableCrop";
    private static final String EXTRA_TYPE = "Type";
    private static final String EXTRA_CAMERA = "Camera";
    private static final int REQUEST_CAMERA = 67;

    /**
     * Items in grid order after the camera tile; filled once the loader reports folders.
     */
    private final List<LocalMedia> medias = new ArrayList<>();
    /**
     * A set, so each path is held once; its insertion order makes the returned list follow the
     * order of choosing.
     */
    private final LinkedHashSet<String> selected = new LinkedHashSet<>();
    private int maxSelectNum;
    private int selectMode;
    private boolean showCamera;
    private TextView doneText;
    private BaseAdapter adapter;

    public static Intent getInitIntent(Context context, int maxSelectNum, int mode, boolean isShow, boolean enablePreview,
                                       boolean enableCrop, int type, boolean isCamera) {
        return new Intent(context, ImageSelectorActivity.class)
                .putExtra(EXTRA_MAX_SELECT_NUM, maxSelectNum)
                .putExtra(EXTRA_SELECT_MODE, mode)
                .putExtra(EXTRA_SHOW_CAMERA, isShow)
                .putExtra(EXTRA_ENABLE_PREVIEW, enablePreview)
                .putExtra(EXTRA_ENABLE_CROP, enableCrop)
                .putExtra(EXTRA_TYPE, type)
                .putExtra(EXTRA_CAMERA, isCamera);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // Defaults when an extra is absent: up to 9 items, multiple mode, camera tile shown,
        // pictures only.
        maxSelectNum = intent.getIntExtra(EXTRA_MAX_SELECT_NUM, 9);
        selectMode = intent.getIntExtra(EXTRA_SELECT_MODE, MODE_MULTIPLE);
        showCamera = intent.getBooleanExtra(EXTRA_SHOW_CAMERA, true);
        setContentView(R.layout.activity_image_selector);
        doneText = findViewById(R.id.selector_done);
        doneText.setOnClickListener(v -> done(new ArrayList<>(selected)));
        GridView grid = findViewById(R.id.selector_grid);
        adapter = new MediaAdapter();
        grid.setAdapter(adapter);
        grid.setOnItemClickListener((parent, view, position, id) -> choose(position));
        // Called before any choice, so the button starts disabled with a count of zero.
        updateDone();
        // With the camera extra the media list is never loaded; the screen only waits for the
        // camera result.
        if (intent.getBooleanExtra(EXTRA_CAMERA, false)) {
            startCamera();
            return;
        }
        new LocalMediaLoader(this, intent.getIntExtra(EXTRA_TYPE, LocalMediaLoader.TYPE_IMAGE)).loadAllMedia(folders -> {
            for (LocalMediaFolder folder : folders) {
                // The combined folder holds every file once; the others repeat them.
                if (getString(R.string.all_image).equals(folder.getName())) {
                    medias.addAll(folder.getImages());
                }
            }
            adapter.notifyDataSetChanged();
        });
    }

    private void choose(int position) {
        // Position 0 is the camera tile when it is shown, so media positions shift by one: with
        // the tile, grid position 3 is medias index 2.
        if (showCamera && position == 0) {
            startCamera();
            return;
        }
        String path = medias.get(position - (showCamera ? 1 : 0)).getPath();
        if (selectMode == MODE_SINGLE) {
            ArrayList<String> one = new ArrayList<>();
            one.add(path);
            done(one);
            return;
        }
        // remove doubles as the toggle test: a chosen path is unchosen, otherwise it is added
        // unless the limit is reached. With maxSelectNum 9 and nine chosen, a tenth tap changes
        // nothing and returns before redrawing.
        if (!selected.remove(path)) {
            if (selected.size() >= maxSelectNum) {
                return;
            }
            selected.add(path);
        }
        updateDone();
        adapter.notifyDataSetChanged();
    }

    private void updateDone() {
        doneText.setText(getString(R.string.selector_done, selected.size(), maxSelectNum));
        // An empty choice cannot be returned, so the button stays off until something is chosen.
        doneText.setEnabled(!selected.isEmpty());
    }

    private void startCamera() {
        // No output file is given, so the camera app returns a small bitmap in the "data" extra,
        // which onActivityResult reads.
        startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_CAMERA);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_CAMERA) {
            return;
        }
        Bitmap picture = resultCode == RESULT_OK && data != null && data.getExtras() != null
                ? (Bitmap) data.getExtras().get("data") : null;
        // A cancelled or empty capture ends the screen only when it was opened just for the
        // camera; otherwise the grid stays for another try.
        if (picture == null) {
            if (getIntent().getBooleanExtra(EXTRA_CAMERA, false)) {
                finish();
            }
            return;
        }
        // The bitmap is saved as a full-quality JPEG so the caller gets a file path like any
        // chosen media.
        File file = FileUtils.createCameraFile(this);
        try (FileOutputStream out = new FileOutputStream(file)) {
            picture.compress(Bitmap.CompressFormat.JPEG, 100, out);
        } catch (IOException e) {
            e.printStackTrace();
            if (getIntent().getBooleanExtra(EXTRA_CAMERA, false)) {
                finish();
            }
            return;
        }
        ArrayList<String> taken = new ArrayList<>();
        taken.add(file.getPath());
        done(taken);
    }

    private void done(ArrayList<String> paths) {
        // Chosen media and a camera picture are returned under the same key, as a list of paths.
        setResult(RESULT_OK, new Intent().putExtra(EXTRA_RESULT, paths));
        finish();
    }

    private class MediaAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return medias.size() + (showCamera ? 1 : 0);
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Tile height is a third of the grid's width, so tiles come out square when the grid
            // has three columns.
            int size = parent.getWidth() / 3;
            if (showCamera && position == 0) {
                TextView camera = new TextView(ImageSelectorActivity.this);
                camera.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, size));
                camera.setGravity(Gravity.CENTER);
                camera.setBackgroundColor(Color.DKGRAY);
                camera.setTextColor(Color.WHITE);
                camera.setText(R.string.selector_camera);
                return camera;
            }
            LocalMedia media = medias.get(position - (showCamera ? 1 : 0));
            ImageView image = new ImageView(ImageSelectorActivity.this);
            image.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, size));
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            boolean chosen = selected.contains(media.getPath());
            // A chosen item is inset by 8 pixels over a coloured background, which shows as a
            // frame around the picture.
            image.setPadding(chosen ? 8 : 0, chosen ? 8 : 0, chosen ? 8 : 0, chosen ? 8 : 0);
            image.setBackgroundColor(chosen ? 0xff43d2ad : Color.TRANSPARENT);
            // Picasso loads the file off the main thread and sets it into this view when it is
            // ready.
            Picasso.with(ImageSelectorActivity.this).load(new File(media.getPath())).into(image);
            return image;
        }
    }
}
