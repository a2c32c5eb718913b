/*
 * LiveData that hands each set value to a single observer call: setValue raises a pending flag,
 * and a wrapped observer fires only if it clears that flag first.
 */
package com.norvino.smartboxbeneficiary.system.utilities;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import java.util.concurrent.atomic.AtomicBoolean;

public class SingleLiveEvent<T> extends MutableLiveData<T> {

    private final AtomicBoolean pending = new AtomicBoolean( false );

    @MainThread
    @Override
    public void observe(@NonNull LifecycleOwner owner, @NonNull Observer<? super T> observer) {
        // Extra observers still register, but only one receives each value.
        if(hasObservers())
            Logger.logError("SingleLiveEvent", "Multiple observers registered but only one will be notified of changes.");
        super.observe(owner, t -> dispatchIfPending(observer, t));
    }

    @MainThread
    @Override
    public void setValue(T value) {
        pending.set( true );
        super.setValue(value);
    }

    @MainThread
    public void call() {
        // Sends an event with no payload; observers receive null.
        this.setValue( null );
    }

    private void dispatchIfPending(Observer observer, Object t) {
        // Atomic test-and-clear stops a replay on lifecycle restart from delivering the same event
        // again.
        if ( pending.compareAndSet( true, false ) )
            observer.onChanged( t );
    }

}
