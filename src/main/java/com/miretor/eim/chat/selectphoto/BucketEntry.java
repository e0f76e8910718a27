/*
 * Describes one media bucket by its id, its display name and one image path. Equality and the hash
 * code use only the id, so two entries with the same id but different names or paths count as the
 * same entry in lists and hash sets.
 */
package com.miretor.eim.chat.selectphoto;

public class BucketEntry {
	private int bucketId;
	private String bucketName;
	private String bucketUrl=null;

	public BucketEntry(int id, String name, String bucketUrl) {
		bucketId = id;
		// A null name is stored as the empty string, so after construction the name is non-null
		// unless setBucketName later passes null.
		setBucketName(ensureNotNull(name));
		setBucketUrl(bucketUrl);
	}
	@Override
	public int hashCode() {
		return bucketId;
	}

	@Override
	public boolean equals(Object object) {
		boolean same = false;
		if (object instanceof BucketEntry) {
			BucketEntry entry = (BucketEntry) object;
			same = bucketId == entry.bucketId;
		}
		return same;
	}

	public static String ensureNotNull(String value) {
		return value==null?"":value;
	}

	public String getBucketName() {
		return bucketName;
	}

	public void setBucketName(String bucketName) {
		this.bucketName = bucketName;
	}

	public String getBucketUrl() {
		return bucketUrl;
	}

	public void setBucketUrl(String bucketUrl) {
		this.bucketUrl = bucketUrl;
	}
}
