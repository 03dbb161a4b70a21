package com.zxy.studentapp.business.video;

import java.util.List;

/**
 * The video description the page passes to startup and startPlay: the start second and the sources.
 */
public class VideoJsonData {
    private String start;
    private List<SourcesBean> sources;

    public String getStart() {
        return start;
    }

    public void setStart(String start) {
        this.start = start;
    }

    public List<SourcesBean> getSources() {
        return sources;
    }

    public void setSources(List<SourcesBean> sources) {
        this.sources = sources;
    }

    public static class SourcesBean {
        private String src;

        public String getSrc() {
            return src;
        }

        public void setSrc(String src) {
            this.src = src;
        }
    }
}
