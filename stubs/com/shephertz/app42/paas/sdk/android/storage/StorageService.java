/*
 * Stand-in for the App42 SDK: the JSON document storage of the in-memory App42 cloud. Documents are
 * kept per database and collection, found by a key's value and updated by their id.
 */
package com.shephertz.app42.paas.sdk.android.storage;

import com.shephertz.app42.paas.sdk.android.App42Exception;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class StorageService {
	/**
	 * Documents live only in this process's memory, shared by every instance, unlike App42, which
	 * keeps them on its cloud service.
	 */
	private static final Map<String, Map<String, String>> COLLECTIONS = new HashMap<String, Map<String, String>>();

	private static Map<String, String> collection(String dbName, String collectionName) {
		String key = dbName + "/" + collectionName;
		if (!COLLECTIONS.containsKey(key)) {
			COLLECTIONS.put(key, new LinkedHashMap<String, String>());
		}
		return COLLECTIONS.get(key);
	}

	private static Storage answer(String docId, String json) {
		ArrayList<Storage.JSONDocument> docs = new ArrayList<Storage.JSONDocument>();
		docs.add(new Storage.JSONDocument(docId, json));
		return new Storage(docs);
	}

	public Storage insertJSONDocument(String dbName, String collectionName, String json) throws JSONException {
		new JSONObject(json);
		synchronized (COLLECTIONS) {
			String docId = UUID.randomUUID().toString();
			collection(dbName, collectionName).put(docId, json);
			return answer(docId, json);
		}
	}

	public Storage findDocumentByKeyValue(String dbName, String collectionName, String key, String value) throws JSONException {
		synchronized (COLLECTIONS) {
			ArrayList<Storage.JSONDocument> docs = new ArrayList<Storage.JSONDocument>();
			for (Map.Entry<String, String> doc : collection(dbName, collectionName).entrySet()) {
				if (value.equals(new JSONObject(doc.getValue()).optString(key, null))) {
					docs.add(new Storage.JSONDocument(doc.getKey(), doc.getValue()));
				}
			}
			return new Storage(docs);
		}
	}

	public Storage updateDocumentByDocId(String dbName, String collectionName, String docId, String json) throws JSONException {
		new JSONObject(json);
		synchronized (COLLECTIONS) {
			Map<String, String> docs = collection(dbName, collectionName);
			if (!docs.containsKey(docId)) {
				throw new App42Exception("No document found for docId '" + docId + "'.");
			}
			docs.put(docId, json);
			return answer(docId, json);
		}
	}
}
