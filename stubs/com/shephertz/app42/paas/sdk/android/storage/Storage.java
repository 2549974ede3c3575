/*
 * Stand-in for the App42 SDK: the documents that a storage call of the in-memory App42 cloud answers.
 */
package com.shephertz.app42.paas.sdk.android.storage;

import com.shephertz.app42.paas.sdk.android.App42Response;

import java.util.ArrayList;

public class Storage extends App42Response {
	private final ArrayList<JSONDocument> jsonDocList;

	Storage(ArrayList<JSONDocument> jsonDocList) {
		super("{\"documents\":" + jsonDocList.size() + "}");
		this.jsonDocList = jsonDocList;
	}

	public ArrayList<JSONDocument> getJsonDocList() {
		return jsonDocList;
	}

	public static class JSONDocument {
		private final String docId;
		private final String jsonDoc;

		JSONDocument(String docId, String jsonDoc) {
			this.docId = docId;
			this.jsonDoc = jsonDoc;
		}

		public String getDocId() {
			return docId;
		}

		public String getJsonDoc() {
			return jsonDoc;
		}
	}
}
