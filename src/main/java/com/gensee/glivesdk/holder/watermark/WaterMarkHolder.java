/*
 * Shows watermark text drawn by a WaterMarkBg, which is set as the background of a TextView, and
 * keeps it in step with RxBus events. initComp builds the background from the holder's data. It
 * then subscribes to five event types: text, visibility, type, enable flag and level, each
 * observed on the Android main thread. Every subscription is registered with RxDisposableManager.
 * Visibility depends on two flags that both start false, so show only receives true once both a
 * visible event and an enable event carrying true have arrived.
 */
package com.gensee.glivesdk.holder.watermark;

import android.view.View;
import android.widget.TextView;

import com.gensee.glivesdk.glivesdk.R;
import com.gensee.glivesdk.holder.BaseHolder;
import com.gensee.glivesdk.rx.RxBus;
import com.gensee.glivesdk.rx.RxDisposableManager;
import com.gensee.glivesdk.view.WaterMarkBg;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

public class WaterMarkHolder extends BaseHolder {
    private WaterMarkBg waterMarkBg;
    private TextView tvWaterMark;

    /**
     * Defaults to false; show gets true only when this flag and bVisible are both true.
     */
    private boolean isEnable;
    private String content;
    private boolean bVisible;

    public WaterMarkHolder(View itemView, Object data) {
        super(itemView, data);

    }

    @Override
    protected void initComp(Object data) {
        // data is expected to be the watermark text. A value that is not a String fails the cast
        // with ClassCastException, and null leaves content null.
        if (data != null) {
            content = (String) data;
        }
        tvWaterMark = (TextView) findViewById(R.id.waterMarkTv);

        // WaterMarkBg takes a list of texts; here the list holds only the initial content, and
        // later text arrives through updateWaterMarkContent.
        List<String> textList = new ArrayList<>();
        textList.add(content);

        waterMarkBg = new WaterMarkBg(getContext(), textList);

        tvWaterMark.setBackground(waterMarkBg);

        // Each event is observed on the main thread, so the handlers can touch the view whatever
        // thread posted the event.
        Disposable disposableWaterMarkName = RxBus.getInstance().toObserverable(WaterMarkNameEvent.class)
                .observeOn(AndroidSchedulers.mainThread()).subscribe(
                        waterMarkNameEvent -> {
                            updateWaterMarkContent(waterMarkNameEvent.getName());
                        }
                );
        // Each subscription's disposable is handed to the shared manager rather than kept in this
        // holder.
        RxDisposableManager.getIns().addDisposable(disposableWaterMarkName);


        Disposable disposableWaterMarkV = RxBus.getInstance().toObserverable(WaterMarkVisibleEvent.class)
                .observeOn(AndroidSchedulers.mainThread()).subscribe(
                        waterMarkVisibleEvent -> {
                            processWaterMarkVisible(waterMarkVisibleEvent.isVisible());
                        }
                );
        RxDisposableManager.getIns().addDisposable(disposableWaterMarkV);

        Disposable disposableWaterMarkType = RxBus.getInstance().toObserverable
                (WaterMarkTypeEvent.class)
                .observeOn(AndroidSchedulers.mainThread()).subscribe(
                        waterMarkTypeEvent -> {
                            updateWaterMarkType(waterMarkTypeEvent.getWaterMarkType());
                        }
                );
        RxDisposableManager.getIns().addDisposable(disposableWaterMarkType);

        Disposable disposableWaterMarkEnable = RxBus.getInstance().toObserverable
                (WaterMarkEnableEvent.class)
                .observeOn(AndroidSchedulers.mainThread()).subscribe(
                        waterMarkEvent -> {
                            updateWaterMarkEnable(waterMarkEvent.isEnable());
                        }
                );
        RxDisposableManager.getIns().addDisposable(disposableWaterMarkEnable);

        Disposable disposableWaterMarkLevel = RxBus.getInstance().toObserverable
                (WaterMarkLevelEvent.class)
                .observeOn(AndroidSchedulers.mainThread()).subscribe(
                        waterMarkLevelEvent -> {
                            updateWaterMarkLevel(waterMarkLevelEvent.getWaterMarkLevel());
                        }
                );
        RxDisposableManager.getIns().addDisposable(disposableWaterMarkLevel);

    }

    private void updateWaterMarkType(WaterMarkType waterMarkType) {
        if (waterMarkBg != null) {
            waterMarkBg.setWaterMarkType(waterMarkType);
        }
    }

    private void updateWaterMarkLevel(int waterMarkLevel) {
        // Maps the int from WaterMarkLevelEvent: 0 to LOW, 1 to MIDDLE and 2 to HIGHER. Any other
        // value, for example 5 or -1, keeps the MIDDLE default.
        WaterMarkLevel wll = WaterMarkLevel.MIDDLE;
        if (waterMarkLevel == 0) {
            wll = WaterMarkLevel.LOW;
        } else if (waterMarkLevel == 1) {
            wll = WaterMarkLevel.MIDDLE;
        } else if (waterMarkLevel == 2) {
            wll = WaterMarkLevel.HIGHER;
        }
        if (waterMarkBg != null) {
            waterMarkBg.setWaterMarkLevel(wll);
        }
    }

    private void updateWaterMarkContent(String content) {
        if (waterMarkBg != null) {
            waterMarkBg.updateWaterMarkContent(content);
        }
    }

    private void processWaterMarkVisible(boolean visible) {
        bVisible = visible;
        // Example: visible true while enable is still false gives show(false); a later enable
        // event with true then gives show(true).
        show(bVisible && isEnable);
    }

    private void updateWaterMarkEnable(boolean enable) {
        isEnable = enable;
        // Uses the same combined check as visibility, so the order in which the two events arrive
        // does not change the result.
        show(bVisible && isEnable);
    }

    @Override
    protected void initData(Object data) {

    }

    @Override
    public void onClick(View v) {

    }
}
