/*
 * Builds a drop-down "more" menu. Each entry is shown or hidden from the live session's role and
 * state (RTLive, RTRoom) and from stored preferences, and each tap is forwarded to an
 * OnMoreItemClick callback before the popup closes. The constructor inflates the layout and sets
 * labels and visibility once. update() re-evaluates only the live-switch and screen-share rows
 * before the window is refreshed. showWindow hangs the popup under an anchor view, right-aligned
 * to it and pulled up by 11.5 dp, using a screen density that is read lazily and kept in a field.
 */
package com.gensee.glivesdk.view.popwindow;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.gensee.as.AsEventImpl;
import com.gensee.glivesdk.app.GLiveSharePreferences;
import com.gensee.glivesdk.core.RTLive;
import com.gensee.glivesdk.glivesdk.R;
import com.gensee.glivesdk.util.GenseeUtils;
import com.gensee.room.RTRoom;

public class PopMore extends PopupWindow implements View.OnClickListener {
    private OnMoreItemClick itemClick;

    private View liveSwitch;
    private View share;
    private View beautySwitchItem;
    private View setting;
    private TextView tvLiveSwitch;
    private TextView tvBeautySwitch;
    private View SkinSwitchItem;
    private TextView tvSkinSwitch;
    private View hongbaoItem;
    private View asStart;
    private TextView tvAsStart;

    /**
     * Leaves itemClick null, so a popup built only this way ignores taps in onClick. The
     * two-argument constructor chains here first.
     */
    public PopMore(Context context) {
        super(context);
    }

    /**
     * A value of 0 means the density has not been read yet; getDensity fills it on first use.
     */
    private float density = 0.0f;

    private TextView tv_hb_record;

