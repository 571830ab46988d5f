package com.fw.audio;

/**
 * One voice record of a device: where its sound is, when it was made, how long it is, and whether
 * the app's user sent it (mine) or the device recorded it.
 */
public class VoiceItem {
	private String voiceId;
	private String path;
	/**
	 * Time and length stay as the text they came in and go straight into the row format.
	 */
	private String createTime;
	private String length;
	/**
	 * True puts the row on the right (Gravity.END), false on the left.
	 */
	private boolean mine;

	public String getVoiceId() {
		return voiceId;
	}

	public void setVoiceId(String voiceId) {
		this.voiceId = voiceId;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public String getLength() {
		return length;
	}

	public void setLength(String length) {
		this.length = length;
	}

	public boolean isMine() {
		return mine;
	}

	public void setMine(boolean mine) {
		this.mine = mine;
	}
}
