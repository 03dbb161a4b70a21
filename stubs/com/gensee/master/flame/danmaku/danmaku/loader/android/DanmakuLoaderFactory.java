/*
 * Stand-in for the danmaku (scrolling comment) library that the Gensee SDK wraps (not served by any
 * registry): only the members the project calls.
 */
package com.gensee.master.flame.danmaku.danmaku.loader.android;

import com.gensee.master.flame.danmaku.danmaku.loader.ILoader;
import com.gensee.master.flame.danmaku.danmaku.loader.IllegalDataException;
import com.gensee.master.flame.danmaku.danmaku.parser.IDataSource;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class DanmakuLoaderFactory {
    public static final String TAG_BILI = "bili";

    /** A loader for the given format; only the bili XML format is known. */
    public static ILoader create(String tag) {
        if (!TAG_BILI.equalsIgnoreCase(tag)) {
            return null;
        }
        return new ILoader() {
            private IDataSource<String> dataSource;

            @Override
            public void load(InputStream in) throws IllegalDataException {
                try {
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    byte[] buffer = new byte[4096];
                    int n;
                    while ((n = in.read(buffer)) != -1) {
                        out.write(buffer, 0, n);
                    }
                    final String xml = out.toString("UTF-8");
                    dataSource = new IDataSource<String>() {
                        @Override
                        public String data() {
                            return xml;
                        }
                    };
                } catch (IOException e) {
                    throw new IllegalDataException("danmaku data unreadable", e);
                }
            }

            @Override
            public IDataSource<String> getDataSource() {
                return dataSource;
            }
        };
    }
}
