package com.ds.channel.`fun`

import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext

/**
 * continuation running in the empty coroutine context
 * */
abstract class SHContinuation<T>:Continuation<T>(){
    /**
     * Final, so every subclass reports an empty context without dispatcher.
     */
    final override val context: CoroutineContext
        get() = EmptyCoroutineContext
}
