/*
 * Holds fps samples in a growable list; capacity only sizes it at first and nothing caps it, so
 * the caller checks count to decide when to report.
 */
package com.tencent.kgvmp.report;

import java.util.ArrayList;

/**
 * The fps samples held until DataDealer reports them as one batch. Each entry is {the sample's
 * values joined, their average}.
 */
public class SampleBuffer {
    public final ArrayList<String[]> data;

    public SampleBuffer(int capacity) {
        data = new ArrayList<>(capacity);
    }

    public int count() {
        return data.size();
    }

    public void add(String joined, String avg) {
        data.add(new String[] {joined, avg});
    }
}
