/*
 * Opens an EPUB file as a zip, finds its package file through META-INF/container.xml, and reads
 * the package's manifest and spine into a list of chapter entry paths. initContent runs the whole
 * load once. rootFile, readPackage and show all read entries through read and parser, which need
 * book to be open. Prev and next move one chapter, and the zip is closed when the screen is
 * destroyed.
 */
package com.zxy.studentapp.business.epub.activity;

import android.text.TextUtils;
import android.util.Xml;
import android.webkit.WebView;
import android.widget.TextView;

import com.veldetra.utils.AndUtilPlugin;
import com.zxy.studentapp.R;
import com.zxy.studentapp.business.BaseActivity;
import com.zxy.studentapp.business.share.SharePopupWindow;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Reads the EPUB book at the "path" extra: its title and chapters in reading (spine) order, one
 * chapter shown at a time with a chapter counter; more opens the share menu.
 */
public class EpubMainActivity extends BaseActivity {
    /**
     * Zip entry paths of the chapters in spine order, already prefixed with the package file's
     * folder.
     */
    private final List<String> chapters = new ArrayList<>();
    private ZipFile book;
    private String base = "";
    /**
     * Index of the chapter on screen; it changes only after a chapter loads.
     */
    private int current;
    private WebView webView;
    private TextView pageTv;

    @Override
    protected int getLayout() {
        return R.layout.activity_epub;
    }

    @Override
    protected void initContent() {
        webView = findViewById(R.id.epub_web);
        pageTv = findViewById(R.id.epub_page);
        titleView.getBackView().setOnClickListener(view -> finish());
        titleView.getMoreView().setOnClickListener(view -> new SharePopupWindow(this, getWindow().getDecorView()));
        findViewById(R.id.epub_prev).setOnClickListener(view -> show(current - 1));
        findViewById(R.id.epub_next).setOnClickListener(view -> show(current + 1));
        String path = getIntent().getStringExtra("path");
        try {
            if (!TextUtils.isEmpty(path)) {
                book = new ZipFile(path);
                titleView.getTitleTv().setText(readPackage(rootFile()));
            }
        } catch (IOException | XmlPullParserException e) {
            e.printStackTrace();
            chapters.clear();
        }
        show(0);
    }

    private String rootFile() throws IOException, XmlPullParserException {
        XmlPullParser parser = parser("META-INF/container.xml");
        while (parser.next() != XmlPullParser.END_DOCUMENT) {
            if (parser.getEventType() == XmlPullParser.START_TAG && "rootfile".equals(parser.getName())) {
                // The first rootfile element wins; its full-path is relative to the zip root.
                return parser.getAttributeValue(null, "full-path");
            }
        }
        throw new IOException("no rootfile");
    }

    /** Reads the package file: the manifest's items and the spine's order; returns the title. */
    private String readPackage(String opf) throws IOException, XmlPullParserException {
        // Hrefs in the package are relative to its folder: for OEBPS/content.opf, base is OEBPS/,
        // so an item href text/ch1.xhtml becomes OEBPS/text/ch1.xhtml.
        base = opf.contains("/") ? opf.substring(0, opf.lastIndexOf('/') + 1) : "";
        Map<String, String> items = new HashMap<>();
        List<String> spine = new ArrayList<>();
        String title = "";
        XmlPullParser parser = parser(opf);
        while (parser.next() != XmlPullParser.END_DOCUMENT) {
            if (parser.getEventType() != XmlPullParser.START_TAG) {
                continue;
            }
            String name = parser.getName();
            if ("item".equals(name)) {
                items.put(parser.getAttributeValue(null, "id"), parser.getAttributeValue(null, "href"));
            } else if ("itemref".equals(name)) {
                spine.add(parser.getAttributeValue(null, "idref"));
            } else if (("title".equals(name) || name.endsWith(":title")) && title.isEmpty()) {
                title = parser.nextText();
            }
        }
        for (String id : spine) {
            // Spine references with no matching manifest item are skipped, so the counter counts
            // only chapters that can be found.
            if (items.containsKey(id)) {
                chapters.add(base + items.get(id));
            }
        }
        return title;
    }

    private XmlPullParser parser(String entry) throws IOException, XmlPullParserException {
        XmlPullParser parser = Xml.newPullParser();
        parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
        parser.setInput(new StringReader(read(entry)));
        return parser;
    }

    private String read(String entry) throws IOException {
        ZipEntry zipEntry = book.getEntry(entry);
        if (zipEntry == null) {
            throw new IOException("missing " + entry);
        }
        try (InputStream in = book.getInputStream(zipEntry)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            // The entry is decoded as UTF-8, whatever encoding it declares.
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        }
    }

    private void show(int index) {
        if (chapters.isEmpty()) {
            pageTv.setText("0/0");
            return;
        }
        // Prev on the first chapter or next on the last does nothing.
        if (index < 0 || index >= chapters.size()) {
            return;
        }
        try {
            String chapter = chapters.get(index);
            String folder = chapter.contains("/") ? chapter.substring(0, chapter.lastIndexOf('/') + 1) : "";
            webView.loadDataWithBaseURL("file:///epub/" + folder, read(chapter), "text/html", "utf-8", null);
            current = index;
            // The counter is one-based: index 2 of 10 chapters shows 3/10.
            pageTv.setText((index + 1) + "/" + chapters.size());
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        AndUtilPlugin.pauseToJs("");
    }

    @Override
    protected void onRestart() {
        // onRestart, unlike onResume, runs only after the screen was stopped, so the first start
        // does not call resumeToJs.
        super.onRestart();
        AndUtilPlugin.resumeToJs("");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            if (book != null) book.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
