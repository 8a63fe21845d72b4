/*
 * Splits the coroutine library's single Result callback into separate failure and success
 * callbacks for subclasses to implement.
 */
package com.ds.channel.`fun`

abstract class Continuation<T>:kotlin.coroutines.Continuation<T>{

    override fun resumeWith(result: Result<T>) {
        result.exceptionOrNull()?.let {
            resumeWithException(it)
        } ?: let {
            resume(result.getOrThrow())
        }
    }

    abstract fun resumeWithException(exception:Throwable)
    abstract fun resume(value :T)
}
