/*
 * Groups ActivityMarker items into map clusters on a background thread and hands each result to a
 * renderer on the main thread. Items are added or cleared in a pre-caching, distance-based
 * clustering algorithm under a write lock. A ClusterTask reads clusters for one zoom under the
 * matching read lock, then passes them to the renderer and runs an optional callback. Camera-idle
 * events start a new task when the zoom changes, and each new request cancels the task before it.
 * Marker and info-window clicks are passed on to the shared MarkerManager.
 */
package com.norvino.smartboxbeneficiary.system.map;

import android.content.Context;
import android.os.AsyncTask;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.Marker;
import com.google.maps.android.clustering.Cluster;
import com.google.maps.android.clustering.ClusterManager;
import com.google.maps.android.clustering.algo.Algorithm;
import com.google.maps.android.clustering.algo.NonHierarchicalDistanceBasedAlgorithm;
import com.google.maps.android.clustering.algo.PreCachingAlgorithmDecorator;
import com.google.maps.android.clustering.view.ClusterRenderer;
import com.google.maps.android.collections.MarkerManager;

import java.util.Collection;
import java.util.Set;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public class MarkerClusterManager implements GoogleMap.OnCameraIdleListener, GoogleMap.OnMarkerClickListener,
        GoogleMap.OnInfoWindowClickListener {

    /**
     * Guards the algorithm's item set: addItems and clearItems write, the background getClusters
     * reads, so clustering never sees a half-applied change.
     */
    private final ReadWriteLock itemLock = new ReentrantReadWriteLock();
    /**
     * Only its write lock is used, so swapping clusterTask is serialised and two callers cannot
     * both cancel the same old task and start two new ones.
     */
    private final ReadWriteLock taskLock = new ReentrantReadWriteLock();

    private GoogleMap map;

    private final MarkerManager clusterManager;
    private final MarkerManager.Collection markerCollection;
    private final MarkerManager.Collection polylineCollection;
    private ClusterRenderer<ActivityMarker> renderer;
    private ClusterManager.OnClusterItemClickListener<ActivityMarker> algorithm;
    private ClusterManager.OnClusterClickListener<ActivityMarker> listener;
    private Algorithm<ActivityMarker> clusterAlgorithm;
    private ClusterTask clusterTask;
    private CameraPosition lastCameraPosition;

    public MarkerClusterManager(final Context context, final GoogleMap map) {
        this(context, map, new MarkerManager(map));
    }

    public MarkerClusterManager(Context context, GoogleMap map, MarkerManager clusterManager) {
        this.map = map;
        this.clusterManager = clusterManager;
        // Both collections come from the same MarkerManager, which passes clicks forwarded by
        // onMarkerClick on to the collection that owns the marker.
        markerCollection = clusterManager.newCollection();
        polylineCollection = clusterManager.newCollection();
        renderer = new DefaultClusterRenderer<>(context, map, this);
        clusterAlgorithm = new PreCachingAlgorithmDecorator<>(new NonHierarchicalDistanceBasedAlgorithm<>());
        // A task that never runs, so the first cancel in updateClustersAtCurrentZoom or
        // clusterAtZoom has a non-null target.
        clusterTask = new ClusterTask();
        renderer.onAdd();
    }

    @Override
    public void onCameraIdle() {
        // The renderer gets the idle event only if it implements the listener itself.
        if (renderer instanceof GoogleMap.OnCameraIdleListener) {
            ((GoogleMap.OnCameraIdleListener) renderer).onCameraIdle();
        }
        CameraPosition position = map.getCameraPosition();
        // Re-clusters only when the zoom differs from the last recorded position. The first call always
        // re-clusters, since lastCameraPosition starts null.
        if (lastCameraPosition == null || lastCameraPosition.zoom != position.zoom) {
            lastCameraPosition = map.getCameraPosition();
            updateClustersAtCurrentZoom();
        }
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        return getClusterManager().onMarkerClick(marker);
    }

    @Override
    public void onInfoWindowClick(Marker marker) {
        getClusterManager().onInfoWindowClick(marker);
    }

    public void addItems(Collection<ActivityMarker> items) {
        // Adding items does not re-cluster; they appear only after the next
        // updateClustersAtCurrentZoom, clusterAtZoom or zoom change.
        itemLock.writeLock().lock();
        try {
            clusterAlgorithm.addItems(items);
        } finally {
            itemLock.writeLock().unlock();
        }
    }

    public void clearItems() {
        itemLock.writeLock().lock();
        try {
            clusterAlgorithm.clearItems();
        } finally {
            itemLock.writeLock().unlock();
        }
    }

    /**
     * Re-clusters the items at the map's current zoom.
     */
    public void updateClustersAtCurrentZoom() {
        taskLock.writeLock().lock();
        try {
            // A cancelled AsyncTask skips onPostExecute, so clusters computed for an older request
            // are never passed to the renderer.
            clusterTask.cancel(true);
            clusterTask = new ClusterTask();
            // The thread pool keeps this task from queuing behind other AsyncTasks on the default
            // serial executor; the zoom is read now, not when the task runs.
            clusterTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, map.getCameraPosition().zoom);
        } finally {
            taskLock.writeLock().unlock();
        }
    }

    /**
     * Re-clusters the items at the given zoom and runs the callback once the clusters are rendered.
     */
    public void clusterAtZoom(float zoom, Runnable callback) {
        taskLock.writeLock().lock();
        try {
            clusterTask.cancel(true);
            // A null callback is allowed. If a later request cancels this task, the callback never
            // runs.
            clusterTask = new ClusterTask(new Runnable() {
                @Override
                public void run() {
                    if (callback != null) {
                        callback.run();
                    }
                }
            });
            clusterTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, zoom);
        } finally {
            taskLock.writeLock().unlock();
        }
    }

    public MarkerManager.Collection getMarkerCollection() {
        return markerCollection;
    }

    public MarkerManager.Collection getPolylineCollection() {
        return polylineCollection;
    }

    public MarkerManager getClusterManager() {
        return clusterManager;
    }

    public ClusterRenderer<ActivityMarker> getRenderer() {
        return renderer;
    }

    public void setListener(ClusterManager.OnClusterClickListener<ActivityMarker> listener) {
        this.listener = listener;
        // The listener goes straight to the renderer, which handles clicks on cluster markers.
        renderer.setOnClusterClickListener(listener);
    }

    public void setAlgorithm(ClusterManager.OnClusterItemClickListener<ActivityMarker> algorithm) {
        this.algorithm = algorithm;
        renderer.setOnClusterItemClickListener(algorithm);
    }

    /**
     * Takes the zoom as a Float and produces the set of clusters for it.
     */
    private class ClusterTask extends AsyncTask<Float, Void, Set<? extends Cluster<ActivityMarker>>> {

        private Runnable callback;

        public ClusterTask() {
        }

        public ClusterTask(final Runnable callback) {
            this.callback = callback;
        }

        @Override
        protected Set<? extends Cluster<ActivityMarker>> doInBackground(Float... zoom) {
            itemLock.readLock().lock();
            try {
                // Only the first zoom argument is used.
                return clusterAlgorithm.getClusters(zoom[0]);
            } finally {
                itemLock.readLock().unlock();
            }
        }

        @Override
        protected void onPostExecute(Set<? extends Cluster<ActivityMarker>> clusters) {
            renderer.onClustersChanged(clusters);
            // The callback runs after onClustersChanged returns, on the main thread.
            if (callback != null) {
                callback.run();
            }
        }
    }
}
