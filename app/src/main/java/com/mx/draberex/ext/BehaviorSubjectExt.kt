/*
 * Both functions derive new emissions from the subject's current value and throw
 * NullPointerException when it holds none yet.
 */
package com.mx.draberex.ext

import io.reactivex.subjects.BehaviorSubject

inline fun <reified T> BehaviorSubject<T>.copyMap(map: (T) -> T) {
    onNext(map.invoke(value ?: throw NullPointerException("BehaviorSubject<${T::class.java}> not contain value.")))
}

/**
 * Each element of the returned list is emitted in order, so an empty list emits nothing and leaves
 * the value unchanged.
 */
inline fun <reified T> BehaviorSubject<T>.copyFlatMap(map: (T) -> (List<T>)) {
    map.invoke(value?: throw NullPointerException("BehaviorSubject<${T::class.java}> not contain value."))
        .forEach {
            onNext(it)
        }
}
