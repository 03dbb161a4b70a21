/*
 * Shows the room's users in a RecyclerView list and lets the local user act on each one: open or
 * close their audio and video, move them on or off an asker slot, mute their chat, eject them or
 * send a medal. Each user-change event from RxBus is debounced by 300 ms, the user list is fetched
 * and sorted on an io thread, and the result is handled on the main thread. There the holder
 * reconciles its pending-open state and hands the list to the adapter for a full rebind. Row
 * binding and the event handler share several pieces of state: playingUserId, which
 * UserVideoHolder callbacks keep current; a single pending video open, with one shared 20 s
 * timeout runner; and per-user 10 s audio-open timeouts kept in audioOpeningMap. medalSendHolder
 * has to be set before any row binds, because medal visibility is read from it.
 */
package com.gensee.glivesdk.holder.users;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gensee.glivesdk.core.RTLive;
import com.gensee.glivesdk.glive.BaseActivity;
import com.gensee.glivesdk.glivesdk.R;
import com.gensee.glivesdk.holder.BaseHolder;
import com.gensee.glivesdk.holder.medalpraise.medal.MedalSendHolder;
import com.gensee.glivesdk.holder.video.UserVideoHolder;
import com.gensee.glivesdk.rx.RxBus;
import com.gensee.glivesdk.rx.RxDisposableManager;
import com.gensee.glivesdk.rx.RxEvent;
import com.gensee.glivesdk.smallclass.VideosManager;
import com.gensee.glivesdk.util.GenseeUtils;
import com.gensee.glivesdk.util.ResManager;
import com.gensee.glivesdk.view.GsImageDialog;
import com.gensee.routine.UserInfo;
import com.gensee.user.UserManager;
import com.gensee.utils.GenseeLog;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * Implements UserVideoHolder's listener, so the video view can report which user's video is
 * playing and ask which user was opened from this list.
 */
public class UsersHolder  extends BaseHolder implements UserVideoHolder.OnUserVideoStatusListener {

    public static final String TAG = "UsersHolder";

    private RecyclerView recyclerView;
    private UsersAdapter usersAdapter;
    /**
     * True when at least one non-host user had audio open at the last list refresh. It enables the
     * host row's all-silence button.
     */
    private boolean isHaveOpenedAudio;
    /**
     * Id of the user whose video UserVideoHolder reports as playing, with 0 meaning none. It is
     * cleared on leave, on a close click, or when that user drops out of the list.
     */
    private long playingUserId;
    /**
     * Id of the single user whose video-open request is pending, with 0 meaning none. While it is
     * non-zero, a click to open another user's video shows a message instead of sending a request.
     */
    private long videoOpeningUserId;
    /**
     * Last user whose video was opened by a click in this list. It is reported through
     * getClickOpenVideoUserId and cleared when that user's video leaves.
     */
    private long clickOpenVideoUserId;
    /**
     * One runner is shared by every video open, so posting it again replaces the earlier timeout.
     */
    private VideoOpenRunner videoOpenRunner;
    /**
     * Created lazily on the first audio open. It maps a user id to that user's failure-timeout
     * runnable, and a key being present means an audio open is pending and a spinner replaces the
     * audio button.
     */
    private HashMap<Long,Runnable> audioOpeningMap;

    private MedalSendHolder medalSendHolder;
    private UserVideoHolder userVideoHolder;

    public UsersHolder(View rootView, Object ext) {
        super(rootView, ext);
    }

    public void setMedalSendHolder(MedalSendHolder medalSendHolder) {
        this.medalSendHolder = medalSendHolder;
    }

    /**
     * Registers this holder as the listener, so the join, leave and close callbacks below start
     * arriving.
     */
    public void setUserVideoHolder(UserVideoHolder uvh){
        userVideoHolder = uvh;
        uvh.setOnUserVideoStatusListener(this);
    }

