package com.ixlaren.memobile.speech

/**
 * A recognition update holding the earlier parts, the newest part and whether it is the last.
 * asReadableParts joins all the texts in order with no separator.
 */
data class RecognizedResult(val oldParts: List<RecognizedPart>,
                            val newPart: RecognizedPart,
                            val isLastPart: Boolean) {
    fun asReadableParts(): String {
        val sb = StringBuilder()
        for (part in oldParts) {
            sb.append(part.text)
        }
        sb.append(newPart.text)
        return sb.toString()
    }
}
