/*
 * Pad "more" panel. From its icon grid it either opens a sub-panel in place of the grid
 * (red-packet records, network line picker, settings), or runs a one-shot action and then closes
 * itself. The one-shot actions are sending logs, sharing, copying the link and switching
 * orientation. Each show(true) resets the panel: grid visible, sub-panels hidden, share rows set
 * by GSRoomManager.isShowShare, and the red-packet icon drawn from isHaveNewHongbao. The line
 * picker is created lazily on first use. setImgMore must be called before the red-packet button is
 * tapped, because its handler changes imgMore.
 */
package com.gensee.glivesdk.holder.pad;

import android.view.View;
import android.widget.ImageView;

import com.gensee.glivesdk.GSRoomManager;
import com.gensee.glivesdk.app.GLiveApplication;
import com.gensee.glivesdk.core.RTLive;
import com.gensee.glivesdk.glivesdk.R;
import com.gensee.glivesdk.holder.BaseHolder;
import com.gensee.glivesdk.holder.hongbao.impl.HongbaoImpl;
import com.gensee.glivesdk.holder.more.MoreSettingHoler;
import com.gensee.glivesdk.holder.more.OnSettingHardDecoderListener;
import com.gensee.glivesdk.util.GenseeToast;
import com.gensee.glivesdk.util.GenseeUtils;

public class PadMoreHolder extends BaseHolder {
    private ImageView imgMore;
    /**
     * Set through setHaveNewHongbao, drawn on each show(true), and cleared when the red-packet
     * button is tapped.
     */
    private boolean isHaveNewHongbao;
    private ImageView iv_pad_hb_record;
    private OnFixOrientationListener onFixOrientationListener;
    private MoreSettingHoler moreSettingHoler;
    private PadReceivedHBHolder padReceivedHBHolder;

    private View pad_hb_btn_ly;
    private View lyPadShare1;
    private View pad_share_sina_ly;
    private View pad_more_icon_ly;
    private View pad_more_left;

    private PadIdcHolder padIdcHolder;

    public void setOnFixOrientationListener(OnFixOrientationListener onFixOrientationListener) {
        this.onFixOrientationListener = onFixOrientationListener;
    }

    /**
     * 硬解切换接口
     */
    public void setOnSettingHardDecoderListener(OnSettingHardDecoderListener listener) {
        // moreSettingHoler is created in initComp and used without a null check, so this must be
        // called after that.
        moreSettingHoler.setOnSettingHardDecoderListener(listener);
    }

    /**
     * 红包模块
     */
    public void setHongbaoImpl(HongbaoImpl hongbaoImpl) {
        // Does nothing while padReceivedHBHolder is still null.
        if (padReceivedHBHolder != null) {
            padReceivedHBHolder.setHongbaoImpl(hongbaoImpl);
        }
    }

    public PadMoreHolder(View rootView, Object data) {
        super(rootView, data);
    }

    public void setImgMore(ImageView imgMore) {
        this.imgMore = imgMore;
    }

    public void setHaveNewHongbao(boolean haveNewHongbao) {
        isHaveNewHongbao = haveNewHongbao;
    }

    @Override
    protected void initComp(Object data) {
        iv_pad_hb_record = (ImageView) findViewById(R.id.iv_pad_hb_record);

        pad_hb_btn_ly = findViewById(R.id.pad_hb_btn_ly);
        pad_hb_btn_ly.setOnClickListener(this);
        findViewById(R.id.pad_net_btn_ly).setOnClickListener(this);
        findViewById(R.id.pad_diagnose_btn_ly).setOnClickListener(this);
        findViewById(R.id.pad_share_wx_ly).setOnClickListener(this);
        findViewById(R.id.pad_share_quan_ly).setOnClickListener(this);
        findViewById(R.id.pad_share_qq_ly).setOnClickListener(this);
        findViewById(R.id.pad_copy_link_ly).setOnClickListener(this);
        View setting = findViewById(R.id.pad_setting_btn_rl);
        setting.setOnClickListener(this);

        pad_share_sina_ly = findViewById(R.id.pad_share_sina_ly);
        pad_share_sina_ly.setOnClickListener(this);
        lyPadShare1 = findViewById(R.id.lyPadShare1);

        pad_more_left = findViewById(R.id.pad_more_left);
        pad_more_left.setOnClickListener(this);

        pad_more_icon_ly = findViewById(R.id.pad_more_icon_ly);

        // Both sub-holders live in this layout and receive null data.
        moreSettingHoler = new MoreSettingHoler(findViewById(R.id.pad_more_setting_ly), null);
        padReceivedHBHolder = new PadReceivedHBHolder(findViewById(R.id.hongbao_received_ly), null);

        View oriRl = findViewById(R.id.pad_oriention_switch_rl);
        oriRl.setOnClickListener(this);

        // This second orientation button replaces the first when red packets are unsupported; both
        // ids reach the same click branch.
        View orirl1 = findViewById(R.id.pad_oriention_switch_rl_tmp);
        orirl1.setOnClickListener(this);
    }

