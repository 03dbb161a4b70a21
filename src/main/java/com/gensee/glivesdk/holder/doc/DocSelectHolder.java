/*
 * Shows the room's documents in a grid and lets the user add new ones, from a photo, an album
 * picture or picked files, or delete them. Each added item first gets a placeholder PduDoc with a
 * time-based id and an entry in the upload-status map. Photos are opened at once from their bytes.
 * Other files wait until beginRemoteUploadDoc starts the first waiting one, unless an earlier one
 * is still uploading. When the SDK reports a doc opened, onDocOpened swaps the matching
 * placeholder for the real doc and moves the queue on, and onPageReady ends the progress display.
 * Reconnects, stop/resume and saved instance state pause, gate or rebuild that queue.
 */
package com.gensee.glivesdk.holder.doc;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.gensee.adapter.AbstractAdapter;
import com.gensee.adapter.AbstractViewHolder;
import com.gensee.glivesdk.core.RTLive;
import com.gensee.glivesdk.glive.BaseActivity;
import com.gensee.glivesdk.glive.live.LiveAcitivity;
import com.gensee.glivesdk.glivesdk.R;
import com.gensee.glivesdk.holder.BaseHolder;
import com.gensee.glivesdk.permission.PermissionUtils;
import com.gensee.glivesdk.permission.PermissionsHelper;
import com.gensee.glivesdk.view.RoundProgressBar;
import com.gensee.pdu.PduDoc;
import com.gensee.taskret.OnTaskRet;
import com.gensee.utils.GenseeLog;
import com.gensee.utils.StringUtil;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The holder handles clicks for the header, the delete bar and the add panel itself, and gets
 * picked files from DocSelectOtherHolder through onDocSelectOther.
 */
public class DocSelectHolder extends BaseHolder implements DocSelectOtherHolder.OnDocSelectOtherListener {

    private ImageView ivBack;
    private GridView gdDoc;
    private DocSelectAdapter docSelectAdapter;
    /**
     * Separate panel for browsing local files; created in initComp and shown by docOther.
     */
    private DocSelectOtherHolder mOtherHolder;
    /**
     * Made a synchronized list in the constructor, but initComp swaps in a plain ArrayList. After
     * initComp it is changed on the UI thread only.
     */
    private List<PduDoc> docList; // doc 集合
    // 上传相关的doc
    private Map<Integer, File> docUpLoadFiles = new LinkedHashMap<Integer, File>();
    // doc 上传状态
    private Map<Integer, Integer> docUploadStatus = new HashMap<Integer, Integer>();

    // 开关切换文档
    private OnSwitchDocListener onSwitchDocListener;

    /**
     * tvTitle shows either the normal title or, in delete mode, how many docs are marked.
     */
    private TextView tvPublishDoc, tvTitle;

    /**
     * Confirm and cancel buttons for delete mode, shown in place of the back and publish views.
     */
    private TextView tvDocDeleteSure, tvDocDeleteCancel;


    // 上传（关闭）动画
    private Map<Integer, Integer> docUploadProgress = new HashMap<Integer, Integer>();
    // 定时器
    private Map<Integer, Timer> docUploadTimer = new HashMap<Integer, Timer>();

    /**
     * Ids of docs marked in delete mode. They are cleared on entering and on leaving that mode, so
     * marks never carry over from one delete session to the next.
     */
    private ArrayList<Integer> selectedItems = new ArrayList<Integer>();
    // Ids of docs deleted while their remote upload was running. They are closed once opened.
    private ArrayList<Integer> docCloseOnOpened = new ArrayList<Integer>();
    /**
     * Whether the SDK has reported a doc's pages ready. An entry is created as false when an
     * upload starts and set true when a placeholder is replaced in onDocOpened; onPageReady
     * ignores ids without an entry.
     */
    private Map<Integer, Boolean> docPageReady = new HashMap<Integer, Boolean>();

    /**
     * Room connection states held in nStatus. Only STATUS_RECONNECT is ever tested; while it
     * holds, publishing, adding photos, uploading and deleting are refused with a message.
     */
    private final static int STATUS_RECONNECT = -1;
    private final static int STATUS_NO_JOIND = 0;
    private final static int STATUS＿JOIND = 1;

    /**
     * Starts as not joined, which lets every action through just as joined does; onRoomJoin and
     * onRoomReconnect switch it.
     */
    private AtomicInteger nStatus = new AtomicInteger(STATUS_NO_JOIND);

    /**
     * notifyData shows lyDocTip and lyDocList one at a time; lyDocPhoto is the add panel that
     * holds the other, picture, photo and cancel items.
     */
    private LinearLayout lyDocTip, lyDocList, lyDocPhoto;
    private LinearLayout lyDocItemOther, lyDocItemPicture, lyDocItemPhoto, lyDocCancel;

    public DocSelectHolder(View parent, Object data) {
        super(parent, data);
        docList = Collections.synchronizedList(new ArrayList<PduDoc>());
    }

