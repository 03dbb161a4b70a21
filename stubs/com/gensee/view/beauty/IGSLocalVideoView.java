/*
 * Stand-in for the Gensee SDK (not served by any registry): the local video view of the beauty
 * (filter) camera.
 */
package com.gensee.view.beauty;

import com.gensee.view.ILocalVideoView;

public interface IGSLocalVideoView extends ILocalVideoView {
}