    public void showHongbaoRecordRed(boolean isNew) {
        if (isNew) {
            iv_pad_hb_record.setImageResource(R.drawable.ic_pad_new_hb_record);
        } else {
            iv_pad_hb_record.setImageResource(R.drawable.ic_pad_hb_record);
        }
    }


    @Override
    protected void initData(Object data) {

    }

    private void showMoreIconsLayout(boolean visibility) {
        pad_more_icon_ly.setVisibility(visibility ? View.VISIBLE : View.GONE);
    }

    private void resetMoreLayout() {
        showMoreIconsLayout(true);
        moreSettingHoler.show(false);

        if (padIdcHolder != null) {
            padIdcHolder.show(false);
        }

        padReceivedHBHolder.show(false);

        // Both share rows follow the global isShowShare flag on every reset.
        lyPadShare1.setVisibility(GSRoomManager.isShowShare ? View.VISIBLE : View.GONE);
        pad_share_sina_ly.setVisibility(GSRoomManager.isShowShare ? View.VISIBLE : View.GONE);
    }

    @Override
    public void show(boolean show) {
        super.show(show);

        // This runs on hide as well as show; once it hides the red-packet button, no code here
        // makes it visible again.
        setHongbaoBtnVisibility();

        if (show) {
            resetMoreLayout();
            showHongbaoRecordRed(isHaveNewHongbao);
        }
    }

    private void setHongbaoBtnVisibility() {
        //是否支持红包
        boolean f = RTLive.getIns().isHongbaoEnable();
        // Without red-packet support the red-packet button is hidden and the orientation button
        // moves to its alternate slot.
        if (!f) {
            pad_hb_btn_ly.setVisibility(View.GONE);
            findViewById(R.id.pad_oriention_switch_rl).setVisibility(View.GONE);
            findViewById(R.id.pad_oriention_switch_rl_tmp).setVisibility(View.VISIBLE);

        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.pad_more_left) {
            show(false);
        } else if (id == R.id.pad_hb_btn_ly) {
            //红包
            showMoreIconsLayout(false);
            // Opening the records resets the more icon and clears the flag, so the next show draws
            // the plain record icon.
            imgMore.setImageResource(R.drawable.icon_more);
            isHaveNewHongbao = false;

            padReceivedHBHolder.startQuerySelfGrabList();
        } else if (id == R.id.pad_net_btn_ly) {
            //切换网络线路
            if (padIdcHolder == null) {
                // The picker is built on the first tap with rootView as its data, so its sure()
                // hides this whole panel once a line is chosen.
                padIdcHolder = new PadIdcHolder(findViewById(R.id.pad_idc_ly), rootView);
            }
            showMoreIconsLayout(false);
            // The icon grid is hidden so the line list takes its place.
            padIdcHolder.selectIdc();
        } else if (id == R.id.pad_diagnose_btn_ly) {
            //诊断
            GenseeUtils.selfSendLog(getContext());
            show(false);
        } else if (id == R.id.pad_setting_btn_rl) {
            //设置
            showMoreIconsLayout(false);
            moreSettingHoler.show(true);
        } else if (id == R.id.pad_share_wx_ly) {
            //分享到微信
            if (GLiveApplication.getShareCallback() != null) {
                // The share callbacks are optional; the panel closes whether or not one is
                // registered.
                GLiveApplication.getShareCallback().onShareWX(getContext());
            }
            show(false);
        } else if (id == R.id.pad_share_quan_ly) {
            //分享到朋友圈
            if (GLiveApplication.getShareCallback() != null) {
                GLiveApplication.getShareCallback().onShareWXFriend(getContext());
            }
            show(false);
        } else if (id == R.id.pad_share_qq_ly) {
            //分享到QQ
            if (GLiveApplication.getShareCallback() != null) {
                GLiveApplication.getShareCallback().onShareQQ(getContext());
            }
            show(false);
        } else if (id == R.id.pad_share_sina_ly) {
            //分享到新浪
            if (GLiveApplication.getShareCallback() != null) {
                // The Sina share receives this holder along with the context.
                GLiveApplication.getShareCallback().onShareSinaWeiboByActivity(getContext(), this);
            }
            show(false);
        } else if (id == R.id.pad_copy_link_ly) {
            //复制链接
            GenseeUtils.shareCopy(getContext());
            GenseeToast.showToast(getContext(), getString(R.string.gl_share_copied));
            show(false);
        } else if (id == R.id.pad_oriention_switch_rl_tmp || id == R.id.pad_oriention_switch_rl) {
            //旋转屏幕
            if (onFixOrientationListener != null) {
                // The orientation listener is optional; the panel closes either way.
                onFixOrientationListener.switchFixOrientation();
            }
            show(false);
        }
    }
}
