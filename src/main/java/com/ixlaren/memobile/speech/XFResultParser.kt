/*
 * Builds a RecognizedPart from one SDK JSON result by joining the first candidate word of each
 * segment. Any parse failure is logged and yields null, as does null input.
 */
package com.ixlaren.memobile.speech

import com.ixlaren.memobile.logError
import org.json.JSONObject

class XFResultParser private constructor() {
    companion object {
        fun parseRecognizedPart(jsonNullable: String?): RecognizedPart? {
            if (jsonNullable != null) {
                val json = jsonNullable
                try {
                    val ret = StringBuffer()
                    val jo = JSONObject(json)
                    // For example ws=[{cw:[{w:"a"}]},{cw:[{w:"b"}]}] gives the text "ab"; a
                    // segment with an empty cw array adds nothing.
                    val words = jo.getJSONArray("ws")
                    for (i in 0 until words.length()) {
                        val items = words.getJSONObject(i).getJSONArray("cw")
                        if (items.length() > 0) {
                            val obj = items.getJSONObject(0)
                            var word = obj.getString("w")
                            if (word != null) {
                                ret.append(word)
                            }
                        }
                    }
                    // optString gives an empty string when sn is absent.
                    return RecognizedPart(jo.optString("sn"), ret.toString())
                } catch (exception: Exception) {
                    logError("解析讯飞识别结果出错-${json}")
                }
            }
            return null
        }
    }
}
