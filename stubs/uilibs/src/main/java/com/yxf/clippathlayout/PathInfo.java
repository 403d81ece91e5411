// Stand-in for com.yxf.clippathlayout.PathInfo of the ClipPathLayout library (not served): a clip
// path applied to a view by its clip-path parent. That parent is a plain layout here (see
// impl/), which draws no clip, so apply() leaves the view as it is.
package com.yxf.clippathlayout;

import android.view.View;

public class PathInfo {
    private final PathGenerator generator;
    private final View view;

    PathInfo(PathGenerator generator, View view) {
        this.generator = generator;
        this.view = view;
    }

    public void apply() {
    }

    public static class Builder {
        private final PathGenerator generator;
        private final View view;

        public Builder(PathGenerator generator, View view) {
            this.generator = generator;
            this.view = view;
        }

        public Builder setAntiAlias(boolean antiAlias) {
            return this;
        }

        public PathInfo create() {
            return new PathInfo(generator, view);
        }
    }
}
