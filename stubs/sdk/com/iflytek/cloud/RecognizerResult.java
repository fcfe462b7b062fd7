// Stand-in for iFlytek MSC's RecognizerResult: one piece of recognized text as the engine's JSON.
package com.iflytek.cloud;

public class RecognizerResult {

    private final String resultString;

    public RecognizerResult(String resultString) {
        this.resultString = resultString;
    }

    public String getResultString() {
        return resultString;
    }
}
