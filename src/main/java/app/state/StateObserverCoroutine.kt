package app.state

import app.statemachine.STATE_MACHINE_TAG
import app.worker.Logger2
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.channels.awaitClose

/**
 * Registers a [StateSubscriber] for this [StateHolder] with its state machine, then suspends
 * until the [scope] is closed and runs [StateCollector] afterwards.
 */
suspend fun StateHolder.observeState(scope: ProducerScope<*>) {
    val subscriber = StateSubscriber(this, scope)
    // Holding the lock makes the add, the first-observer check and the initial read one step, so
    // concurrent first subscribers cannot both start tracking.
    synchronized(stateMachine.lock) {
        // A subscriber already registered gets no second initial state.
        if (stateMachine.observers.add(subscriber)) {
            // The first observer reads the initial state and starts tracking
            if (stateMachine.observers.size == 1) {
                stateMachine.currentState = stateMachine.readCurrentState()
                Logger2.get().debug(
                    STATE_MACHINE_TAG,
                    stateMachine.javaClass.simpleName + ": initial state = " + stateMachine.currentState
                )
                stateMachine.startTracking()
            }
            subscriber.onStateChanged(stateMachine.currentState)
        }
    }

    // StateCollector runs once the scope closes.
    scope.awaitClose(StateCollector(this, subscriber))
}
