package com.ixbelix.intercambionavidenio.helpers

import android.content.Context
import com.google.android.play.core.review.ReviewInfo
import com.google.android.play.core.review.ReviewManager
import com.google.android.play.core.review.ReviewManagerFactory
import com.ixbelix.intercambionavidenio.MainActivity

class MyInAppReview(val context: Context) {
    private val manager: ReviewManager = ReviewManagerFactory.create(context)
    private lateinit var reviewInfo: ReviewInfo

    fun prepareReview() {
        val request = manager.requestReviewFlow()
        request.addOnCompleteListener { task ->
            if (task.isSuccessful) {
                // We got the ReviewInfo object
                reviewInfo = task.result
            }
        }
    }

    fun showReview(){
        // Until prepareReview's request has succeeded there is no ReviewInfo to launch with.
        if (!::reviewInfo.isInitialized) return
        val activity = context as MainActivity
        val flow = manager.launchReviewFlow(activity, reviewInfo)
        flow.addOnCompleteListener { _ ->
            // The flow has finished. The API does not indicate whether the user
            // reviewed or not, or even whether the review dialog was shown. Thus, no
            // matter the result, we continue our app flow.
        }
    }
}
