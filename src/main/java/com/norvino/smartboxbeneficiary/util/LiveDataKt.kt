/*
 * Combines, filters, de-duplicates and maps LiveData streams, each function building a
 * MediatorLiveData that observes its sources and keeps the latest value of each source in local
 * variables captured by its callbacks. The zipLatest family emits a tuple only once every slot
 * holds a non-null value. The zipAny family emits on each source change with null in the slots
 * that hold no value. zipAndReset consumes each pair and needs fresh values from both sides before
 * emitting again. Sources are observed only while the returned LiveData has active observers, so
 * emissions and the held state move only while it is observed.
 */
package com.norvino.smartboxbeneficiary.util

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.Transformations
import com.norvino.smartboxbeneficiary.system.utilities.Quadruple
import com.norvino.smartboxbeneficiary.system.utilities.Quintuple
import com.norvino.smartboxbeneficiary.system.utilities.Septuple
import com.norvino.smartboxbeneficiary.system.utilities.Sextuple

/**
 * Sentinel that no key compares equal to, so the first element passes distinctUntilChangedBy even
 * when its key is null.
 */
private val NOT_SET = Any()

/**
 * Emits the latest pair whenever either source changes, once both have delivered non-null values.
 * Example: a emits 1 (nothing is emitted); b emits "x" (emits (1, "x")); a emits 2 (emits (2,
 * "x")); b emits null (bValue becomes null and nothing is emitted until b delivers a non-null
 * value again).
 */
fun <A, B> zipLatest(a: LiveData<A>, b: LiveData<B>): LiveData<Pair<A, B>> {
    return MediatorLiveData<Pair<A, B>>().apply {
        // Held per returned mediator and shared by both source callbacks; null means either not
        // yet received or received as null, and the two cases are treated the same.
        var aValue: A? = null
        var bValue: B? = null

        fun update() {
            // The non-null checks make the later !! assertions hold, because everything runs on
            // the main thread and there is no other writer between the check and the read.
            if (aValue != null && bValue != null) {
                val value = Pair(aValue!!, bValue!!)
                this.value = value
            }
        }

        // A source that already holds a value delivers it as soon as the mediator starts
        // observing, so the first tuple can come out right after the first observer attaches.
        this.addSource(a) {
            aValue = it
            update()
        }

        this.addSource(b) {
            bValue = it
            update()
        }
    }
}

/**
 * Same rules as zipLatest, over three sources: no emission until all three latest values are
 * non-null, then one emission per source change.
 */
fun <A, B, C> zipLatest3(a: LiveData<A>, b: LiveData<B>, c: LiveData<C>): LiveData<Triple<A, B, C>> {
    return MediatorLiveData<Triple<A, B, C>>().apply {
        var aValue: A? = null
        var bValue: B? = null
        var cValue: C? = null

        fun update() {
            if (aValue != null && bValue != null && cValue != null) {
                val value = Triple(aValue!!, bValue!!, cValue!!)
                this.value = value
            }
        }

        this.addSource(a) {
            aValue = it
            update()
        }

        this.addSource(b) {
            bValue = it
            update()
        }

        this.addSource(c) {
            cValue = it
            update()
        }
    }
}

/**
 * Same rules as zipLatest, over four sources, emitting a Quadruple.
 */
fun <A, B, C, D> zipLatest4(a: LiveData<A>, b: LiveData<B>, c: LiveData<C>, d: LiveData<D>): LiveData<Quadruple<A, B, C, D>> {
    return MediatorLiveData<Quadruple<A, B, C, D>>().apply {
        var aValue: A? = null
        var bValue: B? = null
        var cValue: C? = null
        var dValue: D? = null

        fun update() {
            if (aValue != null && bValue != null && cValue != null && dValue != null) {
                val value = Quadruple(aValue!!, bValue!!, cValue!!, dValue!!)
                this.value = value
            }
        }

        this.addSource(a) {
            aValue = it
            update()
        }

        this.addSource(b) {
            bValue = it
            update()
        }

        this.addSource(c) {
            cValue = it
            update()
        }

        this.addSource(d) {
            dValue = it
            update()
        }
    }
}

/**
 * Same rules as zipLatest, over six sources, emitting a Sextuple; a null from any source blocks
 * emission until that source delivers a non-null value.
 */
