/*
 * Runs the host's roll call panel. RxBus events drive it: a click event inflates the ViewStub on
 * first use and shows the panel, and each ack event records the id of a user who answered.
 * updateView shows one of three layers: time selection, countdown, or result. Starting a roll call
 * checks a 60-second gap against the end time saved in preferences, takes a snapshot of the
 * students, calls roomRollcall and runs the circle bar countdown. When the countdown ends, the
 * result is saved through the SDK and the names that did not answer are listed. Closing the panel
 * during a countdown leaves the small entry view showing.
 */
package com.gensee.glivesdk.holder.rollcall;

import android.animation.Animator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import com.gensee.glivesdk.app.GLiveSharePreferences;
import com.gensee.glivesdk.core.RTLive;
import com.gensee.glivesdk.glivesdk.R;
import com.gensee.glivesdk.holder.BaseHolder;
import com.gensee.glivesdk.rx.RxBus;
import com.gensee.glivesdk.rx.RxDisposableManager;
import com.gensee.glivesdk.rx.RxEvent;
import com.gensee.glivesdk.util.GenseeToast;
import com.gensee.glivesdk.util.GenseeUtils;
import com.gensee.glivesdk.view.CircleBarView;
import com.gensee.glivesdk.view.wheelpicker.WheelPicker;
import com.gensee.routine.UserInfo;
import com.gensee.user.UserManager;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

public class PublishRollCallHolder extends BaseHolder implements WheelPicker.OnItemSelectedListener {
    /**
     * Despite the key's name, the value stored is the scheduled end time (start plus duration),
     * which is read back for the 60-second gap check.
     */
    private static final String LAST_START_TIME = "LAST_START_TIME";
    private View inflateView;
    private ImageView ivRollCallClose;
    private View layerChooseTime;
    private WheelPicker pickerMinute;
    private WheelPicker pickerSecond;
    private View tvCheckLastResult;
    private View tvStartRollCall;
    private View layerRollCallIng;
    private CircleBarView circleBarRollCall;
    private TextView tvAckRatio1;
    private View layerRollCallResult;
    private View layoutNoAckList;
    private TextView tvNoAckCount;
    private RecyclerView rvNoAck;
    private View layoutAllAck;
    private TextView tvAckRatio2;
    private TextView tvRestartRollCall;
    private TextView tvRollCallTimeLeft;
    private View tvShowRollCall;

