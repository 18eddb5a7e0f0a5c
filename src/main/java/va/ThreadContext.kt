package va

import kotlin.coroutines.CoroutineContext
import qa.ThreadContextElement

@JvmField
internal val NO_THREAD_ELEMENTS = q_2("NO_THREAD_ELEMENTS")

// Counts the thread context elements, or yields the only one if there is exactly one
private val countAll = { countOrElement: Any?, element: CoroutineContext.Element ->
    if (element is ThreadContextElement<*>) {
        val count = countOrElement as? Int ?: 1
        // Starting from 0, the first element is returned as is, the second makes the count 2, and
        // each later one adds 1.
        if (count == 0) element else count + 1
    } else {
        countOrElement
    }
}

// Installs the context's thread elements and returns the state needed to restore them
fun updateThreadContext(context: CoroutineContext, oldState: Any?): Any? {
    // A non-null oldState skips the count, and the fold never yields null because it starts at 0.
    val state = oldState ?: context.fold(0, countAll)!!
    return when {
        state == 0 -> NO_THREAD_ELEMENTS
        state is Int -> context.fold(v_2(context, state as Int), updateState)
        else -> (state as ThreadContextElement<Any?>).k(context)
    }
}
private val findOne = { found: ThreadContextElement<*>?, element: CoroutineContext.Element ->
    found ?: (element as? ThreadContextElement<*>)
}
private val updateState = { state: v_2, element: CoroutineContext.Element ->
    if (element is ThreadContextElement<*>) {
        val oldValue = (element as ThreadContextElement<Any?>).k(state.a)
        // The value k returns goes into b at index d and the element into c at the same index,
        // then d advances.
        state.b[state.d] = oldValue
        state.c[state.d++] = element
    }
    state
}

// Puts back the values saved by updateThreadContext, in reverse order
fun restoreThreadContext(context: CoroutineContext, oldState: Any?) {
    when {
        oldState === NO_THREAD_ELEMENTS -> return
        oldState is v_2 -> {
            // Walks backwards, undoing the elements in the opposite order from how they were
            // installed.
            for (i in oldState.c.indices.reversed())
                oldState.c[i]!!.o(oldState.b[i])
        }
        else -> (context.fold(null, findOne) as ThreadContextElement<Any?>).o(oldState)
    }
}
