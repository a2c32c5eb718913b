/*
 * Turns each set of clusters from the clustering library into map markers and routes marker clicks
 * back to item or cluster listeners. onClustersChanged rebuilds everything: it empties both marker
 * collections and both lookup maps, then adds new markers and records which item or cluster each
 * marker stands for. The six handlers installed in onAdd look a clicked marker up in those maps
 * and call the matching listener that the setters stored. onRemove takes the handlers off again.
 */
package com.norvino.smartboxbeneficiary.system.map;

import android.content.Context;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.maps.android.clustering.Cluster;
import com.google.maps.android.clustering.ClusterItem;
import com.google.maps.android.clustering.ClusterManager;
import com.google.maps.android.clustering.view.ClusterRenderer;
import com.google.maps.android.collections.MarkerManager;
import com.google.maps.android.ui.IconGenerator;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * Draws the clusters of a MarkerClusterManager on its map. A cluster of fewer than MIN_CLUSTER_SIZE
 * items is drawn as one marker per item (in the manager's marker collection); a bigger one as one
 * marker at the cluster's position showing the number of items (in the manager's second
 * collection). Each change replaces all markers; there is no animation. Clicks on the markers go
 * to the listeners set here.
 */
public class DefaultClusterRenderer<T extends ClusterItem> implements ClusterRenderer<T> {

    /**
     * With 4, a cluster of 3 items is drawn as three item markers, while a cluster of 5 becomes
     * one marker labelled "5".
     */
    private static final int MIN_CLUSTER_SIZE = 4;

    private final MarkerClusterManager clusterManager;
    /**
     * Built once from the constructor's context and reused to render each cluster's count as a
     * bitmap icon.
     */
    private final IconGenerator iconGenerator;

    /**
     * Marker-to-model lookups for the click handlers. Both are cleared and refilled together with
     * the markers, so their keys are the markers of the latest onClustersChanged.
     */
    private final Map<Marker, T> itemsByMarker = new HashMap<>();
    private final Map<Marker, Cluster<T>> clustersByMarker = new HashMap<>();

    /**
     * Each listener stays null until it is set. The handlers read these fields at click time, so a
     * listener set before or after onAdd takes effect either way.
     */
    private ClusterManager.OnClusterClickListener<T> clusterClickListener;
    private ClusterManager.OnClusterInfoWindowClickListener<T> clusterInfoWindowClickListener;
    private ClusterManager.OnClusterInfoWindowLongClickListener<T> clusterInfoWindowLongClickListener;
    private ClusterManager.OnClusterItemClickListener<T> itemClickListener;
    private ClusterManager.OnClusterItemInfoWindowClickListener<T> itemInfoWindowClickListener;
    private ClusterManager.OnClusterItemInfoWindowLongClickListener<T> itemInfoWindowLongClickListener;

    public DefaultClusterRenderer(Context context, GoogleMap map, MarkerClusterManager clusterManager) {
        this.clusterManager = clusterManager;
        this.iconGenerator = new IconGenerator(context);
    }

    private MarkerManager.Collection itemMarkers() {
        return clusterManager.getMarkerCollection();
    }

    private MarkerManager.Collection clusterMarkers() {
        return clusterManager.getPolylineCollection();
    }

