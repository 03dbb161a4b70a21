/*
 * Shows a full-screen titled dialog whose grid has one cell per UserOperateBean. Each cell shows
 * the bean's text and top icon, and a click runs the bean's listener before the dialog closes.
 * show() builds the dialog with the gl_dialog style and makes it cancelable by back press or
 * outside touch. The constructor sets the layout, wires the close icon and attaches an adapter
 * that reads the caller's list directly rather than a copy.
 */
package com.gensee.glivesdk.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.gensee.glivesdk.entity.UserOperateBean;
import com.gensee.glivesdk.glivesdk.R;

import java.util.List;

public class GsGridDialog extends Dialog {
    private GridView gvOperate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The size is set in onCreate, once the window exists, so the dialog fills the screen
        // rather than wrapping its content.
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        getWindow().setAttributes(params);
    }

    public static void show(Context context, String title,
                            List<UserOperateBean> list) {
        GsGridDialog dialog = new GsGridDialog(context, R.style.gl_dialog,
                title, list);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    public GsGridDialog(@NonNull Context context, int themeResId, String title,
                        final List<UserOperateBean> list) {
        super(context, themeResId);
        setContentView(R.layout.gl_gs_grid_dialog);
        ((TextView) findViewById(R.id.dialogTitleTv)).setText(title);
        gvOperate = (GridView) findViewById(R.id.gvOperate);
        findViewById(R.id.dialogCloseIv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        gvOperate.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return list.size();
            }

            @Override
            public UserOperateBean getItem(int position) {
                return list.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int i, View view, ViewGroup viewGroup) {
                // Views are recycled: a cell is inflated and given a holder only when the grid
                // offers none. The holder is rebound on every call, so a reused view shows the
                // bean at the current position.
                if (null == view) {
                    view = LayoutInflater.from(getContext()).inflate(R.layout.gl_grid_dialog_list_item, null);
                    view.setTag(new MyHolder(view));
                }

                ((MyHolder) view.getTag()).bindValue(getItem(i));
                return view;
            }
        });
    }

    private class MyHolder {
        private TextView tv;

        public MyHolder(View view) {
            this.tv = (TextView) view.findViewById(R.id.tvOperate);
        }

        public void bindValue(final UserOperateBean bean) {
            tv.setText(bean.textResId);
            tv.setCompoundDrawablesWithIntrinsicBounds(null, getContext().getResources().getDrawable(bean.imgResId), null, null);
            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The bean's listener runs before dismiss, and every bean must carry a
                    // non-null listener because it is called without a check.
                    bean.listener.onClick(view);
                    dismiss();
                }
            });
            // The selected state is set on every bind, so a recycled cell never keeps the previous
            // bean's state.
            tv.setSelected(bean.isSelect);
        }


    }

}