fun <A, B, C, D, E, F> zipLatest6(a: LiveData<A>, b: LiveData<B>, c: LiveData<C>, d: LiveData<D>,
                                  e: LiveData<E>, f: LiveData<F>): LiveData<Sextuple<A, B, C, D, E, F>> {
    return MediatorLiveData<Sextuple<A, B, C, D, E, F>>().apply {
        var aValue: A? = null
        var bValue: B? = null
        var cValue: C? = null
        var dValue: D? = null
        var eValue: E? = null
        var fValue: F? = null

        fun update() {
            if (aValue != null &&
                    bValue != null &&
                    cValue != null &&
                    dValue != null &&
                    eValue != null &&
                    fValue != null) {
                val value = Sextuple(aValue!!, bValue!!, cValue!!, dValue!!, eValue!!, fValue!!)
                this.value = value
            }
        }

        this.addSource(a) {
            aValue = it
            update()
        }

        this.addSource(b) {
            bValue = it
            update()
        }

        this.addSource(c) {
            cValue = it
            update()
        }

        this.addSource(d) {
            dValue = it
            update()
        }

        this.addSource(e) {
            eValue = it
            update()
        }

        this.addSource(f) {
            fValue = it
            update()
        }
    }
}

/**
 * Same rules as zipLatest, over seven sources, emitting a Septuple.
 */
fun <A, B, C, D, E, F, G> zipLatest7(a: LiveData<A>, b: LiveData<B>, c: LiveData<C>, d: LiveData<D>,
                                  e: LiveData<E>, f: LiveData<F>, g: LiveData<G>): LiveData<Septuple<A, B, C, D, E, F, G>> {
    return MediatorLiveData<Septuple<A, B, C, D, E, F, G>>().apply {
        var aValue: A? = null
        var bValue: B? = null
        var cValue: C? = null
        var dValue: D? = null
        var eValue: E? = null
        var fValue: F? = null
        var gValue: G? = null

        fun update() {
            if (aValue != null &&
                    bValue != null &&
                    cValue != null &&
                    dValue != null &&
                    eValue != null &&
                    fValue != null &&
                    gValue != null) {
                val value = Septuple(aValue!!, bValue!!, cValue!!, dValue!!, eValue!!, fValue!!, gValue!!)
                this.value = value
            }
        }

        this.addSource(a) {
            aValue = it
            update()
        }

        this.addSource(b) {
            bValue = it
            update()
        }

        this.addSource(c) {
            cValue = it
            update()
        }

        this.addSource(d) {
            dValue = it
            update()
        }

        this.addSource(e) {
            eValue = it
            update()
        }

        this.addSource(f) {
            fValue = it
            update()
        }

        this.addSource(g) {
            gValue = it
            update()
        }
    }
}

/**
 * Works like [distinctUntilChanged] of RxJava. Return a new observable that will only emit elements if they are
 * distinct from directly upstream, meaning if they are not equal to the directly previous element. [T] needs to be
 * equatable using [Any.equals].
 */
fun <T> LiveData<T>.distinctUntilChanged() = distinctUntilChangedBy(IdentityFunction.IDENTITY)

/**
 * Works like [distinctUntilChanged] of RxJava. Return a new observable that will only emit elements if they are
 * distinct from directly upstream, meaning if they are not equal to the directly previous element. The new observable
 * will compare the keys generated by [func], thus [K] will only need to implement [Any.equals] to achieve equality
 * indication.
 */
fun <T, K> LiveData<T>.distinctUntilChangedBy(func: (T) -> K): LiveData<T> {
    // Captured by the filter predicate, so one key history belongs to the one mediator that filter
    // creates; calling this function twice gives two independent histories.
    var last: Any? = NOT_SET
    return filter {
        val other = func(it)
        (other != last).apply {
            // The key is remembered only when it differs, so keys 1, 1, 2, 1 let the 1st, 3rd and
            // 4th elements through.
            if (this) last = other
        }
    }
}

/**
 * Passes on only the elements for which func returns true; rejected elements are dropped and the
 * mediator keeps its previous value.
 */
fun <T> LiveData<T>.filter(func: (T) -> Boolean): LiveData<T> {
    return MediatorLiveData<T>().apply {
        this.addSource(this@filter) {
            // Setting value dispatches to observers synchronously on the main thread, where
            // addSource callbacks are run.
            if (func(it)) this.value = it
        }
    }
}

/**
 * Delegates to Transformations.map, which applies func on the main thread to each value from this
 * LiveData.
 */
fun <T, R> LiveData<T>.map(func: (T) -> R): LiveData<R> = Transformations.map(this, func)

/**
 * Emits the current pair on every change of either source, without waiting for the other. Example:
 * a emits 1 (emits (1, null)); b emits "x" (emits (1, "x")). A null slot cannot tell "not yet
 * received" from "received null".
 */
fun <A, B> zipAny(a: LiveData<A>, b: LiveData<B>): LiveData<Pair<A?, B?>> {
    return MediatorLiveData<Pair<A?, B?>>().apply {
        var aValue: A? = null
        var bValue: B? = null

        // A new Pair is built per emission, so observers never see a tuple changed after it was
        // delivered.
        fun emit() {
            val value = Pair(aValue, bValue)
            this.value = value
        }

        this.addSource(a) {
            aValue = it
            emit()
        }

        this.addSource(b) {
            bValue = it
            emit()
        }
    }
}

/**
 * Three-source version of zipAny, emitting a Triple on each change with null in any slot not yet
 * filled.
 */
