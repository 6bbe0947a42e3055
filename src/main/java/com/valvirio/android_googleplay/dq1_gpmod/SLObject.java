package com.valvirio.android_googleplay.dq1_gpmod;

/**
 * Base of the library's objects: a name label and a release hook.
 */
class SLObject {
	private String mName = "";

	public SLObject() {
	}

	public String getName() {
		return mName;
	}

	public void setName(String name) {
		// A null name is stored as empty, so getName never returns null.
		mName = (name != null) ? name : "";
	}

	// 解放（派生クラスで上書き）
	public void release() {
	}
}
