/*
 * Lets the user pick local PPT, Word and PDF files from an expandable list and hands the chosen
 * files to a listener. initComp builds the views, lists and adapter, so it must run before
 * showDocOther. showDocOther reloads the files returned by GenseeUtils.queryFiles into three fixed
 * groups and clears earlier picks. Child clicks toggle a file's flag and keep selectDocs in step
 * with it. The publish button passes the selected files, in the order they were picked, to
 * OnDocSelectOtherListener.
 */
package com.gensee.glivesdk.holder.doc;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.gensee.glivesdk.glivesdk.R;
import com.gensee.glivesdk.holder.BaseHolder;
import com.gensee.glivesdk.util.GenseeUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class DocSelectOtherHolder extends BaseHolder {
    private ImageView ivBack;
    private TextView tvPublishDoc;
    /**
     * Group titles. Index i here pairs with childArray index i, so both lists must be filled in
     * the same PPT, WORD, PDF order.
     */
    private List<String> groupArray;
    private List<List<DocObject>> childArray;
    private ExpandableListView expandableListView;
    private DocOtherExpandableAdapter expandableAdapter;
    private OnDocSelectOtherListener onDocSelectOtherListener;
    /**
     * Picked entries in click order. The same DocObject instances sit in childArray, so toggling a
     * flag and editing this list must happen together.
     */
    private List<DocObject> selectDocs;

    public void setOnDocSelectOtherListener(OnDocSelectOtherListener onDocSelectOtherListener) {
        this.onDocSelectOtherListener = onDocSelectOtherListener;
    }

    public interface OnDocSelectOtherListener {
        void onDocSelectOther(List<File> docFiles);
    }

    /**
     * Equality is by identity, so selectDocs.remove drops exactly the instance that was clicked.
     */
    private class DocObject {
        public boolean bSelected;
        public File file;
    }

    public DocSelectOtherHolder(View rootView, Object layoutId) {
        super(rootView, layoutId);
    }

    @Override
    protected void initComp(Object o) {
        ivBack = (ImageView) findViewById(R.id.back);
        ivBack.setOnClickListener(this);
        tvPublishDoc = (TextView) findViewById(R.id.doc_publish_tv);
        tvPublishDoc.setOnClickListener(this);
        groupArray = new ArrayList<String>();
        childArray = new ArrayList<List<DocObject>>();
        expandableListView = (ExpandableListView) findViewById(R.id.doc_other_expand_ex);
        expandableListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                // Guards against clicks arriving while childArray is empty or shorter than the
                // list being shown, for example before showDocOther has run.
                if (childArray.size() > 0 && groupPosition < childArray.size()
                        && childArray.get(groupPosition).size() > 0 && childPosition < childArray.get(groupPosition).size()) {
                    DocObject docObject = childArray.get(groupPosition).get(childPosition);
                    docObject.bSelected = !docObject.bSelected;

                    if (docObject.bSelected) {
                        // A file is only added after its flag flips to true, and each click flips
                        // it, so no entry is added twice.
                        selectDocs.add(docObject);
                    } else {
                        selectDocs.remove(docObject);
                    }

                    if (expandableAdapter != null) {
                        expandableAdapter.notifyDataSetChanged();
                    }
                }
                // Returning false leaves the click unconsumed, so the list's default child-click
                // handling still runs.
                return false;
            }
        });

        //  去掉脚标
        expandableListView.setGroupIndicator(null);
        expandableAdapter = new DocOtherExpandableAdapter();
        expandableListView.setAdapter(expandableAdapter);

        // Created last, but the click listener only reads it on a later click, so it is already
        // set by then.
        selectDocs = new ArrayList<DocObject>();
    }


    public void showDocOther() {
        // Each call starts a fresh selection, because the DocObject instances below are new and
        // the old ones can no longer be shown.
        selectDocs.clear();
        groupArray.clear();
        groupArray.add("PPT");
        groupArray.add("WORD");
        groupArray.add("PDF");
        List<File> lstFiles = GenseeUtils.queryFiles(getContext());

        List<DocObject> pptObjects = new ArrayList<DocObject>();
        List<DocObject> wordObjects = new ArrayList<DocObject>();
        List<DocObject> pdfObjects = new ArrayList<DocObject>();

        // Matching is by substring of the lowercased name, and the first branch that matches wins.
        // "Slides.PPTX" becomes "slides.pptx", contains ".ppt" and goes to PPT. "report.docx"
        // contains ".doc" and goes to WORD. A name matching none of the branches is left out of
        // every group.
        for (File f : lstFiles) {
            DocObject docObject = new DocObject();
            docObject.bSelected = false;
            String name = f.getName().toLowerCase();
            if (name.contains(".ppt") || name.contains(".pptx")) {
                docObject.file = f;
                pptObjects.add(docObject);
            } else if (name.contains(".doc") || name.contains(".docx")) {
                docObject.file = f;
                wordObjects.add(docObject);
            } else if (name.contains(".pdf")) {
                docObject.file = f;
                pdfObjects.add(docObject);
            }
        }

        // Cleared and refilled only after all three lists are built, keeping one child list per
        // group title.
        childArray.clear();
        childArray.add(pptObjects);
        childArray.add(wordObjects);
        childArray.add(pdfObjects);

        if (expandableAdapter != null) {
            expandableAdapter.notifyDataSetChanged();
        }

        // Expands every group after the adapter refresh, so all matching files are visible without
        // tapping.
        for (int i = 0; i < groupArray.size(); i++) {
            expandableListView.expandGroup(i);
        }
    }


    @Override
    protected void initData(Object o) {

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.back) {
            show(false);
        } else if (id == R.id.doc_publish_tv) {
            // With no listener set, the selection is discarded, but the panel is still closed by
            // show(false) below.
            if (onDocSelectOtherListener != null) {
                List<File> outFiles = new ArrayList<File>();
                for (DocObject docObject : selectDocs) {
                    outFiles.add(docObject.file);
                }

                // The listener is not called when nothing was picked.
                if (outFiles.size() > 0) {
                    onDocSelectOtherListener.onDocSelectOther(outFiles);
                }
            }

            show(false);
        }
    }

    public class DocOtherExpandableAdapter extends BaseExpandableListAdapter {

        @Override
        public int getGroupCount() {
            return groupArray.size();
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            // Expects childArray to hold an entry for each group. Before showDocOther runs,
            // groupArray is empty, so this is not reached.
            return childArray.get(groupPosition).size();
        }

        @Override
        public Object getGroup(int groupPosition) {
            return groupArray.get(groupPosition);
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return childArray.get(groupPosition).get(childPosition);
        }

        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }

        /**
         * Ids are just positions. That holds only while a refresh does not reorder items within a
         * group.
         */
        @Override
        public boolean hasStableIds() {
            return true;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {

            GroupHolder groupHolder;
            View view;
            if (convertView == null) {
                groupHolder = new GroupHolder();
                view = LayoutInflater.from(getContext()).inflate(R.layout.gl_doc_other_group_item, null);
                groupHolder.tvTotal = (TextView) view.findViewById(R.id.doc_other_group_total_tv);
                groupHolder.tvType = (TextView) view.findViewById(R.id.doc_other_group_type_tv);
                groupHolder.ivArrow = (ImageView) view.findViewById(R.id.doc_other_group_expand_iv);

                view.setTag(groupHolder);
            } else {
                groupHolder = (GroupHolder) convertView.getTag();
                view = convertView;
            }

            // The arrow shows only for groups that have files. Its selected state follows
            // expansion so the drawable can reflect open or closed.
            groupHolder.ivArrow.setVisibility(childArray.get(groupPosition).size() > 0 ? View.VISIBLE : View.GONE);
            groupHolder.ivArrow.setSelected(isExpanded);

            String type = (String) getGroup(groupPosition);
            groupHolder.tvType.setText(type);

            // gl_doc_other_total is used as a format string with the group's file count as its
            // argument.
            groupHolder.tvTotal.setText(String.format(getString(R.string.gl_doc_other_total), childArray.get(groupPosition).size()));
            return view;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            ChildHolder childHolder;
            if (convertView == null) {
                childHolder = new ChildHolder();
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.gl_doc_other_child_item, null);
                childHolder.tvTitle = (TextView) convertView.findViewById(R.id.doc_other_child_title_tv);
                childHolder.ivSelect = (ImageView) convertView.findViewById(R.id.doc_other_child_right_iv);
                childHolder.ivDivide = (ImageView) convertView.findViewById(R.id.doc_other_child_divide_iv);
                convertView.setTag(childHolder);
            } else {
                childHolder = (ChildHolder) convertView.getTag();
            }


            // Hides the divider under the last child of each group. With three files, position 2
            // gets no divider and positions 0 and 1 do.
            if (childArray.get(groupPosition).size() > 0) {
                if (childPosition == childArray.get(groupPosition).size() - 1) {
                    childHolder.ivDivide.setVisibility(View.GONE);
                } else {
                    childHolder.ivDivide.setVisibility(View.VISIBLE);
                }
            }

            // The check mark shows the toggled flag, so notifyDataSetChanged after a click redraws
            // it.
            childHolder.ivSelect.setVisibility(childArray.get(groupPosition).get(childPosition).bSelected ? View.VISIBLE : View.GONE);
            DocObject docObject = (DocObject) getChild(groupPosition, childPosition);
            String name = docObject.file.getName();
            childHolder.tvTitle.setText(name);
            return convertView;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }

        class GroupHolder {
            public ImageView ivArrow;
            public TextView tvTotal;
            public TextView tvType;
        }

        class ChildHolder {
            public ImageView ivDivide;
            public TextView tvTitle;
            public ImageView ivSelect;
        }
    }
}
