/*
 * Stand-in for the danmaku (scrolling comment) library that the Gensee SDK wraps (not served by any
 * registry): only the members the project calls.
 */
package com.gensee.master.flame.danmaku.danmaku.loader;

import com.gensee.master.flame.danmaku.danmaku.parser.IDataSource;

import java.io.InputStream;

public interface ILoader {

    void load(InputStream in) throws IllegalDataException;

    IDataSource<?> getDataSource();
}