    @Override
    public void onAdd() {
        // The handler returns false when no item listener is set or the listener declines the
        // click, which leaves the map its default marker-click behaviour.
        itemMarkers().setOnMarkerClickListener(marker ->
                itemClickListener != null && itemClickListener.onClusterItemClick(itemsByMarker.get(marker)));
        itemMarkers().setOnInfoWindowClickListener(marker -> {
            if (itemInfoWindowClickListener != null) {
                itemInfoWindowClickListener.onClusterItemInfoWindowClick(itemsByMarker.get(marker));
            }
        });
        itemMarkers().setOnInfoWindowLongClickListener(marker -> {
            if (itemInfoWindowLongClickListener != null) {
                itemInfoWindowLongClickListener.onClusterItemInfoWindowLongClick(itemsByMarker.get(marker));
            }
        });
        // Count markers follow the same pattern, but resolve through clustersByMarker and call the
        // cluster listeners.
        clusterMarkers().setOnMarkerClickListener(marker ->
                clusterClickListener != null && clusterClickListener.onClusterClick(clustersByMarker.get(marker)));
        clusterMarkers().setOnInfoWindowClickListener(marker -> {
            if (clusterInfoWindowClickListener != null) {
                clusterInfoWindowClickListener.onClusterInfoWindowClick(clustersByMarker.get(marker));
            }
        });
        clusterMarkers().setOnInfoWindowLongClickListener(marker -> {
            if (clusterInfoWindowLongClickListener != null) {
                clusterInfoWindowLongClickListener.onClusterInfoWindowLongClick(clustersByMarker.get(marker));
            }
        });
    }

    @Override
    public void onRemove() {
        // Only the handlers are detached here; the markers and both lookup maps keep their
        // contents.
        itemMarkers().setOnMarkerClickListener(null);
        itemMarkers().setOnInfoWindowClickListener(null);
        itemMarkers().setOnInfoWindowLongClickListener(null);
        clusterMarkers().setOnMarkerClickListener(null);
        clusterMarkers().setOnInfoWindowClickListener(null);
        clusterMarkers().setOnInfoWindowLongClickListener(null);
    }

    @Override
    public void onClustersChanged(Set<? extends Cluster<T>> clusters) {
        // Emptying the collections removes every old marker from the map. Clearing the lookups at
        // the same time keeps the handlers from resolving markers that are gone.
        itemMarkers().clear();
        clusterMarkers().clear();
        itemsByMarker.clear();
        clustersByMarker.clear();
        for (Cluster<T> cluster : clusters) {
            if (cluster.getSize() < MIN_CLUSTER_SIZE) {
                for (T item : cluster.getItems()) {
                    // Each item marker carries the item's own position, title and snippet, so its
                    // info window shows that item's text.
                    Marker marker = itemMarkers().addMarker(new MarkerOptions()
                            .position(item.getPosition())
                            .title(item.getTitle())
                            .snippet(item.getSnippet()));
                    itemsByMarker.put(marker, item);
                }
            } else {
                // This marker gets no title or snippet; the count drawn into its icon is the only
                // text it shows.
                Marker marker = clusterMarkers().addMarker(new MarkerOptions()
                        .position(cluster.getPosition())
                        .icon(BitmapDescriptorFactory.fromBitmap(iconGenerator.makeIcon(String.valueOf(cluster.getSize())))));
                clustersByMarker.put(marker, cluster);
            }
        }
    }

    @Override
    public void setOnClusterClickListener(ClusterManager.OnClusterClickListener<T> listener) {
        clusterClickListener = listener;
    }

    @Override
    public void setOnClusterInfoWindowClickListener(ClusterManager.OnClusterInfoWindowClickListener<T> listener) {
        clusterInfoWindowClickListener = listener;
    }

    @Override
    public void setOnClusterInfoWindowLongClickListener(ClusterManager.OnClusterInfoWindowLongClickListener<T> listener) {
        clusterInfoWindowLongClickListener = listener;
    }

    @Override
    public void setOnClusterItemClickListener(ClusterManager.OnClusterItemClickListener<T> listener) {
        itemClickListener = listener;
    }

    @Override
    public void setOnClusterItemInfoWindowClickListener(ClusterManager.OnClusterItemInfoWindowClickListener<T> listener) {
        itemInfoWindowClickListener = listener;
    }

    @Override
    public void setOnClusterItemInfoWindowLongClickListener(ClusterManager.OnClusterItemInfoWindowLongClickListener<T> listener) {
        itemInfoWindowLongClickListener = listener;
    }

    /**
     * Markers are replaced without animation, so there is nothing to switch.
     */
    @Override
    public void setAnimation(boolean animate) {
    }
}
