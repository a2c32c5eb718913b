package com.norvino.smartboxbeneficiary.system.map;

import android.content.Context;
import android.os.AsyncTask;

import c.a.e.a.f.d_2;

import com.google.android.gms.maps.model.CameraPosition;

import java.util.Collection;
import java.util.Set;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public class MarkerClusterManager implements com.google.android.gms.maps.c_2.a, com.google.android.gms.maps.c_2.f_2,
        com.google.android.gms.maps.c_2.c_3 {

    /**
     * itemLock guards the items held by clusterAlgorithm: add and clear take the write lock, the
     * background task takes the read lock. taskLock makes cancelling, replacing and starting
     * clusterTask one step.
     */
    private final ReadWriteLock itemLock = new ReentrantReadWriteLock();
    private final ReadWriteLock taskLock = new ReentrantReadWriteLock();

    private com.google.android.gms.maps.c_2 map;

    private final c.a.e.a.a clusterManager;
    private final c.a.e.a.a.a_2 markerCollection;
    private final c.a.e.a.a.a_2 polylineCollection;
    private c.a.e.a.f.f.a<ActivityMarker> renderer;
    private d_2<ActivityMarker> algorithm;
    private c.a.e.a.f.c_2<ActivityMarker> listener;
    private c.a.e.a.f.e.a<ActivityMarker> clusterAlgorithm;
    private ClusterTask clusterTask;
    private CameraPosition lastCameraPosition;

    public MarkerClusterManager(final Context context, final com.google.android.gms.maps.c_2 map) {
        this(context, map, new c.a.e.a.a(map));
    }

    public MarkerClusterManager(Context context, com.google.android.gms.maps.c_2 map, c.a.e.a.a clusterManager) {
        this.map = map;
        this.clusterManager = clusterManager;
        markerCollection = clusterManager.d();
        polylineCollection = clusterManager.d();
        renderer = new DefaultClusterRenderer<>(context, map, this);
        clusterAlgorithm = new c.a.e.a.f.e.c_2<>(new c.a.e.a.f.e.b_2<>());
        clusterTask = new ClusterTask();
        renderer.a();
    }

    @Override
    public void K() {
        if (renderer instanceof com.google.android.gms.maps.c_2.a) {
            ((com.google.android.gms.maps.c_2.a) renderer).K();
        }
        CameraPosition position = map.d();
        // Re-clusters only when f differs from the last recorded position. The first call always
        // re-clusters, since lastCameraPosition starts null.
        if (lastCameraPosition == null || lastCameraPosition.f != position.f) {
            lastCameraPosition = map.d();
            updateClustersAtCurrentZoom();
        }
    }

    @Override
    public boolean a(com.google.android.gms.maps.model.c_2 marker) {
        return getClusterManager().a(marker);
    }

    public void addItems(Collection<ActivityMarker> items) {
        itemLock.writeLock().lock();
        try {
            clusterAlgorithm.b(items);
        } finally {
            itemLock.writeLock().unlock();
        }
    }

    public void clearItems() {
        itemLock.writeLock().lock();
        try {
            clusterAlgorithm.c();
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
            // Cancelling the previous task keeps its onPostExecute from running, so only the
            // newest request reaches the renderer.
            clusterTask.cancel(true);
            clusterTask = new ClusterTask();
            // The pool executor runs the task alongside other AsyncTasks instead of queuing it
            // behind them.
            clusterTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, map.d().f);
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
            // The callback runs after the renderer has received the clusters. It never runs if a
            // later request cancels this task first, and a null callback is skipped.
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

    public c.a.e.a.a.a_2 getMarkerCollection() {
        return markerCollection;
    }

    public c.a.e.a.a.a_2 getPolylineCollection() {
        return polylineCollection;
    }

    public c.a.e.a.a getClusterManager() {
        return clusterManager;
    }

    public c.a.e.a.f.f.a<ActivityMarker> getRenderer() {
        return renderer;
    }

    public void setListener(c.a.e.a.f.c_2<ActivityMarker> listener) {
        this.listener = listener;
        renderer.c(listener);
    }

    public void setAlgorithm(d_2<ActivityMarker> algorithm) {
        this.algorithm = algorithm;
        renderer.d(algorithm);
    }

    /**
     * Computes clusters on a pool thread and hands them to the renderer on the main thread.
     */
    private class ClusterTask extends AsyncTask<Float, Void, Set<? extends c.a.e.a.f.a<ActivityMarker>>> {

        private Runnable callback;

        public ClusterTask() {
        }

        public ClusterTask(final Runnable callback) {
            this.callback = callback;
        }

        @Override
        protected Set<? extends c.a.e.a.f.a<ActivityMarker>> doInBackground(Float... zoom) {
            itemLock.readLock().lock();
            try {
                // Only the first argument is used. Holding the read lock makes addItems and
                // clearItems wait until this call returns.
                return clusterAlgorithm.a(zoom[0]);
            } finally {
                itemLock.readLock().unlock();
            }
        }

        @Override
        protected void onPostExecute(Set<? extends c.a.e.a.f.a<ActivityMarker>> clusters) {
            renderer.b(clusters);
            if (callback != null) {
                callback.run();
            }
        }
    }
}
