package unnamed;

/**
 * One lock-screen theme: where its image is downloaded from and the local file it is kept in.
 */
public class ThemeItem {
	private String source;
	private String filePath;

	public void setSource(String source) {
		this.source = source;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	public String getImageUrl() {
		return source;
	}

	// The lock screens read the local file under these names.

	public String getFilePath() {
		return filePath;
	}

	public String getFileName() {
		return filePath;
	}

	public String getBackgroundResource() {
		return filePath;
	}

	public String getBackgroundImage() {
		return filePath;
	}
}
