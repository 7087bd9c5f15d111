/*
 * A mutable width and height pair that can be compared with another pair or with raw numbers, and
 * copied in place.
 */
package com.melteno.shandiangou.seller.util;

public class MSize {
    public int width;
    public int height;

    public MSize() {
    }

    public MSize(int cx, int cy) {
        width = cx;
        height = cy;
    }

    public boolean equals(int cx, int cy) {
        return (width == cx) && (height == cy);
    }

    public boolean equals(MSize s) {
        // A null pair never counts as equal; copy likewise ignores null and leaves the fields
        // unchanged.
        if (s!=null) {
            return equals(s.width, s.height);
        } else {
            return false;
        }
    }
    
    public void copy(MSize s) {
        if (s != null) {
            this.width = s.width;
            this.height = s.height;
        }
    }
    
    public String toString() {
        return new String("MSize: width = " + width + " height= " + height);
    }
}
