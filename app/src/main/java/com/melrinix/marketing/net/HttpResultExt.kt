/*
 * Extensions that turn Retrofit responses, wrapped in an RxJava Observable or Single, into either
 * a value or an MxHttpException error. A successful response yields its body, a new empty object,
 * or a PageModel page. A failed response has its error body read once and parsed with Gson as
 * ErrorBody, so that its message becomes the exception text; a fixed fallback message is used when
 * there is no message. The Function factories let the same handling be passed straight into
 * flatMap.
 */
package com.melrinix.marketing.net

import com.melrinix.marketing.model.ErrorBody
import com.google.gson.Gson
import com.mx.draberex.net.MxHttpException
import com.mx.draberex.ui.list.MxPage
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.functions.Function
import retrofit2.Response

/**
 * This must be inline and reified so that the class of T is known at run time for the empty
 * fallback below.
 */
inline fun <reified T : Any> Observable<Response<T>>.parseHttp() =
    flatMap {
        if (it.isSuccessful) {
            // A success with no body (for example an empty 204 reply) yields a new T built by its
            // no-argument constructor. If T has no such constructor, newInstance throws, and
            // flatMap delivers that exception as the error.
            Observable.just(it.body() ?: T::class.java.newInstance())
        } else {
            // An error body can be read only once, so its text is stored before any parsing.
            val errorMsg = it.errorBody()?.string()
            if (errorMsg == null) {
                Observable.error(MxHttpException("网络异常"))
            } else {
                // Gson throws on text that is not JSON, and that exception then ends the stream
                // instead of an MxHttpException.
                val errorBody = Gson().fromJson(errorMsg, ErrorBody::class.java)
                Observable.error(MxHttpException(errorBody?.message ?: "出错了"))
            }
        }
    }

/**
 * Used for calls whose body is not needed: on success it emits a bare Any, so subscribers still
 * receive one item.
 */
fun Observable<Response<Void>>.parseIgnoreResult(): Observable<Any> {
    return flatMap {
        if (it.isSuccessful) {
            Observable.just(Any())
        } else {
            val errorMsg = it.errorBody()?.string()
            if (errorMsg == null) {
                Observable.error(MxHttpException("网络异常"))
            } else {
                val errorBody = Gson().fromJson(errorMsg, ErrorBody::class.java)
                Observable.error(MxHttpException(errorBody?.message ?: "出错了"))
            }
        }
    }
}


inline fun <reified T : Any> Single<Response<T>>.parseHttp() =
    flatMap {
        if (it.isSuccessful) {
            Single.just(it.body() ?: T::class.java.newInstance())
        } else {
            val errorMsg = it.errorBody()?.string()
            if (errorMsg == null) {
                Single.error(MxHttpException("网络异常"))
            } else {
                val errorBody = Gson().fromJson(errorMsg, ErrorBody::class.java)
                Single.error(MxHttpException(errorBody?.message ?: "出错了"))
            }
        }
    }

fun Single<Response<Void>>.parseIgnoreResult(): Single<Any> {
    return flatMap {
        if (it.isSuccessful) {
            Single.just(Any())
        } else {
            val errorMsg = it.errorBody()?.string()
            if (errorMsg == null) {
                Single.error(MxHttpException("网络异常"))
            } else {
                val errorBody = Gson().fromJson(errorMsg, ErrorBody::class.java)
                Single.error(MxHttpException(errorBody?.message ?: "出错了"))
            }
        }
    }
}

/**
 * Plain forms of parseIgnoreResult and parsePage, for flatMap(parseIgnoreResult()) / flatMap(parsePage()).
 */
fun parseIgnoreResult(): Function<Response<Void>, Single<Any>> = Function { Single.just(it).parseIgnoreResult() }

/**
 * Wraps a single response in a Single and reuses the MutableList overload of parsePage.
 */
fun <T> parsePage(): Function<Response<MutableList<T>>, Single<MxPage<T>>> = Function { Single.just(it).parsePage() }

fun <T> Single<Response<List<T>>>.parsePage(): Single<MxPage<T>> {
    return flatMap {
        if (it.isSuccessful) {
            // A null body becomes an empty page rather than an error.
            Single.just(it.body()?.let { PageModel(it) } ?: PageModel.emptyPage())
        } else {
            val errorMsg = it.errorBody()?.string()
            if (errorMsg == null) {
                Single.error(MxHttpException("网络异常"))
            } else {
                val errorBody = Gson().fromJson(errorMsg, ErrorBody::class.java)
                Single.error(MxHttpException(errorBody?.message ?: "出错了"))
            }
        }
    }
}

/**
 * The Api implementations return MutableList responses; the page is read the same way.
 */
@Suppress("UNCHECKED_CAST")
@JvmName("parseMutablePage")
fun <T> Single<Response<MutableList<T>>>.parsePage(): Single<MxPage<T>> = (this as Single<Response<List<T>>>).parsePage()