    /**
     * Listener told which doc the user tapped. If none is set, a tap still hides the holder and
     * clears the doc's new-doc mark.
     */
    public void setOnSwitchDocListener(
            OnSwitchDocListener onSwitchDocListener) {
        this.onSwitchDocListener = onSwitchDocListener;
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the clicked view's id; every view that initComp registers with this holder
        // as listener ends up here.
        int id = v.getId();
        if (id == R.id.doc_select_delete_cancel_tv) {
            // Leaves delete mode, dropping all marks without closing any doc.
            cancelDocDelete();
        } else if (id == R.id.doc_select_delete_sure_tv) {
            ((LiveAcitivity) getContext()).showErrMsg("", getString(R.string.gl_doc_delete_sure), getString(R.string.gl_delete)
                    , getContext().getResources().getColor(R.color.gl_dialog_btn_text2), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            // The reconnect check runs when the user confirms, not when the button
                            // is pressed, so a drop while the dialog is open still blocks the
                            // delete.
                            if (nStatus.get() == STATUS_RECONNECT) {
                                ((LiveAcitivity) getContext()).showCancelErrMsg(getString(R.string.gl_doc_delete_failure), getString(R.string.gl_i_known));
                                return;
                            }
                            if (selectedItems.size() > 0) {
                                for (Integer docId : selectedItems) {
                                    // Docs with no status (not added here), or with a status but
                                    // no file, as photos have, have no local upload to undo, so
                                    // they are closed through the SDK; their list entry is not
                                    // removed here.
                                    if (docUploadStatus.get(docId) == null || docUpLoadFiles.get(docId) == null) {
                                        RTLive.getIns().getRtSdk().getDocModule().docClose(docId, false, new OnTaskRet() {
                                            @Override
                                            public void onTaskRet(boolean ret, int id, String desc) {
                                                GenseeLog.i("DocSelectHolder docClose ret = " + ret + " docId = " + docId);
                                            }
                                        });
                                    } else if (docUploadStatus.get(docId) == 1) {
                                        // A running upload cannot be stopped here, so the doc
                                        // is closed in onDocOpened once it has opened.
                                        docCloseOnOpened.add(docId);
                                    } else {
                                        // Any other status, such as 4 for a queued file, means the
                                        // doc is still only a local placeholder, so it is dropped
                                        // from the list, both maps and any timer without calling
                                        // the SDK.
                                        for (PduDoc pduDoc : docList) {
                                            if (pduDoc.getDocId() == docId) {
                                                docList.remove(pduDoc);
                                                // Breaking right after the remove keeps the for-each
                                                // loop from stepping its iterator over the changed
                                                // list.
                                                break;
                                            }
                                        }
                                        docUploadStatus.remove(docId);
                                        docUpLoadFiles.remove(docId);
                                        // uploadEndDeleteData does nothing when the doc has no
                                        // timer.
                                        uploadEndDeleteData(docId);
                                    }
                                }
                                // One refresh after all marks are handled, then
                                // beginRemoteUploadDoc starts the next waiting file if no upload
                                // is running.
                                notifyData();
                                beginRemoteUploadDoc();
                            }
                            // Runs even when nothing was marked, so confirming always leaves
                            // delete mode.
                            cancelDocDelete();
                        }
                    }, getString(R.string.gl_cancel), getContext().getResources().getColor(R.color.gl_dialog_btn_text2), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }, null);
        } else if (id == R.id.back) {
            // Back only hides the holder; the list and all upload state stay as they are.
            show(false);
        } else if (id == R.id.doc_publish_tv) {
            // The add panel is refused while reconnecting, so no new doc can be created without a
            // room connection.
            if (nStatus.get() == STATUS_RECONNECT) {
                docUploadNetError();
                return;
            }
            lyDocPhoto.setVisibility(View.VISIBLE);
        } else if (id == R.id.doc_other_item_ly) {
            // Whether read permission ends up granted or not, the file picker opens and the add
            // panel closes; if the permission was already requested and is still denied, a notice
            // is shown first.
            if (PermissionUtils.isReadExternalStoragePermissionDenied(getContext())) {
                if (PermissionUtils.isReadPermissionRequested()) {
                    ((BaseActivity) getActivity()).showCancelErrMsg(getString(R.string.gl_package_no_read_perssmion), getString(R.string.gl_i_known));
                    docOther();
                    lyDocPhoto.setVisibility(View.GONE);
                } else {
                    PermissionsHelper.requestReadStoragePermissionAndNext(((BaseActivity) getActivity()), new BaseActivity.PermissionResultCallback() {
                        @Override
                        public void onSuccess() {
                            docOther();
                            lyDocPhoto.setVisibility(View.GONE);
                        }

                        @Override
                        public void onFail() {
                            docOther();
                            lyDocPhoto.setVisibility(View.GONE);
                        }
                    });
                }
            } else {
                docOther();
                lyDocPhoto.setVisibility(View.GONE);
            }
        } else if (id == R.id.doc_picture_item_ly) {
            // The album picker gets the next photo file name; if the activity throws while opening
            // it, a toast is shown instead.
            try {
                ((LiveAcitivity)getContext()).fromAlbums(getFileName());
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(getContext(), R.string.gl_albums_unable, Toast.LENGTH_SHORT).show();
            }
            lyDocPhoto.setVisibility(View.GONE);
        } else if (id == R.id.doc_photo_item_ly) {
            ((LiveAcitivity) getContext()).releaseCamera();
            ((LiveAcitivity)getContext()).takePhoto(getFileName());
            lyDocPhoto.setVisibility(View.GONE);
        } else if (id == R.id.cancel_ly) {
            lyDocPhoto.setVisibility(View.GONE);
        }
    }

    /**
     * Leaves delete mode. adapterOnly redraws the cells so their delete icons hide, without
     * reloading the list.
     */
    private void cancelDocDelete() {
        selectedItems.clear();
        bDocSelectDelete = false;
        ivBack.setVisibility(View.VISIBLE);
        tvPublishDoc.setVisibility(View.VISIBLE);
        tvDocDeleteSure.setVisibility(View.GONE);
        tvDocDeleteCancel.setVisibility(View.GONE);
        tvTitle.setText(R.string.gl_select_doc);
        adapterOnly();
    }

    /**
     * Reached from a long press on any cell. Marks are cleared before the title is built, so the
     * count always starts at zero.
     */
    private void enterDocDelte() {
        selectedItems.clear();
        bDocSelectDelete = true;
        ivBack.setVisibility(View.GONE);
        tvPublishDoc.setVisibility(View.GONE);
        tvDocDeleteSure.setVisibility(View.VISIBLE);
        tvDocDeleteCancel.setVisibility(View.VISIBLE);
        tvTitle.setText(String.format(getString(R.string.gl_doc_select_delte_count), selectedItems.size()));
        adapterOnly();
    }

    /**
     * Used by every reconnect guard except delete, which shows its own failure message; it goes
     * through post rather than showing the dialog directly.
     */
    private void docUploadNetError() {
        post(new Runnable() {
            @Override
            public void run() {
                ((LiveAcitivity) getContext()).showCancelErrMsg(getString(R.string.gl_doc_upload_net_error), getString(R.string.gl_i_known));
            }
        });
    }

    @Override
    protected void initComp(Object comp) {
        lyDocTip = (LinearLayout) findViewById(R.id.ly_doc_tip);
        lyDocList = (LinearLayout) findViewById(R.id.ly_doc_list);

        // The root consumes every touch, so taps do not fall through to views beneath the holder.
        rootView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        ivBack = (ImageView) findViewById(R.id.back);
        ivBack.setOnClickListener(this);
        tvPublishDoc = (TextView) findViewById(R.id.doc_publish_tv);
        tvPublishDoc.setOnClickListener(this);
        tvTitle = (TextView) findViewById(R.id.doc_select_tv);
        tvDocDeleteCancel = (TextView) findViewById(R.id.doc_select_delete_cancel_tv);
        tvDocDeleteCancel.setOnClickListener(this);
        tvDocDeleteSure = (TextView) findViewById(R.id.doc_select_delete_sure_tv);
        tvDocDeleteSure.setOnClickListener(this);
        docList = new ArrayList<PduDoc>();
        docSelectAdapter = new DocSelectAdapter();
        gdDoc = (GridView) findViewById(R.id.doc_gd);
        gdDoc.setAdapter(docSelectAdapter);
        // Called once the adapter exists, so the empty tip shows until docs arrive.
        notifyData();

        lyDocPhoto = (LinearLayout)findViewById(R.id.doc_photo_ly);
        lyDocItemOther = (LinearLayout)findViewById(R.id.doc_other_item_ly);
        lyDocItemPicture = (LinearLayout)findViewById(R.id.doc_picture_item_ly);
        lyDocItemPhoto = (LinearLayout)findViewById(R.id.doc_photo_item_ly);
        lyDocCancel = (LinearLayout)findViewById(R.id.cancel_ly);
        lyDocItemOther.setOnClickListener(this);
        lyDocItemPicture.setOnClickListener(this);
        lyDocItemPhoto.setOnClickListener(this);
        lyDocCancel.setOnClickListener(this);

        // The file picker is its own holder on its own layout; its picks come back to
        // onDocSelectOther.
        mOtherHolder = new DocSelectOtherHolder(findViewById(R.id.doc_other_ly), null);
        mOtherHolder.setOnDocSelectOtherListener(this);
    }

    /**
     * Call after any change to docList or the status maps: the adapter reads those maps while
     * binding cells, and this also switches between the grid and the empty tip.
     */
    public void notifyData() {
        if (docList != null && docList.size() > 0) {
            lyDocList.setVisibility(View.VISIBLE);
            lyDocTip.setVisibility(View.GONE);
        } else {
            lyDocList.setVisibility(View.GONE);
            lyDocTip.setVisibility(View.VISIBLE);
        }

        docSelectAdapter.notifyData(docList);
    }

    /**
     * Redraws cells from the list the adapter already holds; enough when only delete mode or marks
     * changed.
     */
    private void adapterOnly() {
        docSelectAdapter.notifyDataSetChanged();
    }

    @Override
    protected void initData(Object data) {
    }

    /**
     * Implemented by the owner to switch the shown doc when a cell is tapped outside delete mode.
     */
    public interface OnSwitchDocListener {
        public void onSwitchDoc(PduDoc pduDoc);
    }

    /**
     * True while in delete mode; cells then show delete icons, and taps toggle marks instead of
     * switching docs.
     */
    private boolean bDocSelectDelete = false;

    /**
     * doc适配器
     */
    private class DocSelectAdapter extends AbstractAdapter {

        @Override
        protected View createView(Context context) {
            return LayoutInflater.from(context).inflate(
                    R.layout.gl_doc_item_layout, null);
        }

        @Override
        protected AbstractViewHolder createViewHolder(View convertView) {
            return new DocSelectViewHolder(convertView);
        }

        /**
         * Binds one cell. initValue runs for each position and sets every listener again, since a
         * view is reused for other docs.
         */
        protected class DocSelectViewHolder extends AbstractViewHolder {
            private ImageView ivDocSelectDelete;
            private ImageView ivDocUploadFailure;
            private ImageView ivDoc, ivDocNewTip;
            private TextView tvDoc;
            private RelativeLayout rlDocUpload;
            private RoundProgressBar rpDocUpload;

            public DocSelectViewHolder(View parent) {
                super(parent);
            }

            @Override
            public void initView(View parent) {
                ivDocUploadFailure = (ImageView) parent.findViewById(R.id.doc_upload_failure_iv);
                ivDoc = (ImageView) parent.findViewById(R.id.doc_iv);
                tvDoc = (TextView) parent.findViewById(R.id.doc_tv);
                rlDocUpload = (RelativeLayout) parent.findViewById(R.id.doc_upload_rl);
                rpDocUpload = (RoundProgressBar) parent.findViewById(R.id.doc_upload_rp);
                ivDocNewTip = (ImageView) parent.findViewById(R.id.doc_new_tip_iv);
                ivDoc.setEnabled(false);
                // 一开始不可点
                ivDocSelectDelete = (ImageView) parent.findViewById(R.id.doc_select_delete_iv);

            }

            @Override
            public void initValue(int position) {
                final PduDoc doc = (PduDoc) getItem(position);
                if (doc != null) {
                    String docName = doc.getDocName();
                    // Drops the extension for display: "report.pdf" shows "report". Because index
                    // must be above 0, a name like ".pdf" stays whole.
                    int index = docName.lastIndexOf(".");
                    // 去掉后缀
                    if (index > 0) {
                        docName = docName.substring(0, index);
                    }
                    tvDoc.setText(docName);
                    // The doc the SDK is currently showing is drawn selected; every other doc is
                    // drawn enabled but unselected, and the upload states below may disable it
                    // again.
                    PduDoc curDoc = RTLive.getIns().getRtSdk().getDocModule()
                            .getCurrentDoc();
                    if (curDoc != null && curDoc.getDocId() == doc.getDocId()) {
                        ivDoc.setEnabled(true);
                        ivDoc.setSelected(true);
                        tvDoc.setSelected(true);
                    } else {
                        ivDoc.setEnabled(true);
                        ivDoc.setSelected(false);
                        tvDoc.setSelected(false);
                    }
                    // Picks the icon from the numeric doc type; 1 and 10 share the ppt icon, and
                    // 5, 6 and 8 share the image icon.
                    int type = doc.getDocType();
                    switch (type) {
                        case 1:
                        case 10:
                            ivDoc.setBackgroundResource(R.drawable.gl_selector_doc_ppt_iv);
                            break;
                        case 3:
                            ivDoc.setBackgroundResource(R.drawable.gl_selector_doc_txt_iv);
                            break;
                        case 5:
                            ivDoc.setBackgroundResource(R.drawable.gl_selector_doc_jpg_iv);
                            break;
                        case 7:
                            ivDoc.setBackgroundResource(R.drawable.gl_selector_doc_pdf_iv);
                            break;
                        case 4:
                            ivDoc.setBackgroundResource(R.drawable.gl_selector_doc_xls_iv);
                            break;
                        case 2:
                            ivDoc.setBackgroundResource(R.drawable.gl_selector_doc_word_iv);
                            break;
                        case 9:
                        case 16:
                        case 32:
                            ivDoc.setBackgroundResource(R.drawable.gl_selector_doc_other_iv);
                            break;
                        case 6:
                        case 8: {
                            ivDoc.setBackgroundResource(R.drawable.gl_selector_doc_jpg_iv);
                            break;
                        }
                    }
                    // Upload state decides the overlay: no status means an ordinary doc, 3 a
                    // finished upload, and any other value, 4 queued or 1 running, a doc still on
                    // its way.
                    boolean bSelectedDocDelete = selectedItems.contains(doc.getDocId());
                    Integer nUploadStatus = docUploadStatus.get(doc.getDocId());
                    if (nUploadStatus == null) {// 未添加的doc
                        rlDocUpload.setVisibility(View.GONE);
                        ivDocNewTip.setVisibility(View.INVISIBLE);
                        ivDocSelectDelete.setVisibility(bDocSelectDelete ? View.VISIBLE : View.GONE);
                        ivDocSelectDelete.setSelected(bSelectedDocDelete);
                    } else {
                        // The new-doc mark stays until the user opens the doc, which removes its
                        // status.
                        ivDocNewTip.setVisibility(View.VISIBLE);
                        if (nUploadStatus == 3) {
                            // Finished with pages ready: the overlay goes and the cell behaves as
                            // a normal doc.
                            if (docPageReady.get(doc.getDocId())) {// 关闭动画
                                rpDocUpload.setProgress(100);
                                rlDocUpload.setVisibility(View.GONE);
                                ivDoc.setEnabled(true);
                                ivDoc.setSelected(false);
                                rlDocUpload.setOnClickListener(null);
                                rlDocUpload.setOnLongClickListener(null);
                                ivDocSelectDelete.setVisibility(bDocSelectDelete ? View.VISIBLE : View.GONE);
                                ivDocSelectDelete.setSelected(bSelectedDocDelete);
                            } else {
                                // Finished but pages not ready is drawn as a failure: the icon
                                // stays disabled and tapping the overlay shows the re-upload tip.
                                rpDocUpload.setVisibility(View.GONE);
                                ivDocUploadFailure.setVisibility(View.VISIBLE);
                                ivDoc.setEnabled(false);
                                rlDocUpload.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        ((LiveAcitivity) getContext()).showCancelErrMsg(getString(R.string.gl_doc_reupload_tip), getString(R.string.gl_i_known));
                                    }
                                });
                                rlDocUpload.setOnLongClickListener(new View.OnLongClickListener() {
                                    @Override
                                    public boolean onLongClick(View v) {
                                        enterDeleteSelect();
                                        return true;
                                    }
                                });
                                ivDocSelectDelete.setVisibility(bDocSelectDelete ? View.VISIBLE : View.GONE);
                                ivDocSelectDelete.setSelected(bSelectedDocDelete);
                            }
                        } else {
                            // Valid upload types show progress from docUploadProgress, 0 until the
                            // timer first ticks; in delete mode a tap on the overlay toggles the
                            // mark.
                            if (isValidUploadDoc(doc)) {// 正在上传中
                                rpDocUpload.setProgress(docUploadProgress.get(doc.getDocId()) != null ? docUploadProgress.get(doc.getDocId()) : 0);
                                rlDocUpload.setVisibility(View.VISIBLE);
                                rlDocUpload.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        if (bDocSelectDelete) {
                                            docSelectDelete(doc);
                                        }
                                    }
                                });
                                rlDocUpload.setOnLongClickListener(new View.OnLongClickListener() {
                                    @Override
                                    public boolean onLongClick(View v) {
                                        enterDeleteSelect();
                                        return true;
                                    }
                                });
                                ivDoc.setEnabled(false);
                                ivDocSelectDelete.setVisibility(bDocSelectDelete ? View.VISIBLE : View.GONE);
                                ivDocSelectDelete.setSelected(bSelectedDocDelete);
                            } else {// 添加
                                // Other types show progress but cannot be marked for deletion; the
                                // delete icon is hidden.
                                rpDocUpload.setProgress(docUploadProgress.get(doc.getDocId()) != null ? docUploadProgress.get(doc.getDocId()) : 0);
                                rlDocUpload.setVisibility(View.VISIBLE);
                                rlDocUpload.setOnClickListener(null);
                                rlDocUpload.setOnLongClickListener(null);
                                ivDoc.setEnabled(false);
                                ivDocSelectDelete.setVisibility(View.GONE);
                                ivDocSelectDelete.setSelected(false);
                            }
                        }
                    }
                }
                // Tapping the delete icon toggles the mark; the icon is visible only in delete
                // mode.
                ivDocSelectDelete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        docSelectDelete(doc);
                    }
                });
                // Outside delete mode a tap switches to the doc, hides the holder and clears its
                // upload status, which also hides its new-doc mark on later redraws.
                ivDoc.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (bDocSelectDelete) {
                            docSelectDelete(doc);
                        } else {
                            if (onSwitchDocListener != null) {
                                onSwitchDocListener.onSwitchDoc(doc);
                            }
                            ivDocNewTip.setVisibility(View.INVISIBLE);
                            show(false);
                            docUploadStatus.remove(doc.getDocId());
                        }
                    }
                });
                // A long press on the icon or the overlay enters delete mode from any cell.
                ivDoc.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        enterDeleteSelect();
                        return true;
                    }
                });
            }

            /**
             * Flips the cell's icon first and reads the new state back to decide whether to add or
             * remove. The cast to Integer makes remove drop the id value: with ids [7, 42],
             * remove((Integer) 42) leaves [7], while remove(42) would look for index 42.
             */
            private void docSelectDelete(PduDoc doc) {
                ivDocSelectDelete.setSelected(!ivDocSelectDelete.isSelected());
                if (ivDocSelectDelete.isSelected()) {
                    selectedItems.add(doc.getDocId());
                } else {
                    selectedItems.remove((Integer) doc.getDocId());
                }
                // Confirm is enabled only while at least one doc is marked; the title shows the
                // count, for example 2 after marking two docs.
                tvDocDeleteSure.setEnabled(selectedItems.size() > 0);
                tvTitle.setText(String.format(getString(R.string.gl_doc_select_delte_count), selectedItems.size()));
            }

            /**
             * Confirm is disabled first because enterDocDelte clears all marks.
             */
            private void enterDeleteSelect() {
                tvDocDeleteSure.setEnabled(false);
                enterDocDelte();
                DocSelectAdapter.this.notifyDataSetChanged();
            }
        }
    }

    /**
     * Builds a localized prefix, an underscore, the SDK's photo count padded to two digits, and
     * ".jpg": a count of 3 gives "_03", while 123 stays "_123".
     */
    private String getFileName() {
        String nowAddDoc = getString(R.string.gl_photo) + "_" + String.format("%02d", RTLive.getIns().getRtSdk().getDocModule().getPhotoCount()) + ".jpg";
        return nowAddDoc;
    }

    /**
     * Takes the path of a picked or captured image. It is refused while reconnecting and ignored
     * when the path is empty or the file does not exist.
     */
    public void onResult(final String filePath) {
        if (nStatus.get() == STATUS_RECONNECT) {
            docUploadNetError();
            return;
        }
        if (StringUtil.isEmpty(filePath)) {
            return;
        }

        final File file = new File(filePath);
        if (file == null || !file.exists()) {
            return;
        }

        // 耗时的操作一定要保存到工作线程
        new Thread(new Runnable() {

            @Override
            public void run() {
                byte[] data = null;
                FileInputStream fis = null;
                BitmapFactory.Options options = null;
                // Reads the whole file into memory in 4 KB chunks, then decodes only the bounds:
                // inJustDecodeBounds fills outWidth and outHeight without building a bitmap.
                try {

                    fis = new FileInputStream(file);
                    ByteArrayOutputStream baos = null;

                    byte[] bytes = new byte[4096];
                    int len = 0;
                    baos = new ByteArrayOutputStream();
                    while ((len = fis.read(bytes)) > 0) {
                        baos.write(bytes, 0, len);
                    }
                    baos.flush();
                    data = baos.toByteArray();
                    options = new BitmapFactory.Options();
                    options.inJustDecodeBounds = true;
                    BitmapFactory.decodeFile(file.getPath(), options);

                    baos.close();

                } catch (FileNotFoundException e) {
                    e.printStackTrace();

                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    if (fis != null) {
                        try {
                            fis.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
                // data stays null if reading failed, which leads to the failure toast below.
                if (data != null) {
                    final byte[] finalData = data;
                    final BitmapFactory.Options finalO = options;
                    final PduDoc pduDoc = new PduDoc();
                    // The cast cuts the millisecond clock to an int, so the id may be negative.
                    int nTimeLong = (int) Calendar.getInstance().getTimeInMillis();
                    GenseeLog.i("nTimeLong = " + nTimeLong);
                    pduDoc.setDocId(nTimeLong);
                    pduDoc.setDocName(file.getName().replace("&", ""));
                    // Type 5 marks an image; beginRemoteUploadDoc never sends type 5 through
                    // docRemote, because photos go through openDoc.
                    pduDoc.setDocType(5);
                    // The list, the state maps, the adapter and the SDK call must run on the UI
                    // thread, through post.
                    post(new Runnable() {
                        @Override
                        public void run() {
                            // Status 4 lasts only until beginOpenDoc sets 1 in the same run.
                            docUploadStatus.put(pduDoc.getDocId(), 4);
                            docList.add(pduDoc);
                            notifyData();
                            beginOpenDoc(file.getName(), finalData, finalO, pduDoc);
                        }
                    });
                } else {
                    post(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(getContext(), R.string.gl_doc_add_fail, Toast.LENGTH_SHORT).show();
                        }
                    });
                }
                // The posted code uses only the bytes and the file name, so deleting the file
                // here, possibly before that code runs, does not affect it. The file is also
                // deleted when reading failed.
                file.delete();

            }
        }).start();

    }

    /**
     * Called when a doc has opened. A doc already in the list, found by indexOf, is replaced in
     * place; otherwise it replaces the uploading placeholder with the same name, or is appended.
     */
    public void onDocOpened(PduDoc pduDoc) {
        int index = docList.indexOf(pduDoc);
        if (index < 0) {
            boolean bAddDoc = false;
            if (isValidUploadDoc(pduDoc)) {
                // Only a placeholder with status 1 matches, so a queued doc or a room doc with the
                // same name is never taken.
                PduDoc tempDoc = isSameDocName(pduDoc.getDocName());
                if (tempDoc != null) {
                    int tempIndex = docList.indexOf(tempDoc);
                    // The placeholder's file is no longer needed. Page ready is set true before
                    // status 3, so onDocUploadStatus cancels the progress timer at once.
                    docUpLoadFiles.remove(tempDoc.getDocId());
                    docPageReady.put(tempDoc.getDocId(), true);
                    onDocUploadStatus(tempDoc.getDocId(), 3);
                    // The opened doc takes the placeholder's grid position under its own id; the
                    // placeholder id stays only as keys in the maps.
                    docList.set(tempIndex, pduDoc);
                    bAddDoc = true;
                    // A doc deleted while it was uploading is closed now that it has opened.
                    if (docCloseOnOpened.remove((Integer) tempDoc.getDocId())) {
                        RTLive.getIns().getRtSdk().getDocModule().docClose(pduDoc.getDocId(), false, new OnTaskRet() {
                            @Override
                            public void onTaskRet(boolean ret, int id, String desc) {
                            }
                        });
                    }
                    // The upload slot is free, so the next waiting file can start.
                    beginRemoteUploadDoc();
                }
            }
            // Docs with no matching placeholder are appended at the end.
            if (!bAddDoc) {
                docList.add(pduDoc);
            }

        } else {
            docList.set(index, pduDoc);
        }
        notifyData();
    }

    /**
     * Removes the first doc with this id; breaking right after the removal keeps the loop's
     * iterator from moving over the changed list. The upload maps are not touched.
     */
    public void onDocClose(int nDocId) {
        for (PduDoc doc : docList) {
            if (doc.getDocId() == nDocId) {
                docList.remove(doc);
                notifyData();
                break;
            }
        }
    }

    /**
     * Only ids that already have a docPageReady entry, that is docs uploaded from this holder, are
     * updated; others are ignored.
     */
    public void onPageReady(final int docId, final boolean bDocPageReady) {
        post(new Runnable() {
            @Override
            public void run() {
                if (docPageReady.get(docId) != null) {
                    docPageReady.put(docId, bDocPageReady);
                    notifyData();
                    if (docUploadStatus.get(docId) != null) {
                        int nDocStatus = docUploadStatus.get(docId);
                        // A finished upload whose pages are now ready stops its timer; a readiness
                        // of false leaves the cell drawn as failed.
                        if (nDocStatus == 3 && bDocPageReady) {
                            uploadEndDeleteData(docId);// 取消定时
                        }
                    }
                }
            }
        });
    }

    /**
     * Runs on the caller's thread with no locking. The timer thread hands its map changes to the
     * UI thread through post.
     */
    public void onDocUploadStatus(final int docId, final int nStatus) {
        // Status codes in the map: 4 added and waiting, 1 uploading, 3 finished. The cell is
        // redrawn from the new value right away.
        docUploadStatus.put(docId, nStatus);
        notifyData();
        if (nStatus == 1) {// 开始上传
            docPageReady.put(docId, false);
            // A doc gets at most one timer, so a repeated status 1 does not start a second
            // progress run.
            Timer timer = docUploadTimer.get(docId);
            if (timer == null) {
                timer = new Timer();
                timer.schedule(new TimerTask() {

                    @Override
                    public void run() {
                        post(new Runnable() {
                            @Override
                            public void run() {
                                if (docUploadProgress.get(docId) == null) {
                                    docUploadProgress.put(docId, 0);
                                }
                                int nProgress = docUploadProgress.get(docId);
                                // Ticks on a Timer thread and runs on the UI thread. From 0 it goes 10, 20 … 90, about 450 ms. After
                                // that the timer cancels itself and the bar stays at 90 until status 3.
                                if (nProgress < 90) {
                                    nProgress += 10;
                                    docUploadProgress.put(docId, nProgress);
                                    notifyData();
                                } else {
                                    uploadEndDeleteData(docId);
                                }
                            }
                        });
                    }

                }, 0, 50);
                docUploadTimer.put(docId, timer);
            }
        } else if (nStatus == 3) {// 上传成功
            // If pages are not ready yet, the timer is left to stop itself at 90 or to be stopped
            // in onPageReady.
            if (docPageReady.get(docId)) {
                uploadEndDeleteData(docId);
            }
        }
    }

    /**
     * Cancels and forgets a doc's progress timer, and does nothing if there is none; the progress
     * value stays in docUploadProgress.
     */
    private void uploadEndDeleteData(int docId) {
        Timer timer = docUploadTimer.get(docId);
        if (timer != null) {
            timer.cancel();
            docUploadTimer.remove(docId);
        }
    }

    /**
     * From now on, adding, publishing, uploading and deleting show a message instead, until
     * onRoomJoin.
     */
    public void onRoomReconnect() {
        nStatus.set(STATUS_RECONNECT);
    }

    /**
     * A file that docRemote refused during the reconnect still waits with status 4, so rejoining
     * restarts the queue.
     */
    public void onRoomJoin() {
        nStatus.set(STATUS＿JOIND);
        beginRemoteUploadDoc();
    }

    /**
     * Fills the picker panel before showing it.
     */
    private void docOther() {
        mOtherHolder.showDocOther();
        mOtherHolder.show(true);
    }

    /**
     * Rebuilds a placeholder from saved state under its saved id. The type comes from the
     * extension as in onDocSelectOther, with ".jpg" also mapped to 5. Status and file are already
     * in the restored maps, and the caller refreshes the grid.
     */
    public void onDocSelectOtherRestore(File file,int nTimeLong) {
        PduDoc pduDoc = new PduDoc();
        pduDoc.setDocId(nTimeLong);
        pduDoc.setDocName(file.getName().replace("&", ""));
        String name = file.getName().toLowerCase();
        if (name.endsWith(".doc") || name.endsWith(".docx")) {
            pduDoc.setDocType(2);
        } else if (name.endsWith(".ppt")) {
            pduDoc.setDocType(1);
        } else if (name.endsWith(".pptx")) {
            pduDoc.setDocType(10);
        } else if (name.endsWith(".pdf")) {
            pduDoc.setDocType(7);
        } else if (name.endsWith(".jpg")) {
            pduDoc.setDocType(5);
        }
        docList.add(pduDoc);
    }


    @Override
    public void onDocSelectOther(List<File> files) {
        // Each file becomes a queued placeholder with status 4 and keeps its File for upload; the
        // docs are appended in pick order, which is the order the queue walks.
        for (File file : files) {
            PduDoc pduDoc = new PduDoc();
            // A 10 ms pause for each file moves the millisecond clock on, so files picked together
            // get different ids.
            try {
                Thread.sleep(10);
            }catch (Exception ex) {
            }

            int nTimeLong = (int) Calendar.getInstance().getTimeInMillis();
            GenseeLog.i("nTimeLong = " + nTimeLong);
            pduDoc.setDocId(nTimeLong);
            pduDoc.setDocName(file.getName().replace("&", ""));
            String name = file.getName().toLowerCase();
            // Only these extensions get a type here; a file with any other extension is given
            // none.
            if (name.endsWith(".doc") || name.endsWith(".docx")) {
                pduDoc.setDocType(2);
            } else if (name.endsWith(".ppt")) {
                pduDoc.setDocType(1);
            } else if (name.endsWith(".pptx")) {
                pduDoc.setDocType(10);
            } else if (name.endsWith(".pdf")) {
                pduDoc.setDocType(7);
            }
            docUploadStatus.put(pduDoc.getDocId(), 4);
            docUpLoadFiles.put(pduDoc.getDocId(), file);
            docList.add(pduDoc);
        }
        // One refresh after all files are added, then the queue is asked to start the first
        // waiting doc.
        notifyData();
        beginRemoteUploadDoc();
    }


    /**
     * 以图片进行文档开启
     **/
    private void beginOpenDoc(String docName, byte[] imgData, BitmapFactory.Options options, PduDoc pduDoc) {
        // Photos open straight from their bytes and decoded size, not through the remote queue;
        // status 1 is set first, which starts the progress timer.
        if (nStatus.get() == STATUS_RECONNECT) {
            docUploadNetError();
            return;
        }
        onDocUploadStatus(pduDoc.getDocId(), 1);
        RTLive.getIns().getRtSdk().getDocModule().openDoc(docName, imgData, options.outWidth, options.outHeight);
    }

    /***
     * 远程doc上传 开启共享
     **/
    private void beginRemoteUploadDoc() {
        // Nothing starts while the holder is stopped; onResume calls back here.
        if (!bNeedUploadDoc) {
            GenseeLog.d("DocSelectHolder", " beginRemoteUploadDoc bNeedUploadDoc = " + bNeedUploadDoc);
            return;
        }
        // Walks the list in order and acts on the first doc that has a valid type and a status. If
        // that doc is still uploading (1), nothing starts; otherwise it is sent through docRemote
        // unless it is an image. The walk ends either way. Example: statuses [none, 4, 4] start
        // the second doc; [1, 4] start none.
        for (PduDoc pduDoc : docList) {
            if (!isValidUploadDoc(pduDoc) || docUploadStatus.get(pduDoc.getDocId()) == null) {
                continue;
            }
            if (docUploadStatus.get(pduDoc.getDocId()) == 1) {
                return;
            } else {
                if (pduDoc.getDocType() != 5) {
                    docRemote(pduDoc, docUpLoadFiles.get(pduDoc.getDocId()));
                }
                break;
            }
        }
    }

    /**
     * Types 2, 1, 10, 7 and 5, which this holder gives to doc/docx, ppt, pptx, pdf and jpg, count
     * as uploadable.
     */
    private boolean isValidUploadDoc(PduDoc pduDoc) {
        if (pduDoc.getDocType() == 2
                || pduDoc.getDocType() == 1
                || pduDoc.getDocType() == 10
                || pduDoc.getDocType() == 7
                || pduDoc.getDocType() == 5) {
            return true;
        }
        return false;
    }

    /**
     * Status 1 is set before the call: it blocks the queue and starts the progress timer. The
     * result callback is ignored, and the placeholder waits for onDocOpened to match it by name.
     */
    private void docRemote(PduDoc pduDoc, File docFile) {
        if (nStatus.get() == STATUS_RECONNECT) {
            docUploadNetError();
            return;
        }
        onDocUploadStatus(pduDoc.getDocId(), 1);

        RTLive.getIns()
                .getRtSdk()
                .getDocModule()
                .docRemoteOpen(docFile.getPath(),
                        docFile.getName().replace("&", ""),
                        new OnTaskRet() {
                            @Override
                            public void onTaskRet(boolean ret, int id, String desc) {
                            }
                        });
    }


    /**
     * Finds a placeholder with exactly this name that is still uploading (status 1); returns null
     * if there is none.
     */
    private PduDoc isSameDocName(String docName) {
        for (PduDoc doc : docList) {
            if (docName.equals(doc.getDocName()) && docUploadStatus.get(doc.getDocId()) != null && docUploadStatus.get(doc.getDocId()) == 1) {
                return doc;
            }
        }
        return null;
    }

    /**
     * Saves both upload maps as JSON strings. The doc list itself is not saved; on restore it is
     * rebuilt from the file map.
     */
    @Override
    public void onSaveInstence(Bundle outState) {
        super.onSaveInstence(outState);
        Gson gson = new GsonBuilder().create();
        outState.putString("DOC_UPLOAD_FILES", gson.toJson(docUpLoadFiles));
        outState.putString("DOC_UPLOAD_STATICS", gson.toJson(docUploadStatus));
    }

    @Override
    public void onRestoreInstanceState(Bundle inState) {
        super.onRestoreInstanceState(inState);
        GenseeLog.i("DocSelectHolder", " enter");
        if (inState != null) {
            Gson gson = new GsonBuilder().create();
            String uploadFiles = inState.getString("DOC_UPLOAD_FILES");
            GenseeLog.i("DocSelectHolder", " uploadFiles = " + uploadFiles);
            String uploadStatics = inState.getString("DOC_UPLOAD_STATICS");
            GenseeLog.i("DocSelectHolder", " uploadStatics = " + uploadStatics);
            if (uploadFiles != null && !"".equals(uploadFiles)) {
                // Through the TypeToken, Gson turns the JSON object's string keys back into
                // Integer keys.
                docUpLoadFiles = gson.fromJson(uploadFiles, new TypeToken<Map<Integer, File>>() {
                }.getType());
            }
            if (uploadStatics != null && !"".equals(uploadStatics)) {
                docUploadStatus = gson.fromJson(uploadStatics, new TypeToken<Map<Integer, Integer>>() {
                }.getType());
            }
            // Gson returns null for a JSON null, so both maps fall back to empty ones.
            if (docUpLoadFiles == null) {
                GenseeLog.i("DocSelectHolder", " null1");
                docUpLoadFiles = new LinkedHashMap<Integer, File>();
            }
            if (docUploadStatus == null) {
                GenseeLog.i("DocSelectHolder", " null2");
                docUploadStatus = new HashMap<Integer, Integer>();
            }
            // Each saved file becomes a placeholder again under its old id.
            Set<Integer> keys = docUpLoadFiles.keySet();
            for (Integer key : keys) {
                File value = docUpLoadFiles.get(key);
                GenseeLog.i("DocSelectHolder", "key = " + key + " vale = " + value.getName());
                onDocSelectOtherRestore(value,key);
            }

            // Only when something was restored: the grid is refreshed and the waiting files start
            // again.
            if (docUpLoadFiles.size() > 0) {
                notifyData();
                beginRemoteUploadDoc();
            }
        }
    }

    public boolean idDocSelectOtherShow() {
        return mOtherHolder.isShow();
    }

    public void docSelectOtherVisible(boolean show) {
        mOtherHolder.show(show);
    }

    /**
     * False between onStop and onResume; while it is false, beginRemoteUploadDoc starts nothing.
     */
    private boolean bNeedUploadDoc = true;

    public void onStop() {
        bNeedUploadDoc = false;
    }

    /**
     * Turns uploads back on and retries the queue after a 200 ms delay instead of right away.
     */
    public void onResume() {
        bNeedUploadDoc = true;
        postDelayed(new Runnable() {
            @Override
            public void run() {
                beginRemoteUploadDoc();
            }
        }, 200);
    }
}
