// Stand-in for com.yxf.clippathlayout.PathGenerator of the ClipPathLayout library (not served):
// makes the clip path of a view inside a clip-path layout.
package com.yxf.clippathlayout;

import android.graphics.Path;
import android.view.View;

public interface PathGenerator {
    Path generatePath(Path old, View view, int width, int height);
}
