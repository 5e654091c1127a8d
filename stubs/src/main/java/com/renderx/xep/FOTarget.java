package com.renderx.xep;

import java.io.OutputStream;

/**
 * Stand-in for RenderX XEP's output target (XEP is commercial and not served): the stream and
 * the output format ("PDF" or "PS") that the stand-in formatter writes.
 */
public class FOTarget {

    final OutputStream out;
    final String format;

    public FOTarget(OutputStream out, String format) {
        this.out = out;
        this.format = format;
    }
}
