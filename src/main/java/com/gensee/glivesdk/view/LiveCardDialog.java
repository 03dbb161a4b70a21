/*
 * Shows a full-screen dialog with three share cards in a horizontal gallery, and records which
 * card is selected. Each card shows the live title, the presenter, a QR code of the live URL, and
 * the app's icon and name. The save and share buttons draw the currently selected card into a
 * bitmap. They then save it to public pictures, or write it to a share file and pass that path to
 * the application's share callback. The close button just dismisses the dialog.
 */
package com.gensee.glivesdk.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.support.annotation.NonNull;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.gensee.glivesdk.app.GLiveApplication;
import com.gensee.glivesdk.glivesdk.R;
import com.gensee.glivesdk.util.FastClickUtil;
import com.gensee.glivesdk.util.GenseeToast;
import com.gensee.glivesdk.util.GenseeUtils;
import com.gensee.glivesdk.util.QRCodeUtil;
import com.gensee.glivesdk.view.gallery.GalleryLayoutManager;
import com.gensee.glivesdk.view.gallery.ScaleTransformer;

public class LiveCardDialog extends Dialog {
    private RecyclerView rvLiveCard;
    private ViewPager vpLiveCard;
    /**
     * Holds the adapter position of the selected card; it starts at 1, and the gallery's selection
     * listener rewrites it whenever the user scrolls to another card.
     */
    private int selectedId = 1;

    public LiveCardDialog(@NonNull Context context) {
        super(context, R.style.gl_dialog);
        setContentView(LayoutInflater.from(getContext()).inflate(R.layout.gl_dialog_live_card, null));
        Window dialogWindow = getWindow();
        dialogWindow.setGravity(Gravity.CENTER);
        setCanceledOnTouchOutside(true);
        // An empty `BitmapDrawable` replaces the theme's window background, so only the inflated
        // layout shows.
        dialogWindow.setBackgroundDrawable(new BitmapDrawable());
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // Width and height both use `MATCH_PARENT` so the dialog window covers the whole screen,
        // and the layout positions its own content.
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        dialogWindow.setAttributes(lp);

        rvLiveCard = findViewById(R.id.rvLiveCard);
        GalleryLayoutManager layoutManager = new GalleryLayoutManager(0);
        layoutManager.attach(rvLiveCard, 1);
        layoutManager.setItemTransformer(new ScaleTransformer());
        // This listener is the only place `selectedId` changes, so the snapshot always follows the
        // card the gallery last reported as selected.
        layoutManager.setOnItemSelectedListener(new GalleryLayoutManager.OnItemSelectedListener() {
            @Override
            public void onItemSelected(RecyclerView recyclerView, View item, int position) {
                selectedId = position;
            }
        });
        rvLiveCard.setAdapter(new LiveCardAdapter());

        findViewById(R.id.ivCardSavePic).setOnClickListener(v -> {
            // Repeated quick taps are dropped so that one tap writes one image; the success toast
            // appears only when the save returns a non-empty path.
            if (FastClickUtil.isFastClick()) {
                return;
            }
            String path = GenseeUtils.saveToPublicPictures(getContext(), clipSelectCardImage());
            if (!TextUtils.isEmpty(path)) {
                GenseeToast.showToast(context, R.string.gl_save_to_public_picture_success);
            }
        });
        // Each share button does nothing when no share callback is registered; otherwise the
        // selected card is written to the share path first, and the callback receives that path,
        // or "" if writing failed.
        findViewById(R.id.ivCardShareWx).setOnClickListener(v -> {
            if (GLiveApplication.getShareCallback() != null) {
                GLiveApplication.getShareCallback().onShareWXImage(GenseeUtils.getActivityFromView(rvLiveCard),
                        getClipCardImagePath());
            }
        });
        findViewById(R.id.ivCardShareQuan).setOnClickListener(v -> {
            if (GLiveApplication.getShareCallback() != null) {
                GLiveApplication.getShareCallback().onShareWXFriendImage(GenseeUtils.getActivityFromView(rvLiveCard),
                        getClipCardImagePath());
            }
        });
        findViewById(R.id.ivCardShareQQ).setOnClickListener(v -> {
            if (GLiveApplication.getShareCallback() != null) {
                GLiveApplication.getShareCallback().onShareQQImage(GenseeUtils.getActivityFromView(rvLiveCard),
                        getClipCardImagePath());
            }
        });
        findViewById(R.id.ivCardShareWB).setOnClickListener(v -> {
            if (GLiveApplication.getShareCallback() != null) {
                GLiveApplication.getShareCallback().onShareSinaWeiboImage(GenseeUtils.getActivityFromView(rvLiveCard),
                        null,
                        getClipCardImagePath());
            }
        });
        findViewById(R.id.ivCardClose).setOnClickListener(v -> dismiss());
    }

