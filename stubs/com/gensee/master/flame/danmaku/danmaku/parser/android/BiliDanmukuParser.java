/*
 * Stand-in for the danmaku (scrolling comment) library that the Gensee SDK wraps (not served by any
 * registry): only the members the project calls.
 */
package com.gensee.master.flame.danmaku.danmaku.parser.android;

import android.graphics.Color;
import android.util.Xml;

import com.gensee.master.flame.danmaku.danmaku.model.BaseDanmaku;
import com.gensee.master.flame.danmaku.danmaku.model.android.DanmakuContext;
import com.gensee.master.flame.danmaku.danmaku.model.android.Danmakus;
import com.gensee.master.flame.danmaku.danmaku.parser.BaseDanmakuParser;

import org.xmlpull.v1.XmlPullParser;

import java.io.StringReader;

/**
 * Parses the bili XML format: {@code <d p="seconds,type,size,color,...">text</d>} elements.
 */
public class BiliDanmukuParser extends BaseDanmakuParser {

    @Override
    protected Danmakus parse() {
        Danmakus result = new Danmakus();
        // Only a String source is parsed here, and any other source gives no danmaku, whereas the
        // library's parser reads its XML from an InputStream source.
        Object data = mDataSource == null ? null : mDataSource.data();
        if (!(data instanceof String)) {
            return result;
        }
        DanmakuContext context = mContext == null ? DanmakuContext.create() : mContext;
        float density = mDisp == null ? 1f : mDisp.getDensity();
        try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(new StringReader((String) data));
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event != XmlPullParser.START_TAG || !"d".equals(parser.getName())) {
                    continue;
                }
                String[] values = String.valueOf(parser.getAttributeValue(null, "p")).split(",");
                String text = parser.nextText();
                if (values.length < 4) {
                    continue;
                }
                BaseDanmaku item = context.mDanmakuFactory.createDanmaku(Integer.parseInt(values[1].trim()));
                if (item == null) {
                    continue;
                }
                item.time = (long) (Float.parseFloat(values[0].trim()) * 1000);
                item.textSize = Float.parseFloat(values[2].trim()) * (density - 0.6f);
                item.textColor = (int) (0xff000000L | Long.parseLong(values[3].trim()));
                item.textShadowColor = item.textColor <= Color.BLACK ? Color.WHITE : Color.BLACK;
                // The text is kept as given here, while the library's parser also decodes the JSON
                // text of special (type 7) danmaku.
                item.text = text;
                result.addItem(item);
            }
        } catch (Exception e) {
            // A broken document keeps the danmaku read before the fault.
        }
        return result;
    }
}
