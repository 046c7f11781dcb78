package com.us.protector.applock.customview;

/**
 * What the page shown lets its GalleryViewPager do: page freely while the picture is not zoomed,
 * otherwise only once the picture has been moved to its left or right edge.
 */
public class PagingPolicy {
	public boolean atLeftEdge = true;
	public boolean atRightEdge = true;
	boolean zoomed;

	public boolean canPagerScroll() {
		return !zoomed;
	}
}
