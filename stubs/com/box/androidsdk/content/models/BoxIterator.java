// Stand-in for the Box Android SDK (com.box.androidsdk), which is not served: one page of a listing.
package com.box.androidsdk.content.models;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class BoxIterator<E extends BoxEntity> implements Iterable<E> {
    private final List<E> entries = new ArrayList<>();
    private final long totalCount;

    @SuppressWarnings("unchecked")
    public BoxIterator(JSONObject json) {
        JSONArray array = json.optJSONArray("entries");
        for (int i = 0; array != null && i < array.length(); i++) {
            entries.add((E) BoxEntity.createFromJson(array.optJSONObject(i)));
        }
        totalCount = json.optLong("total_count", entries.size());
    }

    /** The number of entries in the whole listing, across pages. */
    public Long fullSize() {
        return totalCount;
    }

    public int size() {
        return entries.size();
    }

    @Override
    public Iterator<E> iterator() {
        return entries.iterator();
    }
}
