package unnamed;

import android.graphics.Bitmap;

/**
 * A downloaded theme image on its way to the theme folder: the bitmap, its theme index and the
 * file name it is saved under.
 */
public class ThemeBitmap {
	private Bitmap bitmap;
	private int index;
	private String fileName;

	public Bitmap getBitmap() {
		return bitmap;
	}

	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}
}