    public PublishRollCallHolder(View rootView, Object data) {
        super(rootView, data);
    }
    @Override
    protected void initData(Object data) {
        // Both subscriptions deliver on the main thread, so their handlers can touch views
        // directly; the disposables are handed to RxDisposableManager.
        Disposable rollCallClick = RxBus.getInstance().toObserverable(RxEvent.RollCallClickEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(rollCallClickEvent -> {clickRollCall();});
        RxDisposableManager.getIns().addDisposable(rollCallClick);
        Disposable subscribe = RxBus.getInstance().toObserverable(RxEvent.RoomRollCallAckEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(roomRollCallAckEvent -> {
                    onRoomRollCallAck(roomRollCallAckEvent.userId);
                });
        RxDisposableManager.getIns().addDisposable(subscribe);
        // data must be the small entry view; its clicks come back to onClick, where they reopen
        // the panel.
        tvShowRollCall = (View) data;
        tvShowRollCall.setOnClickListener(this);
    }

    private void onRoomRollCallAck(long userId) {
        // Acks that arrive before the first roll call is started are dropped, because
        // allStudentList is only built when a roll call starts.
        if (allStudentList == null) {
            return;
        }
        studentAckList.add(userId);
        updateAckText();
    }

    /**
     * Produces text such as "  3/10" for 3 acks out of 10 students; allStudentList must already be
     * set.
     */
    private void updateAckText() {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("  ")
                .append((studentAckList == null ? 0 : studentAckList.size()))
                .append("/")
                .append(allStudentList.size());
        tvAckRatio1.setText(stringBuilder.toString());
        tvAckRatio2.setText(stringBuilder.toString());
    }

    /**
     * rootView is a ViewStub that is inflated on the first click only; each click shows the panel.
     */
    private void clickRollCall() {
        // Inflation and view wiring happen only on the first click; later clicks only show the
        // panel and hide the small entry view.
        if (inflateView == null) {
            inflateView = ((ViewStub) rootView).inflate();
            ivRollCallClose = (ImageView) inflateView.findViewById(R.id.ivRollCallClose);
            ivRollCallClose.setOnClickListener(this);
            layerChooseTime = inflateView.findViewById(R.id.layerChooseTime);
            pickerMinute = (WheelPicker) inflateView.findViewById(R.id.pickerMinute);
            pickerSecond = (WheelPicker) inflateView.findViewById(R.id.pickerSecond);
            pickerMinute.setOnItemSelectedListener(this);
            pickerSecond.setOnItemSelectedListener(this);
            // Minutes run 01 to 10 followed by 00, and seconds run 00 to 59, so each wheel's first
            // item matches the initial mMinute = 1 and mSecond = 0.
            pickerMinute.setData(getTextData(mMinute, 10));
            pickerSecond.setData(getTextData(mSecond, 59));
            tvCheckLastResult = inflateView.findViewById(R.id.tvCheckLastResult);
            tvCheckLastResult.setOnClickListener(this);
            tvStartRollCall = inflateView.findViewById(R.id.tvStartRollCall);
            tvStartRollCall.setOnClickListener(this);
            layerRollCallIng = inflateView.findViewById(R.id.layerRollCallIng);
            circleBarRollCall = (CircleBarView) inflateView.findViewById(R.id.circleBarRollCall);
            tvAckRatio1 = (TextView) inflateView.findViewById(R.id.tvAckRatio1);
            tvRollCallTimeLeft = (TextView) inflateView.findViewById(R.id.tvRollCallTimeLeft);
            layerRollCallResult = inflateView.findViewById(R.id.layerRollCallResult);
            layoutNoAckList = inflateView.findViewById(R.id.layoutNoAckList);
            tvNoAckCount = (TextView) inflateView.findViewById(R.id.tvNoAckCount);
            rvNoAck = (RecyclerView) inflateView.findViewById(R.id.rvNoAck);
            adapter = new NoAckAdapter();
            rvNoAck.setAdapter(adapter);
            rvNoAck.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
            layoutAllAck = inflateView.findViewById(R.id.layoutAllAck);
            tvAckRatio2 = (TextView) inflateView.findViewById(R.id.tvAckRatio2);
            tvRestartRollCall = (TextView) inflateView.findViewById(R.id.tvRestartRollCall);
            tvRestartRollCall.setOnClickListener(this);
            updateView(S_NOT_START);
        }
        show(true);
        tvShowRollCall.setVisibility(View.GONE);
    }


    /**
     * Builds two-digit strings from start to end, then from 0 up to start - 1. Example: (1, 10)
     * gives "01", "02", ... "10", "00".
     */
    private List getTextData(int start, int end) {
        List data = new ArrayList<>();
        String value;
        for (int i = start; i < end + 1; i++) {
            value = String.valueOf(i);
            if (value.length() < 2) {
                value = "0" + value;
            }
            data.add(value);
        }
        if (start > 0) {
            for (int i = 0; i < start; i++) {
                value = String.valueOf(i);
                if (value.length() < 2) {
                    value = "0" + value;
                }
                data.add(value);
            }
        }
        return data;
    }

    /**
     * Panel states: choosing a time, roll call running, and showing the result.
     */
    private final int S_NOT_START = 1;
    private final int S_STARTED = 2;
    private final int S_END = 3;
    private int status = S_NOT_START;

    /**
     * Exactly one layer stays visible. The close icon is selected only while a roll call runs, and
     * onClick reads that to decide whether to show the small entry view.
     */
    private void updateView(int status) {
        this.status = status;
        View keep = null;
        if (this.status == S_NOT_START) {
            keep = layerChooseTime;
            // The "check last result" option appears only after this holder has started at least
            // one roll call, because only then is allStudentList set.
            tvCheckLastResult.setVisibility(allStudentList != null ? View.VISIBLE : View.GONE);
        } else if (this.status == S_STARTED) {
            keep = layerRollCallIng;
        } else if (this.status == S_END) {
            keep = layerRollCallResult;
            // The result layer shows either the all-answered view or the list of users who did not
            // answer, depending on whether any student is missing.
            boolean allAck = getNotAckStudentList().isEmpty();
            layoutAllAck.setVisibility(allAck ? View.VISIBLE : View.GONE);
            layoutNoAckList.setVisibility(allAck ? View.GONE : View.VISIBLE);
        }

        ivRollCallClose.setSelected(this.status == S_STARTED);
        layerChooseTime.setVisibility(keep == layerChooseTime ? View.VISIBLE : View.GONE);
        layerRollCallIng.setVisibility(keep == layerRollCallIng ? View.VISIBLE : View.GONE);
        layerRollCallResult.setVisibility(keep == layerRollCallResult ? View.VISIBLE : View.GONE);
    }

    private void showRollCallSmallView(boolean show) {
        tvShowRollCall.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    private ArrayList<UserInfo> allStudentList;
    private NoAckAdapter adapter;

    /**
     * Students are users who are not host, assistant or presenter. The list is a snapshot taken at
     * start, so users who join later are not counted.
     */
    private void initNeedAckStudentTotal() {
        List<UserInfo> userList = UserManager.getIns().getUserList();
        allStudentList = new ArrayList<>();
        UserInfo userInfo;
        for (int i = 0; i < userList.size(); i++) {
            userInfo = userList.get(i);
            if (!userInfo.isHost() && !userInfo.isAssistant() && !userInfo.isPresenter()) {
                allStudentList.add(userInfo);
            }
        }
    }

    /**
     * Returns the names of students whose id has no match in studentAckList, by comparing each
     * student against every ack; with no acks, every student is returned.
     */
    private List<String> getNotAckStudentList() {
        List<String> result = new ArrayList<>();
        if (allStudentList == null)
            return result;

        boolean isAck = false;
        for (int i = 0; i < allStudentList.size(); i++) {
            UserInfo userInfo = allStudentList.get(i);
            for (int j = 0; j < studentAckList.size(); j++) {
                long id = studentAckList.get(j);
                isAck = false;
                if (id == userInfo.getUserId()) {
                    isAck = true;
                    break;
                }
            }
            if (!isAck) {
                result.add(userInfo.getName());
            }
        }
        return result;
    }

    private long getLastRollCallEndTime() {
        // Returns 0 when nothing has been saved yet, so the first start always passes the gap
        // check.
        return GLiveSharePreferences.getIns().getLong(LAST_START_TIME, 0);
    }

    private void saveRollCallEndTime(long value) {
        GLiveSharePreferences.getIns().putLong(LAST_START_TIME, value);
    }

    public void onClick(View v) {
        if (v == tvShowRollCall) {
            show(true);
            showRollCallSmallView(false);
        } else if (v == tvRestartRollCall) {
            updateView(S_NOT_START);
        } else if (v == ivRollCallClose) {
            show(false);
            // When the icon is selected (a roll call is running), closing shows the small entry
            // view so the host can reopen the panel.
            if (v.isSelected()) {
                showRollCallSmallView(true);
            }
        } else if (v == tvCheckLastResult) {
            updateView(S_END);
        } else if (v == tvStartRollCall) {
            // A start is refused within 60 s of the previous scheduled end. Example: a 90 s call
            // started at T saves T + 90000, so the next start is allowed from T + 150000.
            if (System.currentTimeMillis() - getLastRollCallEndTime() < 60 * 1000) {
                GenseeToast.showToast(getContext(), R.string.gl_rollcall_too_quick);
            } else {
                initNeedAckStudentTotal();
                studentAckList.clear();
                // Example: 1 minute and 30 seconds gives 90 seconds; the wheels allow at most
                // 10*60 + 59 = 659, so seconds * 1000 stays well within int range.
                int seconds = mMinute * 60 + mSecond;
                RTLive.getIns().getRtSdk().roomRollcall(seconds, null);
                saveRollCallEndTime(System.currentTimeMillis() + seconds * 1000);
                updateView(S_STARTED);
                updateAckText();
                circleBarRollCall.startAnimWithDuration(seconds, new CircleBarView.AnimatorSimpleListener() {
                    @Override
                    public void onTimeTextUpdate(final String timeText) {
                        // Countdown callbacks are posted so the text updates run on the view's
                        // thread.
                        post(() -> tvRollCallTimeLeft.setText(timeText));

                    }

                    @Override
                    public void onAnimationEnd(final Animator animation) {
                        // Saves the result through the SDK, switches to the result layer, and
                        // fills the missing-names list and its count, for example the label
                        // followed by "2".
                        post(() -> {
                            RTLive.getIns().getRtSdk().roomSaveRollcallResult(null);
                            updateView(S_END);
                            List<String> messageList = getNotAckStudentList();
                            adapter.notifyData(messageList);
                            tvNoAckCount.setText(getString(R.string.gl_rollcall_no_ack_person).concat(messageList.size() + ""));
                        });
                    }
                });
            }

        }
    }

    /**
     * Calls inflateView without a null check, so it requires the ViewStub to have been inflated by
     * clickRollCall first.
     */
    public void show(boolean show) {
        super.show(show);
        inflateView.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    private int mMinute = 1;
    private int mSecond = 0;

    /**
     * Wheel items are two-digit strings such as "05", parsed to 5. Start stays disabled only when
     * both minutes and seconds are zero.
     */
    public void onItemSelected(WheelPicker picker, Object data, int position) {
        if (picker == pickerMinute) {
            mMinute = Integer.valueOf((String) data);
        } else if (picker == pickerSecond) {
            mSecond = Integer.valueOf((String) data);
        }
        tvStartRollCall.setEnabled(mMinute != 0 || mSecond != 0);
    }

    @Override
    protected void initComp(Object data) {

    }


    /**
     * User ids that acked the current roll call; the list is cleared at each start.
     */
    private List<Long> studentAckList = new ArrayList<>();

    private class NoAckHolder extends RecyclerView.ViewHolder {
        private final TextView tvNoAckName;

        public NoAckHolder(View itemView) {
            super(itemView);
            tvNoAckName = (TextView) itemView.findViewById(R.id.tvNoAckName);
        }
    }

    /**
     * Lists the names of users who did not answer; the count is 0 until notifyData is first
     * called.
     */
    private class NoAckAdapter extends RecyclerView.Adapter<NoAckHolder> {

        private List<String> data;
        public void notifyData(List<String> data) {
            this.data = data;
            notifyDataSetChanged();
        }

        public NoAckHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View contentView = LayoutInflater.from(parent.getContext()).inflate(R.layout.gl_item_no_ack_list, parent, false);
            return new NoAckHolder(contentView);
        }

        public void onBindViewHolder(NoAckHolder holder, int position) {
            // Each name is passed through GenseeUtils.formatText with 10 before it is shown.
            holder.tvNoAckName.setText(GenseeUtils.formatText(data.get(position), 10));
        }

        public int getItemCount() {
            return data == null ? 0 : data.size();
        }
    }

}
