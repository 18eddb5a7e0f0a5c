package id.garnotor.android.rest.util

import io.reactivex.functions.Function

/**
 * Maps a list answer to the data the screens get, for `.map(ResponseMapper.mapper)`: a copy of the list.
 */
object ResponseMapper {

    /**
     * Copies the list into a new ArrayList. Declared with Nothing as its result so it fits any
     * `Observable<List<T>>.map` whatever list type it expects back; the element type is kept at
     * run time, as generics are erased.
     */
    @Suppress("UNCHECKED_CAST")
    val mapper: Function<List<*>, Nothing> =
        Function<List<*>, MutableList<*>> { list -> ArrayList(list) } as Function<List<*>, Nothing>
}
