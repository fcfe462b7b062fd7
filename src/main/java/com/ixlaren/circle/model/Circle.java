package com.ixlaren.circle.model;

/**
 * The news of the company moment circle that the server hands the circle page
 * (WebViewContract.ICorpMomentCircleModel.updateCircleNews); none of its fields is read here.
 */
public class Circle {
}