    @Override
    protected void initComp(Object ext) {
        recyclerView = (RecyclerView) findViewById(R.id.users_recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        usersAdapter = new UsersAdapter();
        recyclerView.setAdapter(usersAdapter);
        // Debounce passes an event only after 300 ms without a newer one. For example, events at
        // 0, 100 and 250 ms produce a single emission at 550 ms. flatMap then runs a fresh list
        // fetch for each passed event.
        Disposable disposable = RxBus.getInstance().toObserverable(RxEvent.OnUserNotifyEvent.class)
                .debounce(300, TimeUnit.MILLISECONDS)
                .flatMap(event -> {
                    Observable<List<UserInfo>> observal = Observable.create(emitter -> {
                        UserManager user = UserManager.getIns();
                        List<UserInfo> users = user.getUserList();
                        // Sorts the returned list in place on the io thread: host first, then
                        // assistants, then attendees, then everyone else. Within each group the
                        // order goes by client type and then by name.
                        Collections.sort(users,new CompareUserUtils());
                        emitter.onNext(users);
                        emitter.onComplete();
                    });
                    return observal.subscribeOn(Schedulers.io());
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(users -> {
                    // isOpeningVideoo and isPlayingVideo start true and turn false once
                    // videoOpeningUserId or playingUserId is found among the non-host users. If
                    // one stays true, that user is absent from the list.
                    boolean isHaveAudio = false;
                    boolean isOpeningVideoo =  true;
                    boolean isPlayingVideo = true;
                    for(UserInfo userInfo : users){
                        // The host is skipped, so the host's own audio never enables all-silence
                        // and the host's id never counts as pending or playing.
                        if(userInfo.isHost()){
                            continue;
                        }
                        long userId = userInfo.getId();
                        if(userInfo.IsAudioOpen()){
                            isHaveAudio = true;
                        }
                        if(userId == videoOpeningUserId){
                            isOpeningVideoo = false;
                        }
                        // Once the pending user's video reports open, the pending id is cleared so
                        // other opens are allowed. The timeout runner itself is removed when that
                        // row binds with its video open, because the id is then 0.
                        if(userInfo.IsVideoOpen() && videoOpeningUserId == userId){
                            videoOpeningUserId = 0;
                        }
                        if(userId == playingUserId){
                            isPlayingVideo = false;
                        }
                    }
                    isHaveOpenedAudio = isHaveAudio;
                    // Reached when the pending user is no longer listed, or when nothing is
                    // pending. Clearing the id and the runner stops the failure dialog from
                    // appearing for a user who has left.
                    if(isOpeningVideoo){
                        videoOpeningUserId = 0;
                        removeCallbacks(videoOpenRunner);
                    }
                    // The playing user is gone, so the id is reset and a later open click will not
                    // try to close that user's video.
                    if(isPlayingVideo){
                        playingUserId = 0;
                    }
                    // Cancels the audio timeouts of users who left before the adapter rebinds the
                    // rows.
                    removeLeaveUserAudioCallbacks(users);
                    usersAdapter.notifyData(users);
                },(error)-> GenseeLog.i(TAG,error.getMessage()));
        // Hands the subscription to RxDisposableManager so that it can be disposed from there.
        RxDisposableManager.getIns().addDisposable(disposable);
    }

    /**
     * Cancels and drops the audio timeout of every map entry whose user is not in the list. Keys
     * are collected first and removed afterwards, because removing from a HashMap while iterating
     * its entrySet throws ConcurrentModificationException. For example, map keys {5, 9} against
     * user ids [5, 7] cancel and remove only entry 9.
     */
    private void removeLeaveUserAudioCallbacks(List<UserInfo> users){
        if(audioOpeningMap == null || audioOpeningMap.size() == 0){
            return;
        }
        List<Long> removedKeys = new ArrayList<>();
        for (Map.Entry<Long,Runnable> item :audioOpeningMap.entrySet()) {
            boolean isRemoved = true;
            for(int i = 0 ; i<users.size();i++){
                if(users.get(i).getId() == item.getKey()){
                    isRemoved = false;
                }
            }
            if(isRemoved){
                removeCallbacks(item.getValue());
                removedKeys.add(item.getKey());
            }
        }
        for(Long key : removedKeys){
            audioOpeningMap.remove(key);
        }
    }

    /**
     * Cancels one user's pending audio timeout and forgets it. Row binding calls this once that
     * user's audio is reported open.
     */
    private void removeAudioCallbacks(long userId){
        if(audioOpeningMap == null || audioOpeningMap.size() == 0){
            return;
        }
        removeCallbacks(audioOpeningMap.get(userId));
        audioOpeningMap.remove(userId);
    }

    @Override
    protected void initData(Object ext) {

    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Reapplies the background from the current skin and rebinds every row, so each row's
     * drawables and text colour are loaded again.
     */
    @Override
    public void onSwitchSkin() {
        super.onSwitchSkin();
        rootView.setBackgroundResource(ResManager.getColorId("gl_mid_tab_bg_nor"));
        usersAdapter.notifyDataSetChanged();
    }

    /**
     * Records the playing user, so the next open click on a different user closes this user's
     * video first.
     */
    @Override
    public void onUserVideoJoin(long userId) {
        playingUserId = userId;
    }

    /**
     * Clears playingUserId whatever id arrives, but clears clickOpenVideoUserId only when it
     * matches the leaving user.
     */
    @Override
    public void onUserVideoLeave(long userId) {
        playingUserId = 0;
        if(userId == clickOpenVideoUserId) {
            clickOpenVideoUserId = 0;
        }
    }

    /**
     * The close button in the video view closes the playing user's video through the SDK and
     * forgets that user locally.
     */
    @Override
    public void onUserVideoCloseClick() {
        if(playingUserId != 0){
            RTLive.getIns().getRtSdk().roomCloseUserVideo(playingUserId,null);
            playingUserId = 0;
        }
    }

    @Override
    public long getClickOpenVideoUserId() {
        return clickOpenVideoUserId;
    }

    /**
     * Keeps the list reference passed to notifyData rather than a copy. Every update rebinds all
     * rows.
     */
    private class UsersAdapter extends RecyclerView.Adapter<UsersViewHolder> {
        private List<UserInfo> users = new ArrayList<>();

        public List<UserInfo> getUsers(){
            return users;
        }

        UsersAdapter() {
        }

        /**
         * notifyDataSetChanged rebinds every visible row, which also reruns the pending-audio and
         * pending-video checks in initValue.
         */
        public void notifyData(List<UserInfo> users){
            this.users = users;

            notifyDataSetChanged();
        }

        @Override
        public UsersViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.gl_users_item_layout, parent, false);
            UsersViewHolder holder = new UsersViewHolder(view);
            return holder;
        }

        @Override
        public void onBindViewHolder(UsersViewHolder holder, int position) {
            // Rows are recycled, so initValue resets every view and listener on each bind, and the
            // listeners capture this bind's UserInfo.
            holder.initValue(users.get(position));
        }

        @Override
        public int getItemCount() {
            return users.size();
        }
    }

    private class UsersViewHolder extends RecyclerView.ViewHolder {
        private ImageView imageView;
        private ImageView ivForbidChat;
        private TextView textView;
        private ImageView itemDivider;
        private ImageView ivUserAllSilence;
        private ImageView ivUserMedal;
        private ImageView ivUserAudio;
        private RelativeLayout pdAudioContainer;
        private ImageView ivUserVideo;
        private RelativeLayout pdVideoContainer;
        private ImageView ivUserMore;
        private ImageView ivUserAsker;

        public UsersViewHolder(View itemView) {
            super(itemView);

            imageView = itemView.findViewById(R.id.ivTag);
            ivForbidChat = itemView.findViewById(R.id.ivForbidChat);
            textView = itemView.findViewById(R.id.tvName);
            itemDivider = (ImageView) itemView.findViewById(R.id.itemDivider);
            ivUserAllSilence = (ImageView) itemView.findViewById(R.id.ivUserAllSilence);
            ivUserMedal = (ImageView) itemView.findViewById(R.id.ivUserMedal);
            ivUserAudio = (ImageView) itemView.findViewById(R.id.ivUserAudio);
            ivUserVideo = (ImageView) itemView.findViewById(R.id.ivUserVideo);
            ivUserAsker = (ImageView) itemView.findViewById(R.id.ivUserAsker);
            ivUserMore = (ImageView) itemView.findViewById(R.id.ivUserMore);
            pdAudioContainer = (RelativeLayout)itemView.findViewById(R.id.pdAudioContainer);
            pdVideoContainer = (RelativeLayout)itemView.findViewById(R.id.pdVideoContainer);

        }

        /**
         * Sets the name suffix and the client icon, then picks the controls. A host row gets only
         * all-silence. Web clients get no audio, video or asker control. PC and mobile clients get
         * audio plus either asker, in site training, or video. Every non-host row gets the more
         * button.
         */
        public void initValue(UserInfo info){
            boolean isSiteTraining = RTLive.getIns().isSiteTraining();
            itemDivider.setBackgroundResource(ResManager.getColorId("gl_tv_recycle_itemdivider_color"));
            UserInfo selfInfo = RTLive.getIns().getSelf();
            String name = info.getName();
            long userId = info.getId();
            // 0 for PC and mobile clients, 1 for other (web) clients
            int isNotifyClient = 1;
            // The self check comes first, so a local user who is also host or assistant shows only
            // the "me" suffix.
            if(selfInfo != null && selfInfo.getId() == userId){
                name += "("+getString(R.string.gl_chat_me)+")";
            }else if(info.isHost()){
                name += "("+getString(R.string.gl_teacher)+")";
            }else if(info.isAssistant()){
                name += "("+getString(RTLive.getIns().isTraining() ? R.string.gl_assistant : R.string.gl_panelist)+")";
            }
            textView.setText(name);
            textView.setTextColor(getContext().getResources().getColor(ResManager.getColorId("gl_tv_users_color")));

            // A Mac client, for example, gets the desktop icon and isNotifyClient 0, so its device
            // controls are shown. A client that is neither PC nor mobile gets the "e" icon and no
            // device controls.
            if(isPcClient(info)){
                isNotifyClient = 0;
                ResManager.setImageDrawableResource(imageView,"desktop");
            }else if (isMobileClient(info)){
                isNotifyClient = 0;
                ResManager.setImageDrawableResource(imageView,"phone");
            }else {
                ResManager.setImageDrawableResource(imageView,"e");
            }
            ivForbidChat.setVisibility(info.IsChatMute()? View.VISIBLE : View.INVISIBLE);

            // INVISIBLE rather than GONE keeps the medal's space in the row. The click listener is
            // set whether the medal is visible or not.
            ivUserMedal.setVisibility(getMedalImgVisibility(info)?View.VISIBLE:View.INVISIBLE);
            ivUserMedal.setOnClickListener(view -> {
                sendMedalToUser(info);
            });
            ResManager.setImageDrawableResource(ivUserMedal,"ic_user_xz");
            if(info.isHost()){
                ivUserAllSilence.setVisibility(View.VISIBLE);
                ivUserAudio.setVisibility(View.GONE);
                pdAudioContainer.setVisibility(View.GONE);
                ivUserVideo.setVisibility(View.GONE);
                pdVideoContainer.setVisibility(View.GONE);
                ivUserAsker.setVisibility(View.GONE);
                ivUserMore.setVisibility(View.GONE);
                ResManager.setImageDrawableResource(ivUserAllSilence,"gl_selector_user_all_silence");
                // Enabled state follows isHaveOpenedAudio from the last refresh.
                ivUserAllSilence.setEnabled(isHaveOpenedAudio);
                // Closes the audio of every non-host user with audio open in the adapter's current
                // list. The new states arrive through later user events.
                ivUserAllSilence.setOnClickListener(v -> {
                    for (UserInfo info1 : usersAdapter.getUsers()) {
                        if(info1.IsAudioOpen() && !info1.isHost()){
                            RTLive.getIns().getRtSdk().closeUserAudio(info1.getId(),null);
                        }
                    }
                });
            }else{
                if(isNotifyClient != 0){
                    ivUserAudio.setVisibility(View.GONE);
                    pdAudioContainer.setVisibility(View.GONE);
                    ivUserVideo.setVisibility(View.GONE);
                    pdVideoContainer.setVisibility(View.GONE);
                    ivUserAsker.setVisibility(View.GONE);
                }
                else{
                    ResManager.setImageDrawableResource(ivUserAudio,"gl_selector_user_audio_status");
                    ResManager.setImageDrawableResource(ivUserVideo,"gl_selector_user_video_status");
                    ResManager.setImageDrawableResource(ivUserAsker,"gl_selector_user_asker_status");

                    ivUserAudio.setVisibility(info.hasAudioDevice() ? View.VISIBLE : View.GONE);
                    // The container is cleared before a new loading view is inflated, so recycled
                    // rows do not stack spinners.
                    pdAudioContainer.removeAllViews();
                    LayoutInflater audioInflater = LayoutInflater.from(getContext());
                    View audioView = audioInflater.inflate(
                            ResManager.getLayoutId("gl_user_device_loading_layout"), null);
                    RelativeLayout.LayoutParams audioParams = new RelativeLayout.LayoutParams(
                            RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                    pdAudioContainer.addView(audioView,audioParams);
                    // With audio open, any pending timeout is cancelled so no failure dialog
                    // follows.
                    if(info.IsAudioOpen()){
                        removeAudioCallbacks(userId);
                        ivUserAudio.setSelected(true);
                        ivUserAudio.setVisibility(View.VISIBLE);
                        pdAudioContainer.setVisibility(View.GONE);
                    }else{
                        // With audio not open, the spinner shows exactly when a timeout for this
                        // user is still in audioOpeningMap.
                        boolean isAudioOpening = isAudioOpening(userId);
                        pdAudioContainer.setVisibility(isAudioOpening ? View.VISIBLE : View.GONE);
                        ivUserAudio.setVisibility(isAudioOpening ? View.GONE : View.VISIBLE);
                        ivUserAudio.setSelected(false);
                    }
                    // The click branches on the audio state captured at bind time. While LOD is
                    // playing, a message is shown and no request is sent.
                    ivUserAudio.setOnClickListener(v -> {
                        if(RTLive.getIns().isLodPlaying()){
                            ((BaseActivity)getContext()).showCancelErrMsg(getString(R.string.gl_lod_playing_no_audio_open),getString(R.string.gl_i_known));
                            return;
                        }
                        if(info.IsAudioOpen()){
                            GenseeLog.i(TAG,"closeUserAudio userId:"+userId+",name:"+info.getName());
                            RTLive.getIns().getRtSdk().closeUserAudio(userId,null);
                        }else{
                            GenseeLog.i(TAG,"openUserAudio userId:"+userId+",name:"+info.getName());
                            RTLive.getIns().getRtSdk().openUserAudio(userId,null);
                            // After the open request, the spinner replaces the button and a 10 s
                            // failure timeout is posted for this user.
                            postDelayUserAudioError(ivUserAudio,pdAudioContainer,info);
                        }
                    });
                    // In site training the asker toggle takes the place of the video button.
                    if(isSiteTraining){
                        ivUserVideo.setVisibility(View.GONE);
                        ivUserAsker.setVisibility(View.VISIBLE);
                        ivUserAsker.setSelected(VideosManager.getInstance().isUserOnAsker(userId));
                        ivUserAsker.setOnClickListener(v -> {
                            // The selected state is the toggle. It is flipped locally at once,
                            // without waiting for a refresh.
                            if(v.isSelected()) {
                                VideosManager.getInstance().goDownAsker(userId);
                                v.setSelected(false);
                            } else {
                                // An empty id from getProperAskForNewAsk means no slot is free, so
                                // a message is shown and nothing changes.
                                String askForId = VideosManager.getInstance().getProperAskForNewAsk();
                                if(TextUtils.isEmpty(askForId)) {
                                    ((BaseActivity)getContext()).showCancelErrMsg(getString(R.string.gl_asker_is_full),getString(R.string.gl_i_known));
                                    return;
                                }
                                VideosManager.getInstance().goUpAsker(userId);
                                v.setSelected(true);
                            }
                        });
                    } else {
                        ivUserAsker.setVisibility(View.GONE);
                        ivUserVideo.setVisibility(info.hasVideoDevice() ? View.VISIBLE : View.GONE);
                        pdVideoContainer.removeAllViews();
                        LayoutInflater videoInflater = LayoutInflater.from(getContext());
                        View videoView = videoInflater.inflate(
                                ResManager.getLayoutId("gl_user_device_loading_layout"), null);
                        RelativeLayout.LayoutParams videoParams = new RelativeLayout.LayoutParams(
                                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                        pdVideoContainer.addView(videoView, videoParams);
                        if (info.IsVideoOpen()) {
                            // There is a single shared video runner, so it is cancelled only when no
                            // open is pending for another user.
                            if (videoOpeningUserId == 0 || videoOpeningUserId == userId) {
                                removeCallbacks(videoOpenRunner);
                            }
                            ivUserVideo.setSelected(true);
                            ivUserVideo.setVisibility(View.VISIBLE);
                            pdVideoContainer.setVisibility(View.GONE);
                        } else {
                            // The spinner shows only when this user is the one with a pending
                            // open.
                            boolean isVideoOpening = isVideoOpening(userId);
                            pdVideoContainer.setVisibility(isVideoOpening ? View.VISIBLE : View.GONE);
                            ivUserVideo.setVisibility(isVideoOpening ? View.GONE : View.VISIBLE);
                            ivUserVideo.setSelected(false);
                        }
                        ivUserVideo.setOnClickListener(v -> {
                            if (info.IsVideoOpen()) {
                                GenseeLog.i(TAG, "roomCloseUserVideo userId:" + userId + ",name:" + info.getName());
                                RTLive.getIns().getRtSdk().roomCloseUserVideo(userId, null);
                            } else {
                                GenseeLog.i(TAG, "roomOpenUserVideo userId:" + userId + ",name:" + info.getName() + ",videoOpeningUserId:" + videoOpeningUserId);
                                // Example: A is playing and nothing is pending when B is clicked,
                                // so pending becomes B, A's video is closed, clickOpenVideoUserId
                                // becomes B, B's open is requested and the 20 s timeout is posted.
                                // Clicking C before that resolves shows a message naming B.
                                if (videoOpeningUserId == 0) {
                                    videoOpeningUserId = userId;
                                    if (playingUserId != 0 && playingUserId != userId) {
                                        RTLive.getIns().getRtSdk().roomCloseUserVideo(playingUserId, null);
                                    }
                                    clickOpenVideoUserId = userId;
                                    RTLive.getIns().getRtSdk().roomOpenUserVideo(userId, null);
                                    postDelayUserVideoError(ivUserVideo, pdVideoContainer, info);
                                } else {
                                    String userName = UserManager.getIns().getUserNameByUserId(videoOpeningUserId);
                                    String msg = String.format(getString(R.string.gl_user_video_opening), GenseeUtils.formatUserNameLength(userName));
                                    ((BaseActivity) getContext()).showCancelErrMsg(msg, getString(R.string.gl_i_known));
                                }
                            }
                        });
                    }
                }
                // The more button is shown on every non-host row.
                ivUserAllSilence.setVisibility(View.GONE);
                ivUserMore.setVisibility(View.VISIBLE);
                ResManager.setImageDrawableResource(ivUserMore,"ic_user_more");
                ivUserMore.setOnClickListener(v -> {
                    GsImageDialog.Builder builder = new GsImageDialog.Builder(getContext());
                    builder.setTitle(info.getName());
                    // No chat mute toggle is offered for assistants. The current mute flag is
                    // passed as the enable argument: a muted user gets true, which matches the
                    // "allow" label, and an unmuted user gets false.
                    if(!info.isAssistant()){
                        builder.setLeftButton(info.IsChatMute() ? R.string.gl_user_allow_words : R.string.gl_user_forbidden_words,
                                (dialog, which) -> {
                                    RTLive.getIns().getRtSdk().chatEable(userId, info.IsChatMute(),null);
                                });
                    }
                    // The eject request is sent only after the confirmation dialog's kick-out
                    // button is pressed.
                    builder.setRightButton(R.string.gl_user_kick_out, (dialog, which) -> {
                        String msg = String.format(getString(R.string.gl_user_kick_out_confirm), info.getName());
                        ((BaseActivity)getContext()).showErrMsg("",msg,
                                getString(R.string.gl_cancel), getColor(R.color.gl_dialog_btn_text2),
                                (dialog_cancel, which1) -> dialog_cancel.dismiss()
                                ,getString(R.string.gl_user_kick_out),
                                getColor(R.color.gl_dialog_btn_text2),
                                (dialog1, which1) -> {
                                    dialog1.dismiss();
                                    RTLive.getIns().getRtSdk().roomEjectUser(userId, false,null);
                                },null);

                    });
                    builder.create().show();
                });
            }
        }
    }

    /**
     * True while a timeout entry exists. The entry goes when the audio opens, when the timeout
     * fires, or when the user leaves the list.
     */
    private boolean isAudioOpening(long userId){
        return (audioOpeningMap != null &&audioOpeningMap.containsKey(userId) );
    }

    /**
     * The non-zero check stops id 0, which means "none pending", from matching any user.
     */
    private boolean isVideoOpening(long userId){
        return videoOpeningUserId != 0 && videoOpeningUserId == userId;
    }

    /**
     * Swaps the button for the spinner, posts a 10 * 1000 ms failure runnable and stores it under
     * the user's id. When the runnable fires, it shows a queued dialog, drops the entry and calls
     * onNotifyUser so the row is redrawn with its button.
     */
    private void postDelayUserAudioError(ImageView iv, View pdContainer, UserInfo info) {
        if(audioOpeningMap == null){
            audioOpeningMap = new HashMap<>();
        }
        // The name is captured now, so the failure message uses the name as it was at click time.
        String userName = info.getName();

        Runnable runnable = ()->{
            String msg = String.format(getString(R.string.gl_user_audio_open_fail), GenseeUtils.formatUserNameLength(userName));
            ((BaseActivity)getContext()).showQueueDialog(msg);
            audioOpeningMap.remove(info.getId());
            RTLive.getIns().onNotifyUser(info);
        };
        iv.setVisibility(View.GONE);
        pdContainer.setVisibility(View.VISIBLE);
        postDelayed(runnable, 10*1000);
        audioOpeningMap.put(info.getId(),runnable);

    }
    /**
     * Uses the one shared runner: the name is updated and any earlier post is removed before
     * reposting, so only the latest 20 * 1000 ms timeout can fire.
     */
    private void postDelayUserVideoError(ImageView iv, View pdContainer, UserInfo info){
        if(videoOpenRunner == null){
            videoOpenRunner = new VideoOpenRunner();
        }
        videoOpenRunner.setName(info.getName());
        iv.setVisibility(View.GONE);
        pdContainer.setVisibility(View.VISIBLE);
        removeCallbacks(videoOpenRunner);
        postDelayed(videoOpenRunner, 20*1000);
    }

    /**
     * When the timeout fires, shows the failure dialog with the most recently set name, clears the
     * pending id and calls onNotifyUser(null) to trigger a list refresh.
     */
    private class VideoOpenRunner implements Runnable{
        private String name;

        public void setName(String name) {
            this.name = name;
        }

        @Override
        public void run() {
            String msg = String.format(getString(R.string.gl_user_video_open_fail),GenseeUtils.formatUserNameLength(name));
            ((BaseActivity)getContext()).showCancelErrMsg(msg,getString(R.string.gl_i_known));
            videoOpeningUserId = 0;
            RTLive.getIns().onNotifyUser(null);
        }
    }


    public void sendMedalToUser(UserInfo userInfo) {
        medalSendHolder.sendMedalToUser(userInfo);
    }

    /**
     * True only when medals are enabled, the site is in training, and the user is neither host,
     * assistant nor web attendee. For example, with both flags on, an attendee on Android gets
     * true, and with either flag off the method logs and returns false.
     */
    public boolean getMedalImgVisibility(UserInfo userInfo) {
        boolean medalEnable = medalSendHolder.getOnRtMedalSendListener().onRtGetMedalEnable();
        boolean siteTraining = medalSendHolder.getOnRtMedalSendListener().isSiteTraining();
        if (medalEnable && siteTraining) {
            return userInfo.isHost() || userInfo.isAssistant() ? false : !userInfo.IsAttendeeWeb();
        } else {
            //点赞关闭时，奖章也不显示
            GenseeLog.e(TAG, "medalEnable = " + medalEnable + " siteTraining=" + siteTraining);
            return false;
        }
    }

    private boolean isPcClient(UserInfo userInfo){
        return userInfo.IsPcClient() || userInfo.IsMacClient();
    }

    private boolean isMobileClient(UserInfo userInfo){
        return userInfo.IsAndroidPadClient()|| userInfo.IsAndroidPhoneClient() || userInfo.IsIPadClient() || userInfo.IsIPhoneClient();
    }


    /**
     * Ranks users as host, then assistants, then attendees, then others. Two assistants or two
     * attendees are ordered by compareClient, and any other pair by name.
     */
    private class CompareUserUtils implements Comparator<UserInfo>{

        @Override
        public int compare(UserInfo userInfo1, UserInfo userInfo2) {
            if (userInfo1.isHost()){
                return -1;
            } else if(userInfo2.isHost()){
                return 1;
            } else if(userInfo1.isAssistant() && userInfo2.isAssistant()){
                return compareClient(userInfo1,userInfo2);
            } else if(userInfo1.isAssistant()){
                return -1;
            }else if(userInfo2.isAssistant()){
                return 1;
            }else if(userInfo1.isAttendee() && userInfo2.isAttendee()){
                return compareClient(userInfo1,userInfo2);
            }else if(userInfo1.isAttendee()){
                return -1;
            }else if(userInfo2.isAttendee()){
                return 1;
            }else{
                return GenseeUtils.compareStr(userInfo1.getName(),userInfo2.getName());
            }
        }

        /**
         * Puts PC or Mac clients first, mobile clients next and all others last, breaking ties by
         * name. For example, an iPhone user compared with a Mac user returns 1, so the Mac user
         * sorts first.
         */
        private int compareClient(UserInfo userInfo1, UserInfo userInfo2){

            if((isPcClient(userInfo1) && isPcClient(userInfo2)) ){
                return GenseeUtils.compareStr(userInfo1.getName(),userInfo2.getName());
            }else if(isPcClient(userInfo1)){
                return -1;
            }else if(isPcClient(userInfo2)){
                return 1;
            }
            if((isMobileClient(userInfo1) && isMobileClient(userInfo2))){
                return GenseeUtils.compareStr(userInfo1.getName(),userInfo2.getName());
            }else if(isMobileClient(userInfo1)){
                return -1;
            }else if(isMobileClient(userInfo2)){
                return 1;
            }
            return GenseeUtils.compareStr(userInfo1.getName(),userInfo2.getName());
        }

        /**
         * Orders by role alone, with host then assistants, and falls back to the name for every
         * other pair, without looking at client type.
         */
        private int compareRole(UserInfo userInfo1, UserInfo userInfo2){

            if (userInfo1.isHost()){
                return -1;
            } else if(userInfo2.isHost()){
                return 1;
            } else if(userInfo1.isAssistant() && userInfo2.isAssistant()){
                 return GenseeUtils.compareStr(userInfo1.getName(),userInfo2.getName());
            } else if(userInfo1.isAssistant()){
                return -1;
            }else if(userInfo2.isAssistant()){
                return 1;
            }else{
                return GenseeUtils.compareStr(userInfo1.getName(),userInfo2.getName());
            }

        }
    }
}
