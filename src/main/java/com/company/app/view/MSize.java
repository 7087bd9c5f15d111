/*
 * Mutable width and height pair. Both equals overloads compare by value and treat null as unequal,
 * while copy ignores null; neither overrides Object.equals(Object), so collections don't use them.
 */
package com.company.app.view;

public class MSize {
	public int width;
	public int height;
	
	public MSize() {
	}
	
	public MSize(int cx, int cy) {
		this.width = cx;
		this.height = cy;
	}
	
	public boolean equals(int w, int h) {
		return (width == w && height == h);
	}
	
	public boolean equals(MSize s) {
		return s != null ? equals(s.width, s.height) : false;
	}
	
	public void copy(MSize s) {
		if (s != null) {
			width = s.width;
			height = s.height;
		}
	}
	
	public String toString(){
		return "MSize: width = " + width + " height= " + height;
	}
}
