/*
 * Passes a result through a list of synchronous interceptors in order. Each interceptor gets the
 * result and a chain at the next index, and the pass goes on only if it calls nextHealer.
 */
package com.ixlaren.mmbusinesslogiclayer.statuscache

import android.content.Context

class HealerChain<T>(
    private val tag:String,
    private val interceptors : List<(Context,T,HealerChain<T>) -> Unit>,
    private val index:Int
) {










    fun nextHealer(context: Context,result:T){


        // Calling nextHealer past the last interceptor throws rather than ending quietly.
        if (index >= interceptors.size){
            throw IllegalStateException("healer chain  index out of bounds error!")
        }else {
            val interceptor = interceptors[index]
            interceptor.invoke(context,result, HealerChain(tag, interceptors, index + 1))
        }
    }


}
