/*
 * Runs a list of asynchronous interceptors one at a time. Each interceptor gets a chain set at the
 * next index, which it may call to pass the work on, and returns a Cancelable for its own work.
 */
package com.ixlaren.mmbusinesslogiclayer.statuscache

import android.content.Context
import com.ixlaren.api.ActionListener
import com.ixlaren.http.Cancelable

class AsyncKillerChain<T> (
    val tag:String,
    private val interceptors : List<(Context,AsyncKillerChain<T>,ActionListener<T>) -> Cancelable>,
    private val index:Int
){










    fun nextKiller(context: Context, callback:ActionListener<T>): Cancelable{


        // The last interceptor must not call nextKiller: with two interceptors, a chain at index 2
        // throws here.
        if (index >= interceptors.size){
            throw IllegalStateException("async killer chain  index out of bounds error!")
        }else {
            val interceptor = interceptors[index]
            // A wrapper listener passes each result or failure to the caller's callback unchanged.
            return interceptor.invoke(context,AsyncKillerChain(tag,interceptors,index + 1), object : ActionListener<T>{
                override fun onResponse(response: T?) {
                    callback.onResponse(response)
                }

                override fun onFailure(ex: Throwable) {
                    callback.onFailure(ex)
                }

            })
        }
    }




}
