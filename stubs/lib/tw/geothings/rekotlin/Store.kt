// Stand-in for ReKotlin's store (tw.geothings.rekotlin, not served): the members the app calls.
// The store reduces each dispatched action into a new state and notifies its subscribers.
package tw.geothings.rekotlin

interface StateType

interface Action

/** The first action a store reduces when it is created without a state. */
object ReKotlinInit : Action

typealias Reducer<ReducerStateType> = (action: Action, state: ReducerStateType?) -> ReducerStateType

typealias ActionCreator<State, Store> = (state: State, store: Store) -> Action?

interface StoreSubscriber<in SelectedState> {
    fun newState(state: SelectedState)
}

interface StoreType<State : StateType> {
    val state: State

    fun dispatch(action: Action)

    fun dispatch(actionCreator: ActionCreator<State, StoreType<State>>)

    fun <S : StoreSubscriber<State>> subscribe(subscriber: S)

    fun <SelectedState, S : StoreSubscriber<SelectedState>> subscribe(
        subscriber: S,
        transform: ((Subscription<State>) -> Subscription<SelectedState>)?
    )

    fun unsubscribe(subscriber: StoreSubscriber<*>)
}

/**
 * One step of a subscriber's pipeline: [select] narrows the state, [skipRepeats] drops values equal
 * to the previous one.
 */
class Subscription<State> internal constructor() {
    private var observer: ((old: State?, new: State) -> Unit)? = null

    internal fun newValues(old: State?, new: State) {
        observer?.invoke(old, new)
    }

    internal fun observe(block: (old: State?, new: State) -> Unit) {
        observer = block
    }

    fun <Substate> select(selector: (State) -> Substate): Subscription<Substate> {
        val next = Subscription<Substate>()
        observe { old, new -> next.newValues(old?.let(selector), selector(new)) }
        return next
    }

    fun skipRepeats(isRepeat: (old: State, new: State) -> Boolean = { old, new -> old == new }): Subscription<State> {
        val next = Subscription<State>()
        observe { old, new -> if (old == null || !isRepeat(old, new)) next.newValues(old, new) }
        return next
    }
}

/**
 * Unlike ReKotlin's Store, this one takes no middleware list, so every dispatched action goes
 * straight to the reducer.
 */
class Store<State : StateType>(
    private val reducer: Reducer<State>,
    state: State?,
    private val automaticallySkipRepeats: Boolean = true
) : StoreType<State> {

    private class Entry(val subscriber: StoreSubscriber<*>, val subscription: Subscription<*>)

    private val subscriptions = mutableListOf<Entry>()
    private var isDispatching = false

    private var currentState: State = state ?: reducer(ReKotlinInit, null)

    override val state: State
        get() = currentState

    @Synchronized
    override fun dispatch(action: Action) {
        check(!isDispatching) { "ReKotlin: an action was dispatched while a reducer was running: $action" }
        val oldState = currentState
        isDispatching = true
        val newState = try {
            reducer(action, oldState)
        } finally {
            isDispatching = false
        }
        currentState = newState
        @Suppress("UNCHECKED_CAST")
        subscriptions.toList().forEach { (it.subscription as Subscription<State>).newValues(oldState, newState) }
    }

    override fun dispatch(actionCreator: ActionCreator<State, StoreType<State>>) {
        actionCreator(state, this)?.let { dispatch(it) }
    }

    override fun <S : StoreSubscriber<State>> subscribe(subscriber: S) {
        subscribe<State, S>(subscriber, null)
    }

    /** The subscriber gets the current (selected) state at once, then every change. */
    @Synchronized
    override fun <SelectedState, S : StoreSubscriber<SelectedState>> subscribe(
        subscriber: S,
        transform: ((Subscription<State>) -> Subscription<SelectedState>)?
    ) {
        unsubscribe(subscriber)
        val source = Subscription<State>()
        @Suppress("UNCHECKED_CAST")
        var last = transform?.invoke(source) ?: (source as Subscription<SelectedState>)
        if (automaticallySkipRepeats) last = last.skipRepeats()
        last.observe { _, new -> subscriber.newState(new) }
        subscriptions.add(Entry(subscriber, source))
        source.newValues(null, currentState)
    }

    @Synchronized
    override fun unsubscribe(subscriber: StoreSubscriber<*>) {
        subscriptions.removeAll { it.subscriber === subscriber }
    }
}