    public PopMore(final Context context, OnMoreItemClick itemClick) {
        this(context);
        this.itemClick = itemClick;
        View contentView = LayoutInflater.from(context).inflate(R.layout.gl_pop_more_layout, null);

        liveSwitch = contentView.findViewById(R.id.lyLiveContent);
        liveSwitch.setOnClickListener(this);
        tvLiveSwitch = (TextView) contentView.findViewById(R.id.txtLiveContent);

        asStart = contentView.findViewById(R.id.lyAsContent);
        asStart.setOnClickListener(this);
        tvAsStart = (TextView) contentView.findViewById(R.id.txtAsContent);
        // Has to run after tvAsStart is assigned, because setAsText writes to it.
        setAsText();

        // A paused live stream offers "resume" with its icon; otherwise the row offers "pause".
        if (RTLive.getIns().isLivePause()) {
            tvLiveSwitch.setText(R.string.gl_resume_live);
            Drawable drawable = tvLiveSwitch.getResources().getDrawable(R.drawable.resume_live);
            tvLiveSwitch.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
        } else {
            tvLiveSwitch.setText(R.string.gl_pause_live);
            Drawable drawable = tvLiveSwitch.getResources().getDrawable(R.drawable.pause_live);
            tvLiveSwitch.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
        }

        // Beauty defaults to on when the key is missing. The text view is selected when beauty is
        // off, and its label then offers to turn beauty on.
        boolean isSelected = GLiveSharePreferences.getIns().getBoolean("is.beauty.open", true);

        beautySwitchItem = contentView.findViewById(R.id.lyBeautyContent);

        tvBeautySwitch = (TextView) contentView.findViewById(R.id.txtBeautyContent);
        tvBeautySwitch.setSelected(!isSelected);
        tvBeautySwitch.setOnClickListener(this);
        tvBeautySwitch.setText(!isSelected ? R.string.gl_beauty_open : R.string.gl_beauty_close);
        // The beauty row is only visible when RTLive reports an initial host join.
        beautySwitchItem.setVisibility(RTLive.getIns().isInitHostJoin() ? View.VISIBLE : View.GONE);

        // The skin flag defaults to false when unset. The view is selected when the day skin is
        // active, and its label then offers the night skin.
        boolean isSkinDay = GLiveSharePreferences.getIns().getBoolean("key_skin_is_day", false);

        SkinSwitchItem = contentView.findViewById(R.id.lySkinSwitch);
        tvSkinSwitch = (TextView) contentView.findViewById(R.id.skinSwitchContent);
        tvSkinSwitch.setSelected(isSkinDay);
        tvSkinSwitch.setOnClickListener(this);
        tvSkinSwitch.setText(isSkinDay ? R.string.gl_pop_more_skin_night : R.string.gl_pop_more_skin_day);
        // This hides the text view itself, not its SkinSwitchItem container.
        tvSkinSwitch.setVisibility(RTLive.getIns().isInitHostJoin() ? View.VISIBLE : View.GONE);

        // Needs liveSwitch and asStart already looked up, since it sets both of their
        // visibilities.
        updateFirstItem();

        setting = contentView.findViewById(R.id.txtSetting);
        setting.setOnClickListener(this);
        // Settings are shown in exactly the opposite case to the beauty row: only when there is no
        // initial host join.
        setting.setVisibility(RTLive.getIns().isInitHostJoin() ? View.GONE : View.VISIBLE);

        share = contentView.findViewById(R.id.txtShare);
        share.setOnClickListener(this);

        contentView.findViewById(R.id.txtNetSwitch).setOnClickListener(this);

        contentView.findViewById(R.id.txtDiagnose).setOnClickListener(this);

        hongbaoItem = contentView.findViewById(R.id.txtHongbao);

        // The red-packet row is hidden for the host or when red packets are disabled. Its click
        // listener is only attached when the row is visible.
        if (RTLive.getIns().isHost() || !RTLive.getIns().isHongbaoEnable()) {
            hongbaoItem.setVisibility(View.GONE);
        } else {
            hongbaoItem.setVisibility(View.VISIBLE);
            hongbaoItem.setOnClickListener(this);
        }

        setContentView(contentView);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setBackgroundDrawable(context.getResources().getDrawable(R.color.gl_transparent));

        setOutsideTouchable(false);

        setFocusable(true);
        // showHongbaoRecordRed relies on this view, so it works only on a popup built with the
        // two-argument constructor.
        tv_hb_record = (TextView) contentView.findViewById(R.id.tv_hb_record);
    }

    /**
     * The live switch is visible only on an initial host join; every other branch hides it. The
     * screen-share row is visible only on an initial host join when the
     * "glive.pub.video.encode.type" preference is true, which is the default.
     */
    private void updateFirstItem() {
        if (RTLive.getIns().isInitHostJoin()) {
            liveSwitch.setVisibility(View.VISIBLE);
        } else {
            if (RTLive.getIns().isLodPlaying()
                    || RTLive.getIns().isAsPlaying()) {
                liveSwitch.setVisibility(View.GONE);
            } else {
                if (RTLive.getIns().isSelfVideoActiveId()) {
                    liveSwitch.setVisibility(View.GONE);
                } else {
                    liveSwitch.setVisibility(View.GONE);
                }
            }
        }
        boolean isVideo = GLiveSharePreferences.getIns().getBoolean("glive.pub.video.encode.type", true);
        asStart.setVisibility((!RTLive.getIns().isInitHostJoin() || !isVideo) ? View.GONE : View.VISIBLE);
    }

    /**
     * Returns the tag on the screen-share row as an int, or 0 when no tag is set. Nothing in this
     * class sets that tag.
     */
    public int getAsTag() {
        Object object = asStart.getTag();
        return object == null ? 0 : (int) object;
    }

