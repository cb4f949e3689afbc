// Stand-in for Play's in-app review: the token of a review flow that may be launched.
package com.google.android.play.core.review;

public class ReviewInfo {
}