fun <A, B, C> zipAny3(a: LiveData<A>, b: LiveData<B>, c: LiveData<C>): LiveData<Triple<A?, B?, C?>> {
    return MediatorLiveData<Triple<A?, B?, C?>>().apply {
        var aValue: A? = null
        var bValue: B? = null
        var cValue: C? = null

        fun emit() {
            val value = Triple(aValue, bValue, cValue)
            this.value = value
        }

        this.addSource(a) {
            aValue = it
            emit()
        }

        this.addSource(b) {
            bValue = it
            emit()
        }

        this.addSource(c) {
            cValue = it
            emit()
        }
    }
}

/**
 * Four-source version of zipAny, emitting a Quadruple.
 */
fun <A, B, C, D> zipAny4(a: LiveData<A>, b: LiveData<B>, c: LiveData<C>, d: LiveData<D>)
        : LiveData<Quadruple<A?, B?, C?, D?>> {
    return MediatorLiveData<Quadruple<A?, B?, C?, D?>>().apply {
        var aValue: A? = null
        var bValue: B? = null
        var cValue: C? = null
        var dValue: D? = null

        fun emit() {
            val value = Quadruple(aValue, bValue, cValue, dValue)
            this.value = value
        }

        this.addSource(a) {
            aValue = it
            emit()
        }

        this.addSource(b) {
            bValue = it
            emit()
        }

        this.addSource(c) {
            cValue = it
            emit()
        }

        this.addSource(d) {
            dValue = it
            emit()
        }
    }
}

/**
 * Five-source version of zipAny, emitting a Quintuple.
 */
fun <A, B, C, D, E> zipAny5(a: LiveData<A>, b: LiveData<B>, c: LiveData<C>, d: LiveData<D>, e: LiveData<E>): LiveData<Quintuple<A?, B?, C?, D?, E?>> {
    return MediatorLiveData<Quintuple<A?, B?, C?, D?, E?>>().apply {
        var aValue: A? = null
        var bValue: B? = null
        var cValue: C? = null
        var dValue: D? = null
        var eValue: E? = null

        fun emit() {
            val value = Quintuple(aValue, bValue, cValue, dValue, eValue)
            this.value = value
        }

        this.addSource(a) {
            aValue = it
            emit()
        }

        this.addSource(b) {
            bValue = it
            emit()
        }

        this.addSource(c) {
            cValue = it
            emit()
        }

        this.addSource(d) {
            dValue = it
            emit()
        }

        this.addSource(e) {
            eValue = it
            emit()
        }
    }
}

/**
 * Six-source version of zipAny, emitting a Sextuple.
 */
fun <A, B, C, D, E, F> zipAny6(a: LiveData<A>, b: LiveData<B>, c: LiveData<C>, d: LiveData<D>, e: LiveData<E>, f: LiveData<F>)
        : LiveData<Sextuple<A?, B?, C?, D?, E?, F?>> {
    return MediatorLiveData<Sextuple<A?, B?, C?, D?, E?, F?>>().apply {
        var aValue: A? = null
        var bValue: B? = null
        var cValue: C? = null
        var dValue: D? = null
        var eValue: E? = null
        var fValue: F? = null

        fun emit() {
            val value = Sextuple(aValue, bValue, cValue, dValue, eValue, fValue)
            this.value = value
        }

        this.addSource(a) {
            aValue = it
            emit()
        }

        this.addSource(b) {
            bValue = it
            emit()
        }

        this.addSource(c) {
            cValue = it
            emit()
        }

        this.addSource(d) {
            dValue = it
            emit()
        }

        this.addSource(e) {
            eValue = it
            emit()
        }

        this.addSource(f) {
            fValue = it
            emit()
        }
    }
}

/**
 * Pairs values one for one: each emission uses up both held values. Example: a emits 1, then a
 * emits 2 (overwrites; nothing is emitted); b emits "x" (emits (2, "x") and clears both); b emits
 * "y" (nothing is emitted until a delivers again).
 */
fun <A, B> zipAndReset(a: LiveData<A>, b: LiveData<B>): LiveData<Pair<A, B>> {
    return MediatorLiveData<Pair<A, B>>().apply {
        var aValue: A? = null
        var bValue: B? = null

        // The values are copied to locals first, so the Pair keeps them after the fields are
        // cleared and the null check smart-casts them to non-null.
        fun resetAndEmit() {
            val retA = aValue
            val retB = bValue
            if (retA != null && retB != null) {
                // Clearing before setting value matters: observers run synchronously inside the
                // setter and may push new values into a or b, which must start a new pair and not
                // mix with the one just emitted.
                aValue = null
                bValue = null
                this.value = Pair(retA, retB)
            }
        }

        this.addSource(a) {
            aValue = it
            resetAndEmit()
        }

        this.addSource(b) {
            bValue = it
            resetAndEmit()
        }
    }
}