    /**
     * Picks the start or end label depending on whether this user's own screen share is playing.
     * The cast requires the room's event object to be an AsEventImpl, or it throws
     * ClassCastException.
     */
    public void setAsText() {
        if (!((AsEventImpl) RTRoom.getIns().getAsEvent()).isSelfAsPlaying()) {
            tvAsStart.setText(tvAsStart.getContext().getResources().getString(R.string.gl_as_start));
        } else {
            tvAsStart.setText(tvAsStart.getContext().getResources().getString(R.string.gl_as_end));
        }
    }

    @Override
    public void onClick(View v) {
        // With no listener, a tap neither forwards nor dismisses the popup.
        if (null == itemClick) {
            return;
        }
        // The ids match the views registered in the constructor. The beauty and skin entries are
        // the text views, not their rows.
        int id = v.getId();
        if (id == R.id.lyLiveContent) {
            itemClick.onItemLiveSwitch();
        } else if (id == R.id.txtShare) {
            itemClick.onItemShare();
        } else if (id == R.id.txtSetting) {
            itemClick.onItemSetting();
        } else if (id == R.id.txtDiagnose) {
            itemClick.onItemSendErrorMsg();
        } else if (id == R.id.skinSwitchContent) {
            itemClick.onItemSkinSwitch();
        } else if (id == R.id.txtNetSwitch) {
            this.itemClick.onSelectIdc();
        } else if (id == R.id.txtHongbao) {
            this.itemClick.onItemHongbao();
            // Opening red packets also switches the record icon back to the one without the "new"
            // marker.
            showHongbaoRecordRed(false);
        } else if (id == R.id.txtBeautyContent) {
            this.itemClick.onItemBeauty();
        } else if (id == R.id.lyAsContent) {
            this.itemClick.onItemAsStart();
        }
        // Dismisses after every tap that reaches here, even if the id matched no branch.
        dismiss();
    }

    /**
     * Swaps the record entry's left icon between the "new" and plain versions. Resources are
     * resolved through the Activity found from the view.
     */
    public void showHongbaoRecordRed(boolean show) {
        if (show) {
            Activity activity = GenseeUtils.getActivityFromView(tv_hb_record);
            Drawable drawable = activity.getResources().getDrawable(R.drawable.icon_more_new_hb_record);
            tv_hb_record.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
        } else {
            Activity activity = GenseeUtils.getActivityFromView(tv_hb_record);
            Drawable drawable = activity.getResources().getDrawable(R.drawable.icon_more_hb_record);
            tv_hb_record.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
        }
    }

    private float getDensity(Context context) {
        if (density == 0.0f) {
            DisplayMetrics metrics = context.getResources().getDisplayMetrics();
            density = metrics.density;
        }
        return density;
    }

    public void showWindow(View view, boolean topMargin) {
        Activity activity = GenseeUtils.getActivityFromView(view);
        // Negative vertical offset. At density 2 it is -23 px, so the popup overlaps the anchor's
        // bottom edge by 23 px.
        int margin = (int) (-1 * 11.5 * getDensity(activity));
        // Right-aligns the popup with the anchor; with WRAP_CONTENT width getWidth() is negative,
        // so the content's measured width is used for the x offset instead.
        int popWidth = getWidth();
        if (popWidth < 0) {
            // An UNSPECIFIED spec lets the content report its natural size. For example, an anchor
            // 100 px wide and a popup 160 px wide give an x offset of -60, which lines up the
            // right edges.
            int spec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            getContentView().measure(spec, spec);
            popWidth = getContentView().getMeasuredWidth();
        }
        showAsDropDown(view, view.getWidth() - popWidth, margin);
    }

    @Override
    public void update() {
        updateFirstItem();
        super.update();
    }

    /**
     * Nothing in this class calls onItemSwitch.
     */
    public interface OnMoreItemClick {
        void onItemLiveSwitch();

        void onItemShare();

        void onItemSetting();

        void onItemSendErrorMsg();

        void onItemSkinSwitch();

        void onSelectIdc();

        void onItemHongbao();

        void onItemBeauty();

        void onItemAsStart();

        void onItemSwitch();
    }
}
