package es.voghdev.pdfviewpager.library;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for pdfviewpager's PDFViewPager (es.voghdev.pdfviewpager, not served): a ViewPager over
 * the pages of a PDF file. Plain: it counts the file's page objects and shows each page as a plain
 * white sheet with its number (no PDF renderer); it reports the selected page and the page count.
 */
public class PDFViewPager extends ViewPager {
    private static final Pattern PAGE = Pattern.compile("/Type\\s*/Page(?![a-zA-Z])");

    public interface PDFChangeListener {
        void onPageSelected(int currentPageIndex, int totalPages);
    }

    private final int pageCount;

    public PDFViewPager(Context context, String pdfPath, PDFChangeListener listener) {
        super(context);
        setId(View.generateViewId());
        pageCount = countPages(pdfPath);
        setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return pageCount;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                TextView page = new TextView(container.getContext());
                page.setBackgroundColor(Color.WHITE);
                page.setTextColor(Color.DKGRAY);
                page.setGravity(Gravity.CENTER);
                page.setText(String.valueOf(position + 1));
                container.addView(page, new LayoutParams());
                return page;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        addOnPageChangeListener(new SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                if (listener != null) listener.onPageSelected(position, pageCount);
            }
        });
        if (listener != null && pageCount > 0) {
            listener.onPageSelected(0, pageCount);
        }
    }

    /**
     * Pages are counted by matching page dictionaries ("/Type /Page" not followed by a letter,
     * which skips the "/Pages" tree node) in the raw bytes, whereas the real pager opens the file
     * with Android's PdfRenderer; page objects stored in compressed object streams are not seen,
     * so such a file shows fewer pages or none.
     */
    static int countPages(String path) {
        File file = new File(path);
        if (!file.isFile()) {
            return 0;
        }
        byte[] bytes = new byte[(int) file.length()];
        try (InputStream in = new FileInputStream(file)) {
            int off = 0;
            int n;
            while (off < bytes.length && (n = in.read(bytes, off, bytes.length - off)) > 0) {
                off += n;
            }
        } catch (IOException e) {
            return 0;
        }
        Matcher matcher = PAGE.matcher(new String(bytes, StandardCharsets.ISO_8859_1));
        int count = 0;
        while (matcher.find()) {
            count++;
        }
        return count;
    }
}