    /**
     * Writes a fresh snapshot of the selected card to the share-image path and returns that path,
     * or an empty string when the save reports failure.
     */
    private String getClipCardImagePath() {
        String path = GenseeUtils.getShareImgPath(getContext());
        boolean result = GenseeUtils.saveToSDCard(clipSelectCardImage(), path);
        if (result) {
            return path;
        }
        return "";
    }

    /**
     * Draws the selected card view as it is currently laid out into a bitmap of the same pixel
     * size. `RGB_565` has no alpha channel, so any transparent areas of the card come out opaque
     * in the image.
     */
    private Bitmap clipSelectCardImage() {
        View view = rvLiveCard.getLayoutManager().findViewByPosition(selectedId);
        int w = view.getWidth();
        int h = view.getHeight();

        Bitmap bmp = Bitmap.createBitmap(w, h, Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bmp);
        view.draw(canvas);
        return bmp;
    }

    /**
     * Supplies exactly three cards: positions 0, 1 and 2 map to view types 1, 2 and 3, each with
     * its own layout, and all three are bound with the same data.
     */
    private class LiveCardAdapter extends RecyclerView.Adapter<CardVH> {

        @Override
        public CardVH onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = null;
            // View types come from `getItemViewType` below, which only returns 1, 2 or 3, so one
            // of these branches always inflates a layout.
            if (viewType == 1) {
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.gl_item_live_card_typ1, parent, false);
            } else if (viewType == 2) {
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.gl_item_live_card_typ2, parent, false);
            } else if (viewType == 3) {
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.gl_item_live_card_typ3, parent, false);
            }
            return new CardVH(view);
        }

        @Override
        public void onBindViewHolder(CardVH holder, int position) {
            holder.tvTitle.setText(GenseeUtils.getTitle());
            holder.tvPresenter.setText(GenseeUtils.getPresenterName());
            // The QR code encodes the live URL, and its size is the image view's measured width at
            // bind time.
            holder.ivQRCode.setImageBitmap(QRCodeUtil.encodeAsBitmap(GenseeUtils.getUrl(), holder.ivQRCode.getMeasuredWidth()));
            holder.ivAppIcon.setImageDrawable(GenseeUtils.getAppIcon(getContext()));
            holder.tvAppName.setText(GenseeUtils.getAppName(getContext()));
        }

        @Override
        public int getItemCount() {
            return 3;
        }

        @Override
        public int getItemViewType(int position) {
            if (position == 0) {
                return 1;
            } else if (position == 1) {
                return 2;
            } else if (position == 2) {
                return 3;
            }
            // Any position outside 0–2 falls back to the first layout, although `getItemCount`
            // only ever exposes three positions.
            return 1;
        }
    }


    /**
     * Caches the five views that every card layout must define under the same ids, since one bind
     * method serves all three types.
     */
    private class CardVH extends RecyclerView.ViewHolder {
        private TextView tvTitle;
        private TextView tvPresenter;
        private ImageView ivQRCode;
        private ImageView ivAppIcon;
        private TextView tvAppName;

        public CardVH(View itemView) {
            super(itemView);
            tvTitle = itemView.findViewById(R.id.tvLiveTitle);
            tvPresenter = itemView.findViewById(R.id.tvPresenter);
            ivQRCode = itemView.findViewById(R.id.ivQRCode);
            ivAppIcon = itemView.findViewById(R.id.ivAppIcon);
            tvAppName = itemView.findViewById(R.id.tvAppName);
        }
    }
}
