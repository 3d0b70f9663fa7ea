/*
 * Turns a screen view's nested data into lists of content documents and sends them as a
 * "screen.content" custom event, together with the screen's audience and identity fields.
 * addScreenContentParams walks the data through the recursive collector and puts the resulting
 * slugs, uuids and documents into a TrackerParams builder. sendScreenContent adds viewId, name,
 * priority, audience and version and sends the event immediately. If that path throws, it resends
 * without the content lists through Tracker.send.
 */
package com.ixlera.sdk;

import com.google.gson.Gson;
import com.ixlera.sdk.content.model.screenview.ScreenView;
import com.ixlera.sdk.core.listeners.ActionListener;
import com.ixlera.sdk.core.listeners.DataActionListener;
import com.ixlera.sdk.error.ApiError;
import com.ixlera.sdk.event.Tracker;
import com.ixlera.sdk.event.TrackerParams;
import com.ixlera.sdk.event.model.CustomEvent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Screen Content Tracker class - sends events describing the content shown in a screen view
 */
public class ScreenContentTracker {

    protected final Gson gson = SdkConfig.getInstance().getGson();

    // Recursively walks lists and maps, collecting slugs, uuids and document descriptors with their dotted index
    private static Map<String, Object> collectContentDocuments(Object data, List<String> path, int level) {

        // Each call returns a new map in which all three lists exist even when nothing is found,
        // so callers can read and addAll them without checks. Slugs and uuids follow the order of
        // the documents, and repeated values are kept.
        final Map<String, Object> ret = new HashMap<>();
        ret.put("slugs", new ArrayList<>());
        ret.put("uuids", new ArrayList<>());
        ret.put("documents", new ArrayList<>());

        if (data instanceof List) {
            // Numbering starts at 1 and advances only when an element contributed at least one
            // document, so skipped entries leave no gaps. A list directly inside a list gets only
            // this counter and not a longer path, so its elements are numbered from 1 again at the
            // same path.
            int i = 1;
            for (Object e : (List)data) {
                Map<String, Object> subret = collectContentDocuments(e, path, i);
                if (subret != null && !((List<String>)subret.get("slugs")).isEmpty()) {
                    ((List<String>)ret.get("slugs")).addAll((List<String>)subret.get("slugs"));
                    ((List<String>)ret.get("uuids")).addAll((List<String>)subret.get("uuids"));
                    ((List<Map<String, Object>>)ret.get("documents")).addAll((List<Map<String, Object>>)subret.get("documents"));
                    i += 1;
                }
            }
        }
        if (data instanceof Map) {
            final Map<String, Object> mapData = (Map)data;
            if (mapData != null && !mapData.isEmpty()) {
                // A map counts as a document only when it has all three keys slug, uuid and
                // schema. Any other map is searched through its values.
                if (mapData.containsKey("slug") && mapData.containsKey("uuid") && mapData.containsKey("schema")) {
                    // Example: top-level data [docA, docB] gives docA the index "1" and docB the
                    // index "2". If docA's content list holds one document, that document gets
                    // "1.1", because the recursion below appends the level to the path.
                    final String index = path.isEmpty() ? String.valueOf(level) : String.join(".", path) + "." + level;
                    ((List<Object>)ret.get("slugs")).add(mapData.get("slug"));
                    ((List<Object>)ret.get("uuids")).add(mapData.get("uuid"));
                    ((List<Map<String, Object>>)ret.get("documents")).add(MapUtils.mapOf(
                            "index", index,
                            "slug", mapData.get("slug"),
                            "uuid", mapData.get("uuid"),
                            "schemaType", mapData.get("schema")
                    ));
                    // The path is copied before the level is appended, so sibling documents never
                    // share each other's segments.
                    List<String> path1 = new ArrayList<>(path);
                    path1.add(String.valueOf(level));
                    // Child documents are numbered from 1 beneath this document. A missing content
                    // key gives null, which is neither a List nor a Map, so the result is empty
                    // lists.
                    Map<String, Object> subret = collectContentDocuments(mapData.get("content"), path1, 1);
                    if (subret != null && !((List<String>)subret.get("slugs")).isEmpty()) {
                        ((List<String>)ret.get("slugs")).addAll((List<String>)subret.get("slugs"));
                        ((List<String>)ret.get("uuids")).addAll((List<String>)subret.get("uuids"));
                        ((List<Map<String, Object>>)ret.get("documents")).addAll((List<Map<String, Object>>)subret.get("documents"));
                    }
                } else {
                    // Values of a non-document map are numbered like list elements, in the map's
                    // own key iteration order.
                    int i = 1;
                    for (Object key : mapData.keySet()) {
                        Map<String, Object> subret = collectContentDocuments(mapData.get(key), path, i);
                        if (subret != null && !((List<String>)subret.get("slugs")).isEmpty()) {
                            ((List<String>)ret.get("slugs")).addAll((List<String>)subret.get("slugs"));
                            ((List<String>)ret.get("uuids")).addAll((List<String>)subret.get("uuids"));
                            ((List<Map<String, Object>>)ret.get("documents")).addAll((List<Map<String, Object>>)subret.get("documents"));
                            i += 1;
                        }
                    }
                }
            }
        }

        return ret;
    }

    /**
     * Adds screen content params to an event
     * @param screenView which event will be sent
     * @param paramsBuilder for adding additional parameters
     */
    public static void addScreenContentParams(ScreenView screenView, TrackerParams.Builder paramsBuilder) {
        // Any exception while walking the data is caught and ignored, so the caller still builds
        // its event, only without these three keys.
        try {
            Map<String, Object> contentDocuments = collectContentDocuments(screenView.getData(), new ArrayList<>(), 1);
            if (contentDocuments != null) {
                paramsBuilder.add("slugs", contentDocuments.get("slugs"));
                paramsBuilder.add("uuids", contentDocuments.get("uuids"));
                paramsBuilder.add("documents", contentDocuments.get("documents"));
            }
        } catch (Exception e) {
        }
    }

    /**
     * Sends screen content event
     * Uses Tracker.sendImmediately; falls back to Tracker.send if that fails.
     * @param screenView which event will be sent
     */
    public void sendScreenContent(ScreenView screenView) {
        try {
            TrackerParams.Builder paramsBuilder = new TrackerParams.Builder();
            addScreenContentParams(screenView, paramsBuilder);
            // Both listeners are empty, so the outcome of the immediate send is not reported
            // anywhere.
            Tracker.sendImmediately(new CustomEvent("screen.content", "screen.content", paramsBuilder
                    .add("audienceIds", screenView.getAudience().getSegments())
                    .add("audienceQuery", screenView.getAudience().getQuery())
                    .add("viewId", screenView.getId())
                    .add("name", screenView.getName())
                    .add("priority", screenView.getPriority())
                    .add("version", "1.0.0")
                    .build()))
                    .execute(new ActionListener() {
                        @Override
                        public void onAction() {}
                    }, new DataActionListener<ApiError>() {
                        @Override
                        public void onDataAction(ApiError data) {}
                    });
        }
        catch (Exception e) {
            // The fallback uses a fresh builder, so this event carries the audience, identity and
            // version fields but not slugs, uuids or documents.
            Tracker.send(new CustomEvent("screen.content", "screen.content", new TrackerParams.Builder()
                    .add("audienceIds", screenView.getAudience().getSegments())
                    .add("audienceQuery", screenView.getAudience().getQuery())
                    .add("viewId", screenView.getId())
                    .add("name", screenView.getName())
                    .add("priority", screenView.getPriority())
                    .add("version", "1.0.0")
                    .build()));
        }
    }
}
