package com.ds.channel.`fun`

/**
 * continuation that ignores both the result and the failure
 * */
open class SHUnitContinuation: SHContinuation<Unit>(){
    /**
     * Exceptions are dropped here, so a failed coroutine passes unnoticed.
     */
    override fun resumeWithException(exception: Throwable) {

    }
    override fun resume(value: Unit) {

    }
}
