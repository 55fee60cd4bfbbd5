package app.state

import androidx.work.impl.constraints.ConstraintListener
import androidx.work.impl.constraints.trackers.ConstraintTracker
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.channels.awaitClose

/**
 * Registers [subscriber] with this tracker, then suspends until the [scope] is closed and
 * removes it afterwards.
 */
suspend fun <T> ConstraintTracker<T>.observeState(scope: ProducerScope<*>, subscriber: ConstraintListener<T>) {
    // Holding the tracker's lock makes the add, the first-observer check and the initial read one
    // step, so concurrent first subscribers cannot both start tracking.
    addListener(subscriber)

    // The subscriber is removed once the scope closes.
    scope.awaitClose { removeListener(subscriber) }
}
