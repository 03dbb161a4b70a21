/*
 * Shows a video-on-demand recording's chapters as a scrollable list built from document pages, and
 * keeps a highlighted row in step with playback. The player delivers document data to
 * onVodChapterData, where updateChapter turns every page of every document into one ChapterInfo.
 * notifyChapterList then sorts that same list in place and copies it into the adapter, so
 * chapterList indices and adapter positions stay aligned. Tapping a row highlights it and seeks
 * the player to that page's timestamp, and onVodChapterPosition later highlights the row whose
 * timestamp equals the reported position.
 */
package com.gensee.glivesdk.holder.doc;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gensee.entity.DocInfo;
import com.gensee.entity.PageInfo;
import com.gensee.glivesdk.core.VodPlayerImp;
import com.gensee.glivesdk.glivesdk.R;
import com.gensee.glivesdk.holder.BaseHolder;
import com.gensee.glivesdk.util.GenseeUtils;
import com.gensee.glivesdk.view.xlistview.XListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class VodChapterHolder extends BaseHolder implements VodPlayerImp.OnVodChapterListener {

    private LinearLayout lyChapterTitle;
    private XListView lvChapterList;
    private LinearLayout lyChapterNo;
    private LinearLayout lyChapterList;
    private ChapterListAdapter chapterListAdapter;
    /**
     * Flattened chapters in the order the adapter shows them; both click handling and position
     * matching index into it.
     */
    private List<ChapterInfo> chapterList;
    /**
     * Stays null when no param is given, which makes row taps do nothing.
     */
    private VodPlayerImp mVodPlayerImp;

    public VodChapterHolder(View container, Object param) {
        super(container, param);
    }


    @Override
    protected void initComp(Object param) {
        chapterList = new ArrayList<ChapterInfo>();
        chapterListAdapter = new ChapterListAdapter();

        if (param != null) {
            // param must be a VodPlayerImp, or this cast throws ClassCastException.
            mVodPlayerImp = (VodPlayerImp) param;
        }

        lvChapterList = (XListView) findViewById(R.id.vod_chapter_xlv);
        // Pull-to-load and pull-to-refresh are both switched off, so the list scrolls as a plain
        // list.
        lvChapterList.setPullLoadEnable(false);
        lvChapterList.setPullRefreshEnable(false);
        lvChapterList.setHeaderDividersEnabled(false);
        lvChapterList.setFooterDividersEnabled(false);

        lvChapterList.setAdapter(chapterListAdapter);

        lyChapterTitle = (LinearLayout) findViewById(R.id.chapter_title_ly);

        lvChapterList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (mVodPlayerImp != null) {
                    // the list has a header row, so shift the position by one
                    int index = position - 1;
                    // A tap on the header itself (position 0) is clamped to the first chapter
                    // instead of index -1.
                    if (index < 0) {
                        index = 0;
                    }
                    setSelectedPosition(index);
                    // Seeks by the chosen chapter's page timestamp rather than by its row number.
                    mVodPlayerImp.selectVodChapter(chapterList.get(index).getPageTimeStamp());
                }
            }
        });

        lyChapterNo = (LinearLayout) findViewById(R.id.chapter_no_ly);
        // Starts in the no-chapters state; onVodChapterData swaps these two panels only when it
        // receives a non-empty list.
        lyChapterNo.setVisibility(View.VISIBLE);
        lyChapterList = (LinearLayout) findViewById(R.id.chapt_list_ly);
        lyChapterList.setVisibility(View.GONE);

    }

    /**
     * Highlights the row at position and scrolls the list to it; the redraw is needed because the
     * adapter applies colours only in getView.
     */
    public void setSelectedPosition(int position) {
        if (chapterListAdapter != null) {
            chapterListAdapter.setSelectedPosition(position);
            chapterListAdapter.notifyDataSetChanged();
            lvChapterList.setSelection(position);
        }
    }

    /**
     * chapters must be non-null. It is sorted in place by ChapterInfo's natural order, and since
     * updateChapter passes chapterList itself, this also reorders the holder's own list before the
     * adapter copies it.
     */
    public void notifyChapterList(List<ChapterInfo> chapters) {

        // The title is only ever shown here, never hidden, so an empty list keeps its current
        // visibility.
        if (chapters.size() > 0 && lyChapterTitle.getVisibility() != View.VISIBLE) {
            lyChapterTitle.setVisibility(View.VISIBLE);
        }
        if (chapterListAdapter != null) {
            Collections.sort(chapters);
            chapterListAdapter.notifyData(chapters);
            // -1 matches no row, so new data starts with nothing highlighted until a tap or a
            // position report.
            chapterListAdapter.setSelectedPosition(-1);
            chapterListAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void initData(Object param) {

    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onVodChapterData(final List<DocInfo> chapters) {
        // The work is handed to post instead of touching views directly inside the player
        // callback.
        post(new Runnable() {
            @Override
            public void run() {
                if (chapters != null && chapters.size() > 0) {
                    lyChapterNo.setVisibility(View.GONE);
                    lyChapterList.setVisibility(View.VISIBLE);
                }
                updateChapter(chapters);
            }
        });
    }

    @Override
    public void onVodChapterPosition(final int nCurPosition) {
        post(new Runnable() {
            @Override
            public void run() {
                // Matching needs exact equality with a page timestamp. A position between two
                // chapter starts leaves the highlight unchanged, and when timestamps repeat the
                // first match wins.
                int timeStamp = nCurPosition;
                int chapterListSize = chapterList.size();
                for (int i = 0; i < chapterListSize; i++) {
                    if (chapterList.get(i).getPageTimeStamp() == timeStamp) {
                        setSelectedPosition(i);
                        break;
                    }
                }
            }
        });
    }

    /**
     * 将文档页转成章节列表
     */
    private void updateChapter(List<DocInfo> chapters) {
        // Cleared even when chapters is null, so a null delivery empties the list.
        chapterList.clear();
        if (chapters != null) {
            for (DocInfo chapter : chapters) {
                List<PageInfo> pageInfos = chapter.getPages();
                // Documents with no pages add nothing. Each page of the others becomes its own row
                // carrying its document's id, name, page count and type.
                if (pageInfos == null || pageInfos.size() <= 0) {
                    continue;
                }
                for (PageInfo pg : pageInfos) {
                    ChapterInfo chapterInfo = new ChapterInfo();
                    chapterInfo.setDocId(chapter.getDocId());
                    chapterInfo.setDocName(chapter.getDocName());
                    chapterInfo.setDocPageNum(chapter.getPageNum());
                    chapterInfo.setDocType(chapter.getType());
                    chapterInfo.setPageTimeStamp(pg.getTimeStamp());
                    chapterInfo.setPageTitle(pg.getTitle());
                    chapterList.add(chapterInfo);
                }
            }
        }

        notifyChapterList(chapterList);
    }

    private class ChapterListAdapter extends BaseAdapter {
        //当前选中页
        private int selectedPosition;
        private List<ChapterInfo> pageList;

        public ChapterListAdapter() {
            // Row 0 is highlighted by default until notifyChapterList resets the selection to -1.
            selectedPosition = 0;
            pageList = new ArrayList<ChapterInfo>();
        }

        public void setSelectedPosition(int selectedPosition) {
            this.selectedPosition = selectedPosition;
        }

        public void notifyData(List<ChapterInfo> pageList) {
            // Copies the entries rather than keeping the caller's list, so later changes to
            // chapterList do not reach the adapter until the next notifyData.
            this.pageList.clear();
            this.pageList.addAll(pageList);
        }

        @Override
        public int getCount() {
            return pageList.size();
        }

        @Override
        public Object getItem(int position) {
            return pageList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Ids are just positions, so they do not stay tied to a chapter across reloads.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Rows are recycled: a new view is inflated, and its ViewHolder stored as the tag,
            // only when there is none to reuse.
            if (convertView == null) {
                convertView = LayoutInflater.from(GenseeUtils.getActivityFromView(parent))
                        .inflate(R.layout.gl_chapter_item_ly, null);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            holder.init((ChapterInfo) getItem(position), position);
            return convertView;
        }

        private class ViewHolder {
            private TextView tvChapterIndex;
            private TextView tvChapterTitle;
            private TextView tvChapterTime;
            private LinearLayout lyChapter;

            /**
             * Treats ts as milliseconds and formats it as hh:mm:ss. For 3,725,000 ms that is 1
             * hour; the 125,000 ms left give 2 minutes, and the 5,000 ms after that give 5
             * seconds, so "01:02:05". Hours are not capped and grow past two digits if needed.
             */
            private String getChapterTime(long ts) {
                long hours = ts / (60 * 60 * 1000);
                long mins = (ts % (60 * 60 * 1000)) / (60 * 1000);
                long secs = (ts % (60 * 1000)) / 1000;
                String chapterTime = String.format("%02d", hours) + ":"
                        + String.format("%02d", mins) + ":"
                        + String.format("%02d", secs);
                return chapterTime;
            }

            public ViewHolder(View convertView) {
                tvChapterIndex = (TextView) convertView.findViewById(R.id.chapter_index);
                tvChapterTitle = (TextView) convertView.findViewById(R.id.chapter_title);
                tvChapterTime = (TextView) convertView.findViewById(R.id.chapter_time);
                lyChapter = (LinearLayout) convertView.findViewById(R.id.chapter_ly);
            }

            public void init(ChapterInfo chapter, int position) {
                // Shows a 1-based number, so position 0 displays as 1.
                tvChapterIndex.setText(position + 1 + "");
                tvChapterTime.setText(getChapterTime(chapter.getPageTimeStamp()));
                tvChapterTitle.setText(chapter.getPageTitle());
                // Default colours are set on every bind because a recycled row may still carry the
                // highlight colours from another position.
                tvChapterIndex.setTextColor(getContext().getResources().getColor(R.color.gl_chapter_color));
                tvChapterTitle.setTextColor(getContext().getResources().getColor(R.color.gl_chapter_color));
                tvChapterTime.setTextColor(getContext().getResources().getColor(R.color.gl_chapter_time_default));

                // Compares against the adapter position, which is the chapterList index, not the
                // list view position that counts the header.
                if (selectedPosition == position) {
                    tvChapterIndex.setTextColor(getContext().getResources().getColor(R.color.gl_chapter_cur_color));
                    tvChapterTitle.setTextColor(getContext().getResources().getColor(R.color.gl_chapter_cur_color));
                    tvChapterTime.setTextColor(getContext().getResources().getColor(R.color.gl_chapter_cur_color));
                }

            }
        }


    }


    public interface IVodChapter {
        public void selectVodChapter(int chapterId);
    }

}
